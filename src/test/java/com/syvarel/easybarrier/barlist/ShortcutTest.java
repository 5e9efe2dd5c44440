/*
 * Tests pinned home-screen shortcuts of bars, made from a card's menu, and what happens when one
 * is used. The shortcut dialog is opened through MainScreen's menu helpers, filled in and
 * confirmed, and the pinned ShortcutInfo is then looked up by bar id in the ShortcutManager. A
 * shortcut's intent carries the bar id as makecall and a two-digit shortcutid. Starting the app
 * with that intent, or sending it to the open app, is expected to place exactly one call.
 * Depending on how the app was entered, it then stays open or closes.
 */
package com.syvarel.easybarrier.barlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Home-screen shortcuts of bars: adding, changing, and calling through them (job 4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp") // a short screen: the second card is below the fold
public class ShortcutTest {
    /**
     * The dialog's icon buttons in order, so the index here is the icon digit of the shortcutid.
     */
    private static final int[] ICONS = {R.id.shortcuticon0, R.id.shortcuticon1, R.id.shortcuticon2, R.id.shortcuticon3};

    @Before
    public void boot() {
        AppHost.boot();
    }

    private static ShortcutInfo pinned(BarListActivity a, String barId) {
        // Returns null when no pinned shortcut has this bar id.
        for (ShortcutInfo s : a.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (s.getId().equals(barId)) return s;
        }
        return null;
    }

    private static AlertDialog shortcutDialog(BarListActivity a, int position, String item) throws Exception {
        MainScreen.select(MainScreen.menuItem(a, position, item));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);
    }

    private static int checkedSet(AlertDialog d) {
        RadioGroup sets = d.findViewById(R.id.shortcutRadioGroup);
        // The position of the checked button among the group's children, which is the set digit of
        // the shortcutid.
        return sets.indexOfChild(sets.findViewById(sets.getCheckedRadioButtonId()));
    }

    @Test
    public void aShortcutIsProposedWithTheLeastUsedIconThenChanged() throws Exception {
        BarListActivity a = MainScreen.launch().get();
        Bar gate = MainScreen.addBar("Gate", "+15551230001", null);
        Bar yard = MainScreen.addBar("Yard", "+15551230002", null);
        // On this screen only position 0 is laid out, so position 1 has to be scrolled into view
        // before its menu can be opened.
        assertEquals(0, a.layoutManager.findLastVisibleItemPosition());

        AlertDialog d = shortcutDialog(a, 0, a.getString(R.string.menumisc_shortcutadd));
        assertEquals("Gate", ((EditText) d.findViewById(R.id.etShortcutTxtEdit)).getText().toString());
        assertEquals(0, checkedSet(d));
        ok(d);
        ShortcutInfo first = pinned(a, gate.get_id());
        assertEquals("Gate", first.getShortLabel().toString());
        assertEquals(gate.get_id(), first.getIntent().getStringExtra("makecall"));
        // The set digit comes first, then the icon digit: set 0 and icon 0 give 00.
        assertEquals("00", first.getIntent().getStringExtra("shortcutid"));

        // set 0 and icon 0 are taken: the second bar gets set 1, icon 1
        a.bind.list.scrollToPosition(1);
        AppHost.idle(300);
        d = shortcutDialog(a, 1, a.getString(R.string.menumisc_shortcutadd));
        assertEquals(1, checkedSet(d));
        // The proposed icon is marked by the iconbutselected tint.
        assertEquals(a.getColor(R.color.iconbutselected),
                ((ImageButton) d.findViewById(ICONS[1])).getBackgroundTintList().getDefaultColor());
        ok(d);
        assertEquals("11", pinned(a, yard.get_id()).getIntent().getStringExtra("shortcutid"));

        d = shortcutDialog(a, 1, a.getString(R.string.menumisc_shortcutchange));
        assertEquals(a.getString(R.string.menumisc_shortcut_titlechange),
                ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Yard", ((EditText) d.findViewById(R.id.etShortcutTxtEdit)).getText().toString());
        ((RadioGroup) d.findViewById(R.id.shortcutRadioGroup)).check(
                ((RadioGroup) d.findViewById(R.id.shortcutRadioGroup)).getChildAt(2).getId());
        // With set 2 chosen above and icon 3 clicked here, the id becomes 23.
        d.findViewById(ICONS[3]).performClick();
        ((EditText) d.findViewById(R.id.etShortcutTxtEdit)).setText("Back yard");
        ok(d);
        ShortcutInfo changed = pinned(a, yard.get_id());
        assertEquals("Back yard", changed.getShortLabel().toString());
        assertEquals("23", changed.getIntent().getStringExtra("shortcutid"));
        // Changing replaces Yard's shortcut rather than adding another one, so two remain pinned.
        assertEquals(2, a.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }

    @Test
    public void theShortcutStartsTheAppScrollsToTheBarAndCallsItOnce() throws Exception {
        ActivityController<BarListActivity> first = MainScreen.launch();
        BarListActivity a = first.get();
        MainScreen.addBar("Gate", "+15551230001", null);
        Bar yard = MainScreen.addBar("Yard", "+15551230002", null);
        a.bind.list.scrollToPosition(1);
        AppHost.idle(300);
        ok(shortcutDialog(a, 1, a.getString(R.string.menumisc_shortcutadd)));
        Intent shortcut = pinned(a, yard.get_id()).getIntent();
        // The first activity is closed and the service queue emptied, so the next nextCall sees
        // only calls made from the shortcut start.
        first.pause().stop().destroy();
        MainScreen.nextCall(a);

        BarListActivity b = (BarListActivity) AppHost.start(shortcut).get();
        assertEquals(yard.get_id(), MainScreen.nextCall(b).getBar());
        // Starting from the shortcut scrolls the list until Yard, at position 1, is in view, and
        // reports the shortcut as used.
        assertTrue(b.layoutManager.findLastVisibleItemPosition() >= 1);
        List<String> used = shadowOf(b.getSystemService(ShortcutManager.class)).getReportedShortcutsUsed();
        assertTrue(used.contains(yard.get_id()));

        // after the call the app offers to stay; staying, deleting the other bar and adding a
        // remote one reads the list again: the shortcut's call is not made again
        MainScreen.awaitCallEnd(b);
        // The snackbar's action is the choice to stay, and after five more seconds the app is
        // still open.
        b.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppHost.idle(5000);
        assertFalse(b.isFinishing());
        b.bind.list.scrollToPosition(0);
        AppHost.idle(300);
        MainScreen.select(MainScreen.menuItem(b, 0, b.getString(R.string.menumisc_delete)));
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        // A bar is added by code: the code leads to a screen started for a result, and its OK
        // result makes the list be read again. No new call may follow, so the shortcut's request
        // is not made again.
        b.bind.buttonAdd.performClick();
        ((EditText) b.getEnterCodeDialog().findViewById(R.id.etNewCode)).setText("abcd");
        AppHost.idle(1000);
        IntentForResult add = shadowOf(b).getNextStartedActivityForResult();
        shadowOf(b).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        AppHost.idle(3000);
        assertNull(MainScreen.nextCall(b));
    }

    @Test
    public void aShortcutTappedWhileTheAppIsOpenCallsAndThenClosesTheApp() throws Exception {
        ActivityController<BarListActivity> c = MainScreen.launch();
        BarListActivity a = c.get();
        Bar gate = MainScreen.addBar("Gate", "+15551230001", null);
        ok(shortcutDialog(a, 0, a.getString(R.string.menumisc_shortcutadd)));

        // The shortcut intent is delivered as a new intent to the running activity, not as a fresh
        // start.
        c.newIntent(pinned(a, gate.get_id()).getIntent());
        AppHost.idle(1000);
        assertEquals(gate.get_id(), MainScreen.nextCall(a).getBar());
        MainScreen.awaitCallEnd(a);
        assertFalse(a.isFinishing());
        AppHost.idle(5000);
        // When the shortcut was tapped with the app open, the app closes itself within five
        // seconds of the call ending.
        assertTrue(a.isFinishing());
    }
}
