/*
 * Waits one 200 ms period, then looks up the row view for position in the activity's layout
 * manager, keeps it in the shared viewHolder and plays the animation on it; a failed lookup
 * recreates the activity.
 */
package app.barlist

import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import app.settings.AppLog
import com.syvarel.easybarrier.barlist.BarListActivity
import kotlin.jvm.internal.Ref

class AnimationTimer (val viewHolder : Ref.ObjectRef<View>, val activity : BarListActivity, val position : Int, val animation : Animation, val extras : HashMap<String, Any?>, val timeoutFlag : Ref.BooleanRef, val requestFlag : Ref.BooleanRef, val timeLeftHolder: Ref.ObjectRef<Any?>, val controlType : String) : CountDownTimer(200, 200) {

    override fun onFinish() {
        AppLog.log("animation show with delay")
        try {
            // The cast to View throws when no view exists at that position.
            viewHolder.element = activity.layoutManager.findViewByPosition(position) as View
        }
        catch (e : Exception) {
            AppLog.log("countDownShowViewTimer view not found, recreate")
            AppLog.log("recreate 3")
            activity.recreate()
        }
        // A row that is not shown gets no animation, and the bar call starts at once instead, with
        // an empty type if the bar is missing.
        if ((viewHolder.element as View).isShown) (viewHolder.element as View).startAnimation(animation)
        else BarListActivity.startBarCall(activity, position, extras, timeoutFlag, requestFlag, timeLeftHolder, controlType, activity.adapter.getBar(position)?.type ?: "")
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
