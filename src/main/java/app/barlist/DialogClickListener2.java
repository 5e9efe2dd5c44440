package app.barlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syvarel.easybarrier.barlist.BarListActivity;
import intrinsics.Checks;
import preference.ListPreferenceDialog;

/**
 * Kinds 0 and 2 cancel the dialog and finish. Kind 1 opens the app settings. Any other kind
 * forwards the pick to a list preference.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public DialogClickListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                Checks.checkParameter(dialogInterface, "dialog");
                dialogInterface.cancel();
                ((BarListActivity) target).finish();
                return;
            case 1:
                Checks.checkParameter(dialogInterface, "dialog");
                BarListActivity activity = (BarListActivity) target;
                // The activity's own intent is replaced by the settings intent before it is
                // launched.
                activity.setIntent(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS"));
                activity.getIntent().setData(Uri.fromParts("package", activity.getPackageName(), (String) null));
                activity.startActivityForResult(activity.getIntent(), 101);
                dialogInterface.cancel();
                activity.finish();
                return;
            case 2:
                Checks.checkParameter(dialogInterface, "dialog");
                dialogInterface.cancel();
                ((BarListActivity) target).finish();
                return;
            default:
                ListPreferenceDialog dialogFragment = (ListPreferenceDialog) target;
                // The index is stored first. onClick with -1, the positive-button code, then
                // treats the tap as a confirmed choice.
                dialogFragment.clickedIndex = which;
                dialogFragment.onClick(dialogInterface, -1);
                // The dialog is dismissed right after the choice is applied.
                dialogInterface.dismiss();
                return;
        }
    }
}
