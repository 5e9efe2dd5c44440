/*
 * Handles a dialog button for one of two host activities, chosen by kind. For kind 0 it closes an
 * AddRemoteBar screen as cancelled. For any other kind it dismisses the dialog on the bar list and
 * starts a purchase through the shared billing manager.
 */
package app.addbar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.BarListActivity;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;

import kotlin.jvm.internal.Intrinsics;

import app.ui.BillingManager;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;
     public DialogClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;

     }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
                    switch (kind) {
                case 0:
                    // Kind 0 requires the host to be an AddRemoteBar, or the cast throws
                    // ClassCastException.
                    AddRemoteBar addRemoteBar = (AddRemoteBar) activity;
                    dialogInterface.dismiss();
                    Intent intent = new Intent();
                    // The caller receives RESULT_CANCELED with an empty intent, and the dialog is
                    // already dismissed before the activity finishes.
                    addRemoteBar.setResult(Activity.RESULT_CANCELED, intent);
                    addRemoteBar.finish();
                    return;
                default:
                    // Every other kind requires a BarListActivity host; the cast runs even when no
                    // billing manager exists.
                    BarListActivity mainActivity = (BarListActivity) activity;
                    dialogInterface.dismiss();
            BillingManager bm = BarListActivity.billingManager;
            // With no billing manager, the dialog is only dismissed. When one exists,
            // billingDetails must be non-null or checkNotNull fails.
            if (bm != null) {

                    Context context = mainActivity.getContext();
                    ProductDetails productDetails = BarListActivity.billingDetails;
                    Intrinsics.checkNotNull(productDetails);
                    bm.purchaseWhenConnected(context, productDetails);
            }
        }
    }
}
