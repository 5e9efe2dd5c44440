/*
 * Animates the chosen number of stars on a countdown, then moves the controller to askGP for 4 or
 * more stars, or to feedbackPanel otherwise.
 */
package com.syvarel.easybarrier.barlist

import android.os.CountDownTimer
import android.widget.ImageButton
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListRateControl.State
import kotlin.jvm.internal.Ref

class StarAnimationTimer(interval: Ref.LongRef, val starIndex: Int, val control: BarListRateControl, val counter: Ref.IntRef, millis: Long)
    : CountDownTimer(millis, interval.element) {
    override fun onFinish() {
        if (starIndex>=4) control.setLocalCurrentState(State.askGP)
        else control.setLocalCurrentState(State.feedbackPanel)

        control.refresh()
        control.starAnimationInProgress = false
    }
    override fun onTick(millisUntilFinished: Long) {
        // Each star takes two ticks, half then full. With starIndex 2, counter values 0 to 3 fill
        // star 0 and then star 1.
        if (counter.element < starIndex*2) {
            (control.bind.views?.starsContainer?.getChildAt(counter.element / 2)
                    as ImageButton).setImageResource(
                if ( ((counter.element++)%2) == 0) R.drawable.ic_star_half_24px else R.drawable.ic_star_24px
            )
        }
    }

}
