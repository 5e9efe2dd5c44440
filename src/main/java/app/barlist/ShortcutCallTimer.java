/*
 * Polls until the bar at a given position is on screen, then fires the adapter's long-tap handler
 * for it with the tag "shortcut". Each tick requires the layout manager to have finished layout
 * and the position to lie between the first completely visible item and the last visible item; on
 * a hit the timer cancels itself. If the position is never reached, onFinish fires the handler
 * anyway, so a non-null handler runs exactly once.
 */
package app.barlist;

import android.os.CountDownTimer;
import app.settings.AppLog;
import com.syvarel.easybarrier.barlist.BarLayoutManager;
import com.syvarel.easybarrier.barlist.BarListActivity;
import kotlin.jvm.functions.Function2;

public final class ShortcutCallTimer extends CountDownTimer {
    public final int position;

    public final BarListActivity activity;

    public ShortcutCallTimer(BarListActivity activity, int position) {
        // 1500 ms in total with a tick every 50 ms gives about 30 checks before the fallback in
        // onFinish.
        super(1500L, 50L);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onFinish() {
        StringBuilder builder = new StringBuilder("startSrortcutCall start call, position not reached ");
        BarLayoutManager manager = this.activity.getLayoutManager();
        AppLog.log(builder.append(manager.findFirstCompletelyVisibleItemPosition())
                .append(" - ").append(this.activity.getLayoutManager().findLastVisibleItemPosition()).toString());
        Function2 sync = this.activity.getAdapter().onBarLongTap;
        if (sync != null) {
            sync.invoke(this.position, "shortcut");
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (this.activity.getLayoutManager().layoutCompleted) {
            BarLayoutManager manager = this.activity.getLayoutManager();
            int firstPosition = manager.findFirstCompletelyVisibleItemPosition();
            // Example: with the first completely visible item at 2 and the last visible item at 6,
            // positions 2 to 6 match and position 7 keeps waiting.
            if (this.position >= firstPosition && this.position <= this.activity.getLayoutManager().findLastVisibleItemPosition()) {
                AppLog.log("startSrortcutCall start call, position reached");
                // Cancelling before the call stops onFinish from invoking the handler a second
                // time.
                cancel();
                Function2 sync = this.activity.getAdapter().onBarLongTap;
                if (sync != null) {
                    sync.invoke(this.position, "shortcut");
                }
            }
        }
    }
}
