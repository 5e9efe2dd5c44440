/*
 * Plays both phones in one process by switching the current Parse user between A's and B's session
 * tokens. setUp builds the share through the cloud functions the app calls: createLink as A and
 * linkRemoteBar as B. It keeps A's secret and B's slave secret in the one settings store both
 * users see. Each test makes a request from B, takes the push the server would send, and hands its
 * data to a messaging service acting as A. It then checks the pass status on the server and the
 * text of B's call card.
 */
package com.syvarel.easybarrier.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import app.barlist.DefaultUnit;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.share.Share;
import com.syvarel.easybarrier.telephoneparse.MyFirebaseMessagingService;
import com.syvarel.easybarrier.utils.FBTimestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 3 and 4 on two phones: the owner A shares a Local bar, B links it as a Remote bar and asks
 * for it from the main screen; the push that the server would send to A goes to A's messaging
 * service, A dials, and B's card follows the pass.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCallTest {
    private static final String NUMBER = "+15557654321";
    /**
     * The tokens switch the current user with ParseUser.become; userA checks whom a push is
     * addressed to.
     */
    private String tokenA, tokenB, userA, masterBar, remoteBar, slaveSecret;
    private BarListActivity screenB;
    private Application app;
    private TelephonyManager phone;
    private TelecomManager telecom;

    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        app = RuntimeEnvironment.getApplication();
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE);
        // Robolectric starts each test with a new Android but keeps the statics: no call is on
        BarListActivity.waitingForUser = false;
        // phone A: a Local bar and a share of it, its secret kept as the share screen keeps it
        if (ParseUser.getCurrentUser() != null) { // the first test runs the app's first start
            ParseUser.logOut();
            ParseAnonymousUtils.logIn(null);
            AppHost.idle(500);
        }
        // A's screen is started but never kept; the tests only read B's screen.
        AppHost.launch();
        masterBar = CallFixture.addLocalBar("Gate", NUMBER).get_id();
        String shareId = UUID.randomUUID().toString();
        // createLink returns the codeword, the master secret and the link id that B uses below.
        Map<String, Object> link = cloud("createLink", Map.of("userId", "", "barId", masterBar, "language", "en", "shareId", shareId));
        Share share = new Share();
        share.set_id(shareId); share.setBar(masterBar); share.setStatus("Created"); share.setName((String) link.get("codeword"));
        // 86_400_000 ms is 24 hours, so the share stays valid for the whole test.
        share.setExptimestamp(new FBTimestamp(new Date(System.currentTimeMillis() + 86_400_000L)));
        DefaultUnit.VALUE.insertObject(share, share.queryCode(), null);
        // The master secret is the key and the share id the value; a push whose mastersecret is
        // not a stored key is dropped.
        BarListActivity.settings.putTokenToShare((String) link.get("mastersecret"), shareId);
        AppHost.idle(500);
        userA = ParseUser.getCurrentUser().getObjectId();
        tokenA = ParseUser.getCurrentUser().getSessionToken();
        // phone B: a new user links the share as the add-remote screen does, then opens its list
        ParseUser.logOut();
        ParseAnonymousUtils.logIn(null);
        AppHost.idle(500);
        tokenB = ParseUser.getCurrentUser().getSessionToken();
        // linkRemoteBar, called as B, returns the remote bar's id and its slave secret. For this
        // Remote bar the settings hold that secret where a Local bar holds its phone number.
        Map<String, Object> linked = cloud("linkRemoteBar", Map.of("ver", "1", "userid", "", "linkid", link.get("linkid")));
        remoteBar = (String) linked.get("barslaveid");
        slaveSecret = (String) linked.get("slavesecret");
        BarListActivity.settings.putBarToPass(remoteBar, slaveSecret);
        screenB = (BarListActivity) AppHost.launch().get();
    }

    private Map<String, Object> cloud(String name, Map<String, Object> params) {
        Map<String, Object> res = new HashMap<>();
        // Only a successful result is copied. On an error the map stays empty, and the casts that
        // read it give null.
        DefaultUnit.VALUE.callFunction(name, new LinkedHashMap<>(params), (r, e) -> {
            if (r != null) res.putAll(r);
            return Unit.INSTANCE;
        });
        // The idle lets the callback run before the map is returned.
        AppHost.idle(300);
        return res;
    }

    /** B taps the Remote bar (after any earlier call has left the card) and the push it causes. */
    private List<ParseCloud.Push> requestFromB() throws Exception {
        // become comes first so the request goes out as B.
        ParseUser.become(tokenB);
        AppHost.idle(45_000);
        CallFixture.tapOpen(screenB, remoteBar);
        return ParseCloud.takePushes();
    }

    /** What happens on A's phone; B's phone (the one that gets the statuses) is the current one after. */
    private void onA(Runnable action) throws Exception {
        // A's session is active only while the action runs. After switching back to B, the idle
        // lets B's screen pick up the statuses that A's service wrote.
        ParseUser.become(tokenA);
        action.run();
        ParseUser.become(tokenB);
        AppHost.idle(300);
    }

    /** A's messaging service as Firebase hands it a message from the given sender. */
    private void deliver(MyFirebaseMessagingService fcm, String from, Map<String, String> data) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        // Every push data entry becomes a string extra beside from, as the message's data.
        for (Map.Entry<String, String> e : data.entrySet()) bundle.putString(e.getKey(), e.getValue());
        onA(() -> fcm.onMessageReceived(new RemoteMessage(bundle)));
    }

    private static String passStatus(String passId) throws Exception {
        return ParseQuery.getQuery("pass").get(passId).getString("status");
    }

    @Test
    public void requestIsDialledByTheOwnersPhoneAndReportedBackOnTheCard() throws Exception {
        List<ParseCloud.Push> pushes = requestFromB();
        // The request yields exactly one push, addressed to A's user and naming the master bar.
        assertEquals(1, pushes.size());
        Map<String, String> data = pushes.get(0).data;
        assertEquals(userA, pushes.get(0).userId);
        assertEquals("openbar", data.get("type"));
        assertEquals(masterBar, data.get("masterbar"));
        int before = shadowOf(telecom).getAllOutgoingCalls().size();

        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        deliver(fcm, app.getString(R.string.fcm_sender_address), data);
        assertEquals(before + 1, shadowOf(telecom).getAllOutgoingCalls().size());
        assertEquals(NUMBER, shadowOf(telecom).getLastOutgoingCall().address.getSchemeSpecificPart());
        assertEquals(app.getString(R.string.state_startingcall), CallFixture.card(screenB));
        // A's service writes srvappver onto the pass as it starts the call.
        assertEquals("141", ParseQuery.getQuery("pass").get(data.get("passid")).getString("srvappver"));

        Notification shown = shadowOf(fcm).getLastForegroundNotification();
        assertEquals(app.getString(R.string.call_notification_title), shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Intent open = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        // Tapping the notification body sends msg "close". Its first action opens the main screen
        // with no msg.
        assertEquals("close", tap.getStringExtra("msg"));
        assertNull(open.getStringExtra("msg"));
        assertEquals(BarListActivity.class.getName(), open.getComponent().getClassName());

        onA(() -> shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK));
        assertEquals(app.getString(R.string.state_calling), CallFixture.card(screenB));
        onA(() -> shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE));
        assertEquals(app.getString(R.string.state_complete), CallFixture.card(screenB));
        assertEquals("okcomplete", passStatus(data.get("passid")));
        assertTrue(shadowOf(fcm).isStoppedBySelf());
        Activity closed = AppHost.start(tap).get();
        // An activity started from the body's intent finishes at once.
        assertTrue(closed.isFinishing());
    }

    @Test
    public void aSecondPushDuringACallIsAnsweredBusyAndTheFirstCallTimesOut() throws Exception {
        // Both requests are made before any delivery, so A's service gets the second push while
        // the first call is still starting.
        Map<String, String> first = requestFromB().get(0).data;
        Map<String, String> second = requestFromB().get(0).data;
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        deliver(fcm, app.getString(R.string.fcm_sender_address), first);
        deliver(fcm, app.getString(R.string.fcm_sender_address), second);
        assertEquals("erServiceBusy", passStatus(second.get("passid")));
        assertEquals(app.getString(R.string.state_serviceisbusy), CallFixture.card(screenB));
        assertEquals("startingCall", passStatus(first.get("passid")));

        // 32 seconds of idle with no call state change time the first pass out, and the service
        // stops itself.
        AppHost.idle(32_000);
        assertEquals("ertimeout", passStatus(first.get("passid")));
        assertTrue(shadowOf(fcm).isStoppedBySelf());
    }

    @Test
    public void aSecondRequestAfterACompletedCallIsFollowedByTheSameServiceToTheEnd() throws Exception {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // One service object takes both rounds, and the second push is followed to okcomplete just
        // like the first.
        for (int i = 0; i < 2; i++) {
            Map<String, String> data = requestFromB().get(0).data;
            deliver(fcm, app.getString(R.string.fcm_sender_address), data);
            onA(() -> shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK));
            onA(() -> shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE));
            assertEquals("okcomplete", passStatus(data.get("passid")));
        }
    }

    @Test
    public void pushesFromAnotherSenderOrForAnUnknownShareAreDropped() throws Exception {
        // The data is copied into a new map because mastersecret is changed below.
        Map<String, String> data = new HashMap<>(requestFromB().get(0).data);
        int before = shadowOf(telecom).getAllOutgoingCalls().size();
        MyFirebaseMessagingService stranger = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A sender other than the app's address makes the service stop itself.
        deliver(stranger, "999999999999", data);
        assertTrue(shadowOf(stranger).isStoppedBySelf());

        // With the right sender but an unknown secret, the service shows no notification and
        // places no call.
        data.put("mastersecret", "not-a-share-of-mine");
        MyFirebaseMessagingService unknown = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        deliver(unknown, app.getString(R.string.fcm_sender_address), data);
        assertNull(shadowOf(unknown).getLastForegroundNotification());
        assertEquals(before, shadowOf(telecom).getAllOutgoingCalls().size());
    }

    @Test
    public void aRefusedRequestToastsTheServersAnswer() throws Exception {
        // A stale secret makes the server refuse, so no push is sent. The real secret is put back
        // right after the request.
        BarListActivity.settings.putBarToPass(remoteBar, "a-stale-secret");
        List<ParseCloud.Push> pushes = requestFromB();
        BarListActivity.settings.putBarToPass(remoteBar, slaveSecret);
        assertTrue(pushes.isEmpty());
        // The toast is the error text, a space and the server's answer, here "Restricted".
        assertEquals(app.getString(R.string.call_errror_callresperror) + " Restricted", ShadowToast.getTextOfLatestToast());
    }
}
