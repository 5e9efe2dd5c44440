/*
 * Shared steps for the proximity tests, one object per test. start boots the app host and launches
 * the main screen. addBar writes a bar straight into DefaultUnit.VALUE. menuAutoOpen clicks
 * through the navigation drawer, and answerDexter acts as a user allowing a Dexter request. start
 * must come first, because it sets main and mainController and the other steps rely on main. Every
 * step reads recorded starts through app, the shadow of the single Robolectric application.
 */
package com.syvarel.easybarrier.proximity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import androidx.appcompat.view.menu.MenuBuilder;
import app.barlist.DefaultUnit;
import com.karumi.dexter.DexterActivity;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.utils.FBGeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The steps of a proximity run that the tests share: the main screen with a bar, its menu, Dexter's screen. */
final class ProximityRun {
    static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    static final String BACKGROUND = "android.permission.ACCESS_BACKGROUND_LOCATION";
    final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    BarListActivity main;
    /**
     * Kept so a test can pause, stop and destroy the main screen itself.
     */
    ActivityController<?> mainController;

    /** The main screen after its first start (permissions it asks for granted, its user made). */
    BarListActivity start() throws Exception {
        AppHost.boot();
        // Granted before launch, so the main screen starts with these permissions in place.
        app.grantPermissions(FINE, "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                "android.permission.POST_NOTIFICATIONS");
        mainController = AppHost.launch();
        main = (BarListActivity) mainController.get();
        // Waits up to 20 × 500 ms, which is 10 s of looper time, while the main screen is waiting
        // for its user. It stops early once waitingForUser is false and does not fail if the flag
        // never clears.
        for (int i = 0; i < 20 && BarListActivity.waitingForUser; i++) AppHost.idle(500);
        // Clears everything startup recorded, so a test's next getNextStartedActivity sees only
        // what that test caused.
        drain();
        return main;
    }

    /**
     * Loops until the queue of recorded activity starts is empty; the body is empty on purpose.
     */
    void drain() { while (app.getNextStartedActivity() != null) { } }

    /** A bar of this user (as the add-bar flow leaves it), optionally with its position. */
    Bar addBar(String name, String phone, String type, FBGeoPoint at) {
        Bar bar = new Bar();
        bar.setName(name); bar.setPhone(phone); bar.setType(type); bar.setShowphoto("yes");
        bar.setLocation(at);
        // The stored copy is returned because its id is the one tests look the bar up by.
        Bar saved = (Bar) DefaultUnit.VALUE.insertObject(bar, bar.queryCode(), null);
        // Registers the bar in the pass list under its phone number.
        BarListActivity.settings.putBarToPass(saved.get_id(), phone);
        // Gives the looper 1 s so the list can pick up the new bar.
        AppHost.idle(1000);
        return saved;
    }

    /** Opens the drawer and picks "Auto-open"; returns the intent it started. */
    Intent menuAutoOpen() {
        main.bind.btnBarListMenu.performClick();
        Menu menu = main.bind.navigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Matches items by their title string and triggers every item that matches.
            if (main.getString(R.string.menuapp_proximity).contentEquals(menu.getItem(i).getTitle())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
            }
        }
        // Null if the menu item started nothing.
        return app.getNextStartedActivity();
    }

    /** Allows what Dexter's screen asks, as the user does; returns what it asked. */
    String[] answerDexter(Intent dexterIntent) {
        assertEquals(DexterActivity.class.getName(), dexterIntent.getComponent().getClassName());
        ActivityController<DexterActivity> dc = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(dc.get()).getLastRequestedPermission();
        // Grants the permissions in the shadow before delivering the result. new int[n] is all
        // zeros, which is PERMISSION_GRANTED for each one.
        app.grantPermissions(asked.requestedPermissions);
        dc.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        AppHost.idle(300);
        // Returns what was asked, so callers can check the order of requests.
        return asked.requestedPermissions;
    }
}
