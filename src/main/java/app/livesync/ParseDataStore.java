/*
 * Implements the data store on the Parse SDK. It builds a ParseQuery for each DbQueryCode, reads
 * results from the local datastore, runs live query subscriptions, unpins objects and deletes them
 * by id. subscribe2 drops any earlier registration for the same code, subscribes on the live query
 * client, records the query under a new integer id in the SubscriptionRegistry and attaches
 * handlers before connecting. unsubscribe removes a registration by code from both client and
 * registry. handlerForTable and handlerForObject pick the converter for a table or an object type,
 * and ParseDeleteFoundCallback finishes a deletion once the object is fetched.
 */
package app.livesync;

import android.content.Context;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.ReadType;
import com.syvarel.easybarrier.share.Share;
import com.syvarel.easybarrier.telephoneparse.Pass;
import com.syvarel.easybarrier.utils.Cfg;

import app.settings.AppLog;
import core.Subscription;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import registry.SubscriptionRegistry;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Actual implementation of PlatformParse for Android using Parse SDK
 */
public final class ParseDataStore implements PlatformParse {
    public final Context context;
    /**
     * Set from outside the constructor; while it is null, subscribe2 registers nothing and
     * unsubscribe only drops the registry entry.
     */
    public ParseLiveQueryClient liveQueryClient;
    /**
     * Keyed by increasing integer ids; each Subscription keeps the code, query and callback, and
     * both subscribe2 and unsubscribe search it by code.
     */
    public final SubscriptionRegistry subscriptions = new SubscriptionRegistry();
    
    public ParseDataStore(Object platformContext) {
        // platformContext must be an Android Context. Any other type fails this cast with
        // ClassCastException.
        this.context = (Context) platformContext;
    }

    /**
     * Map a live query event to the matching data event
     */
    public static final DataEvent toDataEvent(SubscriptionHandling.Event event) {
        // ENTER and LEAVE map to add and delete, because an object moving into or out of the
        // query's match set looks like creation or removal to the listener. Null and any other
        // event map to info.
        if (event == null) {
            return DataEvent.info;
        }
        switch (event) {
            case CREATE:
            case ENTER:
                return DataEvent.add;
            case UPDATE:
                return DataEvent.update;
            case LEAVE:
            case DELETE:
                return DataEvent.delete;
            default:
                return DataEvent.info;
        }
    }

    /**
     * Results arrive asynchronously in QueryResultCallback, which receives the read type, code,
     * listener, this store and params, so the listener is called from there.
     */
    public final void readOffline(DbQueryCode dbQueryCode, DbQueryParams dbqParams,
                           ReadType readType, Function1 callback) {
        AppLog.log("try Read Parse Object Offline dbQueryCode=" + dbQueryCode.getTable() + ", isDestroyed = false ");
        
        ParseQuery query = buildQuery(dbQueryCode, dbqParams);
        // Restricts the read to locally pinned objects, so no network request is made.
        query.fromLocalDatastore();
        
        final QueryResultCallback qlFindCallback =
            new QueryResultCallback(readType, dbQueryCode, callback, this, dbqParams);
        query.findInBackground(qlFindCallback);
    }

