/*
 * Button listener for the location-permission dialog on the bar map screen. which 0 finishes the
 * activity. Any other value asks again for fine location through Dexter and hands the results to a
 * PermissionListener built with the activity and 1.
 */
package app.proximity;

import android.content.DialogInterface;

import app.barlist.PermissionListener;

import com.karumi.dexter.Dexter;
import com.syvarel.easybarrier.geopoint.BarMapsActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int which;
    public final BarMapsActivity activity;

    public PermissionDialogListener(BarMapsActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (which) {
            case 0:
                final BarMapsActivity barMapsActivity = activity;
                {
                    barMapsActivity.finish();
                }
                break;

            default:
                final BarMapsActivity barMapsActivity1 = activity;
                {
                    // check() only starts the request; results arrive later on the listener, not
                    // here.
                    Dexter.withActivity(barMapsActivity1).withPermissions("android.permission.ACCESS_FINE_LOCATION")
                            .withListener(new PermissionListener(barMapsActivity1, 1)).check();
                }
                break;
        }
    }
}
