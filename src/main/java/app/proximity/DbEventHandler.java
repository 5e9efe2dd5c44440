/*
 * Kotlin function object whose invoke chooses its behaviour by which. Value 0 hands the current
 * user to the callback, 1 and 2 filter database events through handleDbEvent, and any other value
 * logs and reports an ok response. invoke returns Unit in every branch, and its argument is read
 * only for 1 and 2, where it must be a DbEvent.
 */
package app.proximity;

import app.barlist.DefaultUnit;
import app.livesync.DbEvent;
import app.livesync.DbEventRecord;
import app.livesync.ParseResponse;
import app.settings.AppLog;

import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.parse.ParseRespcode;
import com.syvarel.easybarrier.parse.SourceType;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DbEventHandler extends Lambda implements Function1 {
    public final int which;
    public final Function1 callback;

    public DbEventHandler(Function1 callback, int which) {
        super(1);
        this.which = which;
        this.callback = callback;
    }

    // Passes the objects of the added records of a full set from the expected source to the callback.
    public final void handleDbEvent(DbEvent dbEvent) {
        switch (which) {
            case 1:
                // Only full offline sets pass; partial sets or events from another source end
                // without calling the callback. Example: records add A, B with another data event,
                // add C give the callback [A, C]. A full set with no add records still calls it,
                // with an empty list.
                if (dbEvent.fullSet && dbEvent.sourceType == SourceType.offline) {
                    ArrayList addedObjects = new ArrayList();
                    // data must hold DbEventRecord items here, or the casts throw
                    // ClassCastException.
                    Iterable records = (Iterable) dbEvent.data;
                    ArrayList addRecords = new ArrayList();
                    for (Object element : records) {
                        DbEventRecord record = (DbEventRecord) element;
                        if (record.dataEvent == DataEvent.add) {
                            addRecords.add(element);
                        }
                    }
                    for (Object element : addRecords) {
                        DbEventRecord record = (DbEventRecord) element;
                        addedObjects.add(record.dbDataObject);
                    }
                    callback.invoke(addedObjects);
                }
                break;
            default:
                // Used for which 2: the same add-only filter, but it accepts only full online
                // sets.
                if (dbEvent.fullSet && dbEvent.sourceType == SourceType.online) {
                    ArrayList addedObjects = new ArrayList();
                    Iterable records = (Iterable) dbEvent.data;
                    ArrayList addRecords = new ArrayList();
                    for (Object element : records) {
                        DbEventRecord record = (DbEventRecord) element;
                        if (record.dataEvent == DataEvent.add) {
                            addRecords.add(element);
                        }
                    }
                    for (Object element : addRecords) {
                        DbEventRecord record = (DbEventRecord) element;
                        addedObjects.add(record.dbDataObject);
                    }
                    callback.invoke(addedObjects);
                }
                break;
        }
    }

    @Override
    public final Object invoke(Object p1) {
        Unit unit = Unit.INSTANCE;
        switch (which) {
            case 0:
                callback.invoke(DefaultUnit.VALUE.getCurrentUser());
                break;
            case 1:
                handleDbEvent((DbEvent) p1);
                break;
            case 2:
                handleDbEvent((DbEvent) p1);
                break;
            default:
                // Any which outside 0 to 2 ends here. The callback may be null in this case and is
                // then skipped after the log line.
                final Function1 responseCallback = callback;
                {
                    AppLog.log("update fileName Ok");
                    if (responseCallback != null) {
                        ParseRespcode ok = ParseRespcode.ok;
                        responseCallback.invoke(new ParseResponse(ok, ""));
                    }
                }
                break;
        }
        return unit;
    }
}
