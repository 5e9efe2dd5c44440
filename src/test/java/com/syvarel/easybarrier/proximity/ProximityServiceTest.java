/*
 * Runs ProximityService as the main screen's switch starts it and calls its location callback
 * directly, then checks what it starts, notifies and broadcasts. setUp leaves proximity activated
 * but not started and the phone charging, and switchOn builds the service from the start intent
 * the switch recorded. Positions are metres north of the bar at LAT, LON, so arrive() means three
 * reports 800 m away, then one 3 m away, each followed by a second of looper time. Reports to the
 * screen are read from the broadcast log under "tasktoactivity"; commands go to the service as
 * broadcasts with "tasktoservice".
 */
package com.syvarel.easybarrier.proximity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import app.ui.AppPreferences;
import com.google.android.gms.location.LocationResult;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityService;
import com.syvarel.easybarrier.telephoneparse.PhoneCallServiceParse;
import com.syvarel.easybarrier.utils.FBGeoPoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 4 and 5: the proximity service (notification 556) as the main screen's switch starts it, and its restart after boot. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.proximity")   // the fix handler reads the same clock as the looper: fixes 1 s apart
public class ProximityServiceTest {
    /**
     * The position of the gate bar; at() measures every offset from this point.
     */
    static final double LAT = 48.8584, LON = 2.2945;
    /**
     * An AC-plugged battery state. Sent as a sticky broadcast, it makes the phone count as
     * charging.
     */
    static final Intent CHARGING = new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
    final ProximityRun run = new ProximityRun();
    final Context ctx = RuntimeEnvironment.getApplication();
    BarListActivity main;
    Bar gate;
    ProximityService service;
    ServiceController<ProximityService> sc;

    @Before
    public void setUp() throws Exception {
        main = run.start();
        gate = run.addBar("Gate", "+15551234567", "Local", new FBGeoPoint(LAT, LON));
        AppPreferences p = BarListActivity.settings;          // activated, service not yet started
        p.proximityActivated = true;
        p.proximityServiceStarted = false;
        // Saved first, then the switch is refreshed, so the switch shows the activated state
        // before it is tapped.
        p.savePrefs();
        main.updateSwitchVisibility();
        // the phone is charging (power mode "Charge")
        ctx.sendStickyBroadcast(CHARGING);
        // Drains services that startup recorded, so switchOn's getNextStartedService sees only the
        // one the switch starts.
        while (run.app.getNextStartedService() != null) { }
    }

    /** The user turns the main screen's switch on; Android runs the service it starts. */
    void switchOn() {
        main.bind.swAutoMode.performClick();
        Intent start = run.app.getNextStartedService();
        assertEquals(ProximityService.class.getName(), start.getComponent().getClassName());
        // Builds the service from the switch's own intent and runs onStartCommand with flags 0 and
        // start id 1.
        sc = Robolectric.buildService(ProximityService.class, start).create().startCommand(0, 1);
        service = sc.get();
        ctx.sendStickyBroadcast(CHARGING);   // Android hands a new receiver the sticky battery state
        AppHost.idle(1000);
    }

