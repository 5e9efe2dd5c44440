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
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 4 and 5: the proximity service (notification 556) as the main screen's switch starts it, and its restart after boot. */
@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest {
    static final double LAT = 48.8584, LON = 2.2945;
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
        p.savePrefs();
        main.updateSwitchVisibility();
        // the phone is charging (power mode "Charge")
        ctx.sendStickyBroadcast(CHARGING);
        while (run.app.getNextStartedService() != null) { }
    }

    /** The user turns the main screen's switch on; Android runs the service it starts. */
    void switchOn() {
        main.bind.swAutoMode.performClick();
        Intent start = run.app.getNextStartedService();
        assertEquals(ProximityService.class.getName(), start.getComponent().getClassName());
        sc = Robolectric.buildService(ProximityService.class, start).create().startCommand(0, 1);
        service = sc.get();
        ctx.sendStickyBroadcast(CHARGING);   // Android hands a new receiver the sticky battery state
        AppHost.idle(1000);
    }

    static Location at(double metersNorth, float accuracy) {
        Location l = new Location("fused");
        l.setLatitude(LAT + metersNorth / 111320.0);
        l.setLongitude(LON);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The fused provider hands the service's location callback a fix. */
    void fix(double metersNorth) {
        synchronized (app.settings.AppLog.logEntries) { app.settings.AppLog.logEntries.clear(); }
        service.getProximityDetector().callback.onLocationResult(LocationResult.create(Collections.singletonList(at(metersNorth, 10f))));
        AppHost.idle(1000);
        StringBuilder sb = new StringBuilder("DBG fix " + metersNorth + " cb=" + service.getProximityDetector().callback + " sc=" + service.getProximityDetector().settingsClient + " last=" + service.lastLocation + " open=" + service.openInProgress + "/" + service.barOpening);
        for (java.util.Map.Entry<String, app.proximity.BarLocationEntry> e : service.barsById.entrySet()) sb.append(" [" + e.getValue().id + " " + e.getValue().accuracy + "/" + e.getValue().distance + " d=" + e.getValue().speed + "]");
        System.out.println(sb);
        synchronized (app.settings.AppLog.logEntries) { for (String l : app.settings.AppLog.logEntries) System.out.println("DBG   " + l); }
    }

    /** Away long enough, then at the bar (the smoothed position needs a few fixes to get there). */
    void arrive() {
        for (int i = 0; i < 3; i++) fix(800);
        for (int i = 0; i < 4; i++) fix(3);

    }

    List<String> toActivity() {
        List<String> states = new ArrayList<>();
        for (Intent i : run.app.getBroadcastIntents()) if (i.hasExtra("tasktoactivity")) states.add(i.getStringExtra("tasktoactivity"));
        return states;
    }

    void command(String task) {
        ctx.sendBroadcast(new Intent("com.syvarel.easybarrier.ProximityService.action").putExtra("tasktoservice", task));
        AppHost.idle(300);
    }

    NotificationManager nm() { return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE); }

    @Test
    public void switchStartsTheForegroundServiceWhichLoadsTheBarsAndReports() {
        switchOn();
        assertEquals(556, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(nm()).getNotification(556);
        assertEquals(ctx.getString(R.string.proximityservice_servicenotificationtext), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(new AppPreferences(ctx).proximityServiceStarted);
        assertTrue(toActivity().contains("notifyProximityServiceStartedCharge"));
        assertTrue("the bar with a position is watched", service.barsById.containsKey(gate.get_id()));
        assertEquals("Gate", service.barsById.get(gate.get_id()).id);
    }

    @Test
    public void arrivingSilentlyOpensTheBarThroughALocalCall() {
        switchOn();
        arrive();
        Intent call = run.app.getNextStartedService();
        assertNotNull("the bar is opened", call);
        assertEquals(PhoneCallServiceParse.class.getName(), call.getComponent().getClassName());
        assertEquals("make_call_local", call.getAction());
        String pass = call.getStringExtra("passId");
        assertTrue(pass, pass.contains("+15551234567") && pass.contains("geopoint") && pass.contains(gate.get_id()));
        fix(3);
        assertNull("no second open while staying", run.app.getNextStartedService());
    }

    @Test
    public void arrivingInNotifyModeShowsTheCountdownThenOpens() {
        AppPreferences p = BarListActivity.settings;
        p.proximityServiceMode = "Notify";
        p.notifyTimeout = 3;
        p.proximityActionDefaultOpen = true;
        p.savePrefs();
        switchOn();
        arrive();
        Notification n = shadowOf(nm()).getNotification(service.notificationId);
        assertNotNull("the countdown notification shows", n);
        assertEquals(ctx.getString(R.string.proximityservice_notificationtitlenew), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Gate"));
        assertEquals(2, n.actions.length);
        assertTrue(n.actions[1].title.toString().startsWith(ctx.getString(R.string.proximityservice_actionopen).toUpperCase()));
        assertNull(run.app.getNextStartedService());
        AppHost.idle(4000);
        Intent call = run.app.getNextStartedService();
        assertNotNull("the default action opens the bar", call);
        assertEquals("make_call_local", call.getAction());
    }

    @Test
    public void cancelOnTheCountdownStopsItAndTheNextArrivalAsksAgain() throws Exception {
        AppPreferences p = BarListActivity.settings;
        p.proximityServiceMode = "Notify";
        p.savePrefs();
        switchOn();
        arrive();
        Notification n = shadowOf(nm()).getNotification(service.notificationId);
        n.actions[0].actionIntent.send();                     // "Cancel"
        AppHost.idle(500);
        assertNull(shadowOf(nm()).getNotification(service.notificationId));
        AppHost.idle(12000);
        assertNull("cancelled: nothing opens", run.app.getNextStartedService());
        arrive();
        assertNotNull("the next arrival asks again", shadowOf(nm()).getNotification(service.notificationId));
        service.getNotificationManager().getActiveNotifications();
        shadowOf(nm()).getNotification(service.notificationId).actions[1].actionIntent.send();   // "Open"
        AppHost.idle(500);
        assertEquals("make_call_local", run.app.getNextStartedService().getAction());
    }

    @Test
    public void networkListsAndCommandsGateAndReportTheService() {
        AppPreferences p = BarListActivity.settings;
        switchOn();
        command("pingstatus");
        assertEquals("notifyProximityServiceStartedCharge", last(toActivity()));

        p.whitelist = "[[\"WiFi\",\"Garage\"]]";               // saved by the settings, then refreshconfig
        p.prefs.edit().putString(p.proximityWhitelistKey, p.whitelist).commit();
        command("refreshconfig");
        assertEquals("not at the Garage Wi-Fi: suspended", "notifyProximityServiceSuspended", last(toActivity()));
        arrive();
        assertNull(run.app.getNextStartedService());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Garage");
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        AppHost.idle(300);
        assertEquals("notifyProximityServiceStartedCharge", last(toActivity()));

        Bar second = run.addBar("Yard", "+15550000000", "Local", new FBGeoPoint(LAT + 0.01, LON));
        command("refreshbars");
        AppHost.idle(500);
        assertTrue(service.barsById.containsKey(second.get_id()));

        command("stopservice");
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("notifyProximityServiceStopped", last(toActivity()));
        assertNull(shadowOf(nm()).getNotification(556));
    }

    static String last(List<String> l) { return l.get(l.size() - 1); }

    @Test
    public void afterBootTheServiceRestartsOnlyWhenItWasRunning() {
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(300);
        assertNull(run.app.getNextStartedService());
        BarListActivity.settings.proximityServiceStarted = true;
        BarListActivity.settings.savePrefs();
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(300);
        Intent start = run.app.getNextStartedService();
        assertEquals(ProximityService.class.getName(), start.getComponent().getClassName());
    }
}
