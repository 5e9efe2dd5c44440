package app.ui;

import android.text.TextUtils;

import com.bumptech.glide.e_2;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.play_billing.i_2;
import com.google.android.gms.internal.play_billing.o_2;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.settings.AppLog;
import app.tasks.FetchCallback;
import m1.c_2;
import m1.g_2;
import m1.r_2;

public final class BillingSetupListener {
    public final BillingManager manager;
    public final Runnable onComplete;

    public BillingSetupListener(BillingManager billingManager, Runnable runnable) {
        this.manager = billingManager;
        this.onComplete = runnable;
    }

    public final void onSetupFinished(g_2 billingResult) {
        AppLog.log("Setup finished, ResponseCode: " + billingResult.b);
        BillingManager billingManager = this.manager;
        int i = billingResult.b;
        if (i == 0) {
            billingManager.connected = true;
            billingManager.settings.getClass();
            AppLog.log("Billing onServiceConnected " + i);
            BillingManager billingManager2 = BarListActivity.billingManager;
            if (billingManager2 != null) {
                FetchCallback fetchCallback = new FetchCallback(
                        t8.s_2.D(new s8.d_2[]{new s8.d_2("inapp", u3.a_2.m("fullversion"))}), 16, billingManager2);
                AppLog.log("sku_1: ");
                c_2 client = billingManager2.billingClient;
                if (client != null) {
                    Boolean ready = client.b();
                    if (ready.booleanValue()) {
                        fetchCallback.run();
                    }
                }
                BillingManager billingManager3 = BarListActivity.billingManager;
                if (billingManager3 != null) {
                    AppLog.log("BillingManager in get puchased");
                    c_2 client2 = billingManager3.billingClient;
                    if (client2 != null) {
                        // query the owned in-app purchases
                        PurchaseResultHandler purchaseResultHandler = new PurchaseResultHandler(billingManager3);
                        if (!client2.b()) {
                            m3_2 logger = client2.f;
                            g_2 result = r_2.j;
                            logger.D(e_2.q(2, 9, result));
                            purchaseResultHandler.onPurchasesResponse(result, i_2.o);
                        } else if (TextUtils.isEmpty("inapp")) {
                            o_2.e("BillingClient", "Please provide a valid product type.");
                            m3_2 logger2 = client2.f;
                            g_2 result2 = r_2.e;
                            logger2.D(e_2.q(50, 9, result2));
                            purchaseResultHandler.onPurchasesResponse(result2, i_2.o);
                        } else if (client2.g(new m1.o_2(client2, "inapp", purchaseResultHandler, 2), 30000L, new j.j_2(client2, purchaseResultHandler, 7), client2.c()) == null) {
                            g_2 result3 = client2.e();
                            client2.f.D(e_2.q(25, 9, result3));
                            purchaseResultHandler.onPurchasesResponse(result3, i_2.o);
                        }
                    }
                }
            }
            Runnable runnable = this.onComplete;
            if (runnable != null) {
                runnable.run();
            }
        }
        billingManager.getClass();
    }
}
