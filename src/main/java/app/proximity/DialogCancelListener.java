/*
 * Cancels the dialog that fired the click, whatever button was pressed, so one instance can serve
 * any dialog button.
 */
package app.proximity;

import android.content.DialogInterface;

/** Simple cancel listener for dialog buttons */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.cancel();
    }
}
