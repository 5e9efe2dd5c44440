/*
 * Closes the bar list activity once, 4000 ms after start is called. The tick interval equals the
 * full duration, so onTick has no work and is left empty.
 */
package app.barlist;

import android.os.CountDownTimer;

import com.syvarel.easybarrier.barlist.BarListActivity;

public final class FinishTimer extends CountDownTimer {
    public final BarListActivity activity;

    public FinishTimer(BarListActivity activity) {
        super(4000L, 4000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.finish();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
