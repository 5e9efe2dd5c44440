/*
 * Runs one of three jobs, chosen by kind and fixed by the public constructor used. Kind 0 waits up
 * to 4 s for the user, then opens AddBar with the bars' names and phones, or recreates the
 * activity on timeout. Kind 1 waits up to 2 s for a bar id to reach the adapter, then starts the
 * shortcut call. Kind 2 holds the voice-call volume at zero while a call is started, then restores
 * the saved level.
 */
package app.barlist

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import app.settings.AppLog
import com.google.firebase.analytics.FirebaseAnalytics
import com.syvarel.easybarrier.addbar.AddBar
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.telephoneparse.PhoneCallServiceParse
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class BarTimer : CountDownTimer {

    /**
     * Fixed per constructor; the casts of context and payload in both callbacks rely on it.
     */
    val kind : Int
    val context : ContextWrapper
    val payload : Serializable

    private constructor(kind : Int, context : ContextWrapper, payload : Serializable, millisInFuture : Long, countDownInterval : Long) : super(millisInFuture, countDownInterval) {
        this.kind = kind
        this.context = context
        this.payload = payload
    }

    // payload: String
    constructor(activity : BarListActivity, barId : String) : this(1, activity, barId, 2000, 200)

    // payload: Ref.BooleanRef
    constructor(activity : BarListActivity, lock : Ref.BooleanRef) : this(0, activity, lock, 4000, 300)

    // payload: Ref.IntRef
    constructor(phoneCallServiceParse : PhoneCallServiceParse, volume : Ref.IntRef) : this(2, phoneCallServiceParse, volume, 6 * 3000, 1000)

    override fun onTick(millisUntilFinished: Long) {
        when (kind) {
            0 -> {
                if (!BarListActivity.waitingForUser) {
                    val activity = (context as BarListActivity)
                    val lock = (payload as Ref.BooleanRef)
                    // Cancelling stops further ticks, and a cancelled CountDownTimer never calls
                    // onFinish, so the timeout branch cannot also run.
                    cancel()
                    lock.element = false
                    activity.enterCodeDialog?.dismiss()
                    val newBarNameArray = ArrayList<String>()
                    val barPhoneArray = ArrayList<String>()
                    // A missing bar adds empty strings to both lists, so index i of names and
                    // phones stays on the same bar.
                    for (pos in 0..activity.adapter.bars.size - 1) {
                        val name = activity.adapter.getBar(pos)?.name ?: ""
                        newBarNameArray.add(name)
                        val phone = activity.adapter.getBar(pos)?.phone ?: ""
                        barPhoneArray.add(phone)
                    }
                    val intent = Intent(activity.context, AddBar::class.java)
                    intent.putExtra("deviceToken", BarListActivity.deviceToken)
                    intent.putStringArrayListExtra("barNameArray", newBarNameArray)
                    intent.putStringArrayListExtra("barPhoneArray", barPhoneArray)
                    activity.startActivityForResult(intent, 3433)
                }
            }
            1 -> {
                val activity = (context as BarListActivity)
                val barId = (payload as String)
                // A null position means the adapter does not have the bar yet, and the next tick
                // tries again.
                val position = activity.adapter.findPosition(barId)
                if (position != null) {
                    AppLog.log("startSrortcutCall get bar $position in adapter after wait")
                    cancel()
                    if (activity.layoutManager.layoutCompleted) {
                        AppLog.log("startSrortcutCall get layout at once")
                        BarListActivity.startShortcutCall(activity, barId, position)
                    }
                    else {
                        // Until the layout manager reports layout done, the call is handed to
                        // ShortcutLayoutTimer.
                        ShortcutLayoutTimer(activity, barId, position).start()
                    }
                }
            }
            2 -> {
                AppLog.log("volume set to zero")
                val activity = context as PhoneCallServiceParse
                val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // While callStarted is true the stream is forced to zero each second. Once it is
                // false the saved volume is written back, and cancel then skips onFinish.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, if (activity.callStarted) 0 else (payload as Ref.IntRef).element,0)
                if (!activity.callStarted) {
                    cancel()
                }
            }
        }
    }

    override fun onFinish() {
        when (kind) {
            0 -> {
                val lock = (payload as Ref.BooleanRef)
                val activity = (context as BarListActivity)
                // If the user is still awaited after 4 s, an analytics event is logged, the lock
                // is released and the activity is recreated.
                if (BarListActivity.waitingForUser) {
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "barlist_errnouserrecreate")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name_barlist_errnouserrecreate")
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "barlist_errnouserrecreate")
                    activity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                    lock.element = false
                    AppLog.log("recreate 4")
                    activity.recreate()
                }
            }
            1 -> {
                AppLog.log("startSrortcutCall get bar error timeout")
            }
            2 -> {
                AppLog.log("return volume")
                val activity = (context as PhoneCallServiceParse)
                val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Restores the saved volume when 18 s pass, so the stream is not left at zero.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (payload as Ref.IntRef).element, 0)
            }
        }
    }
}
