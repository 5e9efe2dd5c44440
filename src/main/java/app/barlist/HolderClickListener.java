/*
 * Routes clicks on a bar row's views to the callback fields held by BarListAdapter. Each listener
 * is bound to one holder and one type code at construction. A click reads the holder's current
 * adapter position and passes it to the matching adapter callback, and does nothing if that
 * callback is null.
 */
package app.barlist;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class HolderClickListener implements View.OnClickListener {
    public final BarViewHolder holder;
    public final BarListAdapter owner;
    /**
     * Callback selector, fixed at construction; it is the index argument of the constructor.
     */
    public final int type;

    /**
     * type picks the callback: 0 bar tap, 1 and 2 long tap with "button", 3 map, 4 photo, 5 bar
     * changed with the share button, any other value share.
     */
    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The position is read at click time rather than at bind time, so it follows rows
                // that moved since binding. It is RecyclerView.NO_POSITION (-1) when the holder
                // has no current adapter position.
                int pos = holder.getAdapterPosition();
                Function1 listener = owner.onBarTap;
                if (listener != null) {
                    listener.invoke(pos);
                }
                return;
            }
            case 1:
            case 2: {
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                int pos = holder.getAdapterPosition();
                // Types 1 and 2 pass the same fixed "button" string along with the position.
                String link = "button";
                Function2 sink = owner.onBarLongTap;
                if (sink != null) {
                    sink.invoke(pos, link);
                }
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                int pos = holder.getAdapterPosition();
                Function1 listener = owner.onMapTap;
                if (listener != null) {
                    listener.invoke(pos);
                }
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                int id = holder.getAdapterPosition();
                Function1 cb = owner.onPhotoTap;
                if (cb != null) {
                    cb.invoke(id);
                }
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                int id = holder.getAdapterPosition();
                Function2 sink = owner.onBarChanged;
                if (sink != null) {
                    // This is the only branch that passes a view, the holder's shareButton,
                    // alongside the position.
                    sink.invoke(id, holder.shareButton);
                }
                return;
            }
            // Any type outside 0 to 5 lands here.
            default: {
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                int id = holder.getAdapterPosition();
                Function1 cb = owner.onShareTap;
                if (cb != null) {
                    cb.invoke(id);
                }
                return;
            }
        }
    }

    /**
     * index becomes the type code that selects the callback in onClick.
     */
    public HolderClickListener(BarViewHolder barViewHolder, BarListAdapter barListAdapter, int index) {
        type = index;
        holder = barViewHolder;
        owner = barListAdapter;
    }
}
