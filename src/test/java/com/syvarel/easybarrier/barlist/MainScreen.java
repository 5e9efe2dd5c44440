/*
 * Acts as the user on the main BarListActivity and reads back what the app started, for the tests
 * in this package and the share tests. Bars are written through DefaultUnit, with their phone put
 * into BarListActivity.settings. Card menus are driven through Robolectric's shadow popup menu.
 * The shadow queues of started services and activities are drained to find calls and Dexter's
 * permission screen. Each action ends with AppHost.idle, so the app's reactions have run before
 * the caller asserts.
 */
package com.syvarel.easybarrier.barlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import app.barlist.DefaultUnit;
import app.livesync.JsonHolder;
import com.karumi.dexter.DexterActivity;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.telephoneparse.Pass;
import com.syvarel.easybarrier.utils.FBGeoPoint;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPopupMenu;

/** What a user does on the main screen, for the tests of this folder (the share tests use its bar menu). */
public final class MainScreen {
    private MainScreen() {}

    /** Starts the app from the launcher; with no bars yet the enter-code dialog is closed. */
    static ActivityController<BarListActivity> launch() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<BarListActivity> c = (ActivityController<BarListActivity>) AppHost.launch();
        // The dialog is shown only when there are no bars yet, and dismissing it leaves the list
        // usable.
        if (c.get().getEnterCodeDialog() != null) c.get().getEnterCodeDialog().dismiss();
        return c;
    }

    /** A local bar as the add-bar screen saves it (the bar on the server, its phone in this phone's settings). */
    static Bar addBar(String name, String phone, FBGeoPoint location) {
        Bar bar = new Bar();
        bar.setName(name); bar.setPhone(phone); bar.setType("Local"); bar.setShowphoto("yes");
        bar.setLocation(location);
        // The object returned by the insert carries the id the server gave, so that id keys the
        // phone entry in the settings.
        Bar saved = (Bar) DefaultUnit.VALUE.insertObject(bar, bar.queryCode(), null);
        BarListActivity.settings.putBarToPass(saved.get_id(), phone);
        AppHost.idle(500);
        return saved;
    }

    static View card(BarListActivity a, int position) {
        // Returns null when the position is not laid out, such as a card below the fold, so
        // callers scroll to it first.
        return a.layoutManager.findViewByPosition(position);
    }

    /** Opens the bar's ⋮ menu and returns its item with this title, or null. */
    public static MenuItem menuItem(BarListActivity a, int position, String title) {
        card(a, position).findViewById(R.id.btnBarCardMore).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            // Titles must match exactly, so callers pass the string read from the app's resources.
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) return menu.getMenu().getItem(i);
        }
        return null;
    }

    /** Taps a popup-menu item (the item's own click listener, as the framework's menu does). */
    public static void select(MenuItem item) throws Exception {
        // The item's public invoke method is found by reflection and called, which runs the item's
        // own click handling.
        item.getClass().getMethod("invoke").invoke(item);
        AppHost.idle(300);
    }

    /** The pass of the last local call the app handed to the call service since the last look, or null. */
    static Pass nextCall(Activity a) {
        Intent i;
        Pass last = null;
        // The whole started-service queue is drained, so each call consumes everything started
        // before it; only the last make_call_local intent is kept, decoded from the JSON in its
        // passId extra.
        while ((i = shadowOf(a.getApplication()).getNextStartedService()) != null) {
            if ("make_call_local".equals(i.getAction())) last = JsonHolder.GSON.fromJson(i.getStringExtra("passId"), Pass.class);
        }
        return last;
    }

    /** Dexter's screen, which the app started, asks; the user answers every permission the same way. */
    static List<String> answerDexter(Activity a, int answer) {
        Intent ask = null;
        // All started activities are drained, and the last one aimed at DexterActivity is kept.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(DexterActivity.class.getName())) ask = i;
        }
        // Dexter's activity is built from the app's own intent, so it requests exactly what the
        // app asked for.
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        AppHost.idle(300);
        PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Permissions are granted before the result is delivered, so checks the app makes in
            // response already see them granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppHost.idle(500);
        // The requested permission names are returned so tests can check what was asked.
        return Arrays.asList(request.requestedPermissions);
    }

    /** Lets time pass until the call card is gone (the call finished), at most a minute. */
    static void awaitCallEnd(BarListActivity a) {
        // Waits at most 60 one-second idles and returns once the badge number is null; it does not
        // fail if the card is still there.
        for (int t = 0; t < 60 && a.getItemDecoration().badgeNumber != null; t++) AppHost.idle(1000);
    }
}
