/*
 * Cancel listener for a dialog on the bar map screen. Cancelling the dialog finishes the map
 * activity, and the which value it was built with makes no difference because both branches call
 * finish. Dismissing the dialog therefore also closes the screen behind it.
 */
package app.proximity;

import android.app.Activity;
import android.content.DialogInterface;

import com.syvarel.easybarrier.geopoint.BarMapsActivity;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {
    public final int which;
    public final BarMapsActivity activity;

    public CancelFinishListener(BarMapsActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (which) {
            case 0:
                final Activity finishingActivity = activity;
                {
                    finishingActivity.finish();
                }
                break;
            default:
                final Activity finishingActivity1 = activity;
                {
                    finishingActivity1.finish();
                }
                break;
        }
    }
}
