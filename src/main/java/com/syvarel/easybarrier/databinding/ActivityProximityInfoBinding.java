/*
 * Holds the views of the proximity info screen: accept and cancel buttons, two MaterialButtons, a
 * main and an additional text block each in its own layout, a location hint, a header and a scroll
 * container. Views reach the object either through the public constructor or through inflate and
 * bind, which look each one up by id in a single pass with no presence checks. The root is exposed
 * both as the public field root and through getRoot.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.syvarel.easybarrier.R;

/**
 * View binding of the proximity info / activation screen (layout activity_proximity_info).
 * ProximityInfoActivity looks its views up itself and calls the constructor.
 */
public final class ActivityProximityInfoBinding {
    public final CoordinatorLayout root;
    public final ImageButton acceptBtnProximityInfo;
    public final MaterialButton btnActivateAutoopen;
    public final MaterialButton btnShowMoreInfo;
    public final ImageButton cancelBtnProximityInfo;
    public final ConstraintLayout constraintLayout;
    public final LinearLayout layProximityInfoAdditional;
    public final LinearLayout layProximityInfoMain;
    public final ScrollView scrollLayout;
    public final TextView textLocationHint;
    public final TextView textProximityInfoAdditional;
    public final TextView textProximityInfoHeader;
    public final TextView textProximityInfoMain;
    public final TextView textView13;

    /**
     * Arguments are positional and many share a type: two ImageButtons, two MaterialButtons, two
     * LinearLayouts and five TextViews. A swapped pair therefore compiles yet binds the wrong
     * view, so keep call sites in exactly this order.
     */
    public ActivityProximityInfoBinding(CoordinatorLayout root, ImageButton acceptBtnProximityInfo,
            MaterialButton btnActivateAutoopen, MaterialButton btnShowMoreInfo,
            ImageButton cancelBtnProximityInfo, ConstraintLayout constraintLayout,
            LinearLayout layProximityInfoAdditional, LinearLayout layProximityInfoMain,
            ScrollView scrollLayout, TextView textLocationHint, TextView textProximityInfoAdditional,
            TextView textProximityInfoHeader, TextView textProximityInfoMain, TextView textView13) {
        this.root = root;
        this.acceptBtnProximityInfo = acceptBtnProximityInfo;
        this.btnActivateAutoopen = btnActivateAutoopen;
        this.btnShowMoreInfo = btnShowMoreInfo;
        this.cancelBtnProximityInfo = cancelBtnProximityInfo;
        this.constraintLayout = constraintLayout;
        this.layProximityInfoAdditional = layProximityInfoAdditional;
        this.layProximityInfoMain = layProximityInfoMain;
        this.scrollLayout = scrollLayout;
        this.textLocationHint = textLocationHint;
        this.textProximityInfoAdditional = textProximityInfoAdditional;
        this.textProximityInfoHeader = textProximityInfoHeader;
        this.textProximityInfoMain = textProximityInfoMain;
        this.textView13 = textView13;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Inflates without a parent, so the XML layout parameters of the root are not applied, and the
     * caller must attach the root itself.
     */
    public static ActivityProximityInfoBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_proximity_info, null, false));
    }

    /**
     * Passes findViewById results straight through in alphabetical id order, so any id absent from
     * the layout leaves that field null. A root of any type other than CoordinatorLayout throws
     * ClassCastException.
     */
    public static ActivityProximityInfoBinding bind(View rootView) {
        return new ActivityProximityInfoBinding((CoordinatorLayout) rootView,
                rootView.findViewById(R.id.acceptBtnProximityInfo),
                rootView.findViewById(R.id.btnActivateAutoopen),
                rootView.findViewById(R.id.btnShowMoreInfo),
                rootView.findViewById(R.id.cancelBtnProximityInfo),
                rootView.findViewById(R.id.constraintLayout),
                rootView.findViewById(R.id.layProximityInfoAdditional),
                rootView.findViewById(R.id.layProximityInfoMain),
                rootView.findViewById(R.id.scrollLayout),
                rootView.findViewById(R.id.textLocationHint),
                rootView.findViewById(R.id.textProximityInfoAdditional),
                rootView.findViewById(R.id.textProximityInfoHeader),
                rootView.findViewById(R.id.textProximityInfoMain),
                rootView.findViewById(R.id.textView13));
    }
}
