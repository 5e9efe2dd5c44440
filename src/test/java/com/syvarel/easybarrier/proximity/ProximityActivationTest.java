/*
 * Follows the path from the main screen's drawer through the proximity info screen's activate
 * button and the Dexter permission screens, fine location then background location, to the
 * settings screen. Permission state is arranged on the shadow application before each tap, and
 * ProximityRun.answerDexter answers Dexter's screens. Whether the app details settings page opens
 * depends on whether the info screen was paused after the request. The first test pauses it by
 * hand; the second never does and waits 2.6 s instead.
 */
package com.syvarel.easybarrier.proximity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** Job 1: activating auto-open from the main screen's menu (ProximityInfoActivity, request 3440). */
@RunWith(RobolectricTestRunner.class)
public class ProximityActivationTest {
    static final String FINE = ProximityRun.FINE, BACKGROUND = ProximityRun.BACKGROUND;
    final ProximityRun run = new ProximityRun();
    /**
     * The same ShadowApplication as run.app. It is read in field order, so run must be declared
     * above it.
     */
    ShadowApplication app = run.app;
    BarListActivity main;

    @Before
    public void setUp() throws Exception {
        main = run.start();
        run.addBar("Gate", "+15551234567", "Local", null);   // the menu offers auto-open to a user with a bar
    }

    @Test
    public void activateAsksFineThenBackgroundThenSettingsOpen() throws Exception {
        // Both permissions are denied, so the test expects one request for each.
        app.denyPermissions(FINE, BACKGROUND);
        Intent info = run.menuAutoOpen();
        assertEquals(ProximityInfoActivity.class.getName(), info.getComponent().getClassName());
        // This extra puts the info screen in its activation mode.
        assertEquals("notActivated", info.getStringExtra("ProximityInfoActivityAction"));
        ActivityController<ProximityInfoActivity> ic = Robolectric.buildActivity(ProximityInfoActivity.class, info).setup();
        ProximityInfoActivity screen = ic.get();

        screen.binding.btnActivateAutoopen.performClick();
        AppHost.idle(100);
        // The activate tap starts Dexter's screen. The intent is taken before pausing so it can be
        // answered below.
        Intent dexter = app.getNextStartedActivity();
        ic.pause();                       // the system dialog covers the screen
        // This idle runs while the screen is paused. It is what later keeps the app details
        // settings page from opening, which the loop below checks.
        AppHost.idle(1000);
        // answerDexter grants fine location, and the app then starts a second Dexter request for
        // background location.
        assertArrayEquals(new String[]{FINE}, run.answerDexter(dexter));
        // fine granted: background is asked next
        Intent dexter2 = app.getNextStartedActivity();
        assertNotNull("background location is asked after fine", dexter2);
        assertArrayEquals(new String[]{BACKGROUND}, run.answerDexter(dexter2));
        // After resuming, the screen is expected to be finishing with RESULT_OK.
        ic.resume();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(BarListActivity.settings.proximityActivated);
        assertTrue(BarListActivity.settings.proximityServiceStarted);
        // Activation must also be stored in the shared preferences file, not only in the in-memory
        // settings.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.syvarel.easybarrier_preferences", 0)
                .getBoolean("prefproximityactivated", false));
        // Drains every remaining started activity and checks that none is the app details page.
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            assertNotEquals("no settings page when a system dialog showed", "android.settings.APPLICATION_DETAILS_SETTINGS", i.getAction());
        }

        // Feeding the info screen's result back to the main screen makes it open the settings
        // screen with request 3441. Leftover 3440 entries are skipped on the way.
        shadowOf(main).receiveResult(info, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        while (next != null && next.requestCode == 3440) next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProximitySettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3441, next.requestCode);
    }

    @Test
    public void withoutSystemDialogTheAppSettingsPageOpens() throws Exception {
        // Fine location is already granted, so only background location is asked for.
        app.grantPermissions(FINE);
        app.denyPermissions(BACKGROUND);
        Intent info = run.menuAutoOpen();
        ActivityController<ProximityInfoActivity> ic = Robolectric.buildActivity(ProximityInfoActivity.class, info).setup();
        ic.get().binding.btnActivateAutoopen.performClick();
        Intent dexter = app.getNextStartedActivity();
        // After this much looper time with no pause, the app opens its own details page instead of
        // relying on a system dialog.
        AppHost.idle(2600);                 // nothing paused the screen
        Intent settings = app.getNextStartedActivity();
        while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(settings.getAction())) settings = app.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The data URI names this app's package, so the page shown is this app's own.
        assertEquals("package:com.syvarel.easybarrier", settings.getDataString());
        // Granting after the settings page has opened still ends the info screen with RESULT_OK.
        run.answerDexter(dexter);               // the user allows it there
        assertEquals(Activity.RESULT_OK, shadowOf(ic.get()).getResultCode());
    }

    @Test
    public void moreInfoShowsTheFurtherTextAndInfoModeCloses() throws Exception {
        Intent info = run.menuAutoOpen();
        ProximityInfoActivity screen = Robolectric.buildActivity(ProximityInfoActivity.class, info).setup().get();
        assertEquals(View.GONE, screen.binding.layProximityInfoAdditional.getVisibility());
        screen.binding.btnShowMoreInfo.performClick();
        assertEquals(View.VISIBLE, screen.binding.layProximityInfoAdditional.getVisibility());
        assertEquals(View.GONE, screen.binding.btnShowMoreInfo.getVisibility());
        assertFalse(screen.isFinishing());
        // Opening more info must not start any activity.
        assertNull("more info asks for nothing", app.getNextStartedActivity());

        // In "Activated" mode the additional text shows at once and the activate button is hidden.
        Intent activated = new Intent(main, ProximityInfoActivity.class).putExtra("ProximityInfoActivityAction", "Activated");
        ProximityInfoActivity shown = Robolectric.buildActivity(ProximityInfoActivity.class, activated).setup().get();
        assertEquals(View.GONE, shown.binding.btnActivateAutoopen.getVisibility());
        assertEquals(View.VISIBLE, shown.binding.layProximityInfoAdditional.getVisibility());
        // Only the accept button closes the screen; a tap on the root view does not.
        shown.binding.root.performClick();
        assertFalse("a tap on the background does not close", shown.isFinishing());
        shown.binding.acceptBtnProximityInfo.performClick();
        assertTrue(shown.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
    }
}
