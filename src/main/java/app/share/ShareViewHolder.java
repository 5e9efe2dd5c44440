package app.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import f1.l1_2;

/**
 * Views are assigned in ShareAdapter.h after inflation and stay null until then.
 */
public final class ShareViewHolder
extends l1_2 {
    public TextView codeView;
    public TextView dateView;
    public ImageView statusIcon;

    public ShareViewHolder(View view) {
        super(view);
    }
}
