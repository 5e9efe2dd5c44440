/*
 * Drives the main list screen through its ways of adding a bar. These are the enter-code dialog
 * that opens when the list is empty, the "+" button that leads either to AddBar or to the
 * free-limit dialog, a share code arriving in a view link or in the install referrer, and a
 * relaunch that reads the bars back from the server. Each test runs after AppHost.boot(), launches
 * the activity through AppHost or MainScreen, and reads what the activity started from its
 * Robolectric shadow as an IntentForResult. AppHost.idle is called between steps so that posted
 * work and delayed steps have run before each check.
 */
package com.syvarel.easybarrier.barlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.barlist.InstallReferrerHandler;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddBar;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The start of the app, the "+" button, and the share codes that come from outside (jobs 1, 7, 8). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void boot() {
        AppHost.boot();
    }

    @Test
    public void withNoBarsTheEnterCodeDialogOpensAndFourCharactersOpenAddRemoteBar() throws Exception {
        // With no bars saved, the launch shows the enter-code dialog at once, so the test reads it
        // straight from the activity.
        BarListActivity a = (BarListActivity) AppHost.launch().get();
        AlertDialog dialog = a.getEnterCodeDialog();
        assertTrue(dialog.isShowing());
        EditText code = dialog.findViewById(R.id.etNewCode);

        // Three characters are too few, so nothing has been started even after the idle.
        code.setText("Ab1");
        AppHost.idle(1000);
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // The fourth character starts AddRemoteBar with request code 3436. The code is passed
        // lowercased, so "Ab1X" arrives as "ab1x".
        code.setText("Ab1X");
        AppHost.idle(1000);
        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddRemoteBar.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(3436, add.requestCode);
        assertEquals("ab1x", add.intent.getStringExtra("shareCode"));
        // Starting AddRemoteBar also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newBarButtonOpensAddBarWithTheBarsNamesAndPhones() throws Exception {
        BarListActivity a = MainScreen.launch().get();
        MainScreen.addBar("Gate", "+15551230001", null);

        // With one bar saved, "+" still opens the enter-code dialog, and its new-bar button leads
        // to AddBar.
        a.bind.buttonAdd.performClick();
        a.getEnterCodeDialog().findViewById(R.id.buttonNewBar).performClick();
        AppHost.idle(500);

        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddBar.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(3433, add.requestCode);
        // AddBar gets the names and the phones of the bars already saved as two parallel lists,
        // one entry per bar, here just "Gate" and its number.
        assertEquals(Arrays.asList("Gate"), add.intent.getStringArrayListExtra("barNameArray"));
        assertEquals(Arrays.asList("+15551230001"), add.intent.getStringArrayListExtra("barPhoneArray"));
    }

    @Test
    public void atTheFreeBarLimitPlusShowsTheLimitDialogWithBuy() throws Exception {
        BarListActivity a = MainScreen.launch().get();
        MainScreen.addBar("Gate", "+15551230001", null);
        MainScreen.addBar("Yard", "+15551230002", null);

        // Two saved bars reach the limit in this setup, so "+" shows the second dialog with the
        // trial text instead of the enter-code dialog.
        a.bind.buttonAdd.performClick();
        AppHost.idle(300);

        AlertDialog limit = a.getSecondDialog();
        assertTrue(limit.isShowing());
        assertFalse(a.getEnterCodeDialog().isShowing());
        assertEquals(a.getString(R.string.addBar_barLimited_body_trial),
                ((TextView) limit.findViewById(R.id.textBarLimitedMsg)).getText().toString());
        View buy = limit.findViewById(R.id.btnAddGoBuyFullVersion);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // Tapping buy dismisses the limit dialog.
        buy.performClick();
        assertFalse(limit.isShowing());
    }

    @Test
    public void appLinkCodeOpensAddRemoteBarOnce() throws Exception {
        // A view intent aimed at BarListActivity whose URI carries the share code in its code
        // query parameter; the value reaches AddRemoteBar unchanged as shareCode.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://gate-share.example/new.html?code=wxyz"))
                .setClassName("com.syvarel.easybarrier", BarListActivity.class.getName());
        BarListActivity a = (BarListActivity) AppHost.start(link).get();

        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddRemoteBar.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(3436, add.requestCode);
        assertEquals("wxyz", add.intent.getStringExtra("shareCode"));

        // back from AddRemoteBar the list is read again from the server: the link is not opened again
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        AppHost.idle(2000);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void installReferrerCodeOpensAddRemoteBar() throws Exception {
        BarListActivity a = MainScreen.launch().get();
        // the first run connects to the Play install referrer service, which is absent here
        assertNotNull(a.getReferrerClient());
        // The stub reports ready and returns a fixed referrer string, and its connection methods
        // do nothing. The handler therefore runs only through the direct call below.
        a.setReferrerClient(new InstallReferrerClient() {
            @Override public boolean isReady() { return true; }
            @Override public void startConnection(InstallReferrerStateListener listener) {}
            @Override public void endConnection() {}
            @Override public ReferrerDetails getInstallReferrer() {
                Bundle b = new Bundle();
                b.putString("install_referrer", "utm_source=share&barriercode=qrst");
                return new ReferrerDetails(b);
            }
        });
        // An OK setup result makes the handler read the referrer and take the value of
        // barriercode, here "qrst", as the share code; utm_source is not used as the code.
        new InstallReferrerHandler(a).onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);

        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddRemoteBar.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(3436, add.requestCode);
        assertEquals("qrst", add.intent.getStringExtra("shareCode"));
    }

    @Test
    public void afterARestartTheBarsShowWithTheServersChanges() throws Exception {
        ActivityController<BarListActivity> first = MainScreen.launch();
        Bar gate = MainScreen.addBar("Gate", "+15551230001", null);
        MainScreen.addBar("Yard", "+15551230002", null);
        // The first activity is torn down before the server record changes, so the next launch has
        // to build its list anew.
        first.pause().stop().destroy();

        // The server object is fetched by the bar's local id, which serves as its object id too.
        ParseObject onServer = ParseQuery.getQuery("bar").get(gate.get_id());
        onServer.put("name", "Front gate");
        onServer.saveInBackground(null);
        // The idle lets the background save reach the server before the relaunch.
        AppHost.idle(500);

        BarListActivity a = (BarListActivity) AppHost.launch().get();
        // With bars present, no enter-code dialog is created at all, so the getter returns null
        // and not a hidden dialog.
        assertNull(a.getEnterCodeDialog());
        assertEquals(2, a.bind.list.getChildCount());
        // Cards keep the order in which the bars were added, and the first card shows the name
        // changed on the server.
        assertEquals("Front gate", ((TextView) MainScreen.card(a, 0).findViewById(R.id.text_name)).getText().toString());
        assertEquals("Yard", ((TextView) MainScreen.card(a, 1).findViewById(R.id.text_name)).getText().toString());
    }
}
