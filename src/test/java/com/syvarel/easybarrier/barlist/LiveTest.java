/*
 * Checks that the bar list follows changes made on the server and that a full read after a restart
 * prunes what should not stay. The first test renames and deletes bars through the Parse SDK, as
 * another device would. It expects the open list to update and the deleted bar's phone entry to
 * leave the settings, and after a restart it expects that bar's pinned shortcut to be disabled.
 * The second test leaves bars and shares that the full read should clean up, restarts, and checks
 * what remains on the server.
 */
package com.syvarel.easybarrier.barlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.barlist.DefaultUnit;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.share.Share;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowShortcutManager;

/** The list kept in step with the server, and the checks on every full read of it (job 10). */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    @Before
    public void boot() {
        AppHost.boot();
    }

    /** The app closed and started again: the bars are read in full from the server. */
    private static BarListActivity restart(ActivityController<BarListActivity> c) throws Exception {
        // The old activity is destroyed before a new one is launched, so the new start reads
        // everything again.
        c.pause().stop().destroy();
        return (BarListActivity) AppHost.launch().get();
    }

    @Test
    public void changesFromAnotherDeviceShowAndAGoneBarsShortcutIsDisabled() throws Exception {
        ActivityController<BarListActivity> c = MainScreen.launch();
        BarListActivity a = c.get();
        Bar gate = MainScreen.addBar("Gate", "+15551230001", null);
        Bar yard = MainScreen.addBar("Yard", "+15551230002", null);
        // A shortcut is pinned for Yard, at position 1, so that its disabling can be checked after
        // Yard is deleted.
        MainScreen.select(MainScreen.menuItem(a, 1, a.getString(R.string.menumisc_shortcutadd)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ParseObject renamed = ParseQuery.getQuery("bar").get(gate.get_id());
        renamed.put("name", "Front gate");
        // The rename and the delete go through ParseQuery and ParseObject directly, not through
        // DefaultUnit, and the idle lets the changes reach the open list.
        renamed.saveInBackground(null);
        ParseQuery.getQuery("bar").get(yard.get_id()).deleteEventually(null);
        AppHost.idle(1000);

        assertEquals(1, a.bind.list.getChildCount());
        assertEquals("Front gate", ((TextView) MainScreen.card(a, 0).findViewById(R.id.text_name)).getText().toString());
        assertFalse(BarListActivity.settings.barToPass.containsKey(yard.get_id()));

        restart(c);
        // The disabled pinned shortcuts are kept in a private static map of Robolectric's
        // ShadowShortcutManager, so it is read by reflection and looked up by bar id.
        Field disabled = ShadowShortcutManager.class.getDeclaredField("disabledPinnedShortcuts");
        disabled.setAccessible(true);
        assertTrue(((Map<?, ?>) disabled.get(null)).containsKey(yard.get_id()));
    }

    @Test
    public void aFullReadDropsUnknownBarsAndBarsOverTheLimitAndTrimsShares() throws Exception {
        ActivityController<BarListActivity> c = MainScreen.launch();
        Bar gate = MainScreen.addBar("Gate", "+15551230001", null);
        Bar yard = MainScreen.addBar("Yard", "+15551230002", null);
        Bar zoo = MainScreen.addBar("Zoo", "+15551230003", null);
        // a bar of this user that this phone has no phone number (secret) of
        Bar other = new Bar();
        other.setName("Moat");
        other.setPhone("+15551230004");
        other.setType("Local");
        // Moat is inserted without putBarToPass, so this phone's settings hold no phone number for
        // it.
        Bar moat = (Bar) DefaultUnit.VALUE.insertObject(other, DbQueryCode.barAll, null);
        // Five shares of Gate are created, all with status Created.
        for (int i = 1; i <= 5; i++) {
            Share share = new Share();
            share.setBar(gate.get_id());
            share.setName("Guest " + i);
            share.setStatus("Created");
            DefaultUnit.VALUE.insertObject(share, DbQueryCode.shareAll, null);
        }
        AppHost.idle(500);

        BarListActivity a = restart(c);
        AppHost.idle(1000);

        List<String> names = new ArrayList<>();
        for (Bar bar : a.adapter.bars) names.add(bar.getName());
        // Only Gate and Yard remain: Moat is dropped because its phone is unknown here, and Zoo,
        // the third local bar, because it is over the limit. Both are also gone from the server,
        // so fetching either throws ParseException.
        assertEquals(List.of("Gate", "Yard"), names);
        assertThrows(ParseException.class, () -> ParseQuery.getQuery("bar").get(zoo.get_id()));
        assertThrows(ParseException.class, () -> ParseQuery.getQuery("bar").get(moat.get_id()));
        List<String> statuses = new ArrayList<>();
        for (ParseObject share : ParseQuery.getQuery("share").find()) {
            if (gate.get_id().equals(((ParseObject) share.get("bar")).getObjectId())) statuses.add(share.getString("status"));
        }
        // Of Gate's five shares, four are expected to remain, all with status Pending.
        assertEquals(List.of("Pending", "Pending", "Pending", "Pending"), statuses);
    }
}
