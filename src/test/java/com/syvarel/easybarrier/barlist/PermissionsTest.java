/*
 * Exercises the permission flow at start, the battery optimisation banner and the proximity switch
 * of BarListActivity. Setup launches the app and adds one bar without granting any permission.
 * Resuming through backFromAddBar then shows the location explanation, and MainScreen.answerDexter
 * answers the permission screen that follows. The banner test writes user counters through
 * DefaultUnit and launches the activity three times to see the banner shown, acted on and finally
 * gone. The proximity test follows the switch from the info screen, through activation, to
 * broadcasts passed both ways between the activity and ProximityService.
 */
package com.syvarel.easybarrier.barlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.barlist.DefaultUnit;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.geopoint.ProximityService;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Permissions at start, the battery banner and the proximity switch (job 11). */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private ActivityController<BarListActivity> controller;
    private BarListActivity a;

    @Before
    public void start() throws Exception {
        AppHost.boot();
        controller = MainScreen.launch();
        a = controller.get();
        // Every test starts with one bar in the list and no permission granted.
        MainScreen.addBar("Gate", "+15551230001", null);
    }

    /** Back on the list after adding the bar (onStart runs again). */
    private void backFromAddBar() {
        controller.pause().stop().restart().resume();
        AppHost.idle(1000);
    }

    private static String title(Dialog d) {
        // The title is found by AppCompat's alertTitle id, so this works only on AppCompat
        // dialogs.
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void theLocationIsExplainedThenAskedWithThePhonePermissionsThenLocationUpdatesStart() throws Exception {
        backFromAddBar();
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.location_permission_title), title(explain));
        // Accepting the explanation leads to Dexter's screen, where every permission is granted
        // below.
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);

        List<String> asked = MainScreen.answerDexter(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)));
        AppHost.idle(500);
        // A set callback on the static location updater shows that location updates have started.
        assertNotNull(BarListActivity.locationUpdater.callback);
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusedPermissionsAreExplainedAndTheAppCloses() throws Exception {
        backFromAddBar();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the explanation is declined, fine location is expected to be left out of what
        // Dexter asks for, and the decline is not recorded as enabled usage.
        AppHost.idle(300);

        List<String> asked = MainScreen.answerDexter(a, PackageManager.PERMISSION_DENIED);
        assertFalse(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(BarListActivity.settings.isUsageEnabled("declinelocationpermission"));
        AlertDialog nextStart = null;
        // Several dialogs may have been shown, so the one still showing with the next-start
        // message is picked; its positive button closes the app.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((TextView) d.findViewById(android.R.id.message)).getText().toString()
                    .equals(a.getString(R.string.permissions_need_body_nextstart))) nextStart = (AlertDialog) d;
        }
        nextStart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theBatteryBannerShowsWhenRemoteCallsFailAndItsButtonsWork() throws Exception {
        HashMap<String, Object> failing = new HashMap<>();
        // Four remote failures out of five remote runs are the counts the test uses to make the
        // banner appear; one is written as a Long, the other as an Integer.
        failing.put("usagecountremotefail", 4L);
        failing.put("RunCountRemote", 5);
        DefaultUnit.VALUE.updateUser(failing); // as the server counts them
        AppHost.idle(500);
        // The activity is destroyed so the next launch reads the updated counters.
        controller.pause().stop().destroy();

        controller = MainScreen.launch();
        a = controller.get();
        View banner = a.bind.askbattery.askBatteryOptimization;
        assertEquals(View.VISIBLE, banner.getVisibility());
        a.bind.askbattery.buttonDoOptimize.performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", settings.getAction());
        // The data URI names the app's own package, as this settings action needs.
        assertEquals(Uri.parse("package:com.syvarel.easybarrier"), settings.getData());
        // Either button hides the banner at once.
        assertEquals(View.GONE, banner.getVisibility());
        controller.pause().stop().destroy();

        controller = MainScreen.launch();
        a = controller.get();
        // Choosing to optimise does not stop the banner from coming back on the next launch.
        assertEquals(View.VISIBLE, a.bind.askbattery.askBatteryOptimization.getVisibility());
        a.bind.askbattery.buttonDontOptimize.performClick();
        assertEquals(View.GONE, a.bind.askbattery.askBatteryOptimization.getVisibility());
        controller.pause().stop().destroy();

        a = MainScreen.launch().get();
        // Declining optimisation keeps the banner hidden from then on.
        assertEquals(View.GONE, a.bind.askbattery.askBatteryOptimization.getVisibility());
    }

    @Test
    public void theProximitySwitchOpensTheInfoScreenUntilActivatedThenTakesTheServicesColours() throws Exception {
        backFromAddBar();
        assertEquals(View.VISIBLE, a.bind.swAutoMode.getVisibility());
        ShadowApplication app = shadowOf(a.getApplication());
        // The started-service queue is emptied so the next check sees only what the click starts.
        while (app.getNextStartedService() != null) { }
        a.bind.swAutoMode.performClick();
        assertNull(app.getNextStartedService()); // not activated: no auto-open service
        IntentForResult info = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ProximityInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        // Before activation the click opens the info screen for a result instead of toggling, and
        // the switch stays unchecked.
        assertEquals(3440, info.requestCode);
        assertEquals("notActivated", info.intent.getStringExtra("ProximityInfoActivityAction"));
        assertFalse(a.bind.swAutoMode.isChecked());

        BarListActivity.settings.proximityActivated = true; // what the info screen does on "activate"
        // An OK result from the info screen, with activation set, is expected to open the
        // proximity settings screen next and bring the switch to full opacity.
        shadowOf(a).receiveResult(info.intent, Activity.RESULT_OK, new Intent());
        IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ProximitySettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(3441, settings.requestCode);
        assertEquals(1f, a.bind.swAutoMode.getAlpha(), 0f);
        // Once activated, the first click starts ProximityService and the second sends
        // stopservice, read from the last broadcast sent.
        a.bind.swAutoMode.performClick();
        assertEquals(ProximityService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        a.bind.swAutoMode.performClick();
        List<Intent> sent = app.getBroadcastIntents();
        assertEquals("stopservice", sent.get(sent.size() - 1).getStringExtra("tasktoservice"));

        // Reports and colours pair up by index: each state the service broadcasts sets the switch
        // thumb to its colour, and the stopped state goes back to the panel text colour.
        String[] reports = {"notifyProximityServiceStartedCharge", "notifyProximityServiceStartedAlltime",
                "notifyProximityServiceSuspended", "notifyProximityServiceStopped"};
        int[] colours = {R.color.colorProximityCharge, R.color.colorProximityAlltime,
                R.color.colorProximitySuspend, R.color.colorPanelText};
        for (int i = 0; i < reports.length; i++) {
            a.sendBroadcast(new Intent("com.syvarel.easybarrier.ProximityService.action").putExtra("tasktoactivity", reports[i]));
            AppHost.idle(100);
            // The report name is the assertion message, so a failure names the state that was
            // wrong.
            assertEquals(reports[i], a.getColor(colours[i]), a.bind.swAutoMode.getThumbTintList().getDefaultColor());
        }
    }
}
