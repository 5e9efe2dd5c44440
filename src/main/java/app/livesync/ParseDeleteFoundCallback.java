/*
 * Handles the lookup that comes before deleting a record. On success it reports an offline delete
 * event through callback, unpins the found object under the table name and schedules a server
 * delete, whose result goes to retryCallback through DeleteEventuallyCallback. On error code 101
 * with retryOnFail set, it asks the store to delete again and passes false as the retry argument.
 * Every error is recorded to Crashlytics. The generic done overload casts its arguments and
 * forwards to the typed one.
 */
package app.livesync;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.SourceType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.Nullable;
import app.settings.AppLog;

public final class ParseDeleteFoundCallback implements GetCallback {
    public final ParseDataStore store;
    public final boolean retryOnFail;
    public final Function1 callback;
    public final Function1 retryCallback;
    public final BaseDbObject dataObject;
    public final DbQueryCode queryCode;

    /**
     * Reports the delete of the found object, unpins it and deletes it eventually.
     */
    public final void done(@Nullable ParseObject object, @Nullable ParseException er) {
        if (er == null) {
            AppLog.log("parse delete found: " + ((object != null) ? object.getObjectId() : null));
            // The event is sent before the unpin and the server delete, even when the found object
            // is null, so listeners see the delete whatever happens afterwards.
            DbEvent event = new DbEvent(queryCode, SourceType.offline, false,
                    CollectionsKt.listOf(new DbEventRecord(DataEvent.delete, dataObject)));
            callback.invoke(event);

            if (object != null) {
                String query = queryCode.getTable();
                try {
                    // An unpin failure is rethrown unchecked, so the deleteEventually below is
                    // skipped.
                    ParseDataStore.unpinObject(object, query);
                } catch (ParseException ex) {
                    throw new RuntimeException(ex);
                }
            }

            if (object != null) {
                // retryOnFail is passed as the offline flag, so it decides the "offline" or
                // "online" wording of the later response.
                DeleteCallback deleteCallback = new DeleteEventuallyCallback(retryCallback, retryOnFail, dataObject);
                object.deleteEventually(deleteCallback);
            }
        } else {
            AppLog.log("parse delete Error: " + er + ", code = " + er.getCode());

            // 101: object not found
            if (er.getCode() == 101 && retryOnFail) {
                store.deleteObject(queryCode, dataObject, false, callback, retryCallback);
            }

            FirebaseCrashlytics.getInstance().recordException(er);
        }
    }

    @Override
    public final void done(Object p1, Throwable p2) {
        done((ParseObject) p1, (ParseException) p2);
    }

    public ParseDeleteFoundCallback(DbQueryCode queryCode, BaseDbObject dataObject, Function1 callback, boolean retryOnFail, ParseDataStore store, Function1 retryCallback) {
        super();
        this.queryCode = queryCode;
        this.dataObject = dataObject;
        this.callback = callback;
        this.retryOnFail = retryOnFail;
        this.store = store;
        this.retryCallback = retryCallback;
    }
}
