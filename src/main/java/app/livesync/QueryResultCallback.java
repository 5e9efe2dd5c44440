/*
 * Runs a query in two phases: first the pinned local results, then the same query from the
 * network, compared against the local snapshot. The kind-0 instance converts the local objects and
 * sends them as a full offline set when the read type includes offline. For online or both reads
 * it then starts the network query with a kind-1 instance that carries an objectId snapshot. The
 * kind-1 instance pins what came back and emits adds, updates and deletes as one online set. It
 * also unpins local objects the server did not return.
 */
package app.livesync;

import app.settings.AppLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.ReadType;
import com.syvarel.easybarrier.parse.SourceType;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class QueryResultCallback implements FindCallback<ParseObject> {
    // 0: offline read result, 1: online read compared with the offline snapshot
    public final int kind;
    public final ReadType readType;
    public final DbQueryCode queryCode;
    public final Function1 callback;
    public final ParseDataStore repository;
    public final Object input;

    /**
     * Offline-phase constructor. input holds the DbQueryParams that are needed to rebuild the same
     * query for the network phase.
     */
    public QueryResultCallback(ReadType readType, DbQueryCode dbQueryCode, Function1 dataListener, ParseDataStore parseDataStore, DbQueryParams dbQueryParams) {
        this.kind = 0;
        this.readType = readType;
        this.queryCode = dbQueryCode;
        this.callback = dataListener;
        this.repository = parseDataStore;
        this.input = dbQueryParams;
    }

    /**
     * Online-phase constructor. input is the offline snapshot, mapping objectId to a Pair of the
     * converted object and the pinned ParseObject.
     */
    public QueryResultCallback(Map map, DbQueryCode dbQueryCode, Function1 dataListener, ReadType readType, ParseDataStore parseDataStore) {
        this.kind = 1;
        this.input = map;
        this.queryCode = dbQueryCode;
        this.callback = dataListener;
        this.readType = readType;
        this.repository = parseDataStore;
    }

    @Override
    public final void done(List list, ParseException e) {
        int i = this.kind;
        Function1 dataListener = this.callback;
        ReadType readType = this.readType;
        ParseDataStore parseDataStore = this.repository;
        DbQueryCode dbQueryCode = this.queryCode;
        // input holds DbQueryParams for kind 0 and the snapshot map otherwise; each branch casts
        // it to match.
        Object obj = this.input;
        switch (i) {
            case 0: {
                // Snapshot of the local results keyed by objectId; each entry holds the converted
                // object and the pinned ParseObject, which is kept for later unpinning.
                Map hashMap = new LinkedHashMap();
                if (e == null) {
                    AppLog.log("parse Retrieved " + (list != null ? Integer.valueOf(list.size()) : null) + " records");
                    ArrayList dbEventRecords = new ArrayList();
                    if (list != null) {
                        for (ParseObject obj2 : (List<ParseObject>) list) {
                            if (obj2 != null) {
                                // Pinned objects without an objectId cannot be matched against the
                                // server. They are unpinned synchronously and left out of both the
                                // event and the snapshot, and a failed unpin aborts the callback.
                                if (!(obj2.getObjectId() != null)) {
                                    AppLog.log("Found bad offline object (id=null), do Unpin");
                                    try {
                                        obj2.unpin();
                                    } catch (ParseException ex) {
                                        throw new RuntimeException(ex);
                                    }
                                } else {
                                    ParseObjectConverter handlerForTable = ParseDataStore.handlerForTable(dbQueryCode);
                                    if (handlerForTable != null) {
                                        handlerForTable.readMetadata(obj2);
                                        dbEventRecords.add(new DbEventRecord(DataEvent.add, handlerForTable.getObjData()));
                                        String objectId = obj2.getObjectId();
                                        hashMap.put(objectId, new Pair(handlerForTable.getObjData(), obj2));
                                        AppLog.log("read object offline  " + obj2.getObjectId());
                                    }
                                }
                            }
                        }
                    }
                    // An online-only read still reads locally to build the snapshot, but it does
                    // not send the offline set.
                    if (readType == ReadType.offline || readType == ReadType.both) {
                        dataListener.invoke(new DbEvent(dbQueryCode, SourceType.offline, true, dbEventRecords));
                    }
                    if (readType == ReadType.both || readType == ReadType.online) {
                        DbQueryParams dbQueryParams = (DbQueryParams) obj;
                        // A copy of the snapshot is handed on, so the online phase does not share
                        // this map.
                        Map offlineObjects = MapsKt.toMap(hashMap);
                        AppLog.log("try Read Parse Object Online");
                        ParseQuery buildQuery = ParseDataStore.buildQuery(dbQueryCode, dbQueryParams);
                        // fromNetwork makes the rebuilt query skip the local datastore, so the
                        // second phase sees server data.
                        buildQuery.fromNetwork();
                        buildQuery.findInBackground(new QueryResultCallback(offlineObjects, dbQueryCode, dataListener, readType, parseDataStore));
                    }
                } else {
                    // A failed local read goes on as an empty local set, so the listener still
                    // hears and the online query still starts.
                    AppLog.log("parse Error: " + e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // The null list yields an empty snapshot, so the online phase reports every
                    // returned server object as an add.
                    done(null, null);
                }
                return;
            }
            default:
                if (e == null) {
                    AppLog.log("parse Retrieved " + (list != null ? Integer.valueOf(list.size()) : null) + " records");
                    ArrayList onlineRecords = new ArrayList();
                    Map obj2 = (Map) obj;
                    AppLog.log("offline keys list " + obj2.keySet());
                    ArrayList onlineIds = new ArrayList();
                    if (list != null) {
                        for (ParseObject parseObject : (List<ParseObject>) list) {
                            if (parseObject != null) {
                                String objectId2 = parseObject.getObjectId();
                                if (objectId2 != null) {
                                    AppLog.log("get online objectId " + objectId2 + " " + parseObject.getString("name"));
                                    onlineIds.add(objectId2);
                                    // Every returned object is pinned when the query stores
                                    // locally, before it is classified.
                                    if (dbQueryCode.getDoStoreLocally() && Parse.isLocalDatastoreEnabled()) {
                                        parseObject.pinInBackground();
                                    }
                                    // Only a both read treats an object found in the snapshot as
                                    // an update candidate. For an online read, every returned
                                    // object is reported as an add, whether or not it was in the
                                    // snapshot.
                                    if (obj2.keySet().contains(objectId2) && readType == ReadType.both) {
                                        ParseObjectConverter updateHandler = ParseDataStore.handlerForTable(dbQueryCode);
                                        if (updateHandler != null) {
                                            updateHandler.readMetadata(parseObject);
                                            BaseDbObject objData = updateHandler.getObjData();
                                            Object offlineEntry = obj2.get(objectId2);
                                            // An update is emitted when the converted server
                                            // object differs from the local one, or when the local
                                            // copy has no updated value. Example: identical fields
                                            // with a null local updated value still give an
                                            // update. Equal objects with an updated value produce
                                            // no record.
                                            if (!Objects.equals(objData, ((Pair) offlineEntry).getFirst()) || ((BaseDbObject) ((Pair) obj2.get(objectId2)).getFirst()).get_updated() == null) {
                                                AppLog.log("parse compare online-offline catch UPDATE: " + updateHandler.getObjData().get_id());
                                                onlineRecords.add(new DbEventRecord(DataEvent.update, updateHandler.getObjData()));
                                            }
                                        }
                                    } else {
                                        ParseObjectConverter addHandler = ParseDataStore.handlerForTable(dbQueryCode);
                                        if (addHandler != null) {
                                            addHandler.readMetadata(parseObject);
                                            AppLog.log("parse compare online-offline catch ADD: " + addHandler.getObjData().get_id());
                                            onlineRecords.add(new DbEventRecord(DataEvent.add, addHandler.getObjData()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // offline keys that did not come back online
                    Set keys = obj2.keySet();
                    Iterable removedKeys;
                    // Computes the snapshot keys minus the returned ids. Example: snapshot {a, b,
                    // c} and returned [a, c] leave {b}; with nothing returned, every snapshot key
                    // counts as removed.
                    if (onlineIds.isEmpty()) {
                        removedKeys = CollectionsKt.toSet(keys);
                    } else {
                        LinkedHashSet remaining;
                        if (onlineIds instanceof Set) {
                            remaining = new LinkedHashSet();
                            for (Object key : keys) {
                                if (!onlineIds.contains(key)) {
                                    remaining.add(key);
                                }
                            }
                        } else {
                            remaining = new LinkedHashSet(keys);
                            remaining.removeAll(onlineIds);
                        }
                        removedKeys = remaining;
                    }
                    // Each removed key yields a delete record with the local object, and its
                    // pinned ParseObject is unpinned in the background, with the result logged by
                    // DeleteLogCallback. Removal depends only on the ids the query returned. An
                    // object that no longer matches the query is therefore reported as deleted and
                    // unpinned, just like one removed on the server.
                    for (String it : (Iterable<String>) removedKeys) {
                        Pair pair = (Pair) obj2.get(it);
                        if (pair != null) {
                            BaseDbObject removedObject = (BaseDbObject) pair.getFirst();
                            AppLog.log("parse compare online-offline catch DELETE: " + removedObject.get_id());
                            onlineRecords.add(new DbEventRecord(DataEvent.delete, removedObject));
                            ParseObject pinnedObject = (ParseObject) pair.getSecond();
                            AppLog.log("Bar debug !12 do unpin obj " + pinnedObject.getObjectId() + "  fullObj = " + pinnedObject);
                            pinnedObject.unpinInBackground(new DeleteLogCallback(pinnedObject));
                        }
                    }
                    // The online event carries only the differences against the snapshot, so
                    // unchanged objects are absent, and it is sent even when that list is empty.
                    dataListener.invoke(new DbEvent(dbQueryCode, SourceType.online, true, onlineRecords));
                    AppLog.log("try Read Parse Object Online complete");
                } else {
                    // An online failure is only logged and recorded; the listener gets no online
                    // event, and local pins stay as they were.
                    AppLog.log("parse Error: " + e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return;
        }
    }
}
