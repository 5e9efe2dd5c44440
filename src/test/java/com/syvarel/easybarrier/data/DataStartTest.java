/*
 * Simulates a later run of the app, where a cached user and pinned rows exist before ParseCommon
 * starts. It checks that start reports an offline user at once and an online user after the login,
 * that the bar list shows the local rows first and then the server rows, and that online reads
 * correct the local datastore. The setup runs once: the static userId records that it has run, and
 * the tests read the values captured during that single start.
 */
package com.syvarel.easybarrier.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.barlist.DefaultUnit;
import app.livesync.DbEvent;
import app.livesync.DbQueryParams;
import app.livesync.ParseCommon;
import app.livesync.QueryResultCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.PUser;
import com.syvarel.easybarrier.parse.ReadType;
import com.syvarel.easybarrier.parse.SourceType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1 and 2: the data layer starts with a user cached by an earlier run, and reads bars and shares. */
@RunWith(RobolectricTestRunner.class)
public class DataStartTest {
    /**
     * Listener logs kept in static fields so the calls from the one start survive across tests.
     * The second-screen test expects each list to grow to two.
     */
    static final List<PUser> offline = new ArrayList<>();
    static final List<PUser> online = new ArrayList<>();
    static String userId;
    static boolean offlineAtOnce;
    /**
     * Bar names captured right after the first local read, before the server read replaces them.
     */
    static List<String> localFirst;
    static ParseObject kept, fresh;

    /** An earlier run left a user and a local datastore: Kept (also on the server), Gone (deleted since); Fresh is new on the server. */
    @Before
    public void startWithCachedUser() throws Exception {
        // Every later test skips the setup and reuses the started data layer and the captured
        // values.
        if (userId != null) return;
        AppHost.boot();
        ParseAnonymousUtils.logIn(null);
        AppHost.idle(100);
        userId = ParseUser.getCurrentUser().getObjectId();
        // Kept is saved and pinned, Fresh is only saved, and Gone is only pinned under a made-up
        // id. Together they cover a row that is both local and on the server, one that is only on
        // the server, and one that is only local.
        kept = DataRun.serverBar("Kept");
        kept.pinInBackground();
        fresh = DataRun.serverBar("Fresh");
        ParseObject gone = new ParseObject("bar");
        gone.setObjectId("goneBar");
        gone.put("name", "Gone");
        gone.put("ordercode", new Date());
        gone.pinInBackground();

        ParseCommon db = DefaultUnit.VALUE;
        db.setBarAdapter(DataRun.bars);
        db.setOfflineListener(u -> { offline.add(u); return Unit.INSTANCE; });
        db.setOnlineListener(u -> { online.add(u); return Unit.INSTANCE; });
        db.initWithContext(RuntimeEnvironment.getApplication(), false);
        // Read immediately after initWithContext returns. The offline start must have finished
        // synchronously, with exactly one offline callback and no online start yet.
        offlineAtOnce = db.getInitializedOffline() && !db.getInitializedOnline() && offline.size() == 1;
        // Runs main-looper tasks one at a time, at most 20, and stops as soon as the adapter holds
        // any bar. This catches the local set before the server read replaces it.
        for (int i = 0; i < 20 && DataRun.bars.bars.isEmpty(); i++) ShadowLooper.shadowMainLooper().runOneTask();
        localFirst = DataRun.barNames();
        AppHost.idle(1000);
    }

    @Test
    public void startRestoresTheCachedUserThenLogsInOnline() throws Exception {
        ParseCommon db = DefaultUnit.VALUE;
        assertTrue(offlineAtOnce);
        assertEquals(userId, offline.get(0).get_id());
        assertTrue(offline.get(0).get_isOffline());
        assertTrue(db.getInitializedOnline());
        assertEquals(1, online.size());
        assertFalse(online.get(0).get_isOffline());
        // The first online login counts one run, both in the user it reports and in the server's
        // RunCount.
        assertEquals(1, online.get(0).getRunCount());
        assertEquals(1, DataRun.onServer("_User", userId).get("RunCount"));
        assertEquals(userId, db.getCurrentUserId());
        assertNotNull(DataRun.backend().liveQueryClient);

        // A second initWithContext fires each listener once more but leaves the server RunCount at
        // 1, so a second start in the same process counts no extra run.
        db.initWithContext(RuntimeEnvironment.getApplication(), false);   // a second screen starts
        AppHost.idle(500);
        assertEquals(2, offline.size());
        assertEquals(2, online.size());
        assertEquals(1, DataRun.onServer("_User", userId).get("RunCount"));
    }

