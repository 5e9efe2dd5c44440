/*
 * Dexter multi-permission listener shared by two screens and chosen by an integer kind. For both
 * kinds the rationale step continues the request without any explanation UI. Kind 0 serves the bar
 * list. Full grant calls onPermissionsReady; otherwise an alert is shown whose OK button and
 * cancel both finish the activity. A permanent denial also shows a settings alert. The buttons and
 * cancels of these alerts are wired to DialogClickListener2 and DialogCancelListener. Any other
 * kind finishes the map screen as soon as the check completes, whatever the outcome.
 */
package app.barlist;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.BarMapsActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PermissionListener implements MultiplePermissionsListener {
    /**
     * Kind 0 expects a BarListActivity target; any other value expects a BarMapsActivity target.
     */
    public final int kind;

    public final AppCompatActivity target;

    public PermissionListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List list, PermissionToken permissionToken) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(list, "permissions");
                Intrinsics.checkNotNullParameter(permissionToken, "token");
                permissionToken.continuePermissionRequest();
                return;
            default:
                Intrinsics.checkNotNullParameter(list, "permissions");
                Intrinsics.checkNotNullParameter(permissionToken, "token");
                permissionToken.continuePermissionRequest();
                return;
        }
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        int kind = this.kind;
        AppCompatActivity target = this.target;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(multiplePermissionsReport, "report");
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    ((BarListActivity) target).onPermissionsReady();
                } else {
                    BarListActivity activity = (BarListActivity) target;
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity.getContext());
                    alertDialogBuilder.setTitle(activity.getContext().getString(R.string.permissions_need_title));
                    alertDialogBuilder.setMessage(activity.getContext().getString(R.string.permissions_need_body_nextstart));
                    // Click kind 0 cancels the dialog and finishes the bar list, and cancel kind 0
                    // finishes it too, so this alert ends the screen however it is dismissed.
                    alertDialogBuilder.setPositiveButton(activity.getContext().getString(R.string.ok), new DialogClickListener2(activity, 0));
                    DialogCancelListener cancelListener = new DialogCancelListener(activity, 0);
                    alertDialogBuilder.setOnCancelListener(cancelListener);
                    alertDialogBuilder.show();
                }
                // This check is not in an else, so a report with missing permissions where one is
                // permanently denied shows both alerts, one after the other.
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    BarListActivity activity2 = (BarListActivity) target;
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity2.getContext());
                    builder.setTitle(activity2.getContext().getString(R.string.permissions_need_title));
                    builder.setMessage(activity2.getContext().getString(R.string.permissions_need_body_settings));
                    // Settings uses kind 1, which opens the app details and then finishes; Cancel
                    // uses kind 2, which only finishes. A back-press cancel uses cancel kind 1,
                    // which finishes as well.
                    builder.setPositiveButton(activity2.getContext().getString(R.string.permissions_button_settings), new DialogClickListener2(activity2, 1));
                    builder.setNegativeButton(activity2.getContext().getString(R.string.cancel), new DialogClickListener2(activity2, 2));
                    DialogCancelListener cancelListener = new DialogCancelListener(activity2, 1);
                    builder.setOnCancelListener(cancelListener);
                    builder.show();
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(multiplePermissionsReport, "report");
                ((BarMapsActivity) target).finish();
                return;
        }
    }
}
