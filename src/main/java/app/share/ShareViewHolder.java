package app.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views are assigned in ShareAdapter.onCreateViewHolder after inflation and stay null until then.
 */
public final class ShareViewHolder
extends RecyclerView.ViewHolder {
    public TextView codeView;
    public TextView dateView;
    public ImageView statusIcon;

    public ShareViewHolder(View view) {
        super(view);
    }
}
