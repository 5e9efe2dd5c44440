/*
 * Drives the proximity settings screen under Robolectric the way the main screen opens it after
 * activation. Each control is checked to write to the shared BarListActivity.settings object,
 * accept to persist, cancel to roll back, and the main screen to answer the result with a command
 * broadcast to the service. setUp starts the main screen through ProximityRun, adds a bar, marks
 * proximity as activated and started, opens the screen from the auto-open menu and counts the
 * service commands already sent. Tests then act on the live binding b and read results both from
 * the in-memory preferences and from a fresh AppPreferences built from the application, to see
 * what was persisted.
 */
package com.syvarel.easybarrier.proximity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.ui.AppPreferences;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.geopoint.ProximityNetworkSelect;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.databinding.ActivityProximitySettingsBinding;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the proximity settings (request 3441), as the main screen opens them once auto-open is activated. */
@RunWith(RobolectricTestRunner.class)
public class ProximitySettingsTest {
    /**
     * Driver for starting the main screen, adding bars and using its menu; JUnit builds a new test
     * instance per test, so each test gets its own.
     */
    final ProximityRun run = new ProximityRun();
    BarListActivity main;
    Intent opened;
    ProximitySettingsActivity screen;
    ActivityProximitySettingsBinding b;
    /**
     * Number of service commands broadcast before the settings screen opened; broadcastsToService
     * skips that many so each test sees only the commands its own steps caused.
     */
    int before;

    @Before
    public void setUp() throws Exception {
        // The main screen must run first: it launches the settings screen and later receives its
        // result, which is what makes it send service commands.
        main = run.start();
        run.addBar("Gate", "+15551234567", "Local", null);
        AppPreferences p = BarListActivity.settings;          // as activation leaves it
        p.proximityActivated = true;
        p.proximityServiceStarted = true;
        // Saving makes the activated state part of the persisted preferences, so later reads
        // through a fresh AppPreferences start from it.
        p.savePrefs();
        // The intent the main screen started is kept, because the screen's result is handed back
        // to main under this same intent.
        opened = run.menuAutoOpen();
        assertEquals(ProximitySettingsActivity.class.getName(), opened.getComponent().getClassName());
        // setup() runs create, start and resume, so the binding and its listeners exist before any
        // click.
        screen = Robolectric.buildActivity(ProximitySettingsActivity.class, opened).setup().get();
        b = screen.binding;
        // Taken last in setUp so the baseline already includes anything sent while the screens
        // were opening.
        before = broadcastsToService().size();
    }

