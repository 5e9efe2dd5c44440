/*
 * Answers permission checks and loads ColorStateList resources through a cache keyed by resources
 * and theme. For the notification permission on versions before API 33, the permission check falls
 * back to whether notifications are enabled. loadColorStateList first looks in
 * ResourceCache.colorStateCache under ResourceCache.cacheLock and drops entries whose
 * configuration or theme hash no longer match. It then inflates outside the lock, stores any
 * result under the lock again, and hands plain color values and failed inflation to
 * ColorStateListApi.
 */
package app.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import res.CachedColorStateList;
import res.ColorStateListApi;
import res.ColorStateListInflater;
import res.ResourceCache;
import res.ThemedResourcesKey;

import java.util.WeakHashMap;

import coreapp.FetchCallback;
import coreapp.PlatformParseImpl;

public abstract class ResourceCompat {
   public static final Object cacheLock = new Object();
   public static final Object typedValueLock = new Object();

   /**
    * Throws for a null permission. On API 33 and up, or for any permission other than
    * POST_NOTIFICATIONS, it checks against the current process's pid and uid. Before API 33 that
    * runtime permission does not exist, so it is reported granted or denied by whether
    * notifications are enabled.
    */
   public static int checkSelfPermission(Context context, String permission) {
      if (permission == null) {
         throw new NullPointerException("permission must be non-null");
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
         int pid = android.os.Process.myPid();
         int uid = android.os.Process.myUid();
         return context.checkPermission(permission, pid, uid);
      } else {
         PlatformParseImpl notifications = new PlatformParseImpl(context);
         return FetchCallback.areNotificationsEnabled(notifications.notificationManager) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
      }
   }

   public static ColorStateList loadColorStateList(Context context, int id) {
      Resources resources = context.getResources();
      Resources.Theme theme = context.getTheme();
      ThemedResourcesKey key = new ThemedResourcesKey(resources, theme);
      ColorStateList inflated;
      ColorStateList result = null;
      synchronized(ResourceCache.cacheLock) {
         SparseArray entries = (SparseArray)ResourceCache.colorStateCache.get(key);
         inflated = null;
         if (entries != null && entries.size() > 0) {
            CachedColorStateList entry = (CachedColorStateList)entries.get(id);
            if (entry != null) {
               // A cached list is returned only when its stored configuration equals the current
               // one and its theme hash matches, with zero standing for no theme. A stale entry is
               // removed so the append below can replace it.
               if (entry.configuration.equals(resources.getConfiguration()) && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                  result = entry.value;
               } else {
                  entries.remove(id);
               }
            }
         }
      }

      if (result == null) {
         // The scratch TypedValue is kept per thread, so concurrent callers never share one and
         // repeat calls allocate nothing.
         ThreadLocal typedValueHolder = ResourceCache.typedValue;
         TypedValue value = (TypedValue)typedValueHolder.get();
         if (value == null) {
            value = new TypedValue();
            typedValueHolder.set(value);
         }

         // resolveRefs true follows references, so the type describes the final value. For
         // example, a color resource such as #FF0000 falls in the color-int range and skips XML
         // inflation.
         resources.getValue(id, value, true);
         int type = value.type;
         // plain color values are left to the framework, everything else is inflated from XML
         if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
            XmlResourceParser parser = resources.getXml(id);

            try {
               inflated = ColorStateListInflater.createFromXml(resources, parser, theme);
            } catch (Exception e) {
               // Any inflation exception leaves inflated null, so the ColorStateListApi lookup
               // below still produces a result.
               Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
         }

         if (inflated != null) {
            // The lock is taken again because it was released during inflation, and another thread
            // may have created this key's SparseArray meanwhile, so the map is read again.
            synchronized(ResourceCache.cacheLock) {
               WeakHashMap cache = ResourceCache.colorStateCache;
               SparseArray entries = (SparseArray)cache.get(key);
               if (entries == null) {
                  entries = new SparseArray<>();
                  cache.put(key, entries);
               }

               // The entry stores the configuration current at insert time together with the
               // theme, and the lookup above compares both on the next call.
               entries.append(id, new CachedColorStateList(inflated, key.resources.getConfiguration(), theme));
               result = inflated;
            }
         } else {
            result = ColorStateListApi.getColorStateList(resources, id, theme);
         }
      }

      return result;
   }
}
