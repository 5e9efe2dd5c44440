/*
 * Forwards a tap on part of a share row to the adapter's selection listener, with the row's
 * current position. The holder and adapter are kept instead of a position because rows are
 * recycled, so the position is read only when the click happens.
 */
package app.share;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/**
 * Modes 0, 1 and 2 (delete button, expiry text, code text) pass the row's position to the adapter's
 * selectionListener. Mode 3, set on the whole row, does nothing.
 */
public final class ShareItemClickListener
implements android.view.View.OnClickListener {
    public final int mode;
    public final ShareViewHolder holder;
    public final ShareAdapter owner;

    public ShareItemClickListener(ShareViewHolder shareViewHolder, ShareAdapter shareAdapter, int n) {
        this.mode = n;
        this.holder = shareViewHolder;
        this.owner = shareAdapter;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        ShareAdapter owner = this.owner;
        RecyclerView.ViewHolder holder = this.holder;
        switch (n) {
            case 0: {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
                // removed or is not yet laid out, and that value is passed on unchanged;
                // ShareAdapter.getShare returns null for it.
                int position = holder.getAdapterPosition();
                Function1 listener = owner.selectionListener;
                // The listener is read on each click, so one set or replaced after the rows were
                // created still takes effect.
                if (listener != null) {
                    listener.invoke(position);
                }
                return;
            }
            case 1: {
                int position = holder.getAdapterPosition();
                Function1 listener = owner.selectionListener;
                if (listener != null) {
                    listener.invoke(position);
                }
                return;
            }
            case 2: {
                int position = holder.getAdapterPosition();
                Function1 listener = owner.selectionListener;
                if (listener != null) {
                    listener.invoke(position);
                }
                return;
            }
            default:
                return;
        }
    }
}
