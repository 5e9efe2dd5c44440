package app.share;

import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.share.Share;

import d9.p_2;

import java.util.ArrayList;
import java.util.Objects;

import s8.k_2;

import v8.e_2;

import x8.g_2;

import app.livesync.DbEventRecord;

import app.settings.AppLog;

import app.sorting.ListComparator;

/**
 * Applies one DbEventRecord for one Share to the adapter's shares list.
 */
public final class ShareSyncCoroutine
extends g_2
implements p_2 {

    public final DbEventRecord event;
    public final ShareAdapter adapter;
    public final Share share;

    public ShareSyncCoroutine(DbEventRecord dbEventRecord, ShareAdapter shareAdapter, Share share, e_2 continuation) {
        super(continuation);
        this.event = dbEventRecord;
        this.adapter = shareAdapter;
        this.share = share;
    }

    @Override
    public final e_2 a(Object object, e_2 continuation) {
        ShareAdapter shareAdapter = this.adapter;
        Share share = this.share;
        return new ShareSyncCoroutine(this.event, shareAdapter, share, continuation);
    }

    @Override
    public final Object h(Object scope, Object continuation) {
        // Runs j directly on a fresh instance and returns k_2.a.
        ShareSyncCoroutine coroutine = (ShareSyncCoroutine) a(scope, (e_2) continuation);
        k_2 unit = k_2.a;
        coroutine.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object result) {
        DbEventRecord event = this.event;
        DataEvent firstEvent = event.dataEvent;
        Share share = this.share;
        ShareAdapter adapter = this.adapter;
        // The id check keeps a repeated add event from inserting the same share twice.
        if (firstEvent == DataEvent.add && adapter.positionOfShareId(share.get_id()) == null) {
            adapter.shares.add(share);
            ArrayList shares = adapter.shares;
            if (shares.size() > 1) {
                // The list is sorted with ListComparator mode 7 only when it holds at least two
                // shares.
                t8.k_2.z(shares, new ListComparator(7));
            }
            adapter.f();
        }
        DataEvent currentEvent = event.dataEvent;
        if (currentEvent == DataEvent.delete) {
            Number position = adapter.positionOfShareId(share.get_id());
            if (position != null) {
                int index = position.intValue();
                // The entry is removed before adapter.a is told about that same index.
                adapter.shares.remove(index);
                AppLog.log("shareItems after delete: size = " + adapter.shares.size());
                adapter.a.d(index, 1);
            }
        }
        if (currentEvent == DataEvent.update) {
            Number position = adapter.positionOfShareId(share.get_id());
            if (position != null) {
                int index = position.intValue();
                // An equal share is left in place, so an unchanged update triggers no call on
                // adapter.a.
                if (!Objects.equals(adapter.shares.get(index), share)) {
                    adapter.shares.set(index, share);
                    adapter.a.c(index, 1, null);
                }
            }
        }
        return k_2.a;
    }
}
