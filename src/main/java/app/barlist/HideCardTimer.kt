/*
 * Each 200 ms tick clears the bar's showcard flag and works out the whole seconds to show. It
 * hands them to TimeoutCoroutine on the main scope, then charges the tick against the shared
 * timeLeftHolder.
 */
package app.barlist

import android.os.CountDownTimer
import com.syvarel.easybarrier.barlist.BarListActivity
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Runs counterHolder.element ms in 200 ms ticks and calls finishCall at the end, or sooner once
 * timeLeftHolder runs out.
 */
class HideCardTimer(counterHolder : Ref.LongRef, val activity: BarListActivity, val barIndex : Int, val controlType : String, val decoration: BarCardDecoration, val timeLeftHolder : Ref.ObjectRef<Any?>) : CountDownTimer(counterHolder.element, 200) {

    override fun onFinish() {
        BarListActivity.finishCall(activity, barIndex, controlType, decoration)
    }

    override fun onTick(millisUntilFinished: Long) {
        try {
            activity.adapter.getBar(barIndex)?.showcard = false
        }
        catch (ex : Exception) {}
        val counter = Ref.IntRef()
        // 3000 ms are left off and the rest rounded up: 7400 ms left shows ceil(4.4) = 5, and 3000
        // ms or less shows 0.
        counter.element = ceil((millisUntilFinished - 3000).toDouble() / 1000).toInt()
        if (counter.element < 0) counter.element = 0
        // seconds left are shown from a coroutine
        MainScope().launch(
            block = TimeoutCoroutine(decoration, counter, millisUntilFinished, activity, barIndex, null) as suspend CoroutineScope.() -> Unit
        )
        // A null holder turns off the early stop. Cancelling after finishCall means onFinish does
        // not call it again.
        if (timeLeftHolder.element != null) {
            timeLeftHolder.element = (timeLeftHolder.element as Long) - 200
            if ((timeLeftHolder.element as Long) <= 0) {
                BarListActivity.finishCall(activity, barIndex, controlType, decoration)
                cancel()
            }
        }
    }
}
