/*
 * Binds the nine views of an info screen that includes a disclaimer checkbox. bind walks a fixed
 * list of ids and throws an exception naming the first one not found under the root. It then casts
 * each found view, by its position in the list, into the constructor. The root is cast to
 * CoordinatorLayout and returned by getRoot.
 */
package com.syvarel.easybarrier.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syvarel.easybarrier.R;

/**
 * View binding of the important-info screen (layout activity_info).
 */
public final class InfoBinding {
    private final CoordinatorLayout rootView;
    public final ImageButton acceptBtnInfo;
    public final LinearLayout approveDisclaimerBlock;
    public final ImageButton cancelBtnInfo;
    public final CheckBox disclaimerCheck;
    public final ScrollView scrollLayout;
    public final TextView textDisclaimerBody;
    public final TextView textDisclaimerHeader;
    public final TextView textDisclaimerHuawei;
    public final TextView textDisclaimerWhitelist;

    public InfoBinding(CoordinatorLayout rootView, ImageButton acceptBtnInfo,
            LinearLayout approveDisclaimerBlock, ImageButton cancelBtnInfo, CheckBox disclaimerCheck,
            ScrollView scrollLayout, TextView textDisclaimerBody, TextView textDisclaimerHeader,
            TextView textDisclaimerHuawei, TextView textDisclaimerWhitelist) {
        this.rootView = rootView;
        this.acceptBtnInfo = acceptBtnInfo;
        this.approveDisclaimerBlock = approveDisclaimerBlock;
        this.cancelBtnInfo = cancelBtnInfo;
        this.disclaimerCheck = disclaimerCheck;
        this.scrollLayout = scrollLayout;
        this.textDisclaimerBody = textDisclaimerBody;
        this.textDisclaimerHeader = textDisclaimerHeader;
        this.textDisclaimerHuawei = textDisclaimerHuawei;
        this.textDisclaimerWhitelist = textDisclaimerWhitelist;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static InfoBinding bind(View rootView) {
        // Positions in this list must stay aligned with the casts below; for example, index 3 is
        // disclaimerCheck and is cast to CheckBox. Adding an id means adding a cast at the same
        // index and a constructor parameter.
        int[] ids = {R.id.acceptBtnInfo, R.id.approveDisclaimerBlock, R.id.cancelBtnInfo,
                R.id.disclaimerCheck, R.id.scrollLayout, R.id.textDisclaimerBody,
                R.id.textDisclaimerHeader, R.id.textDisclaimerHuawei, R.id.textDisclaimerWhitelist};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            // The loop stops at the first missing id and later ids are not checked, so a layout
            // missing several views reports them one run at a time.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // An id that exists but names a view of another class fails here with ClassCastException.
        return new InfoBinding((CoordinatorLayout) rootView, (ImageButton) views[0],
                (LinearLayout) views[1], (ImageButton) views[2], (CheckBox) views[3],
                (ScrollView) views[4], (TextView) views[5], (TextView) views[6], (TextView) views[7],
                (TextView) views[8]);
    }
}
