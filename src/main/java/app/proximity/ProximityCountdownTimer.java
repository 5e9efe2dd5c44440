/*
 * Acts as a one-shot delay that does nothing per tick and acts only when it finishes. Depending on
 * mode, it clears the info screen's waitingForSettings flag, also opens the app settings, or
 * closes an ad screen.
 */
package app.proximity;

import android.os.CountDownTimer;

import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.utils.AdShowActivity;

/**
 * Modes: 0=waitingForSettings(ProximityInfoActivity), 1=openAppSettings(ProximityInfoActivity),
 * 2=closeActivity(AdShowActivity)
 */
public final class ProximityCountdownTimer extends CountDownTimer {
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final int mode;

    public ProximityCountdownTimer(AdShowActivity activity) {
        // Fixed to mode 2 with a one-second delay.
        super(1000, 1000);
        this.mode = 2;
        this.activity = activity;
    }

    public ProximityCountdownTimer(ProximityInfoActivity activity, int mode) {
        // Mode 1 waits 2500 ms and every other mode passed here waits 800 ms, with the tick
        // interval equal to the whole duration.
        super(mode != 1 ? 800 : 2500, mode != 1 ? 800 : 2500);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        switch (this.mode) {
            case 0:
                ((ProximityInfoActivity) this.activity).waitingForSettings = false;
                return;
            case 1:
                ProximityInfoActivity act = (ProximityInfoActivity) this.activity;
                // The flag is cleared before the settings screen is opened.
                act.waitingForSettings = false;
                act.openAppSettings();
                return;
            default:
                ((AdShowActivity) this.activity).finish();
                return;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {}
}
