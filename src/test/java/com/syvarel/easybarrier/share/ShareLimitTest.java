/*
 * Checks a bar's share screen against the store behind ParseCloud: the list of earlier codes, a
 * guest linking one while the screen is open, deleting behind a confirm dialog, and the free
 * limit. The limit is counted over all of the user's shares, not per bar, which is why the second
 * bar shows the limits card once the first holds four. Stored counts come from
 * ShareActivityTest.shares() and are compared with the list's item count. The second test deletes
 * a bar and restarts the main screen to show that its shares stop counting.
 */
package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static com.syvarel.easybarrier.share.ShareActivityTest.shares;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 3, the list and the limits: the bar's shares, live changes, deleting, the free version's limit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01-h1000dp")
public class ShareLimitTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void listDeleteAndLimit() throws Exception {
        BarListActivity main = ShareSteps.launchMain();
        ShareSteps.addLocalBar(main, "Gate", "9161234567");
        ShareSteps.addLocalBar(main, "Yard", "9167654321");
        // Bar 0 gets one kept share; its code is read from the activity after the screen has been
        // closed.
        ActivityController<? extends Activity> sc = keepNewShare(main, 0);
        String first = ((ShareActivity) sc.get()).code;

        // the list shows the earlier share; a guest takes its code while the screen is open
        sc = ShareSteps.openShare(main, 0);
        ShareActivity share = (ShareActivity) sc.get();
        assertEquals(2, share.bind.shareList.getAdapter().getItemCount());      // the earlier one and the new one
        RecyclerView.ViewHolder row = share.bind.shareList.findViewHolderForAdapterPosition(0);
        assertEquals(share.getString(R.string.share_list_code, first), ((TextView) row.itemView.findViewById(R.id.sharecode)).getText().toString());
        // With the screen still open, a second user takes the first code, and that row's icon must
        // switch to the link icon.
        linkByGuest(first);
        // Drawables are compared by constant state, since each getDrawable call returns a new
        // object.
        assertSame(share.getDrawable(R.drawable.ic_link_24px).getConstantState(),
                ((ImageView) share.bind.shareList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iconShareStatus)).getDrawable().getConstantState());
        // deleting a row asks first
        share.bind.shareList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnShareDelete).performClick();
        AppHost.idle(300);
        // The confirm text is the share_delete_confirm string filled with the row's code.
        assertEquals(share.getString(R.string.share_delete_confirm, first),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(1000);
        // After yes, one row and one stored share are left: the new code, since row 0 held the
        // first.
        assertEquals(1, share.bind.shareList.getAdapter().getItemCount());
        assertEquals(1, shares().size());
        // Accept keeps that code, so the user holds one share going into the loop.
        share.bind.acceptBtn.performClick();
        ShareSteps.closeShare(main, sc);

        // up to the limit (4 in the free version) each visit makes a code; then the first one is shown again
        for (int i = 0; i < 3; i++) keepNewShare(main, 0);
        List<String> codes = new ArrayList<>();
        for (ParseObject o : shares()) codes.add(o.getString("name"));
        // One share kept before plus three from the loop gives 4, the free limit.
        assertEquals(4, codes.size());
        sc = ShareSteps.openShare(main, 0);
        // A fifth visit makes no code: the screen shows one of the four and the store stays at 4.
        assertTrue(codes.contains(((ShareActivity) sc.get()).code));
        assertEquals(4, shares().size());
        sc.get().findViewById(R.id.cancelBtn).performClick();
        ShareSteps.closeShare(main, sc);

        // the other bar: the limits card, with "buy" (billing is not there: the app stays unpaid) ...
        sc = ShareSteps.openShare(main, 1);
        share = (ShareActivity) sc.get();
        // Bar 1 has no shares yet but still gets the limits card, because the four shares of bar 0
        // count against it.
        assertEquals(View.VISIBLE, share.bind.cardNewShareLimited.getVisibility());
        assertEquals(View.GONE, share.bind.cardNewShare.getVisibility());
        assertEquals(share.getString(R.string.share_cardLimited_body_trial2), share.bind.textShareLimitedMsg.getText().toString());
        assertEquals(4, shares().size());
        share.bind.btnAddGoBuyFullVersion.performClick();
        // With no billing the buy button only closes the screen, and the full-version flag stays
        // false.
        assertTrue(share.isFinishing());
        assertFalse(BarListActivity.fullVersion);
        ShareSteps.closeShare(main, sc);
        // ... and "delete all": every share goes, and the screen starts over with a new code
        sc = ShareSteps.openShare(main, 1);
        share = (ShareActivity) sc.get();
        assertEquals(View.VISIBLE, share.bind.btnDeleteShares.getVisibility());
        // Delete all removes the four shares and the screen starts again with one new code, so the
        // store goes from 4 to 1.
        share.bind.btnDeleteShares.performClick();
        AppHost.idle(2000);
        // The activity is read again from the controller after the wait, and its code is the one
        // compared with the store.
        share = (ShareActivity) sc.get();
        assertEquals(View.VISIBLE, share.bind.cardNewShare.getVisibility());
        List<ParseObject> left = shares();
        assertEquals(1, left.size());
        assertEquals(share.code, left.get(0).getString("name"));
    }

    /** A deleted bar's shares go with it, so after a restart they don't count toward another bar's limit. */
    @Test public void aDeletedBarTakesItsShares() throws Exception {
        BarListActivity main = ShareSteps.launchMain();
        ShareSteps.addLocalBar(main, "Gate", "9161234567");
        ShareSteps.addLocalBar(main, "Yard", "9167654321");
        keepNewShare(main, 0);
        keepNewShare(main, 0);
        assertEquals(2, shares().size());
        // Deleting bar 0 takes both of its shares from the store, so the count goes from 2 to 0.
        ShareSteps.deleteBar(main, 0);
        assertTrue(shares().isEmpty());

        // After the restart, position 0 is the bar that is left.
        main = ShareSteps.restartMain();
        Set<String> codes = new HashSet<>();
        // A set, so a repeated code would make it smaller: four distinct codes fit only if the two
        // deleted shares no longer count; had they counted, 2 + 2 would reach the limit and the
        // third visit would repeat a code.
        for (int i = 0; i < 4; i++) codes.add(((ShareActivity) keepNewShare(main, 0).get()).code);
        assertEquals(4, codes.size());
        assertEquals(4, shares().size());
    }

    /** Opens the bar's share screen and keeps its new code (accept). */
    private static ActivityController<? extends Activity> keepNewShare(BarListActivity main, int position) throws Exception {
        ActivityController<? extends Activity> sc = ShareSteps.openShare(main, position);
        sc.get().findViewById(R.id.acceptBtn).performClick();
        ShareSteps.closeShare(main, sc);
        // The closed controller is returned, and callers still read the code from its activity.
        return sc;
    }

    /** Another phone links the code (its user asks the server), then this phone's user is back. */
    private static void linkByGuest(String code) throws Exception {
        // newUser signs in a fresh anonymous user and returns the token of the user signed in
        // before, this phone's user, kept for the switch back.
        String owner = ShareSteps.newUser();
        Map<String, Object> found = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        params.put("codeword", code);
        // The callback runs later, so found is filled only by the idle below; it supplies the link
        // id.
        ParseCloud.callFunctionInBackground("checkCodeWord", params, (FunctionCallback<Map<String, Object>>) (r, e) -> found.putAll(r));
        AppHost.idle(100);
        params.put("linkid", found.get("linkid"));
        // params still holds the codeword, now with the link id; linkRemoteBar also marks the
        // share Linked, which is what the list's icon shows.
        ParseCloud.callFunctionInBackground("linkRemoteBar", params, null);
        ParseUser.become(owner);
        AppHost.idle(1000);
    }
}
