/*
 * Delivers an openbar push to the messaging service without launching any activity. The only app
 * state is what the test writes: an anonymous Parse user, the bar's number under its bar id, the
 * share id under its secret, and a pass saved on the server. The service has to bring up
 * DefaultUnit itself and match the push's mastersecret and masterbar to those stored values. It
 * then dials the number and writes srvappver and startingCall back to the pass named by passid.
 */
package com.syvarel.easybarrier.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telecom.TelecomManager;
import app.barlist.DefaultUnit;
import app.ui.AppPreferences;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.telephoneparse.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4 when the owner's app is not running: the push starts Parse itself before it reports. */
@RunWith(RobolectricTestRunner.class)
public class PushColdStartTest {

    @Test
    public void aPushToAnIdleAppStartsParseSavesTheArrivalAndDials() throws Exception {
        AppHost.boot();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so the service can dial and watch the call state.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE);
        // what the owner's earlier runs left: a signed-in user, the bar's number, the share's secret
        ParseAnonymousUtils.logIn(null);
        AppPreferences prefs = new AppPreferences(app);
        prefs.putBarToPass("gate-bar", "+15550001111");
        prefs.putTokenToShare("gate-secret", "gate-share");
        // the pass the other user's phone saved before the server sent the push
        ParseObject pass = new ParseObject("pass");
        pass.put("status", "connecting");
        pass.put("type", "Remote");
        pass.saveInBackground();
        // The idle lets the background save finish, so the pass has an object id for passid below.
        AppHost.idle(300);

        Bundle bundle = new Bundle();
        // The sender has to be the app's own sender address; RemoteCallTest shows a push from
        // another sender being dropped.
        bundle.putString("from", app.getString(R.string.fcm_sender_address));
        bundle.putString("type", "openbar");
        bundle.putString("mastersecret", "gate-secret");
        bundle.putString("masterbar", "gate-bar");
        bundle.putString("passid", pass.getObjectId());
        bundle.putString("name", "Gate");
        bundle.putString("codeword", "1234");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
        AppHost.idle(500);

        // DefaultUnit was started by the push handling alone, since no screen ever ran.
        assertTrue(DefaultUnit.VALUE.isInitialized());
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        assertEquals("+15550001111", shadowOf(telecom).getOnlyOutgoingCall().address.getSchemeSpecificPart());
        ParseObject saved = ParseQuery.getQuery("pass").get(pass.getObjectId());
        // The pass on the server now carries the srvappver the service wrote and the startingCall
        // status.
        assertEquals("141", saved.getString("srvappver"));
        assertEquals("startingCall", saved.getString("status"));
    }
}