    /**
     * Order matters here: an earlier registration for the code is dropped first so the new one
     * replaces it, the handlers are attached before connecting, and the local read runs even
     * without a client.
     */
    @Override
    public final void subscribe2(DbQueryCode dbQueryCode, DbQueryParams dbqParams,
                          ReadType readType, Function1 callback) {
        // Built from the same code and params that readOffline uses to build its own query.
        final ParseQuery query = buildQuery(dbQueryCode, dbqParams);
        
        // check if already have subscription, if have, unsubscribe
        SubscriptionRegistry subscriptions = this.subscriptions;
        // Collects every entry with the same code, but only whether the list is empty is used.
        java.util.ArrayList subs = new java.util.ArrayList();
        // Looks for existing registrations for the same code, compared by identity, so the old
        // live query can be unsubscribed before a new one is added.
        Iterator it = ((Map) subscriptions.entries).values().iterator();
        
        while (it.hasNext()) {
            Object element = it.next();
            if (((Subscription) element).dbQueryCode == dbQueryCode) {
                subs.add(element);
            }
        }
        
        if (CollectionsKt.firstOrNull(subs) != null) {
            // unsubscribe removes only the first key for the code, so if two entries shared it,
            // one would remain.
            unsubscribe(dbQueryCode);
        }
        
        ParseLiveQueryClient liveQueryClient = this.liveQueryClient;
        // With no live query client nothing is registered, but the local read below still runs.
        if (liveQueryClient != null) {
            // The returned handling object is where all four handlers are attached.
            final SubscriptionHandling hand = liveQueryClient.subscribe(query);
        
            // Ids increase by one from lastId: lastId 3 gives key 4. The new id is stored back
            // before the entry is added.
            int key = subscriptions.lastId;
            int newKey = key + 1;
            subscriptions.lastId = newKey;
            Map map = (Map) subscriptions.entries;
            // The registry keeps the query so that unsubscribe can later pass the same ParseQuery
            // instance to the client.
            map.put(newKey, new Subscription(dbQueryCode, query, callback));
        
            int lastId = subscriptions.lastId;
            AppLog.log("create subscription " + dbQueryCode + " " + lastId);
        
            // Live events go to LiveEventCallback with this store, the code and the listener,
            // which is the same listener the local read uses.
            LiveEventCallback liveEventCallback = new LiveEventCallback(this, dbQueryCode, callback);
            hand.handleEvents(liveEventCallback);
        
            // The error, subscribe and unsubscribe handlers take no arguments, so they cannot
            // reach the listener or the registry.
            LiveErrorCallback liveErrorCallback = new LiveErrorCallback();
            hand.handleError(liveErrorCallback);
        
            LiveSubscribeCallback liveSubscribeCallback = new LiveSubscribeCallback();
            hand.handleSubscribe(liveSubscribeCallback);
        
            LiveUnsubscribeCallback liveUnsubscribeCallback = new LiveUnsubscribeCallback();
            hand.handleUnsubscribe(liveUnsubscribeCallback);
        
            // Logged for every new subscription, whether or not a connection is actually needed.
            AppLog.log("parse do reconnect subscribes");
            ParseLiveQueryClient liveQueryClient2 = this.liveQueryClient;
            if (liveQueryClient2 != null) {
                // Connects only when not already connected. It is called after the handlers are
                // attached, so early events reach them.
                liveQueryClient2.connectIfNeeded();
            }
        }
        
        // For online and both, the listener also gets a one-off read from the local datastore.
        // Other read types skip it.
        java.util.List offlineReadTypes = CollectionsKt.listOf(ReadType.online, ReadType.both);
        // For example, online triggers the local read; any other read type gets only live events,
        // and none at all when there is no client.
        if (offlineReadTypes.contains(readType)) {
            readOffline(dbQueryCode, dbqParams, readType, callback);
        }
    }

    @Override
    public final void unsubscribe(DbQueryCode dbQueryCode) {
        Map entries = this.subscriptions.entries;
        // Collects every entry for the code, but only the first key found is unsubscribed.
        LinkedHashMap matching = new LinkedHashMap();
        Iterator entryIterator = entries.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            if (((Subscription) entry.getValue()).dbQueryCode == dbQueryCode) {
                matching.put(entry.getKey(), entry.getValue());
            }
        }
        
