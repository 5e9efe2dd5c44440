/*
 * Static wrappers around notification channels, bitmap decoding options, configuration color mode,
 * broadcast receiver registration and pinned shortcuts. Each channel factory fixes a channel id
 * and importance. The fcm fallback id is the same string in createFcmFallbackChannel and
 * getFcmFallbackChannel, so the lookup finds a channel created from here.
 */
package app.platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import com.syvarel.easybarrier.barlist.BarListActivity;

public abstract class PlatformChannels {
   public static void noop() {
   }

   /**
    * Badge and sound settings take effect only before the channel is created with
    * NotificationManager. After that the system keeps the user's choices.
    */
   public static void hideBadge(NotificationChannel channel) {
      channel.setShowBadge(false);
   }

   public static void clearPreferredColorSpace(BitmapFactory.Options options) {
      // Nulling the preferred and output color space and the output config clears values that a
      // reused Options object would otherwise keep.
      options.inPreferredColorSpace = null;
   }

   public static void silenceChannel(NotificationChannel channel) {
      // A null sound with null audio attributes makes the channel silent.
      channel.setSound(null, null);
   }

   public static void clearOutColorSpace(BitmapFactory.Options options) {
      options.outColorSpace = null;
   }

   public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
      options.inPreferredColorSpace = colorSpace;
   }

   public static void setColorMode(Configuration configuration, int colorMode) {
      configuration.colorMode = colorMode;
   }

   public static void registerReceiverExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
      // other apps may send to this receiver
      context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
   }

   public static void requestPinnedShortcut(ShortcutManager manager, ShortcutInfo info) {
      // With a null callback IntentSender, the app is not notified when the user confirms the pin.
      manager.requestPinShortcut(info, null);
   }

   public static void clearOutConfig(BitmapFactory.Options options) {
      options.outConfig = null;
   }

   public static void registerActivityReceiver(BarListActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
      activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
   }

   public static NotificationChannel getFcmFallbackChannel(NotificationManager manager) {
      return manager.getNotificationChannel("fcm_fallback_notification_channel");
   }

   /**
    * once a channel exists the app cannot raise its importance, so
    * changing it needs a new id
    */
   public static NotificationChannel createProximityCallChannel(String name) {
      return new NotificationChannel("easyBarrierProximityCall", name, NotificationManager.IMPORTANCE_MAX);
   }

   public static NotificationChannel createMainChannel(String name) {
      // IMPORTANCE_LOW channels post without sound, as does the service channel below.
      return new NotificationChannel("easyBarrierCh", name, NotificationManager.IMPORTANCE_LOW);
   }

   public static NotificationChannel createProximityServiceChannel(String name) {
      return new NotificationChannel("easyBarrierProximityService", name, NotificationManager.IMPORTANCE_LOW);
   }

   public static NotificationChannel createPushChannel() {
      // unlike the others the name is fixed
      return new NotificationChannel("parse_push", "Push notifications", NotificationManager.IMPORTANCE_DEFAULT);
   }

   public static NotificationChannel createFcmFallbackChannel(String name) {
      // Uses the same id that getFcmFallbackChannel looks up.
      return new NotificationChannel("fcm_fallback_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
   }
}
