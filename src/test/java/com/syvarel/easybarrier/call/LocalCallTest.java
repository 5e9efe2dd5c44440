/*
 * Follows one Local call from start to end. The saved bar is tapped, the screen queues a
 * PhoneCallServiceParse start, and the service built from that intent dials the bar's number. The
 * call card's subtitle then tracks the shadow call state as it moves to off-hook and back to idle.
 * After the call the service stops itself, and the final status stays on the bar record in
 * DefaultUnit.
 */
package com.syvarel.easybarrier.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import app.barlist.DefaultUnit;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.telephoneparse.PhoneCallServiceParse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelecomManager;

/** Job 1 and 2 from the main screen: tap a Local bar, the phone dials it, the card follows the pass. */
@RunWith(RobolectricTestRunner.class)
public class LocalCallTest {

    @Test
    public void tapOnLocalBarDialsItAndTheCardFollowsEachStatus() throws Exception {
        AppHost.boot();
        BarListActivity a = (BarListActivity) AppHost.launch().get();
        Bar bar = CallFixture.addLocalBar("Gate", "+15551234567");
        CallFixture.tapOpen(a, bar.get_id());

        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(PhoneCallServiceParse.class.getName(), started.getComponent().getClassName());
        ServiceController<PhoneCallServiceParse> svc =
                Robolectric.buildService(PhoneCallServiceParse.class, started).create().startCommand(0, 1);
        AppHost.idle(300);
        TelecomManager telecom = (TelecomManager) a.getApplication().getSystemService(Context.TELECOM_SERVICE);
        ShadowTelecomManager.OutgoingCallRecord dialled = shadowOf(telecom).getOnlyOutgoingCall();
        // getOnlyOutgoingCall fails if more than one call was recorded. The dialled number is the
        // scheme-specific part of the call address.
        assertEquals("+15551234567", dialled.address.getSchemeSpecificPart());
        assertEquals(a.getString(R.string.state_startingcall), CallFixture.card(a));

        TelephonyManager phone = (TelephonyManager) a.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        AppHost.idle(300);
        // Going off-hook turns the card from starting to calling.
        assertEquals(a.getString(R.string.state_calling), CallFixture.card(a));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        AppHost.idle(300);
        assertEquals(a.getString(R.string.state_complete), CallFixture.card(a));
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());
        // The final status is read back from the store, so the service wrote okcomplete onto the
        // bar itself.
        assertEquals("okcomplete", DefaultUnit.VALUE.getBar(bar.get_id()).getLastpassstatus());
    }
}
