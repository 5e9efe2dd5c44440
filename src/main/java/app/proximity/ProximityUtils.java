/*
 * Provides static helpers for notification channels, broadcast receiver registration, starting a
 * foreground service and canvas clipping. Every receiver helper passes RECEIVER_NOT_EXPORTED, so
 * other apps cannot send broadcasts to those receivers.
 */
package app.proximity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.syvarel.easybarrier.geopoint.ProximityService;

public abstract class ProximityUtils {

    /**
     * The argument becomes the channel id, while the visible name is fixed and the importance is
     * high.
     */
    public static NotificationChannel createGateChannel(final String CHANNEL_ID_GATE){
        return new NotificationChannel(
                CHANNEL_ID_GATE,
                "Gate call notification",
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager)
    {
        NotificationChannel channel;
        // Returns null when no channel with this fixed id has been created.
        channel = notificationManager.getNotificationChannel("com.google.android.gms.availability") ;
        return channel;
    }


    public static NotificationChannel createAvailabilityChannel(final String CHANNEL_ID_AVAILABILITY){
        // Here the id is fixed and the argument becomes the visible name, the reverse of
        // createGateChannel.
        return new NotificationChannel(
                "com.google.android.gms.availability",
                CHANNEL_ID_AVAILABILITY,
                NotificationManager.IMPORTANCE_HIGH);
    }

    // compat helper for receiver registration with export flags
    public static Intent registerReceiverCompat(android.content.Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        // Returns the current sticky intent matching the filter, or null if there is none.
        return ctx.registerReceiver(receiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
    }

    // compat for foreground service start
    public static void startForegroundServiceCompat(android.content.Context ctx, Intent intent) {
        ctx.startForegroundService(intent);
    }

    // registers the receiver as not exported, with no permission or handler
    public static void registerLocationReceiver(android.content.Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        // With no handler given, onReceive runs on the main thread.
        ctx.registerReceiver(receiver, filter, null, null, android.content.Context.RECEIVER_NOT_EXPORTED);
    }

    public static void clipOutRect(Canvas canvas, RectF rect) {
        // Drawing after this call leaves the rect untouched until the canvas clip is restored.
        canvas.clipOutRect(rect);
    }

    // compat for registering receivers within a Service context
    public static void registerServiceReceiver(ProximityService svc, BroadcastReceiver receiver, IntentFilter filter) {
        // Same registration as registerReceiverCompat, with the service as the context.
        svc.registerReceiver(receiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
    }
}
