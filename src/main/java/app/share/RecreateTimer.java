/*
 * Waits one 100 ms interval and then recreates the share activity; the mode only chooses which log
 * line is written before the recreate.
 */
package app.share;

import android.app.Activity;
import android.os.CountDownTimer;

import com.syvarel.easybarrier.share.ShareActivity;

import app.settings.AppLog;

public final class RecreateTimer
extends CountDownTimer {
    public final int mode;

    public final ShareActivity activity;

    public RecreateTimer(ShareActivity shareActivity, int n) {
        // Total time and tick interval are both 100 ms, so onFinish runs once, about 100 ms after
        // start.
        super(100L, 100L);
        this.mode = n;
        this.activity = shareActivity;
    }

    @Override
    public final void onFinish() {
        int n = this.mode;
        Activity activity = this.activity;
        switch (n) {
            case 0: {
                AppLog.log("recreate 5");
                activity.recreate();
                return;
            }
            default: {
                AppLog.log("recreate 6");
                activity.recreate();
                return;
            }
        }
    }

    @Override
    public final void onTick(long l) {
    }
}
