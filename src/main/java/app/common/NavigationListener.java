/*
 * Handles taps in the bar list's navigation drawer by comparing the tapped item's title with
 * localized menu strings and acting on the match. Most entries start a screen from the owning
 * BarListActivity, and the buy entry opens a yes/no dialog. The proximity entry checks the static
 * settings and then launches either an info screen or a settings screen for a result. Two entries
 * are matched against literal titles. One consumes the stored full-version purchase through the
 * billing client, clears BarListActivity.fullVersionPurchase and finishes the activity, and the
 * other opens the log screen. Every tap is reported as handled.
 */
package app.common;

import android.content.Intent;
import android.view.MenuItem;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.utils.AdvertisementActivity;
import com.syvarel.easybarrier.utils.AppLogActivity;
import com.syvarel.easybarrier.utils.InfoActivity;
import com.syvarel.easybarrier.utils.PassHistoryActivity;
import com.syvarel.easybarrier.utils.PreferencesActivity;
import com.syvarel.easybarrier.utils.SupportInfo;

import app.addbar.DialogClickListener;
import app.barlist.DismissDialogListener;
import app.settings.AppLog;
import app.ui.AppPreferences;
import app.ui.BillingManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * The drawer menu of the bar list (the app role of app.adapter.MultiRoleAdapter's
 * onNavigationItemSelected).
 */
public final class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Supplies the context for intents and dialogs, receives the startActivity and
     * startActivityForResult calls, and is finished by the purchase-consuming entry.
     */
    public final BarListActivity owner;

    public NavigationListener(BarListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        BarListActivity barListActivity = this.owner;
        // A null item fails here with an exception before any title is compared.
        Intrinsics.checkNotNullParameter(menuItem, "item");
        CharSequence title = menuItem.getTitle();
        // Items are matched by their displayed title against localized strings, so titles must
        // stay unique within the menu.
        if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_settings))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), PreferencesActivity.class));
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_buyversion))) {
            // The dialog only offers the choice: Yes hands the owning activity to
            // DialogClickListener with 1, and No goes to DismissDialogListener with 0, so what
            // buying does is decided in those listeners.
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(barListActivity.getContext());
            alertDialogBuilder.setTitle(barListActivity.getContext().getString(R.string.fullversion_alert_title));
            alertDialogBuilder.setMessage(barListActivity.getContext().getString(R.string.fullversion_alert_body));
            alertDialogBuilder.setBackground(barListActivity.getContext().getDrawable(R.color.colorDialogBack));
            alertDialogBuilder.setPositiveButton(barListActivity.getContext().getString(R.string.yes), new DialogClickListener(barListActivity, 1));
            alertDialogBuilder.setNegativeButton(barListActivity.getContext().getString(R.string.no), new DismissDialogListener(0));
            alertDialogBuilder.show();
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_passhistory))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), PassHistoryActivity.class));
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_importantinfo))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), InfoActivity.class));
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_support))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), SupportInfo.class));
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_proximity))) {
            // Reads the static settings shared on BarListActivity, not a per-instance copy.
            AppPreferences appPreferences = BarListActivity.settings;
            // A missing preferences object is treated like proximity not activated. The two
            // request codes differ, so the results can be told apart.
            if (appPreferences == null || !appPreferences.proximityActivated) {
                Intent intent = new Intent(barListActivity.getContext(), ProximityInfoActivity.class);
                intent.putExtra("ProximityInfoActivityAction", "notActivated");
                // The result comes back to the owner's onActivityResult with request code 3440,
                // and the extra carries the notActivated action for ProximityInfoActivity.
                barListActivity.startActivityForResult(intent, 3440);
            } else {
                barListActivity.startActivityForResult(new Intent(barListActivity.getContext(), ProximitySettingsActivity.class), 3441);
            }
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_advertisement))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), AdvertisementActivity.class));
        } else {
            // This title and "App debug log" are literal strings, not resources.
            if (Intrinsics.areEqual(title, "!!delete shopping")) {
                BillingManager billingManager = BarListActivity.billingManager;
                Purchase purchase = BarListActivity.fullVersionPurchase;
                // Without a stored purchase there is nothing to consume.
                if (billingManager != null && purchase != null) {
                    // Consuming needs only the purchase token, so the purchase object kept on
                    // BarListActivity is enough to build the request.
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    BillingClient billingClient = billingManager.billingClient;
                    if (billingClient != null) {
                        // The consume runs asynchronously and its outcome is only logged by
                        // response code; nothing below waits for it, so the activity may finish
                        // before the result arrives.
                        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) ->
                                AppLog.log("consume purchase rc=" + billingResult.getResponseCode()));
                    }
                }
                // The pending purchase is cleared and the activity finished even when no billing
                // manager exists.
                BarListActivity.fullVersionPurchase = null;
                barListActivity.finish();
            } else if (Intrinsics.areEqual(title, "App debug log")) {
                barListActivity.startActivity(new Intent(barListActivity.getContext(), AppLogActivity.class));
            }
            // Any title, matched or not, is reported as handled.
            return true;
        }
        // Reached by every resource-matched entry, so those also report the tap as handled and the
        // drawer treats the item as selected.
        return true;
    }
}
