/*
 * Reacts to the end of a billing connection attempt started by BillingManager.startConnection. On
 * an OK result it marks the manager connected, then, through the shared
 * BarListActivity.billingManager, fetches product details for the in-app product fullversion and
 * queries owned in-app purchases, whose results go to PurchaseResultHandler. Only after both are
 * issued does the optional follow-up task run; any other result does nothing.
 */
package app.ui;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.settings.AppLog;
import app.tasks.FetchCallback;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class BillingSetupListener implements BillingClientStateListener {
    public final BillingManager manager;
    public final Runnable onComplete;

    public BillingSetupListener(BillingManager billingManager, Runnable runnable) {
        this.manager = billingManager;
        this.onComplete = runnable;
    }

    /**
     * Empty, so connected stays true after a disconnect; callers rely on isReady to notice a lost
     * connection.
     */
    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        AppLog.log("Setup finished, ResponseCode: " + billingResult.getResponseCode());
        BillingManager billingManager = this.manager;
        int i = billingResult.getResponseCode();
        if (i == 0) {
            billingManager.connected = true;
            AppLog.log("Billing onServiceConnected " + i);
            // Uses the static BarListActivity.billingManager rather than this listener's manager,
            // so both queries are skipped when it is null, while onComplete still runs.
            BillingManager billingManager2 = BarListActivity.billingManager;
            if (billingManager2 != null) {
                FetchCallback fetchCallback = new FetchCallback(
                        MapsKt.mapOf(new Pair[]{new Pair("inapp", CollectionsKt.listOf("fullversion"))}), 16, billingManager2);
                AppLog.log("sku_1: ");
                BillingClient client = billingManager2.billingClient;
                if (client != null) {
                    // Product details are requested only when the client is already ready;
                    // otherwise this fetch is skipped and not retried.
                    if (client.isReady()) {
                        fetchCallback.run();
                    }
                }
                BillingManager billingManager3 = BarListActivity.billingManager;
                if (billingManager3 != null) {
                    AppLog.log("BillingManager in get puchased");
                    BillingClient client2 = billingManager3.billingClient;
                    if (client2 != null) {
                        // query the owned in-app purchases
                        PurchaseResultHandler purchaseResultHandler = new PurchaseResultHandler(billingManager3);
                        client2.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), purchaseResultHandler::onPurchasesResponse);
                    }
                }
            }
            // Runs only on OK, after both queries have been started but before their results
            // arrive.
            Runnable runnable = this.onComplete;
            if (runnable != null) {
                runnable.run();
            }
        }
        billingManager.getClass();
    }
}
