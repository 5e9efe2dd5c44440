/*
 * Binds the main list screen: the drawer root, two included prompt panels, a menu button, an add
 * button, a background image, the RecyclerView, the navigation view and a switch. bind checks
 * these in a fixed nested order and wraps the two included panels in their own binding objects. It
 * either returns a complete binding or throws, naming the first view it could not find. inflate
 * only feeds a freshly inflated activity_bar_list tree into bind.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.syvarel.easybarrier.R;

/**
 * View binding of the main screen (layout activity_bar_list). The root is the DrawerLayout.
 */
public final class ActivityBarListBinding {
    private final DrawerLayout rootView;
    public final AskBatteryBinding askbattery;
    /**
     * Holds the binding for the askrate include despite its name; the constructor parameter
     * askrate is stored here.
     */
    public final AskRateBinding views;
    public final ImageButton btnBarListMenu;
    public final MaterialButton buttonAdd;
    /**
     * Same object as rootView, since bind passes the cast root for both parameters.
     */
    public final DrawerLayout drawerLayout;
    public final ImageView imgbackground;
    public final RecyclerView list;
    public final NavigationView navigation;
    public final Switch swAutoMode;

    private ActivityBarListBinding(DrawerLayout rootView, AskBatteryBinding askbattery,
            AskRateBinding askrate, ImageButton btnBarListMenu, MaterialButton buttonAdd,
            DrawerLayout drawerLayout, ImageView imgbackground, RecyclerView list,
            NavigationView navigation, Switch swAutoMode) {
        this.rootView = rootView;
        this.askbattery = askbattery;
        this.views = askrate;
        this.btnBarListMenu = btnBarListMenu;
        this.buttonAdd = buttonAdd;
        this.drawerLayout = drawerLayout;
        this.imgbackground = imgbackground;
        this.list = list;
        this.navigation = navigation;
        this.swAutoMode = swAutoMode;
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityBarListBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_bar_list, null, false));
    }

    public static ActivityBarListBinding bind(View rootView) {
        int id = R.id.askbattery;
        View askbattery = rootView.findViewById(id);
        if (askbattery != null) {
            // The included view is wrapped in its own binding as soon as it is found, so the outer
            // binding stores nested binding objects rather than the raw include views.
            AskBatteryBinding binding_askbattery = AskBatteryBinding.bind(askbattery);
            id = R.id.askrate;
            View askrate = rootView.findViewById(id);
            if (askrate != null) {
                AskRateBinding binding_askrate = AskRateBinding.bind(askrate);
                id = R.id.btnBarListMenu;
                ImageButton btnBarListMenu = rootView.findViewById(id);
                if (btnBarListMenu != null) {
                    id = R.id.buttonAdd;
                    MaterialButton buttonAdd = rootView.findViewById(id);
                    if (buttonAdd != null) {
                        // The root is cast here, midway through the checks, without a lookup. A
                        // root that is not a DrawerLayout throws ClassCastException at this point,
                        // after the earlier views have already been found.
                        DrawerLayout drawerLayout = (DrawerLayout) rootView;
                        id = R.id.imgbackground;
                        ImageView imgbackground = rootView.findViewById(id);
                        if (imgbackground != null) {
                            id = R.id.list;
                            RecyclerView list = rootView.findViewById(id);
                            if (list != null) {
                                id = R.id.navigation;
                                NavigationView navigation = rootView.findViewById(id);
                                if (navigation != null) {
                                    id = R.id.swAutoMode;
                                    Switch swAutoMode = rootView.findViewById(id);
                                    if (swAutoMode != null) {
                                        // Reached only when all eight lookups returned non-null,
                                        // so every view passed in here is non-null.
                                        return new ActivityBarListBinding(drawerLayout, binding_askbattery,
                                                binding_askrate, btnBarListMenu, buttonAdd, drawerLayout,
                                                imgbackground, list, navigation, swAutoMode);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds whichever id was checked last, so the message names the first missing view. For
        // example, a layout that lacks only the switch fails here with the name of
        // R.id.swAutoMode.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
