/*
 * Gives the map screen direct references to four overlay buttons (accept, cancel, edit and map
 * type) on top of the FrameLayout root.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.syvarel.easybarrier.R;

/**
 * View binding of the bar map screen (layout activity_bar_maps). The map itself is the
 * SupportMapFragment with id mapFrag.
 */
public final class ActivityBarMapsBinding {
    private final FrameLayout rootView;
    public final ImageButton acceptBtnMap;
    public final ImageButton cancelBtnMap;
    public final ImageButton editBtnMap;
    public final ImageButton mapTypeButton;

    private ActivityBarMapsBinding(FrameLayout rootView, ImageButton acceptBtnMap,
            ImageButton cancelBtnMap, ImageButton editBtnMap, ImageButton mapTypeButton) {
        this.rootView = rootView;
        this.acceptBtnMap = acceptBtnMap;
        this.cancelBtnMap = cancelBtnMap;
        this.editBtnMap = editBtnMap;
        this.mapTypeButton = mapTypeButton;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a binding whose root has no parent; the caller attaches it.
     */
    public static ActivityBarMapsBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_bar_maps, null, false));
    }

    /**
     * Does no presence check: each field takes findViewById's result as is, so an id absent from
     * the layout yields a null field. A root that is not a FrameLayout throws ClassCastException.
     * Arguments follow the constructor order.
     */
    public static ActivityBarMapsBinding bind(View rootView) {
        return new ActivityBarMapsBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.acceptBtnMap),
                rootView.findViewById(R.id.cancelBtnMap),
                rootView.findViewById(R.id.editBtnMap),
                rootView.findViewById(R.id.mapTypeButton));
    }
}
