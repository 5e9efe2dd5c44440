/*
 * A one-shot timer that, after 2 seconds, serializes the control's rate state to JSON with Gson
 * and stores it in the control's preferences. Counting begins only when start() is called, and
 * cancelling the timer before it finishes skips the save. onTick does nothing.
 */
package com.syvarel.easybarrier.barlist;

import android.os.CountDownTimer;

import app.settings.AppLog;
import app.ui.AppPreferences;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

public final class RateStateSaver extends CountDownTimer {
   public final BarListRateControl control;

   public RateStateSaver(BarListRateControl control) {
      // The duration and the tick interval are both 2000 ms, so the timer's only work is the
      // single save in onFinish.
      super(2000L, 2000L);
      this.control = control;
   }

   @Override
   public final void onFinish() {
      Gson gson = new Gson();
      BarListRateControl rateControl = this.control;
      String v = gson.toJson(rateControl.getRateState());
      AppLog.log("set ratestate " + v);
      AppPreferences prefs = rateControl.getMyPrefs();
      // If the control has no preferences, the JSON is only logged and not stored.
      if (prefs != null) {
         Intrinsics.checkNotNull(v);
         prefs.setRateState(v);
      }

   }

   @Override
   public final void onTick(long millisUntilFinished) {
   }
}
