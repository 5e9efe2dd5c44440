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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01")
public class ShareEndToEndTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void explore() throws Exception {
        BarListActivity a = ShareSteps.launchMain();
        ShareSteps.addLocalBar(a, "Gate", "9161234567");
        String gateId = a.getAdapter().getBar(0).get_id();
        ActivityController<? extends Activity> sc = ShareSteps.openShare(a, 0);
        ShareActivity share = (ShareActivity) sc.get();
        share.bind.btnSendAppLink.performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        ShareSteps.closeShare(a, sc);
        String url = text.substring(text.indexOf("https://"), text.indexOf(' ', text.indexOf("https://")) - 1 + 1);
        if (url.endsWith(".")) url = url.substring(0, url.length() - 1);
        System.out.println("URL " + url);
        String tokenA = ShareSteps.newUser();
        BarListActivity b = ShareSteps.launchMain();
        // the link opens the app: Android resolves it to the main screen
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<android.content.pm.ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        System.out.println("RESOLVE " + ri);
        view.setClassName(RuntimeEnvironment.getApplication(), BarListActivity.class.getName());
        ActivityController<? extends Activity> bc = AppHost.start(view);
        BarListActivity b2 = (BarListActivity) bc.get();
        Intent add = shadowOf(b2).getNextStartedActivity();
        System.out.println("ADD " + add + " " + (add == null ? null : add.getExtras()));
        AddRemoteBar r = (AddRemoteBar) AppHost.start(add).get();
        r.binding.acceptBtnRemote.performClick();
        AppHost.idle(1000);
        ShareSteps.back(b2, add, r);
        System.out.println("BBARS " + b2.getAdapter().bars);
        BarViewHolder h = (BarViewHolder) b2.bind.list.findViewHolderForAdapterPosition(0);
        View btn = h.deleteButton.getVisibility() == View.VISIBLE ? h.deleteButton : h.editButton;
        btn.performClick();
        AppHost.idle(1500);
        List<ParseCloud.Push> pushes = ParseCloud.takePushes();
        System.out.println("PUSHES " + pushes.size() + (pushes.isEmpty() ? "" : " to " + pushes.get(0).userId + " " + pushes.get(0).data));
        ParseUser.become(tokenA);
        System.out.println("OWNER " + ParseUser.getCurrentUser().getObjectId() + " gate " + gateId);
        AppHost.idle(200);
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("from", "100000000001");
        for (Map.Entry<String, String> en : pushes.get(0).data.entrySet()) bundle.putString(en.getKey(), en.getValue());
        fcm.onMessageReceived(new RemoteMessage(bundle));
        AppHost.idle(500);
        TelecomManager tm = (TelecomManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELECOM_SERVICE);
        System.out.println("CALLS " + shadowOf(tm).getAllOutgoingCalls().size() + (shadowOf(tm).getAllOutgoingCalls().isEmpty() ? "" : " " + shadowOf(tm).getAllOutgoingCalls().get(0).address));
    }
}
