/*
 * Click handler for the delete-confirmation dialogs of two screens. target must be a
 * BarListActivity when kind is 0 and a ShareActivity otherwise, because onClick casts it without
 * checking. barPosition indexes that screen's adapter.
 */
package app.barlist;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.share.Share;
import com.syvarel.easybarrier.share.ShareActivity;

import app.settings.AppLog;
import app.share.ShareAdapter;
import app.share.ShareLambda;

import kotlin.jvm.internal.Intrinsics;

// Confirms deleting a bar (kind 0) or a share (any other kind).
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity target;
    public final int barPosition;

    public DialogClickListener(AppCompatActivity shareActivity, int position, int kind) {
        this.kind = kind;
        this.target = shareActivity;
        this.barPosition = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BarListActivity barListActivity;
        // The button index i is never read, so whichever button this listener is attached to
        // performs the delete.
        int action = kind;
        int position = barPosition;
        AppCompatActivity activityHost = target;

        switch (action) {
            case 0:
                barListActivity = (BarListActivity) activityHost;
                Intrinsics.checkNotNullParameter(barListActivity, "this$0");
                Bar bar = barListActivity.getAdapter().getBar(position);

                // A position with no bar skips the delete, but the "refreshbars" task and
                // checkBars(false) still run, in that order.
                if (bar != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("in delete bar pos " + position + "  (");
                    sb.append(bar.getName());
                    sb.append(')');
                    AppLog.log(sb.toString());
                    barListActivity.deleteBar(bar.get_id());
                }
                barListActivity.sendTaskToService("refreshbars");

                barListActivity.checkBars(false);
                break;
            default:
                ShareActivity shareActivity = (ShareActivity) activityHost;
                Intrinsics.checkNotNullParameter(shareActivity, "this$0");

                // With no share adapter or no share at that position nothing happens; otherwise
                // the share is deleted using the shareAll query code, with ShareLambda action 0 as
                // its callback.
                ShareAdapter shareAdapter = shareActivity.shareAdapter;
                if (shareAdapter != null) {
                    Share share = shareAdapter.getShare(position);
                    if (share != null) {
                        DefaultUnit.VALUE.deleteObject(share, DbQueryCode.shareAll, new ShareLambda(shareActivity, 0));
                        break;
                    }
                }
        }
    }
}
