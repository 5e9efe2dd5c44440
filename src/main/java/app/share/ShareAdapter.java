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

import d9.l_2;

import app.barlist.BarListCallback;
import app.barlist.DefaultUnit;

import f1.l1_2;
import f1.m0_2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.livesync.LiveQueryClient;

import app.settings.AppLog;

/**
 * Holds the list of shares for ShareActivity. ShareSyncCoroutine edits the shares list from live
 * query events.
 */
public final class ShareAdapter
extends m0_2 {
    public boolean dirty;
    public l_2 selectionListener;
    public final String title;
    public final l_2 callback;
    public final ArrayList ids;
    public final ArrayList shares;

    public ShareAdapter(String string2, BarListCallback barListCallback) {
        this.title = string2;
        this.callback = barListCallback;
        // Creating an adapter subscribes to shareAll and makes this instance client.settings,
        // replacing any earlier value.
        LiveQueryClient client = DefaultUnit.VALUE;
        client.subscribe(DbQueryCode.shareAll);
        client.settings = this;
        this.ids = new ArrayList<>();
        this.shares = new ArrayList<>();
    }

    @Override
    public final int c() {
        return this.shares.size();
    }

    @Override
    public final void g(l1_2 viewHolder, int n) {
        ShareViewHolder holder = (ShareViewHolder) viewHolder;
        Share share = this.getShare(n);
        // An index with no share binds a placeholder Share instead of failing.
        if (share == null) {
            share = new Share(null, null, null, null, null, null, null, 127, null);
        }
        TextView codeView = holder.codeView;
        codeView.setText(codeView.getContext().getString(R.string.share_list_code, share.getName()));
        Object[] args = new Object[1];
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        TextView dateView = holder.dateView;
        Context context = dateView.getContext();
        // Uses the same US pattern as the share message, so both show the expiry in the same form.
        args[0] = format.format(share.getExptimestamp().toDate());
        dateView.setText(context.getString(R.string.share_list_date, args));
        // Pending and Created get the watch-later icon. Every other status, including null, gets
        // the link icon.
        boolean pending = Objects.equals(share.getStatus(), "Pending");
        ImageView statusIcon = holder.statusIcon;
        if (!pending && !Objects.equals(share.getStatus(), "Created")) {
            statusIcon.setImageDrawable(com.bumptech.glide.e_2.i(statusIcon.getContext(), R.drawable.ic_link_24px));
        } else {
            statusIcon.setImageDrawable(com.bumptech.glide.e_2.i(statusIcon.getContext(), R.drawable.ic_watch_later_24px));
        }
    }

    @Override
    public final l1_2 h(ViewGroup parent, int n) {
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
        // Mode 3 on the row root does nothing, so only the three inner views react to taps.
        deleteButton.setOnClickListener(new ShareItemClickListener(shareViewHolder, this, 0));
        dateView.setOnClickListener(new ShareItemClickListener(shareViewHolder, this, 1));
        codeView.setOnClickListener(new ShareItemClickListener(shareViewHolder, this, 2));
        view.setOnClickListener(new ShareItemClickListener(shareViewHolder, this, 3));
        return shareViewHolder;
    }

    public final Integer indexOfShareId(String string2) {
        ArrayList shares = this.shares;
        ArrayList shareIds = new ArrayList<>(t8.j_2.y(shares));
        for (Share share : (ArrayList<Share>) shares) {
            shareIds.add(share.get_id());
        }
        // A null id is looked up as the empty string. The first matching index wins, and a miss
        // returns null.
        int index = shareIds.indexOf(string2 == null ? "" : string2);
        return index == -1 ? null : Integer.valueOf(index);
    }

    public final Share getShare(int n) {
        try {
            // Any exception, such as an out-of-range index, yields null.
            return (Share) this.shares.get(n);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Same lookup as indexOfShareId; ShareSyncCoroutine calls this one.
     */
    public final Integer positionOfShareId(String string2) {
        ArrayList shares = this.shares;
        ArrayList shareIds = new ArrayList<>(t8.j_2.y(shares));
        for (Share share : (ArrayList<Share>) shares) {
            shareIds.add(share.get_id());
        }
        int index = shareIds.indexOf(string2 == null ? "" : string2);
        return index == -1 ? null : Integer.valueOf(index);
    }
}
