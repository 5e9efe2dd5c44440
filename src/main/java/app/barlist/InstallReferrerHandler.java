/*
 * Turns outside events into navigation for the bar list activity, which owns the referrer client,
 * the view binding and the static preferences it uses. A referrer result may open the remote-bar
 * screen with a share code. A billing purchase closes the drawer, stores its pay value and
 * recreates the activity. A photo-source choice opens the image picker. Results of the screens
 * started here return to the activity under request codes 3436 and 3430.
 */
package app.barlist;

import android.app.Dialog;
import android.content.Intent;

import app.settings.AppLog;
import app.ui.AppPreferences;
import com.android.billingclient.api.Purchase;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.databinding.ActivityBarListBinding;
import com.syvarel.easybarrier.imagepicker.ImagePickerActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Handles the install referrer result and acknowledged billing purchases for
 * {@link BarListActivity}.
 */
public final class InstallReferrerHandler implements InstallReferrerStateListener {
    public final BarListActivity activity;

    public InstallReferrerHandler(BarListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a response code of {@code 0} is processed: a four-character share code
     * found under "barriercode" in the referrer opens {@link AddRemoteBar}.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == 0) {
            try {
                // The client and each value read from it are null-checked in turn; a null referrer
                // URL reaches getParam as the text "null" through String.valueOf, not as null.
                InstallReferrerClient referrerClient = activity.getReferrerClient();
                ReferrerDetails response = null;
                if (referrerClient != null) {
                    response = referrerClient.getInstallReferrer();
                }
                String referrerUrl = null;
                if (response != null) {
                    referrerUrl = response.getInstallReferrer();
                }
                String shareCode = AppLog.getParam(String.valueOf(referrerUrl), "barriercode");
                // A missing parameter, or a code of any length other than four, is ignored without
                // a log line.
                if (shareCode != null && shareCode.length() == 4) {
                    AppLog.log("received install pwd");
                    Intent intent = new Intent(activity.getContext(), AddRemoteBar.class);
                    intent.putExtra("shareCode", shareCode);
                    activity.startActivityForResult(intent, 3436);
                }
                // The client is closed whether or not a code was found.
                InstallReferrerClient referrerClient2 = activity.getReferrerClient();
                if (referrerClient2 != null) {
                    referrerClient2.endConnection();
                }
            } catch (Exception e) {
                AppLog.log("install referrer error " + e.getMessage());
            }
        }
    }

    /**
     * The view binding must already exist; while bind is null, this throws an
     * uninitialized-property exception before any preference changes. The static handlePurchase
     * (called with false) yields at most one pay entry, and a null result leaves the list empty,
     * yet the empty list is still passed to updatePayPrefs. When no preferences are loaded the
     * change is logged as false, and the activity is recreated whenever nothing throws.
     */
    public void handlePurchase(Purchase purchase) {
        AppLog.log("Billing Received Purchase acknowledge: " + purchase);
        ActivityBarListBinding binding = activity.bind;
        if (binding != null) {
            binding.drawerLayout.closeDrawer(binding.navigation, true);
            ArrayList prefs = new ArrayList();
            String pac = BarListActivity.handlePurchase(purchase, false);
            if (pac != null) {
                prefs.add(pac);
            }
            AppPreferences appPreferences = BarListActivity.settings;
            Boolean changed = appPreferences != null ? Boolean.valueOf(appPreferences.updatePayPrefs(prefs)) : false;
            AppLog.log("pay change list " + prefs + ", change result " + changed);
            AppLog.log("recreate 2");
            activity.recreate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bind");
        throw null;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    /**
     * A row of the photo-source dialog was tapped (source 0 gallery, 1 camera): the dialog closes
     * and the picker opens for the bar at position; its result comes back under request code 3430.
     */
    public void onPhotoSource(int position, int source) {
        // The static source dialog is dismissed only if one is held; the picker starts either way.
        Dialog sourceDialog = ImagePickerActivity.sourceDialog;
        if (sourceDialog != null) {
            sourceDialog.dismiss();
        }
        Intent intent = new Intent(activity.getContext(), ImagePickerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("source", source);
        activity.startActivityForResult(intent, 3430);
    }
}