        // LinkedHashMap keeps the registry's iteration order, so the first key in that order is
        // the one removed.
        Integer subscriptionKey = (Integer) CollectionsKt.firstOrNull(matching.keySet());
        if (subscriptionKey != null) {
            int lastSubscriptionId = subscriptionKey.intValue();
        
            AppLog.log("try unsubscribe " + lastSubscriptionId);
            // The query is looked up again by id rather than taken from the entry found above.
            ParseQuery query = this.subscriptions.queryFor(lastSubscriptionId);

            // The client unsubscribe is skipped when no query is stored for the id or there is no
            // client.
            if (query != null) {
                AppLog.log("found Query");
                ParseLiveQueryClient client = this.liveQueryClient;
                if (client != null) {
                    client.unsubscribe(query);
                }
            }
            // The registry entry is removed even when the client unsubscribe was skipped.
            this.subscriptions.remove(lastSubscriptionId);
        }
    }

    /**
     * Build a query based on DbQueryCode and parameters
     * 
     * @param dbQueryCode The query code
     * @param dbqParams Query parameters
     * @return The configured query
     */
    public static ParseQuery buildQuery(DbQueryCode dbQueryCode, DbQueryParams dbqParams) {
        // Each supported code sets query in its own branch; codes not listed leave it null and get
        // the placeholder query at the end.
        ParseQuery query = null;
        
        // playerAll, like barAll and shareAll, queries its whole table without constraints.
        if (dbQueryCode == DbQueryCode.playerAll) {
            // Query all players
            query = ParseQuery.getQuery(dbQueryCode.getTable());
        }
        
        if (dbQueryCode == DbQueryCode.playerById) {
            // Query player by ID (in the table of playerAll)
            query = ParseQuery.getQuery(DbQueryCode.playerAll.getTable());
            // playerById queries the playerAll table. Null params or a null s give an objectId
            // constraint of null.
            query.whereEqualTo("objectId", dbqParams != null ? dbqParams.s : null);
        }
        
        if (dbQueryCode == DbQueryCode.barAll) {
            // Query all bars
            query = ParseQuery.getQuery(dbQueryCode.getTable());
        }
        
        if (dbQueryCode == DbQueryCode.shareAll) {
            // Query all shares
            query = ParseQuery.getQuery(dbQueryCode.getTable());
        }
        
        if (dbQueryCode == DbQueryCode.passById) {
            // Query pass by ID
            query = ParseQuery.getQuery(dbQueryCode.getTable());
            // For example, params with s "abc" give objectId "abc", and null params give "-1".
            String objectId = dbqParams != null ? dbqParams.s : null;
            // A missing id becomes "-1", which keeps the objectId constraint in place.
            if (objectId == null) {
                objectId = "-1";
            }
            query.whereEqualTo("objectId", objectId);
        }
        
        if (dbQueryCode == DbQueryCode.cfg) {
            // Query config
            query = ParseQuery.getQuery(dbQueryCode.getTable());
            // Config is the single row with cfgId 1.
            query.whereEqualTo("cfgId", 1);
        }
        
        // Return the query or a default query if none matched
        if (query != null) {
            return query;
        }
        
        // No matching code: query the placeholder class "null"
        return ParseQuery.getQuery("null");
    }
    
    /**
     * Unpin an object from Parse local datastore; for a bar, its shares are unpinned too
     * @param obj The object to unpin (ParseObject from Parse SDK)
     * @param table The table/class name
     */
    public static void unpinObject(ParseObject obj, String table) throws ParseException {
        // For a bar, the shares pinned locally that point to it are unpinned first. find() runs
        // synchronously, and its ParseException propagates before the bar is touched.
        if (Intrinsics.areEqual(table, "bar")) {
            // Only shares pinned locally are searched, linked through the share's bar field equal
            // to obj.
            ParseQuery query = ParseQuery.getQuery("share");
            query.fromLocalDatastore();
            
            List objects = query.whereEqualTo("bar", obj).find();
            if (objects != null) {
                // Null results and null elements are skipped; unpin runs synchronously, and its
                // ParseException stops the loop, leaving the later shares and the bar pinned.
                for (ParseObject shareObject : (List<ParseObject>) objects) {
                    if (shareObject != null) {
                        shareObject.unpin();
                    }
                }
            }
        }
        
        // The object itself is always unpinned last, for any table.
        obj.unpin();
    }
    
    /**
     * Get ParseObjectConverter for a DbQueryCode table
     */
    public static ParseObjectConverter handlerForTable(DbQueryCode dbQueryCode) {
        // Returns null for any table not listed, so callers must check. Player is handled here but
        // has no case in handlerForObject.
        if (Intrinsics.areEqual(dbQueryCode.getTable(), "Player")) {
            // Table names are compared exactly and are case-sensitive, with Player capitalised
            // unlike the others; each call returns a new converter.
            return new TranslationSchema(2);
        }
        
        if (Intrinsics.areEqual(dbQueryCode.getTable(), "bar")) {
            return new BarDataSource();
        }
        
        if (Intrinsics.areEqual(dbQueryCode.getTable(), "share")) {
            return new TranslationSchema(3);
        }
        
        if (Intrinsics.areEqual(dbQueryCode.getTable(), "pass")) {
            return new PassRecord();
        }
        
        if (Intrinsics.areEqual(dbQueryCode.getTable(), "cfg")) {
            return new TranslationSchema(0);
        }
        
        return null;
    }
    
    /**
     * Get ParseObjectConverter for a BaseDbObject
     */
    public static ParseObjectConverter handlerForObject(BaseDbObject dbDataObject) {
        // Returns null for any other object type.
        if (dbDataObject instanceof Bar) {
            // Each type gets the same converter kind as its table gets in handlerForTable, so the
            // table path and the object path agree.
            return new BarDataSource();
        }
        
        if (dbDataObject instanceof Share) {
            return new TranslationSchema(3);
        }
        
        if (dbDataObject instanceof Pass) {
            return new PassRecord();
        }
        
        if (dbDataObject instanceof Cfg) {
            return new TranslationSchema(0);
        }
        
        return null;
    }
    
    /**
     * Delete an object from the database
     */
    public final void deleteObject(DbQueryCode dbQueryCode, BaseDbObject obj, boolean isOffline,
                            Function1 callback, Function1 callbackOnline) {
        AppLog.log("parse delete (isOffline = " + isOffline + ") " + obj.get_id());
        
        // Params are null because the object is looked up by its own id. isOffline limits the
        // lookup to the local datastore.
        ParseQuery query = buildQuery(dbQueryCode, null);
        if (isOffline) {
            // Without this, the lookup goes through the query's normal network path.
            query.fromLocalDatastore();
        }
        
        // The deletion itself happens in this callback once the object is found. Both listeners
        // are passed on to it.
        ParseDeleteFoundCallback getByIdCallback = new ParseDeleteFoundCallback(dbQueryCode, obj, callback, isOffline, this, callbackOnline);
        // The fetch uses the object's id; the found object or the error goes to
        // ParseDeleteFoundCallback together with the original object and the offline flag.
        query.getInBackground(obj.get_id(), getByIdCallback);
    }
    
}
