// Library code that R8 had inlined into BillingManager.java and BillingSetupListener.java, cut out
// when the calls were pointed at the real Play Billing 5.1.0 API (kept here verbatim; not compiled):
// 1. BillingManager.startConnection: BillingClient.startConnection(BillingClientStateListener)
// 2. BillingSetupListener.onSetupFinished: BillingClient.queryPurchasesAsync(QueryPurchasesParams, listener)

// 1. BillingClient.startConnection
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

// 2. BillingClient.queryPurchasesAsync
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
