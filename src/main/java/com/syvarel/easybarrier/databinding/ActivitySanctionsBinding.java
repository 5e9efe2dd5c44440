/*
 * Holds the views of a sanctions notice layout. bind looks up each required child of the given
 * root by id and throws an exception naming the first missing id; otherwise it casts the found
 * views into the typed public fields. The root must itself be a CoordinatorLayout, since bind
 * casts it without a check, and getRoot returns that same root.
 */
package com.syvarel.easybarrier.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.syvarel.easybarrier.R;

/**
 * View binding of the sanctions notice screen (layout activity_sanctions).
 */
public final class ActivitySanctionsBinding {
    private final CoordinatorLayout rootView;
    public final ImageButton acceptBtnSanctions;
    public final BottomAppBar bottomAppBarRemote;
    public final ImageButton cancelBtnSanctions;
    public final ConstraintLayout constraintLayout;
    public final ScrollView scrollLayout;
    public final TextView textDisclaimerBody;
    public final TextView textDisclaimerHeader;

    public ActivitySanctionsBinding(CoordinatorLayout rootView, ImageButton acceptBtnSanctions,
            BottomAppBar bottomAppBarRemote, ImageButton cancelBtnSanctions,
            ConstraintLayout constraintLayout, ScrollView scrollLayout, TextView textDisclaimerBody,
            TextView textDisclaimerHeader) {
        this.rootView = rootView;
        this.acceptBtnSanctions = acceptBtnSanctions;
        this.bottomAppBarRemote = bottomAppBarRemote;
        this.cancelBtnSanctions = cancelBtnSanctions;
        this.constraintLayout = constraintLayout;
        this.scrollLayout = scrollLayout;
        this.textDisclaimerBody = textDisclaimerBody;
        this.textDisclaimerHeader = textDisclaimerHeader;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivitySanctionsBinding bind(View rootView) {
        // The order of these ids must match the casts and constructor arguments below: views[0]
        // becomes acceptBtnSanctions and views[6] becomes textDisclaimerHeader. Reordering one
        // list without the other casts a view to the wrong type and throws ClassCastException.
        int[] ids = {R.id.acceptBtnSanctions, R.id.bottomAppBarRemote, R.id.cancelBtnSanctions,
                R.id.constraintLayout, R.id.scrollLayout, R.id.textDisclaimerBody,
                R.id.textDisclaimerHeader};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            // The loop stops at the first null, so only one missing id is reported. For example,
            // if scrollLayout and textDisclaimerBody are both absent, the message names only
            // scrollLayout's resource name.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A root that is not a CoordinatorLayout, or a view of another class under a listed id,
        // throws ClassCastException here rather than the NullPointerException above.
        return new ActivitySanctionsBinding((CoordinatorLayout) rootView, (ImageButton) views[0],
                (BottomAppBar) views[1], (ImageButton) views[2], (ConstraintLayout) views[3],
                (ScrollView) views[4], (TextView) views[5], (TextView) views[6]);
    }
}
