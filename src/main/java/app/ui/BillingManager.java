package app.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.e_2;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.play_billing.o_2;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.actions.ConnectAction;
import app.barlist.InstallReferrerHandler;
import app.callbacks.EmptySaveCallback;
import app.security.PurchaseVerifier;
import app.settings.AppLog;
import app.tasks.FetchCallback;
import m1.a_2;
import m1.c_2;
import m1.g_2;
import m1.i_2;
import m1.j_2;
import m1.q_2;
import m1.r_2;

import java.io.IOException;
import java.util.List;

public final class BillingManager implements j_2 {
    public c_2 billingClient;
    public boolean connected;
    public final Activity activity;
    public final InstallReferrerHandler purchaseListener;
    public final EmptySaveCallback settings;
    public final String TAG = "MyLogs";

    public BillingManager(Activity activity, InstallReferrerHandler installReferrerHandler, EmptySaveCallback settings) {
        this.activity = activity;
        this.purchaseListener = installReferrerHandler;
        this.settings = settings;
        this.billingClient = new c_2(activity, this);
        startConnection(new ConnectAction(1));
    }

    public final void b(g_2 billingResult, List list) {
        AppLog.log("In onPurchasesUpdated lib");
        int i = billingResult.b;
        if (i == 0) {
            if (list != null) {
                for (Purchase purchase : (List<Purchase>) list) {
                    AppLog.log("BillingManager handlePurchase: " + purchase);
                    // raw state 4 means pending, anything else counts as purchased
                    int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                    if (purchaseState != 1) {
                        if (purchaseState == 2) {
                            AppLog.log("PurchaseState.PENDING");
                        }
                    } else {
                        BarListActivity.hasPurchase = true;
                        String originalJson = purchase.a;
                        String signature = purchase.b;
                        AppLog.log("try verify " + originalJson + ", " + signature);
                        boolean verified = false;
                        try {
                            verified = PurchaseVerifier.verifyPurchase(originalJson, signature);
                        } catch (IOException e) {
                            AppLog.log("Got an exception trying to validate a purchase: " + e);
                        }
                        if (!verified) {
                            AppLog.log("BillingManager Got a purchase: " + purchase + "; but signature is bad.");
                        } else if (!purchase.c.optBoolean("acknowledged", true)) {
                            String purchaseToken = purchase.a();
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            a_2 params = new a_2(0, 0);
                            params.l = purchaseToken;
                            c_2 client = this.billingClient;
                            if (client != null) {
                                client.a(params, new AcknowledgeCallback(this, purchase, 0));
                            }
                        }
                    }
                }
                return;
            }
            return;
        }
        if (i == 1) {
            Log.i(this.TAG, "onPurchasesUpdated - user cancelled the purchase flow - skipping");
            return;
        }
        AppLog.log("onPurchasesUpdated - got unknown resultCode " + billingResult.b);
    }

    public final void purchaseWhenConnected(Context context, i_2 params) {
        FetchCallback fetchCallback = new FetchCallback(params, 15, this);
        Boolean bool = null;
        if (this.connected) {
            c_2 client = this.billingClient;
            if (client != null) {
                bool = client.b();
            }
            if (bool.booleanValue()) {
                fetchCallback.run();
                return;
            }
        }
        startConnection(fetchCallback);
    }

    public final void startConnection(Runnable runnable) {
        c_2 client = this.billingClient;
        if (client != null) {
            BillingSetupListener billingSetupListener = new BillingSetupListener(this, runnable);
            if (client.b()) {
                o_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
                client.f.F(e_2.r(6));
                billingSetupListener.onSetupFinished(r_2.i);
                return;
            }
            int i = 1;
            if (client.a == 1) {
                o_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                m3_2 logger = client.f;
                g_2 result = r_2.d;
                logger.D(e_2.q(37, 6, result));
                billingSetupListener.onSetupFinished(result);
                return;
            }
            if (client.a == 3) {
                o_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                m3_2 logger2 = client.f;
                g_2 result2 = r_2.j;
                logger2.D(e_2.q(38, 6, result2));
                billingSetupListener.onSetupFinished(result2);
                return;
            }
            client.a = 1;
            o_2.d("BillingClient", "Starting in-app billing setup.");
            client.h = new q_2(client, billingSetupListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> queryIntentServices = client.e.getPackageManager().queryIntentServices(intent, 0);
            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String name = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && name != null) {
                        ComponentName componentName = new ComponentName(packageName, name);
                        Intent intent2 = new Intent(intent);
                        intent2.setComponent(componentName);
                        intent2.putExtra("playBillingLibraryVersion", client.b);
                        if (client.e.bindService(intent2, client.h, 1)) {
                            o_2.d("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        o_2.e("BillingClient", "Connection to Billing service is blocked.");
                        i = 39;
                    } else {
                        o_2.e("BillingClient", "The device doesn't have valid Play Store.");
                        i = 40;
                    }
                }
            } else {
                i = 41;
            }
            client.a = 0;
            o_2.d("BillingClient", "Billing service unavailable on device.");
            m3_2 logger3 = client.f;
            g_2 result3 = r_2.c;
            logger3.D(e_2.q(i, 6, result3));
            billingSetupListener.onSetupFinished(result3);
        }
    }
}
