/*
 * Drives calls to a bar from its card under Robolectric and checks what the app hands to the call
 * service and how the call card follows the call. Each test boots the app host and adds bars
 * through MainScreen. Where location matters, the activity is resumed again so location updates
 * start, and a fix is then fed straight into the static location updater's callback. Status
 * changes are written to the pass through DefaultUnit, after which the item decoration's title,
 * subtitle, count and flags are read. A test is done once the call card's badge number turns null.
 */
package com.syvarel.easybarrier.barlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.barlist.BarCardDecoration;
import app.barlist.DefaultUnit;
import com.google.android.gms.location.LocationResult;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.telephoneparse.Pass;
import com.syvarel.easybarrier.utils.FBGeoPoint;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Calling a bar from its card: the open buttons and the swipe (jobs 2, 3). */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Kept so backFromAddBar can take the activity through pause, stop, restart and resume.
     */
    private ActivityController<BarListActivity> controller;
    private BarListActivity a;

    @Before
    public void start() throws Exception {
        AppHost.boot();
        // All four permissions are granted before launch, so the call paths run with them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
        controller = MainScreen.launch();
        a = controller.get();
    }

    /** Back on the list after adding bars: the permissions are there, so location updates start. */
    private void backFromAddBar() {
        // The activity starts again with the permissions in place, and the one-second idle lets
        // the queued work run before any fix is sent.
        controller.pause().stop().restart().resume();
        AppHost.idle(1000);
    }

    private static void fix(double lat, double lon, float accuracy) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        // The callback must already exist, so backFromAddBar has to run before this; the 300 ms
        // idle lets the card react to the fix.
        BarListActivity.locationUpdater.callback.onLocationResult(LocationResult.create(Arrays.asList(l)));
        AppHost.idle(300);
    }

    /** What the call service writes while it calls. */
    private static void serviceReports(Pass pass, String status) {
        pass.setStatus(status);
        // Only the status field is written, under DbQueryCode.passById, as an update of the
        // existing pass.
        DefaultUnit.VALUE.updateObject(pass, Arrays.asList("status"), DbQueryCode.passById, null);
        AppHost.idle(300);
    }

    @Test
    public void nearButtonCallsTheBarShowsTheStatusThenCountsThePassAndSavesTheLocation() throws Exception {
        Bar gate = MainScreen.addBar("Gate", "+15551230001", new FBGeoPoint(54.7, 37.2));
        backFromAddBar();
        // The fix is 0.0001 degrees of latitude from the bar, about 11 m, with 8 m accuracy, and
        // the card is expected to show the near button and hide the far one.
        fix(54.7001, 37.2, 8f);
        View card = MainScreen.card(a, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.button_baropen_near).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.button_baropen_far).getVisibility());

        card.findViewById(R.id.button_baropen_near).performClick();
        AppHost.idle(1000);
        BarCardDecoration callCard = a.getItemDecoration();
        // While the call runs, the bar's own card is hidden (showcard false) and the call card
        // carries its name.
        assertFalse(a.adapter.getBar(0).getShowcard());
        assertEquals("Gate", callCard.title);
        Pass pass = MainScreen.nextCall(a);
        assertEquals(gate.get_id(), pass.getBar());
        assertEquals("+15551230001", pass.getPhone());
        // The pass takes its latitude from the fix, not from the bar's stored location.
        assertEquals(54.7001, pass.getGeopoint().getLatitude(), 1e-9);

        serviceReports(pass, "calling");
        assertEquals(a.getString(R.string.state_calling), callCard.subtitle);
        // Once the service reports calling, the card's count is expected to have started.
        assertTrue(callCard.count > 0);
        serviceReports(pass, "okcomplete");
        assertEquals(a.getString(R.string.state_complete), callCard.subtitle);
        assertTrue(callCard.highlighted);
        assertFalse(callCard.error);

        MainScreen.awaitCallEnd(a);
        assertTrue(a.adapter.getBar(0).getShowcard());
        assertFalse(BarListActivity.waitingForUser);
        // Only a completed call counts as a good pass, and the fix's latitude is then saved as the
        // bar's location.
        assertEquals(1, a.getRateControl().getRateState().getGoodPassCount());
        assertEquals(54.7001, DefaultUnit.VALUE.getBar(gate.get_id()).getLocation().getLatitude(), 1e-9);
        assertFalse(a.isFinishing());
    }

    @Test
    public void aCallWithNoAnswerEndsAsFailedAndSavesNothing() throws Exception {
        Bar yard = MainScreen.addBar("Yard", "+15551230002", null);
        backFromAddBar();
        fix(54.7, 37.2, 8f);

        // Yard has no stored location, so the far button is used.
        MainScreen.card(a, 0).findViewById(R.id.button_baropen_far).performClick();
        AppHost.idle(1000);
        assertEquals(yard.get_id(), MainScreen.nextCall(a).getBar());
        BarCardDecoration callCard = a.getItemDecoration();
        String shown = null;
        // Polls at most 60 times at 500 ms, about 30 s, while the call card is shown, remembering
        // the subtitle whenever the card is in error; with no status report the call is expected
        // to end showing the timeout text.
        for (int t = 0; t < 60 && callCard.badgeNumber != null; t++) {
            if (callCard.error) shown = callCard.subtitle;
            AppHost.idle(500);
        }
        assertEquals(a.getString(R.string.state_timeout), shown);
        assertTrue(a.adapter.getBar(0).getShowcard());
        assertFalse(BarListActivity.waitingForUser);
        assertEquals(0, a.getRateControl().getRateState().getGoodPassCount());
        // A failed call leaves the good-pass count at zero and the bar still without a location.
        assertNull(DefaultUnit.VALUE.getBar(yard.get_id()).getLocation());
    }

    @Test
    public void swipingACardRightCallsItsBar() throws Exception {
        // With two bars, the swipe targets the second card, at position 1.
        MainScreen.addBar("Gate", "+15551230001", null);
        Bar yard = MainScreen.addBar("Yard", "+15551230002", null);
        RecyclerView list = a.bind.list;
        View card = MainScreen.card(a, 1);
        // The touch starts 20 px in from the card's left edge, at its vertical middle.
        float x = card.getLeft() + 20, y = card.getTop() + card.getHeight() / 2f;
        long t0 = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms and 28 px apart, carry the finger 280 px to the right over 200 ms, and
        // the up event ends there at 220 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 20, MotionEvent.ACTION_MOVE, x + i * 28, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 220, MotionEvent.ACTION_UP, x + 280, y, 0));
        AppHost.idle(1500);

        Pass pass = MainScreen.nextCall(a);
        assertNotNull(pass);
        assertEquals(yard.get_id(), pass.getBar());
        // The swiped bar is the one called, and the call card shows badge 1 and its name.
        assertEquals(Integer.valueOf(1), a.getItemDecoration().badgeNumber);
        assertEquals("Yard", a.getItemDecoration().title);
        MainScreen.awaitCallEnd(a);
        assertFalse(BarListActivity.waitingForUser);
    }
}
