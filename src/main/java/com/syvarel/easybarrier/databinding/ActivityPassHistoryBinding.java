/*
 * Binds the pass history screen to its single RecyclerView and fails at once if the list is not in
 * the layout.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syvarel.easybarrier.R;

/**
 * View binding of the pass history screen (layout activity_pass_history).
 */
public final class ActivityPassHistoryBinding {
    private final LinearLayout rootView;
    public final RecyclerView passhistorylist;

    private ActivityPassHistoryBinding(LinearLayout rootView, RecyclerView passhistorylist) {
        this.rootView = rootView;
        this.passhistorylist = passhistorylist;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPassHistoryBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_pass_history, null, false));
    }

    /**
     * The list is the only required view; when it is found, the root is cast to LinearLayout and
     * wrapped together with it.
     */
    public static ActivityPassHistoryBinding bind(View rootView) {
        int id = R.id.passhistorylist;
        RecyclerView passhistorylist = rootView.findViewById(id);
        if (passhistorylist != null) {
            return new ActivityPassHistoryBinding((LinearLayout) rootView, passhistorylist);
        }
        // Reached only when passhistorylist is absent. The message carries the resource name of
        // that id, so a missing list shows up as a NullPointerException at bind time rather than
        // as a null field later.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
