/*
 * Backs the share list of one bar in a RecyclerView. On construction it subscribes the shared
 * database client to the shareAll query and registers itself with it, so the client can fill
 * allShares and pass full packs to onSharesLoaded, which forwards them to the bar-list callback.
 * Visible rows come only from the shares list. Each row gets four click listeners that route taps
 * through selectionListener. Lookups by share id return a position or null.
 */
package app.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.share.Share;

import kotlin.jvm.functions.Function1;

import app.barlist.BarListCallback;
import app.barlist.DefaultUnit;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.livesync.ParseCommon;

import app.settings.AppLog;

/**
 * Holds the lists of shares for ShareActivity: allShares has the user's shares of every bar (kept
 * by DbEventHandler), shares has this bar's shares that the list shows (kept by ShareSyncCoroutine).
 */
public final class ShareAdapter
extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean allSharesDelivered;
    /**
     * Receives a row position from ShareItemClickListener; while this is null, taps on rows do
     * nothing.
     */
    public Function1 selectionListener;
    public final String barId;
    public final Function1 callback;
    public final ArrayList<Share> allShares;
    public final ArrayList<Share> shares;

    public ShareAdapter(String barId, BarListCallback barListCallback) {
        this.barId = barId;
        this.callback = barListCallback;
        ParseCommon client = DefaultUnit.VALUE;
        client.subscribe(DbQueryCode.shareAll);
        client.setShareAdapter(this);
        this.allShares = new ArrayList<>();
        this.shares = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        // Only the shares list is counted; allShares is not displayed by this adapter.
        return this.shares.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        ShareViewHolder holder = (ShareViewHolder) viewHolder;
        Share share = this.getShare(n);
        // getShare returns null for a position outside the list, and a blank Share is bound in
        // that case.
        if (share == null) {
            share = new Share();
        }
        TextView codeView = holder.codeView;
        codeView.setText(codeView.getContext().getString(R.string.share_list_code, share.getName()));
        Object[] args = new Object[1];
        // Expiry uses a fixed year-month-day and 24-hour hour:minute pattern with Locale.US, so
        // digits and layout do not depend on the device locale.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        TextView dateView = holder.dateView;
        Context context = dateView.getContext();
        args[0] = format.format(share.getExptimestamp().toDate());
        dateView.setText(context.getString(R.string.share_list_date, args));
        // A status of "Pending" or "Created" shows the watch icon; any other value, including
        // null, shows the link icon.
        boolean pending = Objects.equals(share.getStatus(), "Pending");
        ImageView statusIcon = holder.statusIcon;
        if (!pending && !Objects.equals(share.getStatus(), "Created")) {
            statusIcon.setImageDrawable(AppCompatResources.getDrawable(statusIcon.getContext(), R.drawable.ic_link_24px));
        } else {
            statusIcon.setImageDrawable(AppCompatResources.getDrawable(statusIcon.getContext(), R.drawable.ic_watch_later_24px));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int n) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharerecord, parent, false);
        ShareViewHolder shareViewHolder = new ShareViewHolder(view);
        View itemLayoutView = view.findViewById(R.id.shareitemlayout);
        LinearLayout itemLayout = (LinearLayout) itemLayoutView;
        View codeFound = view.findViewById(R.id.sharecode);
        TextView codeView = shareViewHolder.codeView = (TextView) codeFound;
        View deleteFound = view.findViewById(R.id.btnShareDelete);
        View deleteButton = (ImageButton) deleteFound;
        View dateFound = view.findViewById(R.id.tvExpiry);
        TextView dateView = shareViewHolder.dateView = (TextView) dateFound;
        View iconFound = view.findViewById(R.id.iconShareStatus);
        shareViewHolder.statusIcon = (ImageView) iconFound;
        AppLog.log("ShareAdapter on create viewholder");
        // Each listener holds the view holder rather than a fixed position, so the position is
        // read when the click happens; modes 0 to 3 go to the delete button, expiry text, code
        // text and whole row.
        deleteButton.setOnClickListener(new ShareItemClickListener(shareViewHolder, this, 0));
        dateView.setOnClickListener(new ShareItemClickListener(shareViewHolder, this, 1));
        codeView.setOnClickListener(new ShareItemClickListener(shareViewHolder, this, 2));
        view.setOnClickListener(new ShareItemClickListener(shareViewHolder, this, 3));
        return shareViewHolder;
    }

    /**
     * Builds a list of the ids in allShares and returns the index of the first match, or null when
     * there is none; a null id is searched for as the empty string.
     */
    public final Integer indexOfShareId(String string2) {
        ArrayList shares = this.allShares;
        ArrayList shareIds = new ArrayList<>(shares.size());
        for (Share share : (ArrayList<Share>) shares) {
            shareIds.add(share.get_id());
        }
        int index = shareIds.indexOf(string2 == null ? "" : string2);
        return index == -1 ? null : Integer.valueOf(index);
    }

    /**
     * Returns null instead of throwing for any index outside the list, such as -1 when a row has
     * no adapter position.
     */
    public final Share getShare(int n) {
        try {
            return this.shares.get(n);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Hands the user's shares of every bar to the callback, once the first full pack is in.
     */
    public final void onSharesLoaded(List<Share> allShares) {
        this.callback.invoke(allShares);
    }

    /**
     * Same lookup as indexOfShareId, in the shown list; ShareSyncCoroutine calls this one.
     */
    public final Integer positionOfShareId(String string2) {
        ArrayList shares = this.shares;
        ArrayList shareIds = new ArrayList<>(shares.size());
        for (Share share : (ArrayList<Share>) shares) {
            shareIds.add(share.get_id());
        }
        int index = shareIds.indexOf(string2 == null ? "" : string2);
        return index == -1 ? null : Integer.valueOf(index);
    }
}
