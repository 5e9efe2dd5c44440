package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01")
public class AddRemoteBarTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void explore() throws Exception {
        BarListActivity a = ShareSteps.launchMain();
        ShareSteps.addLocalBar(a, "Gate", "9161234567");
        java.io.File jpg = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(jpg)) { bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o); }
        a.uploadBarPhoto(android.net.Uri.fromFile(jpg), 0);
        AppHost.idle(2000);
        com.syvarel.easybarrier.barlist.Bar gate = a.getAdapter().getBar(0);
        app.barlist.DefaultUnit.VALUE.updateObject(gate.copy(gate.get_id(), gate.getAutoopenenabled(), gate.getName(), gate.getPhone(), gate.getShowphoto(), gate.getType(), gate.getImagename(), gate.getImageid(), new com.syvarel.easybarrier.utils.FBGeoPoint(55.75, 37.61), gate.getMasterbar(), gate.getMasteruser(), gate.getMastershare(), gate.getCodeword(), gate.getLastpasstime(), gate.getLastpassstatus(), gate.getSharecount(), gate.getOrdercode(), gate.getGeolocal(), gate.getCountry()), java.util.Arrays.asList("location"), com.syvarel.easybarrier.parse.DbQueryCode.barAll, null);
        AppHost.idle(1000);
        gate = a.getAdapter().getBar(0);
        System.out.println("GATE " + gate);
        ActivityController<? extends Activity> sc = ShareSteps.openShare(a, 0);
        ShareActivity share = (ShareActivity) sc.get();
        String code = share.code;
        share.bind.acceptBtn.performClick();
        sc.pause().stop().destroy();
        System.out.println("CODE " + code);
        // own code
        Intent own = ShareSteps.enterCode(a, code);
        System.out.println("OWN " + own);
        AddRemoteBar r0 = (AddRemoteBar) AppHost.start(own).get();
        Dialog d0 = ShadowDialog.getLatestDialog();
        System.out.println("OWNDLG " + d0 + " " + (d0 == null ? null : ((TextView) d0.findViewById(android.R.id.message)).getText()));
        String tokenA = ShareSteps.newUser();
        BarListActivity b = ShareSteps.launchMain();
        System.out.println("B main " + (b == a) + " user " + BarListActivity.currentUserId);
        Intent next = ShareSteps.enterCode(b, code);
        System.out.println("NEXT " + next + " " + next.getExtras());
        AddRemoteBar r = (AddRemoteBar) AppHost.start(next).get();
        System.out.println("FOUND " + r.binding.tvInSearch.getText() + " | " + r.binding.addremotetextname.getText() + " | " + r.binding.addremotetextphone.getText() + " card=" + r.binding.addremotecard.getVisibility() + " map=" + r.binding.mapLayout.getVisibility() + " " + r.binding.mapLayout.getLayoutParams().width + "x" + r.binding.mapLayout.getLayoutParams().height + " photo=" + r.binding.addremoteimagebarphoto.getVisibility());
        r.binding.acceptBtnRemote.performClick();
        AppHost.idle(1000);
        System.out.println("ACCEPT finishing=" + r.isFinishing() + " result=" + shadowOf(r).getResultCode());
        ShareSteps.back(b, next, r);
        System.out.println("BBARS " + b.getAdapter().bars);
        System.out.println("B2P " + BarListActivity.settings.barToPass);
        String tokenB = ShareSteps.newUser();
        BarListActivity c = ShareSteps.launchMain();
        Intent n3 = ShareSteps.enterCode(c, code);
        AddRemoteBar r3 = (AddRemoteBar) AppHost.start(n3).get();
        Dialog d3 = ShadowDialog.getLatestDialog();
        System.out.println("RESTR " + ((TextView) d3.findViewById(android.R.id.message)).getText());
        Intent n4 = ShareSteps.enterCode(c, "9x9x");
        AddRemoteBar r4 = (AddRemoteBar) AppHost.start(n4).get();
        Dialog d4 = ShadowDialog.getLatestDialog();
        System.out.println("NOTF " + ((TextView) d4.findViewById(android.R.id.message)).getText());
        ((androidx.appcompat.app.AlertDialog) d4).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(500);
        System.out.println("NOTF finishing=" + r4.isFinishing() + " result=" + shadowOf(r4).getResultCode());
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://gate-share.example/new.html?code=1234"));
        link.setPackage("com.syvarel.easybarrier");
        ActivityController<? extends Activity> lc = AppHost.start(new Intent(link).setClassName("com.syvarel.easybarrier", BarListActivity.class.getName()));
        System.out.println("LINK " + shadowOf(lc.get()).getNextStartedActivity());
    }
}
