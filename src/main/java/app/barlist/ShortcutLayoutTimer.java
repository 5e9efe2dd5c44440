/*
 * Waits for the bar list layout to complete, checking every 100 ms for at most 2000 ms, then
 * passes the shortcut name and position to BarListActivity.startShortcutCall once. If layout never
 * completes in that window, only a log line is written and no call is started.
 */
package app.barlist;

import android.os.CountDownTimer;

import app.settings.AppLog;
import com.syvarel.easybarrier.barlist.BarListActivity;

public final class ShortcutLayoutTimer extends CountDownTimer {
    public final String shortcutName;

    public final int position;

    public final BarListActivity activity;

    public ShortcutLayoutTimer(BarListActivity activity, String shortcutName, int position) {
        super(2000L, 100L);
        this.activity = activity;
        this.shortcutName = shortcutName;
        this.position = position;
    }

    @Override
    public final void onFinish() {
        AppLog.log("startSrortcutCall error get layout finished");
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (this.activity.getLayoutManager().layoutCompleted) {
            AppLog.log("startSrortcutCall get layout after wait");
            // Cancelling first stops later ticks from starting the call again while
            // layoutCompleted stays true.
            cancel();
            BarListActivity.startShortcutCall(this.activity, this.shortcutName, this.position);
        }
    }
}
