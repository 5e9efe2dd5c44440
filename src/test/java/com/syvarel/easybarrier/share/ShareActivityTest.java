package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.utils.InfoActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01")
public class ShareActivityTest {
    @Before public void setUp() {
        AppHost.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
    }

    static void addLocalBar(BarListActivity main, String name, String phone) throws Exception {
        main.findViewById(R.id.buttonAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNewBar).performClick();
        AppHost.idle(5000);
        Intent next = shadowOf(main).getNextStartedActivity();
        AddBar add = (AddBar) AppHost.start(next).get();
        ((EditText) add.findViewById(R.id.nameInput)).setText(name);
        ((EditText) add.findViewById(R.id.phoneEdit)).setText(phone);
        add.findViewById(R.id.acceptBtn).performClick();
        shadowOf(main).receiveResult(next, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppHost.idle(3000);
    }

    @Test public void share() throws Exception {
        BarListActivity main = (BarListActivity) AppHost.launch().get();
        AppHost.idle(3000);
        addLocalBar(main, "Gate", "9161234567");
        RecyclerView list = main.findViewById(R.id.list);
        System.out.println("LIST " + list + " count=" + (list == null ? -1 : list.getAdapter().getItemCount()));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
        System.out.println("HOLDER " + h);
        View guests = h.itemView.findViewById(R.id.button_share);
        System.out.println("GUESTS " + ((TextView) guests).getText() + " vis=" + guests.getVisibility());
        guests.performClick();
        AppHost.idle(1000);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
        ActivityController<? extends Activity> sc = AppHost.start(next);
        ShareActivity share = (ShareActivity) sc.get();
        Intent info = shadowOf(share).getNextStartedActivity();
        System.out.println("INFO " + info);
        InfoActivity ia = (InfoActivity) AppHost.start(info).get();
        ((CheckBox) ia.findViewById(R.id.disclaimerCheck)).setChecked(true);
        ia.findViewById(R.id.acceptBtnInfo).performClick();
        shadowOf(share).receiveResult(info, shadowOf(ia).getResultCode(), shadowOf(ia).getResultIntent());
        AppHost.idle(3000);
        share = (ShareActivity) sc.get();
        System.out.println("SHARE code=" + share.code + " ts=" + share.codeTimestamp + " key=" + share.selectedShareKey + " secret=" + share.secretId + " text=" + share.bind.etNewCode.getText());
        dump("after create", share);
        share.bind.chip1month.performClick();
        AppHost.idle(1000);
        dump("after 1month", share);
        share.bind.chipDate.performClick();
        AppHost.idle(1000);
        androidx.fragment.app.Fragment f = share.getSupportFragmentManager().findFragmentByTag("DATE_PICKER");
        System.out.println("PICKER " + f);
        View confirm = ((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(com.google.android.material.R.id.confirm_button);
        confirm.performClick();
        AppHost.idle(1000);
        dump("after date", share);
        share.bind.btnSendAppLink.performClick();
        AppHost.idle(1000);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        System.out.println("CHOOSER " + chooser + " finishing=" + share.isFinishing());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("SEND " + send.getStringExtra(Intent.EXTRA_TEXT));
        sc.pause().stop().destroy();
        AppHost.idle(1000);
        dump("after leave", null);
        shadowOf(main).receiveResult(next, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        AppHost.idle(2000);
        System.out.println("BARS " + main.getAdapter().bars);
    }

    static void dump(String when, ShareActivity share) throws Exception {
        for (com.parse.ParseObject o : com.parse.ParseQuery.getQuery("share").fromNetwork().find()) {
            StringBuilder b = new StringBuilder("STORE " + when + " " + o.getObjectId());
            for (String k : o.keySet()) b.append(" ").append(k).append("=").append(o.get(k));
            System.out.println(b);
        }
        if (share != null) {
            System.out.println("ADAPTER " + when + " shares=" + share.shareAdapter.shares + " ids=" + share.shareAdapter.ids.size() + " period=" + share.periodValue + " end=" + share.periodEnd.toDate());
            RecyclerView l = share.bind.shareList;
            System.out.println("ROWS " + l.getChildCount() + " listVis=" + share.bind.shareListLayout.getVisibility() + " limited=" + share.bind.cardNewShareLimited.getVisibility());
        }
    }
}
