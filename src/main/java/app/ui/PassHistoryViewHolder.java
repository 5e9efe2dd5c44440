/*
 * Holds one pass-history row. The three text views are looked up once at construction, and the
 * holder keeps the adapter that created it for the row's click listener.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvarel.easybarrier.R;

public final class PassHistoryViewHolder extends RecyclerView.ViewHolder {

    public static final int defaultFlag = 0;
    public final PassHistoryAdapter adapter;
    public final TextView dateView;
    public final TextView barNameView;
    public final TextView barCodeView;

    public PassHistoryViewHolder(PassHistoryAdapter passHistoryAdapter, View view) {
        super(view);
        this.adapter = passHistoryAdapter;
        // The findViewById lookups run only when the holder is created; later binds reuse these
        // references.
        this.dateView = (TextView) view.findViewById(R.id.passdate);
        this.barNameView = (TextView) view.findViewById(R.id.passbarname);
        this.barCodeView = (TextView) view.findViewById(R.id.passbarcode);
    }

}
