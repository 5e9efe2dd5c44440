/*
 * Collects the views of the remote bar screen into one object: the accept and cancel buttons, a
 * card with an image and two text views, header and map containers, and a progress bar with its
 * text. inflate builds the tree from activity_add_remote_bar and passes it to bind. bind looks
 * each view up once by id and stores it in a final field.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syvarel.easybarrier.R;

/**
 * View binding of res/layout/activity_add_remote_bar.xml (AddRemoteBar).
 */
public final class ActivityAddRemoteBarBinding {
    private final CoordinatorLayout rootView;
    public final ImageButton acceptBtnRemote;
    public final CardView addremotecard;
    public final ImageView addremoteimagebarphoto;
    public final TextView addremotetextname;
    public final TextView addremotetextphone;
    public final ImageButton cancelBtnRemote;
    public final ConstraintLayout constraintLayout;
    public final ImageView iconRemote;
    public final LinearLayout layHeader;
    public final LinearLayout mapLayout;
    public final ProgressBar pbInSearch;
    /**
     * Not looked up by id: bind passes the root itself here, so remoteLayout and getRoot() return
     * the same CoordinatorLayout instance.
     */
    public final CoordinatorLayout remoteLayout;
    public final TextView tvInSearch;

    /**
     * Parameters are positional and several share a type, such as the two ImageButtons, the three
     * TextViews and the two LinearLayouts, so swapping two of them still compiles but binds the
     * wrong views.
     */
    public ActivityAddRemoteBarBinding(CoordinatorLayout rootView, ImageButton acceptBtnRemote,
            CardView addremotecard, ImageView addremoteimagebarphoto, TextView addremotetextname,
            TextView addremotetextphone, ImageButton cancelBtnRemote, ConstraintLayout constraintLayout,
            ImageView iconRemote, LinearLayout layHeader, LinearLayout mapLayout, ProgressBar pbInSearch,
            CoordinatorLayout remoteLayout, TextView tvInSearch) {
        this.rootView = rootView;
        this.acceptBtnRemote = acceptBtnRemote;
        this.addremotecard = addremotecard;
        this.addremoteimagebarphoto = addremoteimagebarphoto;
        this.addremotetextname = addremotetextname;
        this.addremotetextphone = addremotetextphone;
        this.cancelBtnRemote = cancelBtnRemote;
        this.constraintLayout = constraintLayout;
        this.iconRemote = iconRemote;
        this.layHeader = layHeader;
        this.mapLayout = mapLayout;
        this.pbInSearch = pbInSearch;
        this.remoteLayout = remoteLayout;
        this.tvInSearch = tvInSearch;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityAddRemoteBarBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_add_remote_bar, null, false));
    }

    /**
     * Arguments follow the constructor order, which is the alphabetical order of the ids. The root
     * is cast to CoordinatorLayout for both the root and remoteLayout, so a layout with any other
     * root type throws ClassCastException before any field is set. findViewById returns null for
     * an id it cannot find, and that null is stored as is.
     */
    public static ActivityAddRemoteBarBinding bind(View root) {
        return new ActivityAddRemoteBarBinding((CoordinatorLayout) root,
                root.findViewById(R.id.acceptBtnRemote), root.findViewById(R.id.addremotecard),
                root.findViewById(R.id.addremoteimagebarphoto), root.findViewById(R.id.addremotetextname),
                root.findViewById(R.id.addremotetextphone), root.findViewById(R.id.cancelBtnRemote),
                root.findViewById(R.id.constraintLayout), root.findViewById(R.id.iconRemote),
                root.findViewById(R.id.layHeader), root.findViewById(R.id.mapLayout),
                root.findViewById(R.id.pbInSearch), (CoordinatorLayout) root,
                root.findViewById(R.id.tvInSearch));
    }
}
