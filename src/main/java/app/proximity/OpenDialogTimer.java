/*
 * Keeps the opening call notification current while a bar open runs, repainting it every 500 ms
 * with the bar title and the service's cardTitle status text. Once ProximityWifiListener reports a
 * final status, the timer counts 3000 ms on the shared elapsed ref. It then clears the opening
 * flags and cancels both the notification and the service's openTimer. In the last 3 seconds the
 * status text becomes the timeout string. When the countdown ends, the flags are cleared and the
 * notification removed.
 */
package app.proximity;

import android.app.PendingIntent;
import android.os.CountDownTimer;

import app.settings.AppLog;
import app.ui.AppPreferences;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.geopoint.ProximityService;

import kotlin.jvm.internal.Ref;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public final class OpenDialogTimer extends CountDownTimer {
    public final ProximityService proximityService;
    public final Ref.LongRef elapsed;
    public final Ref.IntRef counter;
    public final Ref.ObjectRef barInfo;
    public final PendingIntent openIntent;
    public final PendingIntent hideIntent;

    public OpenDialogTimer(
        Ref.LongRef timer, ProximityService proximityService,
        Ref.LongRef elapsed, Ref.IntRef counter, Ref.ObjectRef barInfo,
        PendingIntent openIntent, PendingIntent hideIntent
    ) {
        // Ticks every 500 ms for timer.element ms, which is read once at construction.
        super(timer.element, 500L);
        this.proximityService = proximityService;
        this.elapsed = elapsed;
        this.counter = counter;
        this.barInfo = barInfo;
        this.openIntent = openIntent;
        this.hideIntent = hideIntent;
    }

    @Override
    public final void onFinish() {
        AppLog.log("ProximitysService finish callProcessDuration");
        proximityService.openInProgress = false;
        proximityService.barOpening = false;
        // The same cleanup as the final-status close, for when the countdown runs out first.
        proximityService.getNotificationManager().cancel(proximityService.notificationId);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Once the final status arrived, keep it visible for 3 seconds before closing.
        if (proximityService.remoteOpenPending) {
            AppLog.log("ProximitysService in final process showIsFinalStatusTimer = " + elapsed.element + " / 3000");
            // The check comes before the increment. With elapsed starting at 0, the close happens
            // on the seventh pending tick, when the value has reached 3000.
            if (elapsed.element >= 3000L) {
                AppLog.log("ProximitysService close call notification");
                proximityService.openInProgress = false;
                proximityService.barOpening = false;
                proximityService.getNotificationManager().cancel(proximityService.notificationId);
                if (proximityService.openTimer != null) {
                    proximityService.openTimer.cancel();
                }
                // Nulling openTimer after cancelling it leaves the service with no stored open
                // timer.
                proximityService.openTimer = null;
            }
            elapsed.element += 500L;
        }

        // Example: with 2500 ms left, the status text switches to the timeout string and stays so
        // for the remaining ticks.
        if (millisUntilFinished < 3000L) {
            AppLog.log("ProximitysService in call tiimeout = " + millisUntilFinished + " / 3000");
            String timeout = proximityService.getString(R.string.state_timeout);
            proximityService.cardTitle = timeout;
        }
        AppLog.log("proximity in open dialog tick " + counter.element);
        NotificationCompat.Builder call = new NotificationCompat.Builder(proximityService.getContext(), "easyBarrierProximityCall");
        call.setChannelId("easyBarrierProximityCall");
        call.setCategory("call");
        call.setSmallIcon(R.drawable.ic_notify3);
        StringBuilder sb = new StringBuilder();
        sb.append(proximityService.getString(R.string.proximityservice_notificationopenprocess));
        sb.append(' ');
        BarLocationEntry entry = (BarLocationEntry) barInfo.element;
        // A null entry puts the text null after the prefix.
        sb.append(entry != null ? entry.title : null);
        call.setContentTitle(sb.toString());
        call.setContentText(proximityService.cardTitle);
        call.setPriority(NotificationCompat.PRIORITY_MAX);
        call.setColor(ContextCompat.getColor(proximityService.getContext(), R.color.colorOk));
        call.setContentIntent(openIntent);
        call.setAutoCancel(true);
        call.setSound(null);
        call.setFullScreenIntent(openIntent, true);
        String strHide = proximityService.getString(R.string.proximityservice_notificationbuttonhidetext);
        String _strHide = strHide.toUpperCase();
        call.addAction(R.drawable.ic_arrow_back_24px, _strHide, hideIntent);
        AppPreferences appPreferences = proximityService.logger;
        if (appPreferences != null) {
            String key = appPreferences.proximityServiceStartedKey;
            Boolean defaultValue = Boolean.FALSE;
            boolean flag = appPreferences.prefs.getBoolean(key, defaultValue);
            // Nothing is posted once the close above or onStatusChanged has cleared
            // openInProgress, so a late repaint cannot bring the notification back.
            if (flag && proximityService.openInProgress) {
                proximityService.getNotificationManager().notify(proximityService.notificationId, call.build());
            }
        }
    }
}
