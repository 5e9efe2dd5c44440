package app.share;

import android.view.View;

import d9.l_2;

import f1.l1_2;

/**
 * Modes 0, 1 and 2 (delete button, expiry text, code text) pass holder.d() to the adapter's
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
        l1_2 holder = this.holder;
        switch (n) {
            case 0: {
                int position = holder.d();
                l_2 listener = owner.selectionListener;
                // With no listener set, the click is dropped.
                if (listener != null) {
                    listener.i(position);
                }
                return;
            }
            case 1: {
                int position = holder.d();
                l_2 listener = owner.selectionListener;
                if (listener != null) {
                    listener.i(position);
                }
                return;
            }
            case 2: {
                int position = holder.d();
                l_2 listener = owner.selectionListener;
                if (listener != null) {
                    listener.i(position);
                }
                return;
            }
            default:
                return;
        }
    }
}
