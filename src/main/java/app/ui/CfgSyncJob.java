/*
 * Coroutine body that applies one change record to the in-memory Cfg list of a SessionStore. An
 * add inserts the Cfg only when no item has its id yet and then sorts the list; a delete removes
 * the item at the found index; an update replaces it only when it differs. Each change that alters
 * the list ends with sessionStore.refresh().
 */
package app.ui;

import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.utils.Cfg;

import app.livesync.DbEventRecord;
import app.session.SessionStore;
import app.settings.AppLog;
import app.sorting.ListComparator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;
import java.util.Objects;

public final class CfgSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DbEventRecord event;
    public final SessionStore cfgStore;
    public final Cfg config;

    public CfgSyncJob(DbEventRecord dbEventRecord, SessionStore sessionStore, Cfg cfg, Continuation continuation) {
        super(2, continuation);
        this.event = dbEventRecord;
        this.cfgStore = sessionStore;
        this.config = cfg;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine resumes with a failure result, before any list change.
        ResultKt.throwOnFailure(obj);
        DbEventRecord dbEventRecord = this.event;
        DataEvent dataEvent = dbEventRecord.dataEvent;
        DataEvent dataEvent2 = DataEvent.add;
        Cfg cfg = this.config;
        SessionStore sessionStore = this.cfgStore;
        // indexOf gives null when no item has this id, so a duplicate add is ignored. Example:
        // items [A, B] and an add of C with a new id gives [A, B, C], which is then sorted with
        // ListComparator(9).
        if (dataEvent == dataEvent2 && sessionStore.indexOf(cfg.get_id()) == null) {
            sessionStore.items.add(cfg);
            List items = sessionStore.items;
            if (items.size() > 1) {
                CollectionsKt.sortWith(items, new ListComparator(9));
            }
            sessionStore.refresh();
        }
        if (dataEvent == DataEvent.delete) {
            Number index = sessionStore.indexOf(cfg.get_id());
            if (index != null) {
                int intValue = index.intValue();
                List items = sessionStore.items;
                items.remove(intValue);
                AppLog.log("cfgItems after delete: size = " + items.size());
                sessionStore.refresh();
            }
        }
        if (dataEvent == DataEvent.update) {
            Number index2 = sessionStore.indexOf(cfg.get_id());
            if (index2 != null) {
                int intValue2 = index2.intValue();
                // Equal objects skip both the write and the refresh, so repeating an identical
                // update changes nothing.
                if (!Objects.equals(sessionStore.items.get(intValue2), cfg)) {
                    sessionStore.items.set(intValue2, cfg);
                    sessionStore.refresh();
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SessionStore sessionStore = this.cfgStore;
        Cfg cfg = this.config;
        return new CfgSyncJob(this.event, sessionStore, cfg, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a new job through create from the same event, store and Cfg, and runs
        // it at once with Unit.
        return ((CfgSyncJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
