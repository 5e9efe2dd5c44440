/*
 * A single Runnable type that carries a deferred action chosen by kind, with target, arg and
 * payload slots whose meaning depends on that kind. run() switches on kind to deliver a client
 * event, deliver a result into a registry or store it there, report an IntentSender failure as an
 * intent result, or answer a permission request by checking each permission. Its other branches
 * notify a font callback, invoke a list of callbacks, finish a swipe on a list row, or pass a view
 * to a bottom sheet behavior. The callback-list constructors always set kind 5.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.g_2;
import androidx.emoji2.text.j_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syvarel.easybarrier.barlist.BarListActivity;

import kotlin.jvm.functions.Function2;

import app.barlist.BarCardDecoration;
import app.barlist.CardTouchCallback;
import app.barlist.InstallReferrerHandler;

import recycler.Dismissible;
import recycler.RowAnimator;
import recycler.SwipeAnimation;
import recycler.SwipeTouchHelper;

import app.settings.AppLog;

import res.FontCallback;

import kotlin.jvm.internal.Intrinsics;

import coreapp.UserSnapshot;

import holders.CallbackHolder;

import results.ResultHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DispatchRunnable implements Runnable {
   /**
    * Values 0 to 6 select a branch in run(), and any other value takes the bottom-sheet default.
    */
   public int kind;
   public final Object target;
   public final int arg;
   public final Object payload;

   public DispatchRunnable(Object target, Object payload, int arg, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
      this.arg = arg;
   }

   /**
    * Differs from the constructor above only in the order of arg and payload, and both store the
    * same fields.
    */
   public DispatchRunnable(Object target, int arg, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.arg = arg;
      this.payload = payload;
   }

   public DispatchRunnable(j_2 callback, int state) {
      // singleton rejects a null callback before the list constructor copies the one-element list.
      this((List)Arrays.asList(singleton(callback)), state, (Throwable)null);
   }

   public DispatchRunnable(int state, ArrayList callbacks) {
      this((List)callbacks, state, (Throwable)null);
   }

   /**
    * The callbacks are copied into a new ArrayList, so later changes to the caller's list do not
    * reach run(). The throwable is kept in target, while case 5 reads only payload and arg.
    */
   public DispatchRunnable(List callbacks, int state, Throwable throwable) {
      this.kind = 5;
      if (callbacks == null) {
         throw new NullPointerException("initCallbacks cannot be null");
      } else {
         this.payload = new ArrayList(callbacks);
         this.arg = state;
         this.target = throwable;
      }
   }

   @Override
   public final void run() {
      int kind = this.kind;
      int arg = this.arg;
      Object payload = this.payload;
      Object target = this.target;
      // kind selects which deferred action this runnable performs
      switch(kind) {
      case 0:
         ClientManager manager = (ClientManager)target;
         manager.handleEvent(arg, (Bundle)payload);
         break;
      case 1:
         g_2 registry = (androidx.activity.g_2)target;
         Object result = ((ResultHolder)payload).value;
         // The key is looked up by the request code arg. With a live callback entry, the result is
         // delivered only when removing the key from d succeeds, so a second run for the same key
         // delivers nothing. Without one, the key leaves g and the result is stored in f under it.
         String key = (String)registry.a.get(arg);
         if (key != null) {
            androidx.activity.result.e_2 callbackEntry = (androidx.activity.result.e_2)registry.e.get(key);
            if (callbackEntry != null && callbackEntry.a != null) {
               if (registry.d.remove(key)) {
                  callbackEntry.a.i(result);
               }
            } else {
               registry.g.remove(key);
               registry.f.put(key, result);
            }
         }
         break;
      case 2:
         // Wraps the send exception in an intent for the intent-sender request action and passes
         // it with result code 0 (Activity.RESULT_CANCELED) for request code arg.
         Intent intent = (new Intent()).setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException)payload);
         ((androidx.activity.g_2)target).a(arg, 0, intent);
         break;
      case 3:
         String[] permissions = (String[])payload;
         // Grant results come from checking each permission against the app's own package, one
         // entry per permission in the same order. Two permissions give a two-element array, and
         // an empty request gives an empty one.
         int[] grantResults = new int[permissions.length];
         Context context = (Activity)target;
         PackageManager packageManager = context.getPackageManager();
         String packageName = context.getPackageName();
         int permissionCount = permissions.length;
         int i = 0;

         while(i < permissionCount) {
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
            ++i;
         }

         ((UserSnapshot)context).onRequestPermissionsResult(arg, permissions, grantResults);
         break;
      case 4:
         CallbackHolder holder = (CallbackHolder)payload;
         FontCallback fontCallback = (FontCallback)holder.callback;
         // A cleared callback is skipped without error.
         if (fontCallback != null) {
            fontCallback.notifyResult(arg);
         }
         break;
      case 5:
         List callbacks = (List)payload;
         int size = callbacks.size();
         // State 1 calls b() on every callback in list order, and any other state calls a().
         if (arg != 1) {
            for(int index = 0; index < size; ++index) {
               ((j_2)callbacks.get(index)).a();
            }
         } else {
            for(int index = 0; index < size; ++index) {
               ((j_2)callbacks.get(index)).b();
            }
         }
         break;
      case 6:
         SwipeTouchHelper helper = (SwipeTouchHelper)target;
         RecyclerView recyclerView = helper.recyclerView;
         // The run ends without reposting when the list is detached, the swipe was overridden, or
         // the row has no adapter position (-1).
         if (recyclerView != null && recyclerView.isAttachedToWindow()) {
            SwipeAnimation animation = (SwipeAnimation)payload;
            if (!animation.overridden) {
               Dismissible viewHolder = animation.viewHolder;
               if (viewHolder.getAdapterPosition() != -1) {
                  RowAnimator itemAnimator = helper.recyclerView.getItemAnimator();
                  // While the item animator is running, the runnable reposts itself and retries on
                  // a later frame.
                  if (itemAnimator == null || !itemAnimator.isRunning()) {
                     ArrayList animations = helper.recoverAnimations;
                     int animationCount = animations.size();

                     // retry later while any recover animation is still running
                     for(int index = 0; index < animationCount; ++index) {
                        if (!((SwipeAnimation)animations.get(index)).ended) {
                           helper.recyclerView.post(this);
                           return;
                        }
                     }

                     CardTouchCallback touchCallback = (CardTouchCallback)helper.callback;
                     Intrinsics.checkNotNull(viewHolder, "viewHolder");
                     AppLog.log("touchhelper swipe");
                     // The position is read only after all checks pass. It is stored as the
                     // decoration's badgeNumber and passed with the tag "swipe" to the adapter's
                     // onBarLongTap, each only when present.
                     int position = viewHolder.getAdapterPosition();
                     InstallReferrerHandler handler = touchCallback.touchHelperCallback;
                     AppLog.log("refresh after swipe " + position);
                     BarListActivity activity = handler.activity;
                     BarCardDecoration decoration = activity.getItemDecoration();
                     if (decoration != null) {
                        decoration.badgeNumber = position;
                     }

                     Function2 sink = activity.getAdapter().onBarLongTap;
                     if (sink != null) {
                        sink.invoke(position, "swipe");
                     }
                  } else {
                     helper.recyclerView.post(this);
                  }
               }
            }
         }
         break;
      default:
         // Any kind outside 0 to 6 lands here, with payload cast to the View and arg passed as the
         // int argument.
         BottomSheetBehavior behavior = (BottomSheetBehavior)target;
         behavior.J((View)payload, arg, false);
      }

   }

   /**
    * Throwing here makes a null callback fail at construction rather than inside run().
    */
   private static j_2[] singleton(j_2 callback) {
      j_2[] callbacks = new j_2[1];
      if (callback == null) {
         throw new NullPointerException("initCallback cannot be null");
      } else {
         callbacks[0] = callback;
         return callbacks;
      }
   }
}
