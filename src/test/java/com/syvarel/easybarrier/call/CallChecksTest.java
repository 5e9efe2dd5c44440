/*
 * Checks each outcome of a Local call. A case builds a Pass, hands it to PhoneCallHelper with a
 * listener that records every status, and starts PhoneCallServiceParse from the intent the helper
 * queued on the main screen. Each recorded entry joins status, text, final flag and error flag
 * with "|", so one string comparison checks all four. Device state comes from Robolectric shadows:
 * roaming, an ongoing call, active SIM subscriptions, call state and stream volumes. The count of
 * outgoing calls in the TelecomManager shadow shows whether a call was placed. Some cases write a
 * preference back after their checks.
 */
package com.syvarel.easybarrier.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import app.barlist.DefaultUnit;
import app.call.PhoneCallHelper;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.telephoneparse.Pass;
import com.syvarel.easybarrier.telephoneparse.PhoneCallServiceParse;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.PhoneAccountBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import telephone.StatusChangeListener;

/**
 * The checks of the local call service (job 1) and the texts its statuses get (job 2), each through
 * PhoneCallHelper as the main screen and the proximity service start it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallChecksTest {
    private BarListActivity screen;
    private Bar gate;
    /** status, text, final, error: as the status listener got them */
    private final List<String> seen = new ArrayList<>();
    private TelephonyManager phone;
    private TelecomManager telecom;

    @Before
    public void setUp() throws Exception {
        AppHost.boot();
        screen = (BarListActivity) AppHost.launch().get();
        // The bar is saved with its number in the settings, so every call finds a number unless a
        // case uses another bar.
        gate = CallFixture.addLocalBar("Gate", "+15551234567");
        phone = (TelephonyManager) screen.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        telecom = (TelecomManager) screen.getApplication().getSystemService(Context.TELECOM_SERVICE);
    }

    /** Asks for a Local call to the bar as startBarCall does, and starts the service it asks for. */
    private ServiceController<PhoneCallServiceParse> call(String barId) {
        Pass pass = new Pass();
        pass.setStatus("connecting"); pass.setType("Local"); pass.setBar(barId);
        // Constructing the helper is what queues the service start, so the screen's next started
        // service is the intent for this call.
        PhoneCallHelper helper = new PhoneCallHelper(screen, BarListActivity.settings, pass);
        // The listener is set before the service starts, and that is when the statuses begin to
        // arrive.
        helper.source = (StatusChangeListener) (bar, status, text, isFinal, isError) ->
                seen.add(status + "|" + text + "|" + isFinal + "|" + isError);
        // startCommand(0, 1) is the service's first start. The idle that follows lets it check the
        // device and report before the caller reads seen.
        ServiceController<PhoneCallServiceParse> svc = Robolectric.buildService(
                PhoneCallServiceParse.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
        AppHost.idle(300);
        return svc;
    }

    private String last() throws InterruptedException {
        Thread.sleep(100); // erPhoneInCall comes on its own thread
        AppHost.idle(100);
        // With nothing recorded, the index is 0 - 1 = -1 and get throws IndexOutOfBoundsException.
        return seen.get(seen.size() - 1);
    }

    private int dialled() {
        // The count covers all outgoing calls, so a case compares before and after rather than
        // expecting exactly one.
        return shadowOf(telecom).getAllOutgoingCalls().size();
    }

    @Test
    public void roamingStopsTheCallOnlyWhenThePreferenceSaysSo() throws Exception {
        shadowOf(phone).setIsNetworkRoaming(true);
        int before = dialled();
        // Roaming alone does not stop the call. With disablecallinroaming true, the service
        // reports a final error, places no call and stops itself.
        BarListActivity.settings.prefs.edit().putBoolean("disablecallinroaming", true).commit();
        ServiceController<PhoneCallServiceParse> svc = call(gate.get_id());
        assertEquals("erPhoneInRoaming|" + screen.getString(R.string.state_roaming) + "|true|true", last());
        assertEquals(before, dialled());
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());

        // With the preference false, the same roaming phone dials: startingCall is neither final
        // nor an error, and the count goes up by one.
        BarListActivity.settings.prefs.edit().putBoolean("disablecallinroaming", false).commit();
        call(gate.get_id());
        assertEquals("startingCall|" + screen.getString(R.string.state_startingcall) + "|false|false", last());
        assertEquals(before + 1, dialled());
        shadowOf(phone).setIsNetworkRoaming(false);
    }

    @Test
    public void aCallInProgressIsReportedBusyPhone() throws Exception {
        shadowOf(telecom).setIsInCall(true);
        int before = dialled();
        call(gate.get_id());
        // The in-call flag is read while the service starts inside call(), so clearing it before
        // last() leaves the reported busy status in place.
        shadowOf(telecom).setIsInCall(false);
        assertEquals("erPhoneInCall|" + screen.getString(R.string.state_phonebusy) + "|true|true", last());
        assertEquals(before, dialled());
    }

    @Test
    public void aBarWithoutANumberIsReportedNotFound() throws Exception {
        Bar unknown = new Bar();
        unknown.setName("Synced"); unknown.setType("Local");
        // The bar is inserted directly, without addLocalBar, so the settings hold no number under
        // its id and the service has nothing to dial.
        unknown = (Bar) DefaultUnit.VALUE.insertObject(unknown, unknown.queryCode(), null);
        int before = dialled();
        call(unknown.get_id());
        assertEquals("erPhoneNotFound|" + screen.getString(R.string.state_phonenotfound) + "|true|true", last());
        assertEquals(before, dialled());
    }

    @Test
    public void aSecondRequestDuringACallIsAnsweredBusyAndTheFirstTimesOut() throws Exception {
        ServiceController<PhoneCallServiceParse> first = call(gate.get_id());
        Pass pass = new Pass();
        pass.setStatus("connecting"); pass.setType("Local"); pass.setBar(gate.get_id());
        PhoneCallHelper second = new PhoneCallHelper(screen, BarListActivity.settings, pass);
        second.source = (StatusChangeListener) (bar, status, text, isFinal, isError) ->
                seen.add(status + "|" + text + "|" + isFinal + "|" + isError);
        // The second helper queues another start intent. It goes to the already running service
        // instance as start id 2, so that instance handles both requests.
        first.withIntent(shadowOf(screen).getNextStartedService()).startCommand(0, 2);
        AppHost.idle(300);
        assertEquals("erServiceBusy|" + screen.getString(R.string.state_serviceisbusy) + "|true|true", last());
        // Only the second request is answered busy; the first keeps its status.
        assertEquals("startingCall", first.get().getCallStatus());

        // After 18 seconds of idle with no call state change, the first call ends in ertimeout and
        // the service stops itself.
        AppHost.idle(18000);
        assertEquals("ertimeout", first.get().getCallStatus());
        assertTrue(shadowOf(first.get()).isStoppedBySelf());
    }

    @Test
    public void theCallGoesOutOnTheSimOfTheSlotChosenInTheSettings() throws Exception {
        // Each subscription's ICC ID is also the id of a registered phone account. The preference
        // value "1" picks the subscription in SIM slot index 1, so the call has to go out on the
        // account whose id is the second ICC ID.
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        SubscriptionManager subs = (SubscriptionManager) screen.getApplication().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subs).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId("8970100000000000001").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setIccId("8970100000000000002").buildSubscriptionInfo());
        ComponentName sims = new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService");
        for (String iccId : new String[] {"8970100000000000001", "8970100000000000002"}) {
            telecom.registerPhoneAccount(new PhoneAccountBuilder(new PhoneAccountHandle(sims, iccId), "SIM")
                    .setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        }
        BarListActivity.settings.prefs.edit().putString("prefsimslotnumber", "1").commit();
        call(gate.get_id());
        PhoneAccountHandle used = shadowOf(telecom).getLastOutgoingCall().extras
                .getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        assertEquals("8970100000000000002", used.getId());
    }

    @Test
    public void aSilentLocalCallMutesTheCallAndGivesItsVolumeBack() throws Exception {
        AudioManager audio = (AudioManager) screen.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 4, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        // With soundlocalcall false, the service sets the voice-call stream to 0 when the call
        // starts. The stream was set to 4 first, so its return to 4 after the call shows the old
        // volume was saved before muting.
        BarListActivity.settings.prefs.edit().putBoolean("soundlocalcall", false).commit();
        call(gate.get_id());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        AppHost.idle(300);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Off-hook then idle ends the call. The longer idle lets the service report okcomplete and
        // restore the volume before the checks.
        AppHost.idle(1500);
        assertEquals("okcomplete|" + screen.getString(R.string.state_complete) + "|true|false", last());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // The preference is written back to true after the checks.
        BarListActivity.settings.prefs.edit().putBoolean("soundlocalcall", true).commit();
    }
}
