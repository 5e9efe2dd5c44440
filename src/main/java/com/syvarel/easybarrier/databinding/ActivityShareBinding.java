/*
 * Holds the views of the share screen layout. inflate builds the layout with no parent and hands
 * it to bind, which fetches each child by id and passes them all to the constructor in one call.
 * Unlike the other bindings here, bind checks nothing: a missing id leaves its field null, and the
 * first use of that field throws instead of bind. The root view is cast to CoordinatorLayout and
 * returned by getRoot.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.syvarel.easybarrier.R;

/**
 * View binding of res/layout/activity_share.xml (ShareActivity): the views the code reads.
 */
public final class ActivityShareBinding {
    private final CoordinatorLayout rootView;
    public final ImageButton acceptBtn;
    public final MaterialButton btnAddGoBuyFullVersion;
    public final MaterialButton btnDeleteShares;
    public final MaterialButton btnSendAppLink;
    public final ImageButton cancelBtn;
    public final CardView cardNewShare;
    public final CardView cardNewShareLimited;
    public final Chip chip1day;
    public final Chip chip1month;
    public final Chip chip1year;
    public final ChipGroup chipGroupInterval;
    public final Chip chipDate;
    public final TextView etNewCode;
    public final ProgressBar progressBarNewCode;
    public final RecyclerView shareList;
    public final LinearLayout shareListLayout;
    public final TextView textShareLimitedMsg;
    public final TextView textViewCodeTitle;

    /**
     * The parameter order differs from the field order: rootView comes fifteenth, between
     * progressBarNewCode and shareList. bind passes its arguments in that same order, so both must
     * change together.
     */
    public ActivityShareBinding(ImageButton acceptBtn, MaterialButton btnAddGoBuyFullVersion,
            MaterialButton btnDeleteShares, MaterialButton btnSendAppLink, ImageButton cancelBtn,
            CardView cardNewShare, CardView cardNewShareLimited, Chip chip1day, Chip chip1month,
            Chip chip1year, ChipGroup chipGroupInterval, Chip chipDate, TextView etNewCode,
            ProgressBar progressBarNewCode, CoordinatorLayout rootView, RecyclerView shareList,
            LinearLayout shareListLayout, TextView textShareLimitedMsg, TextView textViewCodeTitle) {
        this.rootView = rootView;
        this.acceptBtn = acceptBtn;
        this.btnAddGoBuyFullVersion = btnAddGoBuyFullVersion;
        this.btnDeleteShares = btnDeleteShares;
        this.btnSendAppLink = btnSendAppLink;
        this.cancelBtn = cancelBtn;
        this.cardNewShare = cardNewShare;
        this.cardNewShareLimited = cardNewShareLimited;
        this.chip1day = chip1day;
        this.chip1month = chip1month;
        this.chip1year = chip1year;
        this.chipGroupInterval = chipGroupInterval;
        this.chipDate = chipDate;
        this.etNewCode = etNewCode;
        this.progressBarNewCode = progressBarNewCode;
        this.shareList = shareList;
        this.shareListLayout = shareListLayout;
        this.textShareLimitedMsg = textShareLimitedMsg;
        this.textViewCodeTitle = textViewCodeTitle;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityShareBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root is not attached to any container,
        // and the layout_ attributes on the root are not applied until the caller adds it
        // somewhere, for example through setContentView(getRoot()).
        return bind(inflater.inflate(R.layout.activity_share, null, false));
    }

    public static ActivityShareBinding bind(View root) {
        // findViewById is generic, so each result is cast to its parameter type with no explicit
        // check. A view of another class under an id throws ClassCastException here, while a
        // missing view just yields null. Note that the chipDate field is filled from the id
        // chipdate.
        return new ActivityShareBinding(root.findViewById(R.id.acceptBtn),
                root.findViewById(R.id.btnAddGoBuyFullVersion), root.findViewById(R.id.btnDeleteShares),
                root.findViewById(R.id.btnSendAppLink), root.findViewById(R.id.cancelBtn),
                root.findViewById(R.id.cardNewShare), root.findViewById(R.id.cardNewShareLimited),
                root.findViewById(R.id.chip1day), root.findViewById(R.id.chip1month),
                root.findViewById(R.id.chip1year), root.findViewById(R.id.chipGroupInterval),
                root.findViewById(R.id.chipdate), root.findViewById(R.id.etNewCode),
                root.findViewById(R.id.progressBarNewCode), (CoordinatorLayout) root,
                root.findViewById(R.id.shareList), root.findViewById(R.id.shareListLayout),
                root.findViewById(R.id.textShareLimitedMsg), root.findViewById(R.id.textViewCodeTitle));
    }
}