    static Location at(double metersNorth, float accuracy) {
        Location l = new Location("fused");
        // Uses about 111320 m per degree of latitude. 800 m north adds 800 / 111320 ≈ 0.00719°,
        // and 3 m adds about 0.000027°.
        l.setLatitude(LAT + metersNorth / 111320.0);
        l.setLongitude(LON);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The fused provider hands the service's location callback a fix (fixes come a second apart). */
    void fix(double metersNorth) {
        // Each call delivers a single location with 10 m accuracy and then idles one second.
        service.getLocationUpdater().callback.onLocationResult(LocationResult.create(Collections.singletonList(at(metersNorth, 10f))));
        AppHost.idle(1000);
    }

    /** Away long enough, then at the bar. */
    void arrive() {
        for (int i = 0; i < 3; i++) fix(800);
        fix(3);
    }

    void notifyMode(int seconds, boolean defaultOpen) {
        AppPreferences p = BarListActivity.settings;
        // Switches to Notify mode, sets the countdown length in seconds, and sets whether the
        // countdown's end opens the bar.
        p.proximityServiceMode = "Notify";
        p.notifyTimeout = seconds;
        p.proximityActionDefaultOpen = defaultOpen;
        p.savePrefs();
    }

    /**
     * Null when nothing is posted under the service's notification id.
     */
    Notification prompt() { return shadowOf(nm()).getNotification(service.notificationId); }

    List<String> toActivity() {
        List<String> states = new ArrayList<>();
        // Keeps the broadcasts in the order they were sent, so last() gives the newest report.
        for (Intent i : run.app.getBroadcastIntents()) if (i.hasExtra("tasktoactivity")) states.add(i.getStringExtra("tasktoactivity"));
        return states;
    }

    void command(String task) {
        // The broadcast action the service listens on for commands.
        ctx.sendBroadcast(new Intent("com.syvarel.easybarrier.ProximityService.action").putExtra("tasktoservice", task));
        AppHost.idle(300);
    }

    NotificationManager nm() { return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE); }

