/*
 * Holder for one bar row: the constructor only passes the row view to RecyclerView.ViewHolder, and
 * none of the public view fields are set here, so each stays null until other code assigns it.
 */
package app.barlist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class BarViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout bottomLayout;
    public RelativeLayout topLayout;
    public LinearLayout actionLayout;
    public Button editButton;
    public Button deleteButton;
    public Button confirmButton;
    public TextView titleText;
    public TextView subtitleText;
    public TextView countText;
    public ImageButton shareButton;
    public ImageButton moreButton;
    public ImageView sideIcon;
    public ImageView pinIcon;
    public View itemRoot;

    public BarViewHolder(View v) {
        super(v);
    }
}
