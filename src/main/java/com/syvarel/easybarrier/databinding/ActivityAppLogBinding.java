/*
 * Wraps the log screen's scroll container and its text view, and refuses to build unless both are
 * present in the inflated tree.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvarel.easybarrier.R;

/**
 * View binding of the debug log screen (layout activity_app_log).
 */
public final class ActivityAppLogBinding {
    private final LinearLayout rootView;
    public final ScrollView scrollViewText;
    public final TextView tvContent;

    private ActivityAppLogBinding(LinearLayout rootView, ScrollView scrollViewText, TextView tvContent) {
        this.rootView = rootView;
        this.scrollViewText = scrollViewText;
        this.tvContent = tvContent;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAppLogBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_app_log, null, false));
    }

    /**
     * Checks the views in order, updating id before each lookup so that on failure id names the
     * view that was missing. If scrollViewText is found but tvContent is not, id is R.id.tvContent
     * and the exception message carries that resource name.
     */
    public static ActivityAppLogBinding bind(View rootView) {
        int id = R.id.scrollViewText;
        ScrollView scrollViewText = rootView.findViewById(id);
        if (scrollViewText != null) {
            id = R.id.tvContent;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent != null) {
                return new ActivityAppLogBinding((LinearLayout) rootView, scrollViewText, tvContent);
            }
        }
        // Reached only when one of the lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
