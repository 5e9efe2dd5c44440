/*
 * Walks the owner's side of sharing from a bar card. It covers the disclaimer before the first
 * share, creating and withdrawing a code, setting the expiry with chips or a date picker, and
 * sending the link. Server state is checked after each step by querying all share objects from the
 * network, with only asserting there is exactly one. Once confirmed through openShare, the
 * disclaimer does not open again.
 */
package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.utils.InfoActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: sharing a bar from its card's guests button (ShareActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01")
public class ShareActivityTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void shareBar() throws Exception {
        BarListActivity main = ShareSteps.launchMain();
        ShareSteps.addLocalBar(main, "Gate", "9161234567");
        String gateId = main.getAdapter().getBar(0).get_id();

        // the disclaimer comes first; declined, the screen closes
        Intent open = ShareSteps.tapGuests(main, 0);
        // The card passes the bar id and its normalized phone to the share screen.
        assertEquals(gateId, open.getStringExtra("barid"));
        assertEquals("+79161234567", open.getStringExtra("barphone"));
        ActivityController<? extends Activity> sc = AppHost.start(open);
        // The first start opens InfoActivity as the disclaimer; declining it with RESULT_CANCELED
        // closes the share screen and creates no share.
        Intent info = shadowOf(sc.get()).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        shadowOf(sc.get()).receiveResult(info, Activity.RESULT_CANCELED, null);
        assertTrue(sc.get().isFinishing());
        assertTrue(shares().isEmpty());
        // The declined screen is taken down to destroy before the next open.
        sc.pause().stop().destroy();

        // confirmed: a new code; leaving with cancel takes it back
        sc = ShareSteps.openShare(main, 0);
        ShareActivity share = (ShareActivity) sc.get();
        // Opening creates exactly one share object: its name is the code shown in the field, and
        // its status is Created.
        ParseObject made = only(shares());
        assertEquals(share.code, made.getString("name"));
        assertEquals(share.code, share.bind.etNewCode.getText().toString());
        assertEquals("Created", made.getString("status"));
        // Cancel deletes the share on the server and its secret from tokenToShare, so AddRemoteBar
        // later reports the code as not found.
        share.bind.cancelBtn.performClick();
        ShareSteps.closeShare(main, sc);
        assertTrue(shares().isEmpty());
        assertFalse(BarListActivity.settings.tokenToShare.containsKey(share.secretId));
        AddRemoteBar check = (AddRemoteBar) AppHost.start(ShareSteps.enterCode(main, share.code)).get();
        assertEquals(check.getString(R.string.addremote_problemdialog_msgnotfound, share.code),     // the code is dead
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // again (no disclaimer now): the period chips and a date from the picker set the share's expiry
        sc = ShareSteps.openShare(main, 0);
        share = (ShareActivity) sc.get();
        assertNull(shadowOf(share).getNextStartedActivity());
        // Choosing one month sets expcode to 1month and puts exptimestamp about 31 days ahead.
        share.bind.chip1month.performClick();
        AppHost.idle(500);
        assertEquals("1month", only(shares()).getString("expcode"));
        assertEquals(days(31), (double) ((Date) only(shares()).get("exptimestamp")).getTime(), days(3) );
        share.bind.chipDate.performClick();
        picker(share, com.google.android.material.R.id.cancel_button);     // back to 1 month
        assertTrue(share.bind.chip1month.isChecked());
        assertEquals("1month", only(shares()).getString("expcode"));
        share.bind.chipDate.performClick();
        picker(share, com.google.android.material.R.id.confirm_button);    // the preset day: tomorrow
        // Expected expiry is 23:59:59 tomorrow in local time; milliseconds keep the current value,
        // so both sides are compared in whole seconds.
        Calendar endOfTomorrow = Calendar.getInstance();
        endOfTomorrow.add(Calendar.DATE, 1);
        endOfTomorrow.set(Calendar.HOUR_OF_DAY, 23);
        endOfTomorrow.set(Calendar.MINUTE, 59);
        endOfTomorrow.set(Calendar.SECOND, 59);
        assertEquals("date", only(shares()).getString("expcode"));
        assertEquals(endOfTomorrow.getTimeInMillis() / 1000, ((Date) only(shares()).get("exptimestamp")).getTime() / 1000);
        // The date chip then shows that day in yy-MM-dd form.
        assertEquals(new SimpleDateFormat("yy-MM-dd", Locale.US).format(endOfTomorrow.getTime()), share.bind.chipDate.getText().toString());

        // the link goes out through the share sheet; the share stays, pending, and the card counts it
        share.bind.btnSendAppLink.performClick();
        // The link goes out through a chooser wrapping a send intent whose text carries the code
        // link and the bar's phone.
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        String text = ((Intent) send.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://gate-share.example/new.html?code=" + share.code));
        assertTrue(text, text.contains("+79161234567"));
        ShareSteps.closeShare(main, sc);
        // Closing after sending keeps the share, now Pending, and the card's share counter reads
        // 1.
        assertEquals("Pending", only(shares()).getString("status"));
        TextView count = main.bind.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShareCount);
        assertEquals("1", count.getText().toString());
    }

    /**
     * Waits for the picker fragment tagged DATE_PICKER, presses the given button in its dialog,
     * then idles so the choice is applied and saved.
     */
    private static void picker(ShareActivity share, int button) {
        AppHost.idle(300);
        DialogFragment picker = (DialogFragment) share.getSupportFragmentManager().findFragmentByTag("DATE_PICKER");
        picker.getDialog().findViewById(button).performClick();
        AppHost.idle(500);
    }

    /**
     * Epoch milliseconds n days from now, as a double for the delta form of assertEquals; for 31
     * that is now + 2678400000.
     */
    private static double days(int n) {
        return System.currentTimeMillis() + n * 86400000.0;
    }

    /**
     * fromNetwork makes the query read the share class from the server rather than from any local
     * cache.
     */
    static List<ParseObject> shares() throws Exception {
        return ParseQuery.getQuery("share").fromNetwork().find();
    }

    /**
     * Fails unless exactly one object is present, then returns it.
     */
    static ParseObject only(List<ParseObject> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }
}
