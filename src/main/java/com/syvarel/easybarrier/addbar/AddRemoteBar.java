/*
 * Opens a screen that looks up a remote item by the "shareCode" intent extra and offers accept and
 * cancel buttons. onCreate inflates the layout and finds each required view in a fixed order, and
 * throws NullPointerException naming the first view it cannot find. Once every view is found, it
 * builds the binding, sets the content view, and sends a "checkCodeWord" request carrying a
 * version, an empty user id and the code word. The request's callback receives this activity and
 * the original code. showErrorDialog relies on the context field, which onCreate sets, and shows a
 * titled message with a single OK button.
 */
package com.syvarel.easybarrier.addbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.addbar.BarRemoteCallback;
import app.barlist.DefaultUnit;
import app.addbar.DialogClickListener;
import app.addbar.RemoteBarClickListener;
import app.settings.AppLog;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.syvarel.easybarrier.R;

import androidx.appcompat.app.AppCompatActivity;

import com.syvarel.easybarrier.databinding.ActivityAddRemoteBarBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class AddRemoteBar extends AppCompatActivity {

        /**
         * Assigned only in onCreate, and only after every required view was found. Each later read
         * checks it for null first and throws an uninitialized-property error with the name
         * "bind".
         */
        public ActivityAddRemoteBarBinding binding;

        /**
         * Set to this activity at the start of onCreate. showErrorDialog casts it to Activity to
         * reach the window.
         */
        public Context context;

        /**
         * Both start as empty strings rather than null, while photoBytes starts as null.
         */
        public String name = "";
        public String phone = "";
        public byte[] photoBytes;

        /**
         * Needs context, which onCreate sets. A call made before then is reported through
         * Intrinsics.throwUninitializedPropertyAccessException.
         */
        public final void showErrorDialog(String text) {
                Context c = context;
                if (c == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                }

                // The dialog is built only while the root view is shown. Otherwise the call
                // returns without showing, logging or finishing, so the message is dropped.
                if (((Activity)c).getWindow().getDecorView().getRootView().isShown()) {
                        try {
                                // The field is read and checked again before use, with the same
                                // uninitialized-property error if it is null.
                                c = context;
                                if (c == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("context");
                                }

                                MaterialAlertDialogBuilder dlg = new MaterialAlertDialogBuilder(c);
                                dlg.setTitle(this.getString(R.string.addremote_problemdialog_title));
                                dlg.setMessage(text);
                                // The OK button gets a DialogClickListener built from this
                                // activity and the integer 0.
                                dlg.setPositiveButton(this.getString(R.string.ok), new DialogClickListener(this, 0));
                                dlg.show();
                        } catch (Error error) {
                                AppLog.log("Some problem with alertdialog " + error);
                                this.finish();
                        }
                }

        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                this.context = this;
                // The layout is inflated with no parent and without attaching. The root is later
                // cast to CoordinatorLayout and passed to setContentView.
                View root = this.getLayoutInflater().inflate(R.layout.activity_add_remote_bar, null, false);
                // Holds the id of the view that could not be found, reported below.
                int missingId = R.id.acceptBtnRemote;
                // Each step sets missingId to the id it is about to look up. If the lookup returns
                // null, the chain falls through with missingId still naming that view. For
                // example, if addremotecard is absent, missingId holds R.id.addremotecard when the
                // code reaches the throw at the end.
                ImageButton acceptBtn = (ImageButton)root.findViewById(R.id.acceptBtnRemote);
                if (acceptBtn != null) {
                        missingId = R.id.addremotecard;
                        CardView addRemoteCard = (CardView)root.findViewById(R.id.addremotecard);
                        if (addRemoteCard != null) {
                                missingId = R.id.addremoteimagebarphoto;
                                ImageView addRemoteImageBarPhoto = (ImageView)root.findViewById(R.id.addremoteimagebarphoto);
                                if (addRemoteImageBarPhoto != null) {
                                        missingId = R.id.addremotetextname;
                                        TextView addRemoteTextName = (TextView)root.findViewById(R.id.addremotetextname);
                                        if (addRemoteTextName != null) {
                                                missingId = R.id.addremotetextphone;
                                                TextView addRemoteTextPhone = (TextView)root.findViewById(R.id.addremotetextphone);
                                                if (addRemoteTextPhone != null) {
                                                        missingId = R.id.bottomAppBarRemote;
                                                        // The bottom app bar is only checked for presence.
                                                        // It is not kept or passed to the binding.
                                                        if ((BottomAppBar)root.findViewById(R.id.bottomAppBarRemote) != null) {
                                                                missingId = R.id.cancelBtnRemote;
                                                                ImageButton cancelBtnRemote = (ImageButton)root.findViewById(R.id.cancelBtnRemote);
                                                                if (cancelBtnRemote != null) {
                                                                        missingId = R.id.constraintLayout;
                                                                        ConstraintLayout constraintLayout = (ConstraintLayout)root.findViewById(R.id.constraintLayout);
                                                                        if (constraintLayout != null) {
                                                                                missingId = R.id.iconRemote;
                                                                                ImageView iconRemote = (ImageView)root.findViewById(R.id.iconRemote);
                                                                                if (iconRemote != null) {
                                                                                        missingId = R.id.layHeader;
                                                                                        LinearLayout layHeader = (LinearLayout)root.findViewById(R.id.layHeader);
                                                                                        if (layHeader != null) {
                                                                                                missingId = R.id.mapLayout;
                                                                                                LinearLayout mapLayout = (LinearLayout)root.findViewById(R.id.mapLayout);
                                                                                                if (mapLayout != null) {
                                                                                                        missingId = R.id.pbInSearch;
                                                                                                        ProgressBar pbInSearch = (ProgressBar)root.findViewById(R.id.pbInSearch);
                                                                                                        if (pbInSearch != null) {
                                                                                                                // The cast throws ClassCastException if the layout's
                                                                                                                // root is some other type. The same object is passed
                                                                                                                // to the binding twice, once as its root and once as
                                                                                                                // a named view.
                                                                                                                CoordinatorLayout coordinator = (CoordinatorLayout)root;
                                                                                                                // missingId is not moved to tvInSearch before this
                                                                                                                // lookup. That happens in the fall-through below,
                                                                                                                // after this block is skipped.
                                                                                                                TextView tvInSearch = (TextView)root.findViewById(R.id.tvInSearch);
                                                                                                                if (tvInSearch != null) {
                                                                                                                        this.binding = new ActivityAddRemoteBarBinding(coordinator, acceptBtn, addRemoteCard, addRemoteImageBarPhoto, addRemoteTextName, addRemoteTextPhone, cancelBtnRemote, constraintLayout, iconRemote, layHeader, mapLayout, pbInSearch, coordinator, tvInSearch);
                                                                                                                        // setContentView runs only after every required view
                                                                                                                        // was found. AppLog.init follows it.
                                                                                                                        this.setContentView(coordinator);
                                                                                                                        AppLog.init(this);
                                                                                                                        // The extra may be null. It is logged and passed as
                                                                                                                        // the title format argument unchanged, while the
                                                                                                                        // request below uses an empty string in its place.
                                                                                                                        String shareCode = this.getIntent().getStringExtra("shareCode");
                                                                                                                        AppLog.log("tryfind code for " + shareCode);
                                                                                                                        ActivityAddRemoteBarBinding bind = this.binding;
                                                                                                                        if (bind == null) {
                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                                                                                        }

                                                                                                                        ((TextView)bind.tvInSearch).setText(this.getString(R.string.addremote_title_search, shareCode));
                                                                                                                        // The map has three entries: "ver" from the
                                                                                                                        // httpInterfaceVersion string resource, "userid"
                                                                                                                        // always empty, and "codeword".
                                                                                                                        Pair[] params = new Pair[3];
                                                                                                                        String version = this.getResources().getString(R.string.httpInterfaceVersion);
                                                                                                                        params[0] = new Pair("ver", version);
                                                                                                                        params[1] = new Pair("userid", "");
                                                                                                                        String codeWord = shareCode != null ? shareCode : "";
                                                                                                                        params[2] = new Pair("codeword", codeWord);
                                                                                                                        // MapsKt.mapOf builds the map in the order of the
                                                                                                                        // pairs, which is also the order in which the log
                                                                                                                        // line below prints them.
                                                                                                                        Map map = MapsKt.mapOf(params);
                                                                                                                        AppLog.log("callShare with " + map);
                                                                                                                        // The request is sent before the button listeners
                                                                                                                        // are attached. Its outcome goes to a
                                                                                                                        // BarRemoteCallback built with this activity, 0 and
                                                                                                                        // the original shareCode, which may be null.
                                                                                                                        DefaultUnit.VALUE.callFunction("checkCodeWord", map, new BarRemoteCallback(this, 0, shareCode));
                                                                                                                        bind = this.binding;
                                                                                                                        if (bind == null) {
                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                                                                                        }

                                                                                                                        // Both buttons use the same listener class, built
                                                                                                                        // from this activity: accept gets 0 here and cancel
                                                                                                                        // gets 1 below.
                                                                                                                        bind.acceptBtnRemote.setOnClickListener(new RemoteBarClickListener(this, 0));
                                                                                                                        bind = this.binding;
                                                                                                                        if (bind == null) {
                                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                                                                                        }

                                                                                                                        bind.cancelBtnRemote.setOnClickListener(new RemoteBarClickListener(this, 1));
                                                                                                                        // Returning here skips the missing-view throw at the
                                                                                                                        // end of the method.
                                                                                                                        return;
                                                                                                                }

                                                                                                                // This line is reached only when tvInSearch is
                                                                                                                // missing. For every earlier failure, missingId was
                                                                                                                // already set before the failed lookup.
                                                                                                                missingId = R.id.tvInSearch;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }

                // getResourceName returns the full "package:type/entry" name, so the message
                // identifies the view even though only its integer id was kept.
                String resourceName = root.getResources().getResourceName(missingId);
                // The throw happens before setContentView, so the activity never shows a layout
                // with missing views.
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
}
