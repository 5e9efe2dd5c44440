/*
 * The activity is held as a plain Object and cast only when a button is clicked, so the wrong
 * target type fails at click time rather than at construction. Every handled kind ends by
 * cancelling the dialog and finishing the bar list activity.
 */
package app.barlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syvarel.easybarrier.barlist.BarListActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kinds 0 and 2 cancel the dialog and finish. Kind 1 opens the app settings.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * Kinds 0 to 2 all cast this to BarListActivity.
     */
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
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.cancel();
                ((BarListActivity) target).finish();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                BarListActivity activity = (BarListActivity) target;
                // The settings intent replaces the activity's own intent and is then given the
                // data package:<this app's package>, so the system shows this app's details page.
                activity.setIntent(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS"));
                activity.getIntent().setData(Uri.fromParts("package", activity.getPackageName(), (String) null));
                // The launch uses request code 101, and the dialog is cancelled and the activity
                // finished straight after it.
                activity.startActivityForResult(activity.getIntent(), 101);
                dialogInterface.cancel();
                activity.finish();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.cancel();
                ((BarListActivity) target).finish();
                return;
            // Any other kind does nothing.
            default:
                // (the list-preference pick of the library's merged lambda is not part of this app)
                return;
        }
    }
}
