/*
 * Runs one billing request against BillingManager's client. Kind 15 starts a purchase flow for a
 * single ProductDetails. Any other kind builds a product-details query and sends its response to a
 * new PurchaseResultHandler. params is cast without a check, so it must match the kind.
 */
package app.tasks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import app.ui.BillingManager;
import app.ui.PurchaseResultHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Billing request run once the client is connected. Kind 15 launches the purchase flow for the
 * ProductDetails in params; kind 16 queries the details of the products in params (product type to
 * product ids).
 */
public final class FetchCallback implements Runnable {
    public final Object params;
    public final int kind;
    public final BillingManager manager;

    public FetchCallback(Object params, int kind, BillingManager manager) {
        this.params = params;
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The client is read at run time, so a manager whose client is null drops the request
        // without any callback.
        BillingClient client = this.manager.billingClient;
        if (client == null) {
            return;
        }
        switch (this.kind) {
            case 15: {
                BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails((ProductDetails) this.params).build();
                // The list holds exactly this one entry, so a flow buys a single product.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(productParams)).build();
                // The outcome does not come back here; Play Billing reports it through the
                // client's purchases-updated listener.
                client.launchBillingFlow(this.manager.activity, flowParams);
                break;
            }
            // The default branch, not a check for 16: every kind other than 15 reaches the query.
            default: {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                // Example: {"inapp": ["a", "b"], "subs": ["c"]} gives three products, a and b
                // typed inapp and c typed subs.
                for (Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) this.params).entrySet()) {
                    for (String productId : entry.getValue()) {
                        products.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId).setProductType(entry.getKey()).build());
                    }
                }
                QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                // The query is asynchronous; onSkuDetailsResponse runs later on a fresh
                // PurchaseResultHandler bound to the same manager.
                client.queryProductDetailsAsync(queryParams, new PurchaseResultHandler(this.manager)::onSkuDetailsResponse);
                break;
            }
        }
    }
}
