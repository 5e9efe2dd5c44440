/*
 * Applies a partial update to an object after Parse has fetched it: only the listed fields of the
 * local object are copied onto the fetched ParseObject. The listener hears the change at once as
 * an offline update event. The object is then saved eventually, with the result going to the
 * update listener through SaveResultCallback kind 1, and pinned when the query stores locally.
 * Fetch errors are logged and recorded to Crashlytics. A null object or a missing converter ends
 * the call silently.
 */
package app.livesync;

import app.settings.AppLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.SourceType;
import core.Subscription;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObjectUpdateCallback implements GetCallback<ParseObject> {
    public final ParseDataStore repository;
    public final BaseDbObject dbObject;
    public final DbQueryCode queryCode;
    public final List fields;
    public final Function1 callback;
    public final Function1 updateCallback;

    public ObjectUpdateCallback(ParseDataStore parseDataStore, BaseDbObject dbObject, DbQueryCode dbQueryCode, List list, Function1 dataListener, Function1 updateListener) {
        this.repository = parseDataStore;
        this.dbObject = dbObject;
        this.queryCode = dbQueryCode;
        this.fields = list;
        this.callback = dataListener;
        this.updateCallback = updateListener;
    }

    @Override
    public final void done(ParseObject parseObject, ParseException parseException) {
        if (parseException == null) {
            if (parseObject != null) {
                ParseDataStore parseDataStore = this.repository;
                BaseDbObject dbObject = this.dbObject;
                ParseObjectConverter handlerForObject = ParseDataStore.handlerForObject(dbObject);
                if (handlerForObject != null) {
                    // Finds the first subscription registered for this query code, only to log
                    // whether one exists; its listener is not used further.
                    Map subscriptionMap = parseDataStore.subscriptions.entries;
                    Map subs = new LinkedHashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) subscriptionMap.entrySet()) {
                        if (((Subscription) entry.getValue()).dbQueryCode == this.queryCode) {
                            subs.put(entry.getKey(), entry.getValue());
                        }
                    }
                    Subscription subscription = (Subscription) CollectionsKt.firstOrNull(subs.values());
                    Function1 dataListener = subscription != null ? subscription.callback : null;
                    AppLog.log("get update callback " + dbObject.get_id() + " subsription exists: " + (dataListener != null));
                    handlerForObject.readMetadata(parseObject);
                    AppLog.log("trace1 objdata " + handlerForObject.getObjData());
                    List fields = this.fields;
                    AppLog.log("update user object with filter " + handlerForObject.getClassName());
                    // The converter's data is swapped for the caller's local object, so the
                    // conversion and field filter below work on local values, not on the server
                    // values just read.
                    handlerForObject.objData = dbObject;
                    BaseDbObject objData = handlerForObject.getObjData();
                    Gson gson = JsonHolder.GSON;
                    // Serialising to JSON and back turns the object into a plain map keyed by its
                    // JSON field names, and the fields list is matched against those names.
                    // Example: with fields [name], the map {name=A, time=T} filters down to
                    // {name=A}.
                    Map objectMap = (Map) gson.fromJson(gson.toJson(objData), new MapTypeToken().getType());
                    // keep only the requested fields
                    Map filtered = new LinkedHashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) objectMap.entrySet()) {
                        if (fields.contains(entry.getKey())) {
                            filtered.put(entry.getKey(), entry.getValue());
                        }
                    }
                    AppLog.log("object is " + filtered);
                    // The filtered map goes through the converter's toParseMap, and the result is
                    // kept in options, which the loop below copies onto the fetched object.
                    handlerForObject.options = handlerForObject.toParseMap(filtered);
                    AppLog.log("trace2 objdata " + handlerForObject.getObjData());
                    for (Map.Entry entry2 : (Set<Map.Entry>) ((Map) handlerForObject.options).entrySet()) {
                        Object value = entry2.getValue();
                        Object simpleName = null;
                        if (value != null) {
                            simpleName = value.getClass().getSimpleName();
                        }
                        AppLog.log("try put " + simpleName + "  - " + ((String) entry2.getKey()) + ": " + entry2.getValue());
                        Object value2 = entry2.getValue();
                        // Null values are skipped, so a listed field that is null locally keeps
                        // its server value and cannot be cleared through this path.
                        if (value2 != null) {
                            parseObject.put((String) entry2.getKey(), value2);
                        }
                    }
                    // Re-reading the ParseObject after the puts sets the converter's data from the
                    // merged object, and the event carries that data.
                    handlerForObject.readMetadata(parseObject);
                    DbEvent event = new DbEvent(this.queryCode, SourceType.offline, false, CollectionsKt.listOf(new DbEventRecord(DataEvent.update, handlerForObject.getObjData())));
                    this.callback.invoke(event);
                    // The listener was already notified, so the event does not wait for or depend
                    // on the server accepting this save.
                    parseObject.saveEventually(new SaveResultCallback(this.updateCallback, 1));
                    if (this.queryCode.getDoStoreLocally() && Parse.isLocalDatastoreEnabled()) {
                        parseObject.pinInBackground();
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        AppLog.log("parse Error: " + parseException);
        FirebaseCrashlytics.getInstance().recordException(parseException);
    }
}
