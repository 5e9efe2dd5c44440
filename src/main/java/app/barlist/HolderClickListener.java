package app.barlist;

import android.view.View;

import functions.DataListener;

import functions.FileResultSink;

import support.Checks;

public final class HolderClickListener implements View.OnClickListener {
    public final BarViewHolder holder;
    public final BarListAdapter owner;
    public final int type;

    /**
     * type picks the callback: 0 bar tap, 1 and 2 long tap with "button", 3 edit, 4 photo, 5 bar
     * changed with the share button, any other value map.
     */
    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                Checks.checkParam(holder, "$holder");
                Checks.checkParam(owner, "this$0");
                // Position is read at click time, so it can be RecyclerView.NO_POSITION (-1) if
                // the item is gone.
                int pos = holder.getAdapterPosition();
                DataListener listener = owner.onBarTap;
                // Callbacks are optional; when one is null the click does nothing.
                if (listener != null) {
                    listener.invoke(pos);
                }
                return;
            }
            case 1:
            case 2: {
                Checks.checkParam(holder, "$holder");
                Checks.checkParam(owner, "this$0");
                int pos = holder.getAdapterPosition();
                String link = "button";
                FileResultSink sink = owner.onBarLongTap;
                if (sink != null) {
                    sink.invoke(pos, link);
                }
                return;
            }
            case 3: {
                Checks.checkParam(holder, "$holder");
                Checks.checkParam(owner, "this$0");
                int pos = holder.getAdapterPosition();
                DataListener listener = owner.onEditTap;
                if (listener != null) {
                    listener.invoke(pos);
                }
                return;
            }
            case 4: {
                Checks.checkParam(holder, "$holder");
                Checks.checkParam(owner, "this$0");
                int id = holder.getAdapterPosition();
                DataListener cb = owner.onPhotoTap;
                if (cb != null) {
                    cb.invoke(id);
                }
                return;
            }
            case 5: {
                Checks.checkParam(holder, "$holder");
                Checks.checkParam(owner, "this$0");
                int id = holder.getAdapterPosition();
                FileResultSink sink = owner.onBarChanged;
                if (sink != null) {
                    sink.invoke(id, holder.shareButton);
                }
                return;
            }
            default: {
                Checks.checkParam(holder, "$holder");
                Checks.checkParam(owner, "this$0");
                int id = holder.getAdapterPosition();
                DataListener cb = owner.onMapTap;
                if (cb != null) {
                    cb.invoke(id);
                }
                return;
            }
        }
    }

    /**
     * index is the type selector that onClick switches on.
     */
    public HolderClickListener(BarViewHolder barViewHolder, BarListAdapter barListAdapter, int index) {
        type = index;
        holder = barViewHolder;
        owner = barListAdapter;
    }
}
