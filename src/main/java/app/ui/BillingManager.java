/*
 * Owns the Play Billing client for an activity: it builds the client with itself as the
 * purchase-update listener, connects at once, and reacts to purchase results. A purchase in state
 * 1 is checked with PurchaseVerifier and, if valid and not yet acknowledged, acknowledged through
 * an AcknowledgeCallback that passes it to purchaseListener. purchaseWhenConnected runs a
 * FetchCallback at once when the client is ready, or after a new connection succeeds. connected
 * and billingClient are shared with BillingSetupListener and PurchaseResultHandler.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.barlist.InstallReferrerHandler;
import app.security.PurchaseVerifier;
import app.settings.AppLog;
import app.tasks.FetchCallback;

import java.io.IOException;
import java.util.List;

public final class BillingManager implements PurchasesUpdatedListener {
    /**
     * Read by BillingSetupListener and PurchaseResultHandler as well; every use checks it for
     * null.
     */
    public BillingClient billingClient;
    /**
     * Set only by BillingSetupListener on a successful setup and never cleared here, which is why
     * purchaseWhenConnected also asks isReady.
     */
    public boolean connected;
    public final Activity activity;
    public final InstallReferrerHandler purchaseListener;
    public final String TAG = "MyLogs";

    public BillingManager(Activity activity, InstallReferrerHandler installReferrerHandler) {
        this.activity = activity;
        this.purchaseListener = installReferrerHandler;
        // enablePendingPurchases lets purchases in state 2 reach onPurchasesUpdated, where they
        // are only logged.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // This first connection has no follow-up task; on success BillingSetupListener still
        // fetches product details and owned purchases.
        startConnection(null);
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        AppLog.log("In onPurchasesUpdated lib");
        int i = billingResult.getResponseCode();
        // 0 is the OK response code; an OK result with a null list ends the call without work.
        if (i == 0) {
            if (list != null) {
                for (Purchase purchase : (List<Purchase>) list) {
                    AppLog.log("BillingManager handlePurchase: " + purchase);
                    // 1 is PURCHASED, 2 is PENDING
                    int purchaseState = purchase.getPurchaseState();
                    if (purchaseState != 1) {
                        if (purchaseState == 2) {
                            AppLog.log("PurchaseState.PENDING");
                        }
                    } else {
                        BarListActivity.hasPurchase = true;
                        String originalJson = purchase.getOriginalJson();
                        String signature = purchase.getSignature();
                        AppLog.log("try verify " + originalJson + ", " + signature);
                        boolean verified = false;
                        try {
                            verified = PurchaseVerifier.verifyPurchase(originalJson, signature);
                        } catch (IOException e) {
                            AppLog.log("Got an exception trying to validate a purchase: " + e);
                        }
                        if (!verified) {
                            AppLog.log("BillingManager Got a purchase: " + purchase + "; but signature is bad.");
                        } else if (!purchase.isAcknowledged()) {
                            String purchaseToken = purchase.getPurchaseToken();
                            // A verified purchase with no token throws out of the whole loop, so
                            // later purchases in the same list are not handled.
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                            BillingClient client = this.billingClient;
                            if (client != null) {
                                client.acknowledgePurchase(params, new AcknowledgeCallback(this, purchase, 0));
                            }
                        }
                    }
                }
                return;
            }
            return;
        }
        // 1 is the user-cancelled code and is logged at info level only; any other code is logged
        // as unknown.
        if (i == 1) {
            Log.i(this.TAG, "onPurchasesUpdated - user cancelled the purchase flow - skipping");
            return;
        }
        AppLog.log("onPurchasesUpdated - got unknown resultCode " + billingResult.getResponseCode());
    }

    public final void purchaseWhenConnected(Context context, ProductDetails params) {
        // Built before the readiness check so that the same task either runs now or is handed to
        // the new connection.
        FetchCallback fetchCallback = new FetchCallback(params, 15, this);
        boolean ready = false;
        if (this.connected) {
            BillingClient client = this.billingClient;
            if (client != null) {
                ready = client.isReady();
            }
            if (ready) {
                fetchCallback.run();
                return;
            }
        }
        // When not connected or not ready, a fresh connection is started, and the task runs only
        // if that setup reports OK; on any other result it is dropped.
        startConnection(fetchCallback);
    }

    /**
     * Each call registers a new BillingSetupListener. A null runnable means no follow-up beyond
     * what the listener does itself, and a null client means no connection attempt at all.
     */
    public final void startConnection(Runnable runnable) {
        BillingClient client = this.billingClient;
        if (client != null) {
            BillingSetupListener billingSetupListener = new BillingSetupListener(this, runnable);
            client.startConnection(billingSetupListener);
        }
    }
}
