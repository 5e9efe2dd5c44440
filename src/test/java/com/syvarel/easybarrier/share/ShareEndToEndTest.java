/*
 * Runs one share from end to end with two users in one Robolectric process. The owner adds a local
 * bar, opens its share screen and sends the app link, whose text must hold an https address with a
 * code query. ShareSteps.newUser then swaps in a new anonymous guest, who opens that address on a
 * fresh main screen, accepts the AddRemoteBar screen it starts and taps the new Remote card. The
 * push ParseCloud keeps for that tap is taken, the owner's session is restored, and the push data
 * is fed to MyFirebaseMessagingService. The order matters, because the session, the pushes and
 * ShareSteps' saved intents are shared static state.
 */
package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;
import app.barlist.BarViewHolder;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.ParseCloud;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.telephoneparse.MyFirebaseMessagingService;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 4: the owner sends a bar's link; another user of the same store opens it, gets the Remote
 * bar, and its call goes to the owner's phone, which calls the bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01")
public class ShareEndToEndTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void sharedBarCallsThroughOwner() throws Exception {
        BarListActivity owner = ShareSteps.launchMain();
        ShareSteps.addLocalBar(owner, "Gate", "9161234567");
        // The owner's bar id is read now, while the owner is signed in, so the push's masterbar
        // can be matched to it at the end.
        String gateId = owner.getAdapter().getBar(0).get_id();
        ActivityController<? extends Activity> sc = ShareSteps.openShare(owner, 0);
        sc.get().findViewById(com.syvarel.easybarrier.R.id.btnSendAppLink).performClick();
        // The send button starts a chooser; the share intent it wraps sits in EXTRA_INTENT, and
        // that intent's EXTRA_TEXT is the message the user would send.
        Intent chooser = shadowOf(sc.get()).getNextStartedActivity();
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Closed before the user swap so the share screen's result reaches the owner's main
        // screen.
        ShareSteps.closeShare(owner, sc);
        // Matches an https address followed by ?code= and word characters; group() below gives the
        // first such match found.
        Matcher link = Pattern.compile("https://\\S+\\?code=\\w+").matcher(message);
        assertTrue(message, link.find());

        // the guest's phone opens the link: Android hands it to the main screen
        String ownerToken = ShareSteps.newUser();
        ShareSteps.launchMain();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group()));
        Context app = RuntimeEnvironment.getApplication();
        // First checks that the manifest routes the link to the main screen, then makes the intent
        // explicit so AppHost.start opens that same activity.
        assertEquals(BarListActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        view.setClassName(app, BarListActivity.class.getName());
        BarListActivity guest = (BarListActivity) AppHost.start(view).get();
        // Robolectric records started activities without launching them, so the AddRemoteBar
        // intent is taken from the shadow and started by hand.
        Intent add = shadowOf(guest).getNextStartedActivity();
        AddRemoteBar remote = (AddRemoteBar) AppHost.start(add).get();
        remote.binding.acceptBtnRemote.performClick();
        AppHost.idle(500);
        // Returns the remote screen's result so the guest's list gets the new bar; position 0 must
        // then be the Remote bar that linkRemoteBar writes.
        ShareSteps.back(guest, add, remote);
        assertEquals("Remote", guest.getAdapter().getBar(0).getType());

        // the guest opens the bar: the request goes to the owner
        BarViewHolder card = (BarViewHolder) guest.bind.list.findViewHolderForAdapterPosition(0);
        (card.deleteButton.getVisibility() == View.VISIBLE ? card.deleteButton : card.editButton).performClick();
        AppHost.idle(1500);
        List<ParseCloud.Push> pushes = ParseCloud.takePushes();
        // Exactly one push is expected; a second request for the same tap would show here as 2.
        assertEquals(1, pushes.size());
        ParseCloud.Push push = pushes.get(0);
        assertEquals(gateId, push.data.get("masterbar"));

        // the owner's phone gets the push and calls the bar
        ParseUser.become(ownerToken);
        // push.userId is the link's owner, so it must be the id of the user just restored.
        assertEquals(ParseUser.getCurrentUser().getObjectId(), push.userId);
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("from", "100000000001");
        // Every push value goes in as a string extra, the form in which FCM data arrives.
        for (Map.Entry<String, String> e : push.data.entrySet()) bundle.putString(e.getKey(), e.getValue());
        fcm.onMessageReceived(new RemoteMessage(bundle));
        AppHost.idle(500);
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // The bar was saved as 9161234567 and the call goes to +79161234567, so the number gains a
        // +7 prefix on its way; the class runs under the mcc250 qualifier.
        assertEquals("+79161234567", shadowOf(telecom).getAllOutgoingCalls().get(0).address.getSchemeSpecificPart());
    }
}
