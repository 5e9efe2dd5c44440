/*
 * Applies one database change event for a share to the adapter's visible list and tells the
 * RecyclerView what changed. An add inserts the share only if its id is not already shown, then
 * re-sorts the list. A delete removes the entry with that id, and an update replaces the entry
 * when the stored copy differs. The adapter's list is changed directly, and RecyclerView expects
 * these notifications on the main thread.
 */
package app.share;

import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.share.Share;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.livesync.DbEventRecord;

import app.settings.AppLog;

import app.sorting.ListComparator;

public final class ShareSyncCoroutine
extends SuspendLambda
implements Function2<Object, Object, Object> {

    public final DbEventRecord event;
    public final ShareAdapter adapter;
    public final Share share;

    public ShareSyncCoroutine(DbEventRecord dbEventRecord, ShareAdapter shareAdapter, Share share, Continuation continuation) {
        super(2, continuation);
        this.event = dbEventRecord;
        this.adapter = shareAdapter;
        this.share = share;
    }

    /**
     * Builds a fresh instance with the same event, adapter and share for the given continuation;
     * the scope argument is not used.
     */
    @Override
    public final Continuation create(Object object, Continuation continuation) {
        ShareAdapter shareAdapter = this.adapter;
        Share share = this.share;
        return new ShareSyncCoroutine(this.event, shareAdapter, share, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs invokeSuspend directly on a fresh instance and returns Unit.
        ShareSyncCoroutine coroutine = (ShareSyncCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        DbEventRecord event = this.event;
        DataEvent firstEvent = event.dataEvent;
        Share share = this.share;
        ShareAdapter adapter = this.adapter;
        // The id check stops a repeated add event from showing the same share twice.
        if (firstEvent == DataEvent.add && adapter.positionOfShareId(share.get_id()) == null) {
            adapter.shares.add(share);
            ArrayList shares = adapter.shares;
            // A list with one element is already sorted, so the sort is skipped.
            if (shares.size() > 1) {
                shares.sort(new ListComparator(7));
            }
            // After a sort any row may have moved, so the whole data set is reported as changed.
            adapter.notifyDataSetChanged();
        }
        DataEvent currentEvent = event.dataEvent;
        if (currentEvent == DataEvent.delete) {
            Number position = adapter.positionOfShareId(share.get_id());
            // A delete for an id that is not in the list is ignored.
            if (position != null) {
                int index = position.intValue();
                // The entry is removed before the adapter is told about that same index.
                adapter.shares.remove(index);
                AppLog.log("shareItems after delete: size = " + adapter.shares.size());
                adapter.notifyItemRangeRemoved(index, 1);
            }
        }
        // Every branch tests the same event value, so at most one of add, delete or update runs.
        if (currentEvent == DataEvent.update) {
            Number position = adapter.positionOfShareId(share.get_id());
            if (position != null) {
                int index = position.intValue();
                // An equal share is left in place, so an unchanged update triggers no call on
                // the adapter.
                if (!Objects.equals(adapter.shares.get(index), share)) {
                    adapter.shares.set(index, share);
                    adapter.notifyItemRangeChanged(index, 1, null);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