    /**
     * Returns the message of the latest dialog, which must still be showing, and dismisses it; a
     * step that should open a new dialog but does not then fails the isShowing check instead of
     * rereading an old one.
     */
    static String lastDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.dismiss();
        return text;
    }

    /** The commands sent to the service since the screen opened. */
    List<Intent> broadcastsToService() {
        // Every broadcast the application sent is listed; only intents carrying the tasktoservice
        // extra count as service commands.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        sent.removeIf(i -> !i.hasExtra("tasktoservice"));
        // Index 0 of the returned view is the first command after setUp, because filtering keeps
        // order and before was counted the same way; subList throws if fewer commands exist than
        // before.
        return sent.subList(before, sent.size());
    }

    @Test
    public void choicesAreSavedAndTheMainScreenRefreshesTheService() {
        AppPreferences p = BarListActivity.settings;
        // The all-time power mode is stored at once and its description appears in a dialog, which
        // lastDialogText also closes.
        b.powerAlltimeChip.performClick();
        assertEquals("Alltime", p.proximityPowerMode);
        assertEquals(screen.getString(R.string.proximitysettings_powermodealltimedescr), lastDialogText());

        // Notify mode reveals the rows that only apply to notifications: the default action and
        // the timeout.
        b.modeNotificationChip.performClick();
        assertEquals("Notify", p.proximityServiceMode);
        assertEquals(View.VISIBLE, b.defaultActionLayout.getVisibility());
        assertEquals(View.VISIBLE, b.notifyTimeoutLayout.getVisibility());
        b.cancelChip.performClick();
        assertFalse(p.proximityActionDefaultOpen);
        // Progress 100 is the end of the bar and maps to a timeout of 15, which the label beside
        // it repeats.
        b.notifyTimeoutSeekBar.setProgress(100);
        assertEquals(15, p.notifyTimeout);
        assertEquals("15", b.notifyTimeoutValue.getText().toString());
        b.soundSwitch.performClick();
        assertFalse(p.proximitySoundOn);

        // 57 matches a linear mapping over the walk range: 15 + (99 - 15) * 50 / 100 = 57.
        b.distanceSeekBar.setProgress(50);                    // walk: 15..99 m
        assertEquals(57, p.proximityDistance);
        assertEquals("the car distance follows while linked", 57, p.proximityDistanceCar);
        b.distanceTypeButton.performClick();                  // to CAR, with its hint once
        assertEquals(screen.getString(R.string.proximitysettings_distancehintauto, "30"), lastDialogText());
        // Switching to car keeps the car distance at the linked 57, and the label keeps showing
        // it.
        assertEquals("57", b.distanceValue.getText().toString());
        assertEquals(57, p.proximityDistanceCar);
        // In car mode progress 100 reaches the car maximum of 400, while the walk distance stays
        // at 57.
        b.distanceSeekBar.setProgress(100);                   // car: 15..400 m
        assertEquals(400, p.proximityDistanceCar);
        assertEquals(57, p.proximityDistance);
        b.distanceTypeButton.performLongClick();              // copies walk to car
        // After the long click both distances read 57 again, and the label shows the copied value.
        assertEquals(57, p.proximityDistanceCar);
        assertEquals("57", b.distanceValue.getText().toString());

        // Accept must finish with RESULT_OK and have saved every change, which the fresh
        // AppPreferences read below confirms field by field.
        b.acceptButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AppPreferences stored = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals("Alltime", stored.proximityPowerMode);
        assertEquals("Notify", stored.proximityServiceMode);
        assertEquals(57, stored.proximityDistance);
        assertEquals(57, stored.proximityDistanceCar);
        assertFalse(stored.proximitySoundOn);
        assertFalse(stored.proximityActionDefaultOpen);
        assertEquals(15, stored.notifyTimeout);

        // Main reacts only when it receives the result for the intent it started; AppHost.idle
        // lets the work this triggers run before the checks.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, new Intent());
        AppHost.idle(500);
        // The first command after setUp must be refreshconfig, and the current user's
        // proximitysettings field must hold the status string the preferences report.
        assertEquals("refreshconfig", broadcastsToService().get(0).getStringExtra("tasktoservice"));
        assertEquals(p.getProximityStatus(), ParseUser.getCurrentUser().getString("proximitysettings"));
    }

    @Test
    public void silentHidesTheNotifyRowsAndCancelDiscards() {
        AppPreferences p = BarListActivity.settings;
        // Baseline walk distance, expected back after cancel.
        int walk = p.proximityDistance;
        b.modeNotificationChip.performClick();
        b.modeSilentChip.performClick();
        assertEquals("Silent", p.proximityServiceMode);
        assertEquals(View.GONE, b.defaultActionLayout.getVisibility());
        assertEquals(View.GONE, b.notifyTimeoutLayout.getVisibility());
        b.distanceSeekBar.setProgress(100);
        // Progress 100 in walk mode gives the walk maximum of 99.
        assertEquals(99, p.proximityDistance);

        b.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(walk, p.proximityDistance);
        assertEquals("Silent", p.proximityServiceMode);
        assertEquals(walk, new AppPreferences(RuntimeEnvironment.getApplication()).proximityDistance);
    }

    @Test
    public void deactivateStopsTheServiceAndInfoOpensInInfoMode() {
        b.showInformationButton.performClick();
        ShadowActivity.IntentForResult info = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ProximityInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals("Activated", info.intent.getStringExtra("ProximityInfoActivityAction"));
        assertEquals(3440, info.requestCode);

        b.deactivateAutoopenButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(BarListActivity.settings.proximityActivated);
        assertFalse(new AppPreferences(RuntimeEnvironment.getApplication()).proximityActivated);
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, new Intent());
        assertEquals("stopservice", broadcastsToService().get(0).getStringExtra("tasktoservice"));
    }

    @Test
    public void eachHintButtonShowsItsText() {
        View[] buttons = {b.powerModeHintButton, b.defaultActionHintButton, b.notifyTimeoutHintButton,
                b.notifySoundHintButton, b.networkLinkHintButton, b.distanceHintButton};
        int[] texts = {R.string.proximitysettings_powermodehint, R.string.proximitysettings_defaultactionhint,
                R.string.proximitysettings_notifytimeouthint, R.string.proximitysettings_notifysoundhint,
                R.string.proximitysettings_networklinkhint, R.string.proximitysettings_distancehint};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            assertTrue(lastDialogText().startsWith(screen.getString(texts[i])));
        }
        // This hint is checked with contains rather than startsWith, so its string may sit
        // anywhere in the message.
        b.autoOpenModeHintButton.performClick();
        assertTrue(lastDialogText().contains(screen.getString(R.string.proximitysettings_automodehint)));
    }

    @Test
    public void homeAndAutoOpenTheNetworkListsAndKeepTheirResult() {
        AppPreferences p = BarListActivity.settings;
        // Set only in memory here; the stored whitelist check further down shows that the home
        // result saves the whole preferences object.
        p.whitelist = "[[\"WiFi\",\"Garage\"]]";
        b.homeChip.performClick();
        ShadowActivity.IntentForResult home = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ProximityNetworkSelect.class.getName(), home.intent.getComponent().getClassName());
        assertEquals(3442, home.requestCode);
        assertEquals("Home", home.intent.getStringExtra("ProximityNetworkLinkType"));
        assertEquals("[[\"WiFi\",\"Garage\"]]", home.intent.getStringExtra("networkListOpposite"));
        // receiveResult with the started intent routes the result as if the select screen had
        // returned the given list.
        shadowOf(screen).receiveResult(home.intent, Activity.RESULT_OK,
                new Intent().putExtra("networkList", "[[\"WiFi\",\"HomeNet\"]]"));
        assertEquals("[[\"WiFi\",\"HomeNet\"]]", p.blacklist);
        assertTrue(b.homeChip.isChecked());
        AppPreferences stored = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals("[[\"WiFi\",\"HomeNet\"]]", stored.blacklist);
        assertEquals("[[\"WiFi\",\"Garage\"]]", stored.whitelist);

        b.autoChip.performClick();
        ShadowActivity.IntentForResult auto = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3443, auto.requestCode);
        assertEquals("Auto", auto.intent.getStringExtra("ProximityNetworkLinkType"));
        assertEquals("[[\"WiFi\",\"Garage\"]]", auto.intent.getStringExtra("networkList"));
        // A canceled result leaves the whitelist as it was.
        shadowOf(screen).receiveResult(auto.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("cancel keeps the list", "[[\"WiFi\",\"Garage\"]]", p.whitelist);
        // OK with no networkList extra counts as an empty list: the whitelist becomes an empty
        // string and the auto chip is unchecked.
        shadowOf(screen).receiveResult(auto.intent, Activity.RESULT_OK, new Intent());
        assertEquals("saving an empty list clears it", "", p.whitelist);
        assertFalse(b.autoChip.isChecked());
    }
}
