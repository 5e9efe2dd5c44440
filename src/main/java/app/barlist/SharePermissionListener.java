/*
 * Opens the share screen for the bar at barPosition once every requested permission is granted.
 * When Dexter reports that a rationale is due, the request simply continues without showing one.
 * If any permission is denied, onPermissionsChecked does nothing.
 */
package app.barlist;

import android.content.Intent;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.share.ShareActivity;

import app.settings.AppLog;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SharePermissionListener implements MultiplePermissionsListener {
    public final BarListActivity activity;
    public final int barPosition;

    public SharePermissionListener(BarListActivity barListActivity, int i) {
        this.activity = barListActivity;
        this.barPosition = i;
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List list, PermissionToken permissionToken) {
        Intrinsics.checkNotNullParameter(list, "permissions");
        Intrinsics.checkNotNullParameter(permissionToken, "token");
        permissionToken.continuePermissionRequest();
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        Intrinsics.checkNotNullParameter(multiplePermissionsReport, "report");
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            BarListActivity barListActivity = this.activity;
            Intent intent = new Intent(barListActivity.getContext(), ShareActivity.class);

            Bar bar = barListActivity.getAdapter().getBar(this.barPosition);
            String str = null;
            // A bar missing at barPosition sends a null barid and phone "0"; a bar without a phone
            // also sends "0".
            intent.putExtra("barid", bar != null ? bar.get_id() : null);
            Bar bar2 = barListActivity.getAdapter().getBar(this.barPosition);
            if (bar2 != null) {
                str = bar2.getPhone();
            }
            if (str == null) {
                str = "0";
            }
            intent.putExtra("barphone", str);
            AppLog.log("onShareListener, start activity");
            // Request code 3435, distinct from the 3436 that BarCountdownTimer uses to launch the
            // add-remote-bar screen.
            barListActivity.startActivityForResult(intent, 3435);
        }
    }
}
