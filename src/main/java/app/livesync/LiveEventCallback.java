/*
 * Handles each live query event for one query code. It keeps the local datastore in step with the
 * server and forwards the change to the listener as a single-record, non-full-set DbEvent from the
 * live source. A delete unpins the object from the query's table. An add or update pins it when
 * the query stores locally and the datastore is enabled. Conversion goes through the table's
 * converter; with no converter the listener is not called, but the event is still logged.
 */
package app.livesync;

import app.settings.AppLog;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;
import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.SourceType;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class LiveEventCallback implements SubscriptionHandling.HandleEventsCallback {
    public final ParseDataStore repository;
    public final DbQueryCode queryCode;
    public final Function1 callback;

    public LiveEventCallback(ParseDataStore parseDataStore, DbQueryCode dbQueryCode, Function1 dataListener) {
        this.repository = parseDataStore;
        this.queryCode = dbQueryCode;
        this.callback = dataListener;
    }

    @Override
    public final void onEvents(ParseQuery parseQuery, SubscriptionHandling.Event event, ParseObject parseObject) {
        // A null object skips all syncing and listener calls; only the log line below runs.
        if (parseObject != null) {
            if (ParseDataStore.toDataEvent(event) == DataEvent.delete) {
                String table = this.queryCode.getTable();
                try {
                    ParseDataStore.unpinObject(parseObject, table);
                } catch (ParseException ex) {
                    // A failed synchronous unpin aborts the handler before the listener is called.
                    throw new RuntimeException(ex);
                }
            }
            if (ParseDataStore.toDataEvent(event) == DataEvent.add || ParseDataStore.toDataEvent(event) == DataEvent.update) {
                if (this.queryCode.getDoStoreLocally() && Parse.isLocalDatastoreEnabled()) {
                    parseObject.pinInBackground();
                }
            }
            ParseObjectConverter handlerForTable = ParseDataStore.handlerForTable(this.queryCode);
            if (handlerForTable != null) {
                handlerForTable.readMetadata(parseObject);
                DbEvent dbEvent = new DbEvent(this.queryCode, SourceType.live, false, CollectionsKt.listOf(new DbEventRecord(ParseDataStore.toDataEvent(event), handlerForTable.getObjData())));
                this.callback.invoke(dbEvent);
            }
        }
        String objectId = parseObject != null ? parseObject.getObjectId() : null;
        AppLog.log("LiveEvent " + event + ' ' + objectId);
    }
}
