package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.parse.ParseUser;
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
public class ShareExploreTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void explore() throws Exception {
        BarListActivity a = ShareSteps.launchMain();
        System.out.println("LIMIT " + BarListActivity.shareLimit + " grace " + BarListActivity.graceShareCount + " reduced " + BarListActivity.settings.shareCountReduced + " bm " + BarListActivity.billingManager);
        ShareSteps.addLocalBar(a, "Gate", "9161234567");
        ActivityController<? extends Activity> sc = ShareSteps.openShare(a, 0);
        ShareActivity share = (ShareActivity) sc.get();
        String code = share.code;
        share.bind.acceptBtn.performClick();
        ShareSteps.closeShare(a, sc);
        // reopen
        sc = ShareSteps.openShare(a, 0);
        share = (ShareActivity) sc.get();
        System.out.println("REOPEN code=" + share.code + " limited=" + share.bind.cardNewShareLimited.getVisibility() + " new=" + share.bind.cardNewShare.getVisibility() + " rows=" + share.bind.shareList.getChildCount() + " shares=" + share.shareAdapter.shares);
        ShareActivityTest.dump("reopen", share);
        // another phone links the code while the screen is open
        String tokenA = ShareSteps.newUser();
        java.util.Map<String, Object> res = new java.util.HashMap<>();
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        p.put("codeword", code);
        com.parse.ParseCloud.callFunctionInBackground("checkCodeWord", p, (com.parse.FunctionCallback<java.util.Map<String, Object>>) (r, e) -> res.putAll(r));
        AppHost.idle(200);
        p.put("linkid", res.get("linkid"));
        com.parse.ParseCloud.callFunctionInBackground("linkRemoteBar", p, (com.parse.FunctionCallback<java.util.Map<String, Object>>) (r, e) -> res.putAll(r));
        ParseUser.become(tokenA);
        AppHost.idle(1000);
        System.out.println("LINKED " + res);
        ShareActivityTest.dump("linked", share);
        share.bind.cancelBtn.performClick();
        sc.pause().stop().destroy();
        AppHost.idle(1000);
        ShareActivityTest.dump("after cancel", null);
        sc = ShareSteps.openShare(a, 0);
        share = (ShareActivity) sc.get();
        System.out.println("ATLIMIT code=" + share.code + " limited=" + share.bind.cardNewShareLimited.getVisibility() + " new=" + share.bind.cardNewShare.getVisibility() + " msg=" + share.bind.textShareLimitedMsg.getText() + " buy=" + share.bind.btnAddGoBuyFullVersion.getVisibility() + " delall=" + share.bind.btnDeleteShares.getVisibility());
        ShareActivityTest.dump("atlimit", share);
        // delete one via row
        RecyclerView.ViewHolder h = share.bind.shareList.findViewHolderForAdapterPosition(0);
        h.itemView.findViewById(R.id.btnShareDelete).performClick();
        AppHost.idle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("CONFIRM " + ((TextView) d.findViewById(android.R.id.message)).getText());
        ((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(2000);
        share = (ShareActivity) sc.get();
        System.out.println("AFTERDEL code=" + share.code + " limited=" + share.bind.cardNewShareLimited.getVisibility());
        ShareActivityTest.dump("afterdel", share);
        try {
            share.bind.btnAddGoBuyFullVersion.performClick();
            AppHost.idle(1000);
            System.out.println("BUY finishing=" + share.isFinishing());
        } catch (Throwable t) { System.out.println("BUY threw " + t); }
    }
}
