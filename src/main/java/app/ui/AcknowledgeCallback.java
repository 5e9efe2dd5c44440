/*
 * Receives the billing library's answer to an acknowledge request and hands the acknowledged
 * purchase on to the manager's purchase listener. The type chosen at construction only picks the
 * log text: 0 is used for purchases arriving through BillingManager.onPurchasesUpdated, 1 for
 * those found by PurchaseResultHandler.onPurchasesResponse.
 */
package app.ui;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import app.barlist.InstallReferrerHandler;
import app.settings.AppLog;

public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final int type;
    public final BillingManager manager;
    public final Purchase purchase;

    public AcknowledgeCallback(BillingManager manager, Purchase purchase, int i) {
        this.type = i;
        this.manager = manager;
        this.purchase = purchase;
    }

    /**
     * The library calls this whatever the response code is, so handlePurchase runs even when the
     * acknowledgement failed; the code is only logged. A null purchaseListener means nothing
     * happens after the log line.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int i = this.type;
        Purchase purchase = this.purchase;
        BillingManager billingManager = this.manager;
        switch (i) {
            case 0:
                AppLog.log("do acknowledge purchase rc=" + billingResult.getResponseCode());
                InstallReferrerHandler installReferrerHandler = billingManager.purchaseListener;
                if (installReferrerHandler != null) {
                    installReferrerHandler.handlePurchase(purchase);
                    return;
                }
                return;
            default:
                AppLog.log("BillingManager do acknowledge purchase rc=" + billingResult.getResponseCode());
                InstallReferrerHandler installReferrerHandler2 = billingManager.purchaseListener;
                if (installReferrerHandler2 != null) {
                    installReferrerHandler2.handlePurchase(purchase);
                    return;
                }
                return;
        }
    }
}
