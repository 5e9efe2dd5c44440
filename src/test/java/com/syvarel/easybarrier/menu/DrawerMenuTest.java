/*
 * Drives the main screen's drawer under Robolectric and then runs the screens it opens: pass
 * history, support, the debug log and the advertisement. The MenuSteps helpers launch the main
 * activity, open the menu and return the item titles, and tap an item to return the intent it
 * started. The state in BarListActivity.settings is changed between openMenu calls, and each
 * reopen rebuilds the items from the current state.
 */
package com.syvarel.easybarrier.menu;

import static com.syvarel.easybarrier.menu.MenuSteps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.utils.AdvertisementActivity;
import com.syvarel.easybarrier.utils.AppLogActivity;
import com.syvarel.easybarrier.utils.InfoActivity;
import com.syvarel.easybarrier.utils.PassHistoryActivity;
import com.syvarel.easybarrier.utils.PreferencesActivity;
import com.syvarel.easybarrier.utils.SupportInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The drawer menu of the main screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    @Before
    public void setUp() {
        AppHost.boot();
    }

    @Test
    public void menuButtonBuildsTheItemsAndEachOpensItsScreen() throws Exception {
        BarListActivity main = launchMain();
        // no bar yet (no permissions needed), no product known, no debug: the four plain items
        assertEquals(asList("Settings", "Pass history", "Important information", "Support"), openMenu(main));
        assertTrue(main.bind.drawerLayout.isDrawerOpen(main.bind.navigation));
        assertEquals(PreferencesActivity.class.getName(), tap(main, "Settings").getComponent().getClassName());
        assertEquals(PassHistoryActivity.class.getName(), tap(main, "Pass history").getComponent().getClassName());
        Intent info = tap(main, "Important information");
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertFalse(info.getBooleanExtra("needApprove", false));
        assertEquals(SupportInfo.class.getName(), tap(main, "Support").getComponent().getClassName());

        // a bar's secret stored: the permissions are asked for, so auto-open is offered
        BarListActivity.settings.putBarToPass("bar1", "+15551234567");
        assertEquals(asList("Auto-open", "Settings", "Pass history", "Important information", "Support"), openMenu(main));
        // Auto-open leads to ProximityInfoActivity with the action "notActivated" until
        // proximityActivated is set. After that it leads to ProximitySettingsActivity under a
        // different request code.
        ShadowActivity.IntentForResult notActivated = tapForResult(main, "Auto-open");
        assertEquals(3440, notActivated.requestCode);
        assertEquals(ProximityInfoActivity.class.getName(), notActivated.intent.getComponent().getClassName());
        assertEquals("notActivated", notActivated.intent.getStringExtra("ProximityInfoActivityAction"));
        BarListActivity.settings.proximityActivated = true;
        ShadowActivity.IntentForResult activated = tapForResult(main, "Auto-open");
        assertEquals(3441, activated.requestCode);
        assertEquals(ProximitySettingsActivity.class.getName(), activated.intent.getComponent().getClassName());
    }

    @Test
    public void passHistoryShowsTheRecordedCallsScrolledToTheLast() throws Exception {
        BarListActivity main = launchMain();
        openMenu(main);
        Intent open = tap(main, "Pass history");
        // nothing recorded yet: an empty list
        PassHistoryActivity empty = (PassHistoryActivity) AppHost.start(open).get();
        assertEquals(0, empty.bind.passhistorylist.getChildCount());
        empty.finish();

        // what the messaging service records for each call placed for another user
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 12; i++) {
            json.append(i == 0 ? "" : ",").append("[\"17000000").append(10 + i).append("000\",\"bar").append(i)
                    .append("\",\"AB").append(10 + i).append("\",\"\",\"\"]");
        }
        // commit writes the preference synchronously, so it is in place before the screen reads
        // it.
        BarListActivity.settings.prefs.edit().putString("prefcallhistory", json + "]").commit();
        PassHistoryActivity history = (PassHistoryActivity) AppHost.start(open).get();
        AppHost.idle(2000);
        RecyclerView list = history.bind.passhistorylist;
        // Twelve rows, and the last visible position is 11, so the list has been scrolled to the
        // end.
        assertEquals(11, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(11);
        // Formats the same time with the same pattern and Locale.US, so the screen's date text
        // must match it exactly.
        String date = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.US).format(new Date(1700000021000L));
        assertEquals(date, ((TextView) last.itemView.findViewById(R.id.passdate)).getText().toString());
        assertEquals("bar11", ((TextView) last.itemView.findViewById(R.id.passbarname)).getText().toString());
        assertEquals("AB21", ((TextView) last.itemView.findViewById(R.id.passbarcode)).getText().toString());
        last.itemView.performClick(); // a row tap closes the screen
        assertTrue(history.isFinishing());
    }

    @Test
    public void supportSendsWhatTheAppHasAndItsTapsTurnOnTheDebugLog() throws Exception {
        BarListActivity main = launchMain();
        openMenu(main);
        SupportInfo support = (SupportInfo) AppHost.start(tap(main, "Support")).get();
        String uid = BarListActivity.currentUserId;
        // Support shows the version and the static currentUserId, and the copy button puts that id
        // on the clipboard.
        assertEquals("Version 141", ((TextView) support.findViewById(R.id.supportVersion)).getText().toString());
        assertEquals("User id: " + uid, ((TextView) support.findViewById(R.id.supportUid)).getText().toString());
        support.findViewById(R.id.btnSupportCopyUid).performClick();
        ClipboardManager clipboard = (ClipboardManager) support.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // every 5th tap on the version switches the debug log
        for (int i = 0; i < 4; i++) support.findViewById(R.id.supportVersion).performClick();
        assertFalse(BarListActivity.settings.releaseDebug);
        support.findViewById(R.id.supportVersion).performClick();
        assertEquals("Debug mode ON", ShadowToast.getTextOfLatestToast());
        assertTrue(BarListActivity.settings.prefs.getBoolean("prefreleasedebug", false));

        support.findViewById(R.id.btnSupportEmail).performClick();
        Intent chooser = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + support.getString(R.string.contact_email)), mail.getData());
        assertEquals("EasyBarrier support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body lists ver, uid and orderId, with "empty" when no order is known. With
        // debug on, a separator follows and the log comes after it.
        assertTrue(body, body.contains("ver=141\nuid=" + uid + "\norderId=empty"));
        assertTrue(body, body.contains("=========\n")); // the log follows while debugging
        AppHost.idle(500);
        // Sending also writes a log field on the current user's server row, which is read here
        // after the idle.
        assertNotNull(ParseQuery.getQuery("_User").get(ParseUser.getCurrentUser().getObjectId()).getString("log"));
        support.findViewById(R.id.btnSupportClose).performClick();
        assertTrue(support.isFinishing());
        // Close finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(support).getResultCode());

        // the debug log: the events the app logged while debugging
        BarListActivity.settings.logAppEvent("Loc stop");
        assertEquals(asList("Settings", "Pass history", "Important information", "Support", "App debug log"), openMenu(main));
        AppLogActivity log = (AppLogActivity) AppHost.start(tap(main, "App debug log")).get();
        TextView text = log.findViewById(R.id.tvContent);
        assertTrue(text.getText().toString(), text.getText().toString().endsWith(" Loc stop\n"));
        log.findViewById(R.id.btnLogCopy).performClick();
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Clear empties the shown log, right after copy put the full text on the clipboard.
        log.findViewById(R.id.btnLogClear).performClick();
        assertEquals("", text.getText().toString());
    }

    @Test
    public void advertisementOpensTheAdvertisedAppInThePlayStore() throws Exception {
        BarListActivity main = launchMain();
        // the screen the drawer's "Advertisement" title opens
        AdvertisementActivity ad = (AdvertisementActivity) AppHost.start(new Intent(main, AdvertisementActivity.class)).get();
        ad.findViewById(R.id.btnAdvertisementOpen).performClick();
        // The open button starts an ACTION_VIEW intent for the store details URI of the advertised
        // package.
        Intent store = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.otherapp"), store.getData());
    }
}
