/*
 * Holds the steps that the data tests share: starting the one shared ParseCommon, reaching its
 * Parse backend, switching to another anonymous user and back, writing rows straight to the
 * server, and reading the pinned ids and the names in the bar list. ParseCommon
 * (DefaultUnit.VALUE) and the static adapter live for the whole process, so start does the real
 * initialisation only once. otherPhone and back must be used as a pair, because only the token
 * that otherPhone returns lets back restore the first user.
 */
package com.syvarel.easybarrier.data;

import app.barlist.BarListAdapter;
import app.barlist.DefaultUnit;
import app.livesync.DbEvent;
import app.livesync.ParseCommon;
import app.livesync.ParseDataStore;
import com.parse.ParseACL;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.Bar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.robolectric.RuntimeEnvironment;

/** The steps the data tests share: the data layer started as the bar list starts it, phones, rows. */
final class DataRun {
    private DataRun() {}

    /**
     * One adapter shared by every test. barNames reads its bars, so bars shown by an earlier test
     * can still be in the list.
     */
    static final BarListAdapter bars = new BarListAdapter();

    /** ParseCommon started as BarListActivity.onCreate starts it, with the bar list attached (once a process). */
    static ParseCommon start() {
        ParseCommon db = DefaultUnit.VALUE;
        // A null context marks a data layer that has not started yet. Later calls return the
        // started instance without booting again.
        if (db.getContext() == null) {
            AppHost.boot();
            db.setBarAdapter(bars);
            db.initWithContext(RuntimeEnvironment.getApplication(), false);
            AppHost.idle(500);
        }
        return db;
    }

    static ParseDataStore backend() {
        return (ParseDataStore) DefaultUnit.VALUE.getPlatformParse();
    }

    /** Another phone: logs out and in as a new anonymous user; returns the first phone's session token. */
    static String otherPhone() {
        // The token is read before logOut, because after logOut there is no current user to read
        // it from.
        String token = ParseUser.getCurrentUser().getSessionToken();
        ParseUser.logOut();
        ParseAnonymousUtils.logIn(null);
        AppHost.idle(100);
        return token;
    }

    static void back(String token) throws ParseException {
        ParseUser.become(token);
    }

    /** A bar row of the current user, written straight to the server (as another device of the user would). */
    static ParseObject serverBar(String name) {
        ParseObject o = new ParseObject("bar");
        o.put("name", name);
        o.put("phone", "+100");
        o.put("type", "Local");
        o.put("ordercode", new Date());
        // The ACL and the user pointer both come from whoever is logged in at this moment.
        // saveInBackground returns before the save completes, so callers idle before they rely on
        // the object id.
        o.setACL(new ParseACL(ParseUser.getCurrentUser()));
        o.put("user", ParseUser.getCurrentUser());
        o.saveInBackground();
        return o;
    }

    static TreeSet<String> pinnedIds(String table) throws ParseException {
        TreeSet<String> ids = new TreeSet<>();
        // fromLocalDatastore only sees pinned rows. The TreeSet makes the result sorted and free
        // of duplicates, so it compares equal to an expected set in any order.
        for (ParseObject o : ParseQuery.getQuery(table).fromLocalDatastore().find()) ids.add(o.getObjectId());
        return ids;
    }

    static ParseObject onServer(String table, String id) throws ParseException {
        return ParseQuery.getQuery(table).get(id);
    }

    static List<String> barNames() {
        List<String> names = new ArrayList<>();
        for (Bar b : bars.bars) names.add(b.getName());
        return names;
    }

    /** A listener of DbEvents as the app's own (PassCallback, DbEventHandler) are. */
    static Function1<Object, Unit> into(List<DbEvent> events) {
        // Each event is cast to DbEvent. A listener call with any other type would throw
        // ClassCastException here.
        return e -> {
            events.add((DbEvent) e);
            return Unit.INSTANCE;
        };
    }
}
