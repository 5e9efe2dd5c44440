/*
 * A RecyclerView adapter that shows pass history records. onCreateViewHolder inflates a row layout
 * and wraps it in a PassHistoryViewHolder that keeps a reference back to this adapter.
 * onBindViewHolder copies the date, bar name and bar code of a record into that holder's text
 * views and attaches a click listener.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvarel.easybarrier.R;

import ui.click.ClickListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PassHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be set to a non-null list of PassHistoryRecord before the RecyclerView asks for the
     * count; onBindViewHolder casts each element to that type.
     */
    public List items;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PassHistoryViewHolder passHistoryViewHolder = (PassHistoryViewHolder) viewHolder;
        PassHistoryRecord item = (PassHistoryRecord) this.items.get(position);
        Intrinsics.checkNotNullParameter(item, "item");

        passHistoryViewHolder.dateView.setText(item.passDate);
        passHistoryViewHolder.barNameView.setText(item.passBarName);
        passHistoryViewHolder.barCodeView.setText(item.passBarCode);

        // A new listener is built on every bind because holders are reused for other positions.
        ClickListenerAdapter clickListenerAdapter = new ClickListenerAdapter(passHistoryViewHolder, 7, passHistoryViewHolder.adapter);
        passHistoryViewHolder.itemView.setOnClickListener(clickListenerAdapter);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());

        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View inflate = from.inflate(R.layout.passhistoryrecord, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");

        return new PassHistoryViewHolder(this, inflate);
    }
}
