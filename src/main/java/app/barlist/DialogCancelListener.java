/*
 * Handles the cancellation of a dialog for one of two screens, chosen by an integer kind. Kinds 0
 * and 1 both close the bar list activity. Any other kind treats the target as the share screen and
 * restores the period copy that it holds.
 */
package app.barlist;

import android.content.DialogInterface;

import app.settings.AppLog;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.share.ShareActivity;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Kinds 0 and 1 expect a BarListActivity target and every other kind expects a ShareActivity;
     * a mismatched target fails with a ClassCastException at cancel time.
     */
    public final int kind;

    public final AppCompatActivity target;

    public DialogCancelListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int kind = this.kind;
        AppCompatActivity target = this.target;
        switch (kind) {
            case 0:
                BarListActivity activity = (BarListActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            case 1:
                BarListActivity activity2 = (BarListActivity) target;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.finish();
                return;
            default:
                ShareActivity shareActivity = (ShareActivity) target;
                Intrinsics.checkNotNullParameter(shareActivity, "this$0");
                AppLog.log("cancel data picker");
                // The copy is written back and passed to selectPeriod only when it differs from
                // the current period, so a cancel with no change does nothing; equals is called on
                // the copy, so the copy must not be null.
                if (!shareActivity.periodValueCopy.equals(shareActivity.periodValue)) {
                    shareActivity.selectPeriod(shareActivity.periodValue = shareActivity.periodValueCopy);
                    return;
                }
                return;
        }
    }
}
