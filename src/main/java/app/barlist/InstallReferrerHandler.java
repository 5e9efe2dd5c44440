package app.barlist;

import android.content.Intent;

import app.settings.AppLog;
import app.ui.AppPreferences;
import com.android.billingclient.api.Purchase;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import databinding.ActivityBarListBinding;
import details.ReferrerDetails;
import intrinsics.Checks;
import referrer.ReferrerClient;

import java.util.ArrayList;

/**
 * Handles the install referrer result and acknowledged billing purchases for
 * {@link BarListActivity}.
 */
public final class InstallReferrerHandler {
    public final BarListActivity activity;

    public InstallReferrerHandler(BarListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a response code of {@code 0} is processed: a four-character share code
     * found under "barriercode" in the referrer opens {@link AddRemoteBar}.
     */
    public void checkInstallReferrer(int responseCode) {
        // Any response code other than 0 is ignored, and the client teardown below is skipped.
        if (responseCode == 0) {
            try {
                ReferrerClient referrerClient = activity.referrerClient;
                ReferrerDetails response = null;
                if (referrerClient != null) {
                    response = referrerClient.getInstallReferrer();
                }
                String referrerUrl = null;
                if (response != null) {
                    referrerUrl = response.bundle.getString("install_referrer");
                }
                // A missing referrer becomes the string "null" here, so parsing still runs and
                // simply finds no code.
                String shareCode = AppLog.parseReferrerValue(String.valueOf(referrerUrl), "barriercode");
                // Only a code of exactly four characters opens the add screen.
                if (shareCode != null && shareCode.length() == 4) {
                    AppLog.log("received install pwd");
                    Intent intent = new Intent(activity.getContext(), AddRemoteBar.class);
                    intent.putExtra("shareCode", shareCode);
                    // The result comes back under request code 3436.
                    activity.startActivityForResult(intent, 3436);
                }
                // The client is torn down whether or not a code was found: state 3, unbind, then
                // drop the service.
                ReferrerClient referrerClient2 = activity.referrerClient;
                if (referrerClient2 != null) {
                    referrerClient2.clientState = 3;
                    if (referrerClient2.serviceConnection != null) {
                        com.bumptech.glide.d_2.u("Unbinding from service.");
                        referrerClient2.context.unbindService(referrerClient2.serviceConnection);
                        referrerClient2.serviceConnection = null;
                    }
                    referrerClient2.service = null;
                }
            } catch (Exception e) {
                AppLog.log("install referrer error " + e.getMessage());
            }
        }
    }

    public void handlePurchase(Purchase purchase) {
        AppLog.log("Billing Received Purchase acknowledge: " + purchase);
        // A null binding throws the uninitialized-property error instead of handling the purchase.
        ActivityBarListBinding binding = activity.bind;
        if (binding != null) {
            binding.drawerLayout.closeDrawer(binding.drawerView, true);
            // The list holds at most one entry, the value derived from this purchase.
            ArrayList prefs = new ArrayList();
            String pac = BarListActivity.handlePurchase(purchase, false);
            if (pac != null) {
                prefs.add(pac);
            }
            AppPreferences appPreferences = BarListActivity.preferences;
            // With no preferences loaded, the result is reported as false and nothing is stored.
            Boolean changed = appPreferences != null ? Boolean.valueOf(appPreferences.updatePayPrefs(prefs)) : false;
            AppLog.log("pay change list " + prefs + ", change result " + changed);
            AppLog.log("recreate 2");
            // Recreating the activity rebuilds it after the payment preferences change.
            activity.recreate();
            return;
        }
        Checks.throwUninitialized("bind");
        throw null;
    }
}
