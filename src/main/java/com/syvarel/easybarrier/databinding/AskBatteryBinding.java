/*
 * Binds the three views of a battery-optimization banner. bind looks them up one after another
 * under a root that must be a LinearLayout, and either returns the filled binding or throws an
 * exception naming the id that was not found. The constructor is private, so bind is the only way
 * to get an instance.
 */
package com.syvarel.easybarrier.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.syvarel.easybarrier.R;

/**
 * View binding of the battery-optimization banner (layout askbattery, included in
 * activity_bar_list).
 */
public final class AskBatteryBinding {
    private final LinearLayout rootView;
    public final LinearLayout askBatteryOptimization;
    public final MaterialButton buttonDoOptimize;
    public final MaterialButton buttonDontOptimize;

    private AskBatteryBinding(LinearLayout rootView, LinearLayout askBatteryOptimization,
            MaterialButton buttonDoOptimize, MaterialButton buttonDontOptimize) {
        this.rootView = rootView;
        this.askBatteryOptimization = askBatteryOptimization;
        this.buttonDoOptimize = buttonDoOptimize;
        this.buttonDontOptimize = buttonDontOptimize;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AskBatteryBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a nested check fails it still holds the id
        // just tried. For example, if buttonDoOptimize is missing, id equals R.id.buttonDoOptimize
        // at the throw below.
        int id = R.id.askBatteryOptimization;
        LinearLayout askBatteryOptimization = rootView.findViewById(id);
        if (askBatteryOptimization != null) {
            id = R.id.buttonDoOptimize;
            MaterialButton buttonDoOptimize = rootView.findViewById(id);
            if (buttonDoOptimize != null) {
                id = R.id.buttonDontOptimize;
                MaterialButton buttonDontOptimize = rootView.findViewById(id);
                if (buttonDontOptimize != null) {
                    return new AskBatteryBinding((LinearLayout) rootView, askBatteryOptimization,
                            buttonDoOptimize, buttonDontOptimize);
                }
            }
        }
        // This is reached only when a lookup returned null; getResourceName gives the full
        // package:type/entry name used in the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
