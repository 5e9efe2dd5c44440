package app.ui;

import com.android.billingclient.api.Purchase;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.barlist.InstallReferrerHandler;
import app.security.PurchaseVerifier;
import app.settings.AppLog;
import m1.a_2;
import m1.c_2;
import m1.g_2;
import m1.i_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PurchaseResultHandler {
    public final BillingManager manager;

    public PurchaseResultHandler(BillingManager billingManager) {
        this.manager = billingManager;
    }

    private static boolean isVerified(Purchase purchase) {
        try {
            return PurchaseVerifier.verifyPurchase(purchase.a, purchase.b);
        } catch (IOException e) {
            AppLog.log("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    public final void onSkuDetailsResponse(g_2 billingResult, ArrayList arrayList) {
        BillingManager billingManager = this.manager;
        if (billingManager.purchaseListener != null) {
            try {
                if (billingResult.b != 0 || arrayList.isEmpty()) {
                    AppLog.log("Billing onResultProductDetail not ok " + billingResult.c);
                    return;
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    i_2 productDetails = (i_2) it.next();
                    AppLog.log("Billing onResultSkuDetail received sku " + productDetails);
                    if ("fullversion".equals(productDetails.c)) {
                        BarListActivity.productDetailsFullVersion = productDetails;
                    }
                }
                AppLog.log("productDetailsFullVersion = " + BarListActivity.productDetailsFullVersion);
            } catch (Error e) {
                AppLog.log("Billing onResultProductDetail exception " + billingResult.c + "  " + e.getMessage());
            }
        }
    }

    public final void onPurchasesResponse(g_2 billingResult, List purchaseList) {
        BillingManager billingManager = this.manager;
        try {
            Iterator it = purchaseList.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                AppLog.log("BillingManager look puchase " + purchase.c.optBoolean("acknowledged", true));
                if (!purchase.c.optBoolean("acknowledged", true) && isVerified(purchase)) {
                    String purchaseToken = purchase.a();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    a_2 params = new a_2(0, 0);
                    params.l = purchaseToken;
                    c_2 client = billingManager.billingClient;
                    if (client != null) {
                        client.a(params, new AcknowledgeCallback(billingManager, purchase, 1));
                    }
                }
            }
        } catch (Exception e) {
            AppLog.log("BillingManager Error acknowledge");
        }
        InstallReferrerHandler installReferrerHandler = billingManager.purchaseListener;
        installReferrerHandler.getClass();
        AppLog.log("Billing onResultPurchased " + purchaseList);
        ArrayList arrayList = new ArrayList();
        if (purchaseList.size() != 0) {
            for (Purchase purchase2 : (List<Purchase>) purchaseList) {
                installReferrerHandler.activity.getClass();
                String sku = BarListActivity.getPurchaseSku(purchase2, true);
                if (sku != null && isVerified(purchase2)) {
                    arrayList.add(sku);
                }
            }
        }
        PaymentStatus paymentStatus = BarListActivity.paymentStatus;
        boolean changed;
        if (paymentStatus != null) {
            changed = paymentStatus.updatePaidItems(arrayList);
        } else {
            changed = false;
        }
        AppLog.log("pay change list " + arrayList + ", change result " + changed);
    }
}
