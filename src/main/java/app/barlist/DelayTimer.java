/*
 * A CountDownTimer whose tick and finish callbacks do nothing, so running it only lets the given
 * time pass.
 */
package app.barlist;

import android.os.CountDownTimer;

public final class DelayTimer extends CountDownTimer {
    @Override
    public final void onFinish() {}

    @Override
    public final void onTick(long millisUntilFinished) {}

    public DelayTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