    @Test
    public void barsShowTheLocalSetFirstThenTheServerSet() throws Exception {
        // The local read showed Gone and Kept. After the server read, Gone is gone from both the
        // list and the pinned set, and Fresh has been added and pinned.
        assertEquals(Arrays.asList("Gone", "Kept"), localFirst);
        assertEquals(Arrays.asList("Fresh", "Kept"), DataRun.barNames());
        assertEquals(new TreeSet<>(Arrays.asList(kept.getObjectId(), fresh.getObjectId())), DataRun.pinnedIds("bar"));

        // A row saved after start reaches the list through the live subscription without a new
        // read, and it is pinned as well.
        ParseObject later = DataRun.serverBar("Later");   // and the subscription follows the server
        AppHost.idle(300);
        assertEquals(Arrays.asList("Fresh", "Kept", "Later"), DataRun.barNames());
        assertTrue(DataRun.pinnedIds("bar").contains(later.getObjectId()));
    }

    @Test
    public void sharesReadOnlineCorrectTheLocalSet() throws Exception {
        // pinnedOnly exists only locally. serverOnly exists only on the server, with a pointer to
        // Kept and an expiry of Date(0).
        ParseObject pinnedOnly = new ParseObject("share");
        pinnedOnly.setObjectId("goneShare");
        pinnedOnly.put("name", "0000");
        pinnedOnly.pinInBackground();
        ParseObject serverOnly = new ParseObject("share");
        serverOnly.put("name", "1234");
        serverOnly.put("bar", kept);
        serverOnly.put("linkexpiry", new Date(0));
        serverOnly.saveInBackground();
        AppHost.idle(100);

        List<DbEvent> events = new ArrayList<>();
        // An online read yields a single full-set event. It holds add events for the server rows
        // and delete events for rows that are pinned but not on the server, and afterwards only
        // the server row stays pinned.
        DataRun.backend().readOffline(DbQueryCode.shareAll, new DbQueryParams(), ReadType.online, DataRun.into(events));
        AppHost.idle(300);

        assertEquals(1, events.size());
        DbEvent set = events.get(0);
        assertEquals(SourceType.online, set.sourceType);
        assertTrue(set.fullSet);
        assertEquals(DataEvent.add, set.data.get(0).dataEvent);
        com.syvarel.easybarrier.share.Share share = (com.syvarel.easybarrier.share.Share) set.data.get(0).dbDataObject;
        // The bar pointer is turned into the bar's object id, and Date(0) comes back as an
        // FBTimestamp with time 0.
        assertEquals(kept.getObjectId(), share.getBar());
        assertEquals(0L, share.getLinkexpiry().toDate().getTime());
        assertEquals(DataEvent.delete, set.data.get(1).dataEvent);
        assertEquals("goneShare", set.data.get(1).dbDataObject.get_id());
        assertEquals(new TreeSet<>(Arrays.asList(serverOnly.getObjectId())), DataRun.pinnedIds("share"));
    }

    @Test
    public void aFailedLocalReadStillReadsTheServer() throws Exception {
        // Produces a real ParseException by getting a missing id from the local datastore, so the
        // callback can be fed a genuine local failure.
        ParseException failed = null;
        try {
            ParseQuery.getQuery("bar").fromLocalDatastore().get("noSuchBar");
        } catch (ParseException e) {
            failed = e;
        }
        List<DbEvent> events = new ArrayList<>();   // the local datastore's read fails as this get did
        // The callback is called directly with no rows and the error. With ReadType.both it still
        // emits an offline event first and then reads the server, which gives two events in that
        // order.
        new QueryResultCallback(ReadType.both, DbQueryCode.barAll, DataRun.into(events), DataRun.backend(), new DbQueryParams()).done(null, failed);
        AppHost.idle(300);
        assertEquals(2, events.size());
        assertEquals(SourceType.offline, events.get(0).sourceType);
        assertEquals(SourceType.online, events.get(1).sourceType);
        assertEquals(kept.getObjectId(), events.get(1).data.get(0).dbDataObject.get_id());
    }
}
