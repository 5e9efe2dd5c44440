/*
 * Handles the results of the billing queries started by BillingSetupListener. onSkuDetailsResponse
 * keeps the fullversion product in the static BarListActivity.billingDetails; onPurchasesResponse
 * acknowledges verified, unacknowledged purchases, then passes the product ids of verified owned
 * purchases to the stored settings. Every signature check goes through isVerified.
 */
package app.ui;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.barlist.InstallReferrerHandler;
import app.security.PurchaseVerifier;
import app.settings.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PurchaseResultHandler {
    public final BillingManager manager;

    public PurchaseResultHandler(BillingManager billingManager) {
        this.manager = billingManager;
    }

    /**
     * Returns false after logging when PurchaseVerifier throws IOException, so callers never see
     * that exception.
     */
    private static boolean isVerified(Purchase purchase) {
        try {
            return PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            AppLog.log("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    public final void onSkuDetailsResponse(BillingResult billingResult, List arrayList) {
        BillingManager billingManager = this.manager;
        if (billingManager.purchaseListener != null) {
            // The catch below takes only Error, so a runtime exception from this block reaches the
            // caller.
            try {
                // A non-OK code or an empty list is logged with the debug message and leaves
                // billingDetails as it was.
                if (billingResult.getResponseCode() != 0 || arrayList.isEmpty()) {
                    AppLog.log("Billing onResultProductDetail not ok " + billingResult.getDebugMessage());
                    return;
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ProductDetails productDetails = (ProductDetails) it.next();
                    AppLog.log("Billing onResultSkuDetail received sku " + productDetails);
                    // If several entries carry this id, the last one wins.
                    if ("fullversion".equals(productDetails.getProductId())) {
                        BarListActivity.billingDetails = productDetails;
                    }
                }
                AppLog.log("productDetailsFullVersion = " + BarListActivity.billingDetails);
            } catch (Error e) {
                AppLog.log("Billing onResultProductDetail exception " + billingResult.getDebugMessage() + "  " + e.getMessage());
            }
        }
    }

    public final void onPurchasesResponse(BillingResult billingResult, List purchaseList) {
        BillingManager billingManager = this.manager;
        // Any exception in this loop, including a missing token, ends the acknowledgements early,
        // but the preference sync below still runs.
        try {
            Iterator it = purchaseList.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                AppLog.log("BillingManager look puchase " + purchase.isAcknowledged());
                // Short-circuit evaluation means isVerified is called only for purchases that are
                // not yet acknowledged.
                if (!purchase.isAcknowledged() && isVerified(purchase)) {
                    String purchaseToken = purchase.getPurchaseToken();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    BillingClient client = billingManager.billingClient;
                    if (client != null) {
                        client.acknowledgePurchase(params, new AcknowledgeCallback(billingManager, purchase, 1));
                    }
                }
            }
        } catch (Exception e) {
            AppLog.log("BillingManager Error acknowledge");
        }
        InstallReferrerHandler installReferrerHandler = billingManager.purchaseListener;
        // getClass throws NullPointerException when purchaseListener is null, so the sync below
        // needs a listener.
        installReferrerHandler.getClass();
        AppLog.log("Billing onResultPurchased " + purchaseList);
        ArrayList arrayList = new ArrayList();
        // With no purchases the list stays empty and is still passed to updatePayPrefs.
        if (purchaseList.size() != 0) {
            for (Purchase purchase2 : (List<Purchase>) purchaseList) {
                installReferrerHandler.activity.getClass();
                String sku = BarListActivity.handlePurchase(purchase2, true);
                // A purchase counts only when handlePurchase returns an id and its signature
                // checks out, whether or not it was acknowledged above.
                if (sku != null && isVerified(purchase2)) {
                    arrayList.add(sku);
                }
            }
        }
        AppPreferences paymentStatus = BarListActivity.settings;
        boolean changed;
        // changed is false when no settings object exists; it is only logged.
        if (paymentStatus != null) {
            changed = paymentStatus.updatePayPrefs(arrayList);
        } else {
            changed = false;
        }
        AppLog.log("pay change list " + arrayList + ", change result " + changed);
    }
}