    @Test
    public void switchStartsTheForegroundServiceWhichLoadsTheBarsAndReports() {
        switchOn();
        // The service runs in the foreground under id 556 with the service title.
        assertEquals(556, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(nm()).getNotification(556);
        assertEquals(ctx.getString(R.string.proximityservice_servicenotificationtext), n.extras.getString(Notification.EXTRA_TITLE));
        // A fresh AppPreferences reads from storage, so this checks the saved flag and not the
        // static copy.
        assertTrue(new AppPreferences(ctx).proximityServiceStarted);
        assertTrue(toActivity().contains("notifyProximityServiceStartedCharge"));
        // "startedCharge" because the charging state was sent in setUp and again in switchOn.
        assertEquals("startedCharge", main.getSwitchState());
        // The bar has a position, so it is watched, keyed by its id.
        assertTrue("the bar with a position is watched", service.barsById.containsKey(gate.get_id()));
        assertEquals("Gate", service.barsById.get(gate.get_id()).title);
    }

    @Test
    public void arrivingSilentlyOpensTheBarThroughALocalCallOncePerArrival() {
        switchOn();
        arrive();
        // In the default silent mode, arriving starts PhoneCallServiceParse with "make_call_local"
        // straight away.
        Intent call = run.app.getNextStartedService();
        assertNotNull("the bar is opened", call);
        assertEquals(PhoneCallServiceParse.class.getName(), call.getComponent().getClassName());
        assertEquals("make_call_local", call.getAction());
        String pass = call.getStringExtra("passId");
        // The pass string carries the phone number, the bar id, the state, and where the bar was
        // opened.
        assertTrue(pass, pass.contains("+15551234567") && pass.contains(gate.get_id()) && pass.contains("Enabled;Started"));
        // The arrival point 3 m north is about 48.85843, so it still contains "48.858"; the
        // longitude is unchanged.
        assertTrue("where it was opened", pass.contains("48.858") && pass.contains("2.2945"));
        fix(3);
        // A further report at the bar while staying starts nothing new.
        assertNull("no second open while staying", run.app.getNextStartedService());
        AppHost.idle(20000);                                  // the call's time is up
        // After 20 s of looper time, leaving and coming back opens the bar again.
        arrive();
        assertEquals("the next arrival opens again", "make_call_local", run.app.getNextStartedService().getAction());
    }

    @Test
    public void arrivingInNotifyModeShowsTheCountdownThenOpens() {
        // A 3 s countdown whose end opens the bar.
        notifyMode(3, true);
        switchOn();
        arrive();
        Notification n = prompt();
        assertNotNull("the countdown notification shows", n);
        assertEquals(ctx.getString(R.string.proximityservice_notificationtitlenew), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Gate"));
        // actions[0] is Cancel in capitals. actions[1] is Open followed by " ( " and the
        // countdown.
        assertEquals(ctx.getString(R.string.proximityservice_actioncancel).toUpperCase(), n.actions[0].title.toString());
        assertTrue(n.actions[1].title.toString().startsWith(ctx.getString(R.string.proximityservice_actionopen).toUpperCase() + " ( "));
        assertNull(run.app.getNextStartedService());
        // 4 s is past the 3 s countdown, so the default action has run and the prompt is gone.
        AppHost.idle(4000);
        assertEquals("the default action opens the bar", "make_call_local", run.app.getNextStartedService().getAction());
        assertNull(prompt());
    }

    @Test
    public void cancelOnTheCountdownStopsItAndTheNextArrivalAsksAgain() throws Exception {
        // A 10 s countdown, so the 12 s idle after Cancel covers the whole countdown.
        notifyMode(10, true);
        switchOn();
        arrive();
        prompt().actions[0].actionIntent.send();               // "Cancel"
        AppHost.idle(500);
        assertNull(prompt());
        AppHost.idle(12000);
        assertNull("cancelled: nothing opens", run.app.getNextStartedService());
        arrive();
        assertNotNull("the next arrival asks again", prompt());
        // Open on the second prompt starts the call at once, without waiting for the countdown.
        prompt().actions[1].actionIntent.send();               // "Open"
        AppHost.idle(500);
        assertEquals("make_call_local", run.app.getNextStartedService().getAction());
    }

    @Test
    public void leavingBeforeTheCountdownEndsShowsANoticeForAWhile() {
        notifyMode(3, true);
        switchOn();
        arrive();
        // Moving 800 m away during the 3 s countdown. After 2.5 s nothing has opened and an exit
        // notice is shown instead.
        fix(800);
        AppHost.idle(2500);
        assertNull("left: nothing opens", run.app.getNextStartedService());
        assertEquals(ctx.getString(R.string.proximityservice_notificationexitfromzonetitle), prompt().extras.getString(Notification.EXTRA_TITLE));
        // The exit notice is removed after 3 more seconds.
        AppHost.idle(3000);
        assertNull("the notice goes away", prompt());
        arrive();
        assertNotNull("the next arrival asks again", prompt());
    }

    @Test
    public void arrivingAtARemoteBarShowsTheOpeningNotificationUntilHidden() throws Exception {
        Bar yard = new Bar();
        yard.setName("Yard"); yard.setPhone("+15550000000"); yard.setType("Remote"); yard.setShowphoto("yes");
        yard.setMasteruser("owner"); yard.setMasterbar("bar1"); yard.setMastershare("share1"); yard.setCodeword("AB12");
        // 0.02° south is about 0.02 × 111320 = 2226.4 m from the gate.
        yard.setLocation(new FBGeoPoint(LAT - 0.02, LON));
        app.barlist.DefaultUnit.VALUE.insertObject(yard, yard.queryCode(), null);
        switchOn();
        for (int i = 0; i < 3; i++) fix(800);
        // -2226.4 + 3 = -2223.4 m, which is 3 m north of Yard and over 2 km from the gate, so only
        // Yard is near.
        fix(-0.02 * 111320.0 + 3);
        Notification n = prompt();
        // A Remote bar gets the opening notification, titled with the opening text plus the bar
        // name, instead of a call.
        assertEquals(ctx.getString(R.string.proximityservice_notificationopenprocess) + " Yard", n.extras.getString(Notification.EXTRA_TITLE));
        n.actions[0].actionIntent.send();                      // "Hide"
        AppHost.idle(2000);
        assertNull(prompt());
    }

    @Test
    public void stayingAtABarNeverPassedAsksAgainThoughAnotherBarWasPassedJustNow() {
        // Auto-open is turned off on the gate, so only the bars "a" and "b" matter here.
        gate.setAutoopenenabled(false);                         // watched here: "a", then "b" (HashMap order)
        app.barlist.DefaultUnit.VALUE.updateObject(gate, Collections.singletonList("autoopenenabled"), com.syvarel.easybarrier.parse.DbQueryCode.barAll, null);
        for (String id : new String[]{"a", "b"}) {
            Bar bar = new Bar();
            bar.set_id(id); bar.setName(id); bar.setPhone("+1555000000" + id.length()); bar.setType("Local");
            // "a" is 0.02° south, about 2226 m; "b" is 0.01° north, about 1113 m. Only "b" gets a
            // last pass time.
            bar.setLocation(new FBGeoPoint(id.equals("a") ? LAT - 0.02 : LAT + 0.01, LON));
            if (id.equals("b")) bar.setLastpasstime(app.ui.FBTimestampFactory.now());
            app.barlist.DefaultUnit.VALUE.insertObject(bar, bar.queryCode(), null);
        }
        notifyMode(10, true);
        switchOn();
        // Both reports are exactly at "a", with no earlier report from far away.
        fix(-0.02 * 111320.0);                                 // already at "a", whose last pass is unknown
        fix(-0.02 * 111320.0);
        assertNotNull("the repeat prompt shows", prompt());
    }

    @Test
    public void networkListsAndCommandsGateAndReportTheService() {
        AppPreferences p = BarListActivity.settings;
        switchOn();
        command("pingstatus");
        // pingstatus makes the service repeat its current state.
        assertEquals("notifyProximityServiceStartedCharge", last(toActivity()));

        // The list goes both to the field and to the preferences key, since refreshconfig is
        // expected to read the stored value.
        p.whitelist = "[[\"WiFi\",\"Garage\"]]";               // saved by the settings, then refreshconfig
        p.prefs.edit().putString(p.proximityWhitelistKey, p.whitelist).commit();
        command("refreshconfig");
        assertEquals("not at the Garage Wi-Fi: suspended", "notifyProximityServiceSuspended", last(toActivity()));
        // Suspended because the phone is not on Garage, and location updates are stopped, shown by
        // a callback hash of 0.
        assertEquals("no more location requests", 0, service.getLocationUpdater().getCallbackHash());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Garage");
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connecting to Garage and calling onAvailable on every registered network callback
        // resumes the service, with charge mode and location updates on again.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        AppHost.idle(300);
        assertEquals("notifyProximityServiceStartedCharge", last(toActivity()));
        assertNotEquals(0, service.getLocationUpdater().getCallbackHash());

        Bar second = run.addBar("Yard", "+15550000000", "Local", new FBGeoPoint(LAT + 0.01, LON));
        // refreshbars makes the service load the new bar without a restart.
        command("refreshbars");
        AppHost.idle(500);
        assertTrue(service.barsById.containsKey(second.get_id()));

        // A battery broadcast without EXTRA_PLUGGED counts as unplugged, so charge mode suspends
        // the service.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));   // unplugged
        AppHost.idle(300);
        assertEquals("suspended", main.getSwitchState());
        // In Alltime mode with no whitelist, the service runs whether or not the phone is
        // charging.
        p.proximityPowerMode = "Alltime";
        p.whitelist = "";
        p.savePrefs();
        p.prefs.edit().putString(p.proximityWhitelistKey, p.whitelist).commit();
        command("refreshconfig");
        command("pingstatus");
        assertEquals("notifyProximityServiceStartedAlltime", last(toActivity()));

        // stopservice stops the service itself, reports that it stopped, and removes notification
        // 556.
        command("stopservice");
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("notifyProximityServiceStopped", last(toActivity()));
        assertEquals("stopped", main.getSwitchState());
        assertNull(shadowOf(nm()).getNotification(556));
    }

    /**
     * Throws if the list is empty.
     */
    static String last(List<String> l) { return l.get(l.size() - 1); }

    @Test
    public void afterBootTheServiceRestartsOnlyWhenItWasRunning() {
        // The first boot broadcast, sent while the started flag is false, starts nothing.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(300);
        assertNull(run.app.getNextStartedService());
        // Once the saved flag says the service was running, the boot broadcast starts
        // ProximityService.
        BarListActivity.settings.proximityServiceStarted = true;
        BarListActivity.settings.savePrefs();
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(300);
        Intent start = run.app.getNextStartedService();
        assertEquals(ProximityService.class.getName(), start.getComponent().getClassName());
    }
}
