/*
 * Drives the bar map screen from the bar list. Each test starts the main screen through
 * ProximityRun, adds one bar and taps the map button on its card. It then builds BarMapsActivity
 * from the intent that tap recorded and hands it a FakeMap through onMapReady. Assertions read
 * back what the screen set on the map, and what DefaultUnit.VALUE holds for the bar afterwards.
 * The order matters: the bar must exist before mapButton, and onMapReady must run before any
 * button that moves the marker or reads the camera.
 */
package com.syvarel.easybarrier.proximity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.barlist.DefaultUnit;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.BarMapsActivity;
import com.syvarel.easybarrier.utils.FBGeoPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: a bar's map (BarMapsActivity, request 3434) from the map button of its card. */
@RunWith(RobolectricTestRunner.class)
public class BarMapTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own
     * ProximityRun, main screen and controller.
     */
    final ProximityRun run = new ProximityRun();
    /**
     * Each test assigns this from run.start(). mapButton reads it, so it must be set before
     * mapButton is called.
     */
    BarListActivity main;


    /** Taps the map button of the first card; returns what the main screen started. */
    ShadowActivity.IntentForResult mapButton() {
        // Under Robolectric the list has no size until it is measured and laid out. Without the
        // next two calls, findViewHolderForAdapterPosition(0) returns null and the click throws.
        RecyclerView list = main.bind.list;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the right card because every test adds exactly one bar.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addrem_button_map).performClick();
        // Takes the next recorded startActivityForResult, so callers can check the request code as
        // well as the intent. It is null if the tap started nothing.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static View view(Activity a, int id) { return a.findViewById(id); }

    @Test
    public void mapShowsTheBarAndEditAcceptSavesItsNewPosition() throws Exception {
        main = run.start();
        Bar gate = run.addBar("Gate", "+15551234567", "Local", new FBGeoPoint(48.8584, 2.2945));
        // Written to the shared static settings after the bar exists and before the screen opens.
        // The screen is expected to apply it in onMapReady, which the satellite assertion below
        // confirms.
        BarListActivity.settings.mapType = GoogleMap.MAP_TYPE_SATELLITE;
        ShadowActivity.IntentForResult opened = mapButton();
        assertEquals(3434, opened.requestCode);
        assertEquals(BarMapsActivity.class.getName(), opened.intent.getComponent().getClassName());
        // setup() runs create, start and resume with the recorded intent, so the screen reads the
        // bar from the same extras the main screen put in.
        BarMapsActivity screen = Robolectric.buildActivity(BarMapsActivity.class, opened.intent).setup().get();
        FakeMap fake = new FakeMap();
        // Calling onMapReady by hand replaces the asynchronous map callback. Every read of fake
        // below depends on this call.
        screen.onMapReady(fake.map());

        // marker() is the last marker added, so these checks see the bar's marker only while the
        // screen adds it last.
        assertEquals(new LatLng(48.8584, 2.2945), fake.marker().getPosition());
        assertEquals("Gate", fake.marker().getTitle());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, fake.mapType);
        assertFalse("light theme: no dark style", fake.styled);
        // A single tap on the map type button takes satellite to normal; only this one step is
        // pinned.
        view(screen, R.id.mapTypeButton).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, fake.mapType);

        view(screen, R.id.editBtnMap).performClick();
        // Entering edit mode hides the edit button, which is how the tests tell edit mode apart.
        assertEquals(View.INVISIBLE, view(screen, R.id.editBtnMap).getVisibility());
        LatLng moved = new LatLng(48.8590, 2.2950);
        // Each call sets the camera target and runs the registered camera-move callback. The
        // assertion after the second call only needs the final position to match.
        fake.moveCameraTo(moved);
        fake.moveCameraTo(moved);
        assertEquals("the marker follows the map centre", moved, fake.marker().getPosition());
        view(screen, R.id.acceptBtnMap).performClick();
        // Gives the looper 500 ms so the save started by accept can finish before the stored bar
        // is read.
        AppHost.idle(500);
        // After accept the marker is fully opaque again: alpha must be exactly 1.0, with zero
        // tolerance.
        assertEquals(1.0f, fake.marker().getAlpha(), 0f);
        // Reads the bar back by id, so the check covers what was written to the store and not only
        // what is shown.
        Bar saved = DefaultUnit.VALUE.getBar(gate.get_id());
        assertEquals(new FBGeoPoint(48.8590, 2.2950), saved.getLocation());
        assertEquals("yes", saved.getGeolocal());
        // The first accept, in edit mode, saves and keeps the screen open. Only the second accept
        // below finishes it with RESULT_OK.
        assertFalse(screen.isFinishing());

        view(screen, R.id.acceptBtnMap).performClick();        // outside edit mode: done
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    @Config(qualifiers = "night")
    public void darkThemeStylesTheMapAndCancelRevertsThenCloses() throws Exception {
        // Written before run.start so the app reads the theme choice when it starts. Together with
        // the night qualifier, this is what the styled assertion depends on.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("com.syvarel.easybarrier_preferences", 0)
                .edit().putString("colortheme", "system").commit();   // the app follows the phone's dark theme
        main = run.start();
        Bar gate = run.addBar("Gate", "+15551234567", "Local", new FBGeoPoint(48.8584, 2.2945));
        // Keeps the controller so this screen can be destroyed at the end of the test.
        org.robolectric.android.controller.ActivityController<BarMapsActivity> c = Robolectric.buildActivity(BarMapsActivity.class, mapButton().intent).setup();
        BarMapsActivity screen = c.get();
        FakeMap fake = new FakeMap();
        screen.onMapReady(fake.map());
        assertTrue(fake.styled);
        view(screen, R.id.editBtnMap).performClick();
        fake.moveCameraTo(new LatLng(48.86, 2.30));
        fake.moveCameraTo(new LatLng(48.86, 2.30));
        // Cancel in edit mode moves the marker back to the stored point and leaves the stored
        // location untouched. A second cancel, outside edit mode, finishes the screen.
        view(screen, R.id.cancelBtnMap).performClick();
        assertEquals(new LatLng(48.8584, 2.2945), fake.marker().getPosition());
        assertEquals(new FBGeoPoint(48.8584, 2.2945), DefaultUnit.VALUE.getBar(gate.get_id()).getLocation());
        assertFalse(screen.isFinishing());
        view(screen, R.id.cancelBtnMap).performClick();
        assertTrue(screen.isFinishing());
        c.destroy();                         // dark-theme screens gone before the next test sets its theme
        // The main screen is torn down through the controller that ProximityRun.start kept.
        run.mainController.pause().stop().destroy();
    }

    @Test
    public void withoutCoordinatesTheUserSetsThemByHandOrComesLater() throws Exception {
        main = run.start();
        // With a null position the card sends no bar-position extra. The user's location extra is
        // read here to predict where manual placing will start.
        Bar gate = run.addBar("Gate", "+15551234567", "Local", null);
        Intent intent = mapButton().intent;
        assertFalse(intent.hasExtra("parcellocationbar"));
        Location user = intent.getParcelableExtra("parcellocationuser");

        // The first screen takes the negative answer on the no-coordinates dialog and finishes.
        BarMapsActivity later = Robolectric.buildActivity(BarMapsActivity.class, intent).setup().get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(later.getString(R.string.map_alertnocoord_body), ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();    // come later
        AppHost.idle(100);
        assertTrue(later.isFinishing());

        // A second screen built from the same intent takes the positive answer. After onMapReady
        // its marker sits at the user's location and edit mode is already on.
        BarMapsActivity screen = Robolectric.buildActivity(BarMapsActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // set by hand
        AppHost.idle(100);
        FakeMap fake = new FakeMap();
        screen.onMapReady(fake.map());
        assertEquals(new LatLng(user.getLatitude(), user.getLongitude()), fake.marker().getPosition());
        assertEquals("placing starts in edit mode", View.INVISIBLE, view(screen, R.id.editBtnMap).getVisibility());
        // Accepting straight away stores the user's position as the bar's location.
        view(screen, R.id.acceptBtnMap).performClick();
        AppHost.idle(500);
        assertEquals(new FBGeoPoint(user.getLatitude(), user.getLongitude()), DefaultUnit.VALUE.getBar(gate.get_id()).getLocation());
    }

    @Test
    public void withoutLocationPermissionItAsksAndCloses() throws Exception {
        main = run.start();
        run.addBar("Gate", "+15551234567", "Local", null);
        Intent intent = mapButton().intent;
        // Fine location is withdrawn only after the map intent was built, so the map screen starts
        // without it and shows the no-location dialog.
        run.app.denyPermissions(ProximityRun.FINE);
        BarMapsActivity screen = Robolectric.buildActivity(BarMapsActivity.class, intent).setup().get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.map_alertnolocation_body), ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();    // allow location
        AppHost.idle(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{ProximityRun.FINE}, asked.requestedPermissions);
        run.app.grantPermissions(ProximityRun.FINE);
        // The result is delivered by hand with 0, which is PackageManager.PERMISSION_GRANTED. Even
        // with the permission granted, the screen finishes.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(screen.isFinishing());
    }
}
