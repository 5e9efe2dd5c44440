/*
 * Single-shot countdown that clears the proximity service's opening state after a delay. The Ref
 * constructor (mode 0) waits timerDelay.element ms, then clears barOpening and openInProgress. The
 * service constructor (mode 1) waits 2500 ms, then clears openInProgress and cancels the service
 * notification, as after the exit notice. The interval equals the duration and onTick does
 * nothing.
 */
package app.proximity;

import android.app.NotificationManager;
import android.os.CountDownTimer;

import app.settings.AppLog;

import com.syvarel.easybarrier.geopoint.ProximityService;

import kotlin.jvm.internal.Ref;

public final class ProximityTimer extends CountDownTimer {
    public final ProximityService proximityService;
    public final int mode;

    public ProximityTimer(Ref.LongRef timerDelay, ProximityService proximityService) {
        super(timerDelay.element, timerDelay.element);
        mode = 0;
        this.proximityService = proximityService;
    }

    public ProximityTimer(ProximityService proximityService) {
        super(2500L, 2500L);
        mode = 1;
        this.proximityService = proximityService;
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                proximityService.barOpening = false;
                proximityService.openInProgress = false;
                break;
            default:
                AppLog.log("ProximitysService finish callProcessDuration");
                proximityService.openInProgress = false;
                NotificationManager manager = proximityService.getNotificationManager();
                int notificationId = proximityService.notificationId;
                manager.cancel(notificationId);
                break;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
