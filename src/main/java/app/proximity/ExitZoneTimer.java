/*
 * Counts down a call-style notification for entering or leaving a bar zone. Each one-second tick
 * repaints it with the bar's title and current distance, and lowers a shared counter shown beside
 * one of its two actions. When an entering timer finishes, it opens the bar if the latest location
 * is strictly within nearBarThreshold. Otherwise it posts an exit notice and starts a 2.5-second
 * ProximityTimer. A leaving timer cancels the bar's timers and the notification. Counter, title
 * and bar entry are Kotlin Ref holders read on each tick, so their owner's updates appear live.
 */
package app.proximity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.CountDownTimer;

import app.settings.AppLog;
import app.ui.AppPreferences;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityService;

import kotlin.jvm.internal.Ref;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public final class ExitZoneTimer extends CountDownTimer {
    /**
     * Chooses the finish path and which action carries the counter. True checks the distance and
     * may open the bar; false cancels the bar's timers.
     */
    public final boolean entering;
    public final ProximityService proximityService;
    public final String barId;
    /**
     * Counter shown in an action label; this class lowers it once per tick and never takes it
     * below zero.
     */
    public final Ref.IntRef listenerSign;
    /**
     * Both refs are read on every tick, so a new title or entry stored in them appears in the next
     * repaint.
     */
    public final Ref.ObjectRef title;
    public final Ref.ObjectRef barInfo;
    /**
     * openIntent is the tap and full-screen target; cancelIntent and settingsIntent back the two
     * action buttons.
     */
    public final PendingIntent openIntent;
    public final PendingIntent cancelIntent;
    public final PendingIntent settingsIntent;

    public ExitZoneTimer(
        Ref.LongRef timerPeriod, boolean isEntering, ProximityService proximityService,
        String barId, Ref.IntRef listenerSign, Ref.ObjectRef title,
        Ref.ObjectRef barInfo, PendingIntent openIntent,
        PendingIntent cancelIntent, PendingIntent settingsIntent
    ) {
        // Ticks every 1000 ms for timerPeriod.element ms. The period is read once here, so later
        // changes to the ref do not change the length.
        super(timerPeriod.element, 1000L);

        this.entering = isEntering;
        this.proximityService = proximityService;
        this.barId = barId;
        this.listenerSign = listenerSign;
        this.title = title;
        this.barInfo = barInfo;
        this.openIntent = openIntent;
        this.cancelIntent = cancelIntent;
        this.settingsIntent = settingsIntent;
    }

    @Override
    public final void onFinish() {
        if (entering) {
            // Without a last location nothing happens at the end: no open, no notice and no
            // follow-up timer.
            Location coarseLocation = proximityService.lastLocation;
            if (coarseLocation != null) {
                boolean withinRange = false;
                // A missing entry, or an entry without a location, counts as out of range.
                BarLocationEntry barEntry = (BarLocationEntry) proximityService.barsById.get(barId);
                if (barEntry != null) {
                    Location barLoc = barEntry.location;
                    if (barLoc != null) {
                        float distance = barLoc.distanceTo(coarseLocation);
                        float request = (float) proximityService.nearBarThreshold;
                        // The test is strictly less than: with a threshold of 50, a distance of
                        // 49.9 opens the bar, while exactly 50 takes the exit path.
                        withinRange = Float.compare(distance, request) < 0;
                    }
                }
                if (withinRange) {
                    proximityService.openBar(barId);
                } else {
                    // Still near the zone edge: tell the user that the zone was left.
                    PendingIntent cancelBroadcast = PendingIntent.getBroadcast(
                        proximityService.getContext(), 135,
                        new Intent("com.syvarel.easybarrier.ProximityService.action").putExtra("tasktoservice", "cancel"),
                        201326592);
                    // Tapping the notice or its full-screen intent opens the bar list with the
                    // cancel task extra; the hide action sends the cancel broadcast instead.
                    PendingIntent listIntent = PendingIntent.getActivity(
                        proximityService.getContext(), 0,
                        new Intent(proximityService.getContext(), BarListActivity.class).putExtra("tasktoservice", "cancel"),
                        201326592);
                    NotificationCompat.Builder arrowBack = new NotificationCompat.Builder(proximityService.getContext(), "easyBarrierProximityCall");
                    arrowBack.setChannelId("easyBarrierProximityCall");
                    arrowBack.setCategory("call");
                    arrowBack.setSmallIcon(R.drawable.ic_notify3);
                    arrowBack.setContentTitle(proximityService.getString(R.string.proximityservice_notificationexitfromzonetitle));
                    arrowBack.setContentText(proximityService.getString(R.string.proximityservice_notificationexitfromzonebody));
                    arrowBack.setPriority(NotificationCompat.PRIORITY_MAX);
                    arrowBack.setColor(ContextCompat.getColor(proximityService.getContext(), R.color.colorOk));
                    arrowBack.setContentIntent(listIntent);
                    arrowBack.setAutoCancel(true);
                    arrowBack.setSound(null);
                    arrowBack.setFullScreenIntent(listIntent, true);
                    String hideBtnText = proximityService.getString(R.string.proximityservice_notificationbuttonhidetext);
                    String hideText = hideBtnText.toUpperCase();
                    arrowBack.addAction(R.drawable.ic_arrow_back_24px, hideText, cancelBroadcast);
                    AppPreferences appPreferences = proximityService.logger;
                    // Posted only when the started preference is true, a missing key counting as
                    // false, and an open is in progress. Using the same notificationId replaces
                    // the call notification in place.
                    if (appPreferences != null) {
                        String key = appPreferences.proximityServiceStartedKey;
                        Boolean defaultValue = Boolean.FALSE;
                        boolean flag = appPreferences.prefs.getBoolean(key, defaultValue);
                        if (flag && proximityService.openInProgress) {
                            Object notificationManager = proximityService.getNotificationManager();
                            int notificationId = proximityService.notificationId;
                            Notification notification = arrowBack.build();
                            ((NotificationManager) notificationManager).notify(notificationId, notification);
                        }
                    }
                    // Started even when nothing was posted. After 2.5 s it clears openInProgress
                    // and cancels the notification.
                    proximityService.openTimer = new ProximityTimer(proximityService).start();
                }
            }
        } else {
            // Leaving countdown ended: the bar's timers are stopped first, then the notification
            // is removed.
            proximityService.cancelBarTimers(barId);
            NotificationManager manager = proximityService.getNotificationManager();
            int notificationId = proximityService.notificationId;
            manager.cancel(notificationId);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        AppLog.log("ProximitysService proximity in open dialog tick " + listenerSign.element);

        // Labels are rebuilt from string resources and upper-cased on every tick.
        String cancelTmp = proximityService.getString(R.string.proximityservice_actioncancel);
        String cancelText = cancelTmp.toUpperCase();
        String openTmp = proximityService.getString(R.string.proximityservice_actionopen);
        String openText = openTmp.toUpperCase();

        // The countdown is shown on the action that runs when the timer ends.
        String cancelText2 = cancelText;
        String openText2 = openText;
        if (entering) {
            // Example: with the counter at 3, the open label gets ( 3 ) appended on this tick and
            // ( 2 ) on the next.
            openText2 = "" + openText + " ( " + listenerSign.element + " )";
        } else {
            cancelText2 = "" + cancelText + " ( " + listenerSign.element + " )";
        }

        NotificationCompat.Builder ts = new NotificationCompat.Builder(proximityService.getContext(), "easyBarrierProximityCall");
        ts.setChannelId("easyBarrierProximityCall");
        ts.setCategory("call");
        ts.setSmallIcon(R.drawable.ic_notify3);
        ts.setContentTitle((CharSequence) title.element);

        StringBuilder baz = new StringBuilder()
            .append(proximityService.getString(R.string.proximityservice_notificationnear))
            .append(' ');
        BarLocationEntry barInfo1 = (BarLocationEntry) barInfo.element;
        // This local barId shadows the field. When no entry is set, StringBuilder appends the text
        // null.
        String barId = barInfo1 != null ? barInfo1.title : null;
        StringBuilder bla = baz
            .append(barId)
            .append(" (");

        String distance;
        BarLocationEntry barInfo2 = (BarLocationEntry) barInfo.element;
        Location barLoc = barInfo2 != null ? barInfo2.location : null;
        Location coarseLocation = proximityService.lastLocation;
        if (coarseLocation != null) {
            // Distance is truncated to whole meters, so 37.8 shows as 37. With a known user
            // location but no bar location it shows 0.
            int distanceToInt = (int) (barLoc != null ? barLoc.distanceTo(coarseLocation) : 0f);
            distance = distanceToInt + " "
                + proximityService.getString(R.string.proximityservice_notificationmeters);
        } else {
            // No user location leaves the brackets empty after the bar title.
            distance = "";
        }

        ts.setContentText(bla
            .append(distance)
            .append(')')
            .toString());
        ts.setPriority(NotificationCompat.PRIORITY_MAX);
        ts.setColor(ContextCompat.getColor(proximityService.getContext(), R.color.colorOk));
        ts.setContentIntent(openIntent);
        ts.setAutoCancel(true);
        ts.setSound(null);
        ts.setFullScreenIntent(openIntent, true);
        ts.addAction(R.drawable.ic_clear_24px, cancelText2, cancelIntent);
        ts.addAction(R.drawable.ic_settings_remote_24px, openText2, settingsIntent);
        AppPreferences appPreferences = proximityService.logger;
        if (appPreferences != null) {
            String key = appPreferences.proximityServiceStartedKey;
            Boolean defaultValue = Boolean.FALSE;
            boolean flag = appPreferences.prefs.getBoolean(key, defaultValue);
            // Unlike the finish path, ticks post without checking openInProgress.
            if (flag) {
                Object notificationManager = proximityService.getNotificationManager();
                int notificationId1 = proximityService.notificationId;
                Notification notification = ts.build();
                ((NotificationManager) notificationManager).notify(notificationId1, notification);
            }
        }
        // The guard holds the counter at zero once it gets there, so any remaining ticks show 0.
        if (listenerSign.element > 0) {
            listenerSign.element--;
        }
    }
}
