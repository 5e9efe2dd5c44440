/*
 * Starts from an intent carrying a pass id and type, loads that pass document from Firestore and
 * hands the result to a lookup listener on the main thread. Afterwards it reports call progress by
 * writing to the same document's "status" field. The phone state listener moves status from
 * "startingCall" to "calling" when the line goes off-hook, then to "okcomplete" when it returns
 * idle, and then shuts the service down. While busy is set, a new request only writes
 * "erServiceBusy" to its own pass.
 */
package com.syvarel.easybarrier.telephone

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Binder
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.telecom.TelecomManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import passlookup.PassLookupListener

import prefs.LocalPrefs

import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.Timestamp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import com.syvarel.easybarrier.barlist.BarListActivity

class PhoneCallService : Service() {
    /**
     * Used as the initializer for the lazy firestore property, so the Firestore instance is
     * fetched on first use.
     */
    private object FirestoreProvider : () -> FirebaseFirestore {
        override fun invoke() = FirebaseFirestore.getInstance()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    val firestore by lazy(FirestoreProvider)


    lateinit var localPrefs: LocalPrefs
    lateinit var firebaseAnalytics: FirebaseAnalytics
    var busy = false
    var telecomManager: TelecomManager? = null
    var telephonyManager: TelephonyManager? = null

    var listening = false
    var status: String = "connecting"
    var remoteState: String? = null
    var passId: String? = null
    var callStarted = false
    var callCompleted = false
    /**
     * The phone listener cancels this timer when a call completes, so it must be assigned before
     * that happens, or the lateinit access throws.
     */
    lateinit var countDownTimer: CountDownTimer
    var timestamp: Timestamp? = null
    var pendingMessage: String? = null

    fun muteCallVolume() {
        // Captured before zeroing so the timer has the original level to restore.
        var currentVolume = (getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(
            AudioManager.STREAM_VOICE_CALL
        )
        BarListActivity.log("current volume: $currentVolume , set to zero")
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(
            AudioManager.STREAM_VOICE_CALL,
            0, 0
        );

        // 18 s with 1 s ticks, so zero is re-applied about once a second while busy. The first
        // tick after busy clears restores the volume and cancels, so onFinish does not run.
        // onFinish restores the volume only if still busy after 18 s.
        val cTimer = object : CountDownTimer(18000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                BarListActivity.log("volume set to zero")
                (getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    if (busy) 0 else currentVolume, 0
                );
                if (!busy) {
                    cancel()

                }
            }

            override fun onFinish() {
                BarListActivity.log("return volume")
                (getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    currentVolume, 0
                );
            }
        }
        cTimer.start()

    }



    override fun onBind(intent: Intent): IBinder {
        return Binder()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        BarListActivity.log("in phonecallservice")



        firebaseAnalytics = FirebaseAnalytics.getInstance(this)



        if (intent != null) {
            // Missing extras become empty strings rather than null.
            val passId = intent.getStringExtra("passId") ?: ""
            val type = intent.getStringExtra("type") ?: ""
            localPrefs = LocalPrefs(this)



            if (!busy) {
                firestore.collection("pass").document(passId).get().addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    PassLookupListener(this, passId, type)
                ).addOnFailureListener(
                    TaskExecutors.MAIN_THREAD
                ) { stopCallService() }
            } else {
                // True keeps the local status, which belongs to the request already in progress;
                // only the new pass document is marked busy.
                updateStatus(passId, "erServiceBusy", true)

            }
        } else {

            // A START_STICKY restart can deliver a null intent, so there is no pass to work on;
            // log it and stop.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, "call_local_error_nointent")
                putString(FirebaseAnalytics.Param.ITEM_NAME, "name_call_local_error_nointent")
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
            })
            stopSelf()

        }

        return Service.START_STICKY
    }

    fun stopCallService() {

        busy = false

        // Unregisters the listener before stopping so no further call states update the pass. This
        // does nothing while telephonyManager is null.
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        BarListActivity.log("telephonyManager LISTEN_NONE")
        listening = false
        if (remoteState == "Remote") {
            // remote calls need no extra handling here
        }
        BarListActivity.log("Stop call service")

        stopSelf()


    }

    fun updateStatus(passId: String?, newStatus: String, noSetLocalStatus: Boolean = false) {
        if (!noSetLocalStatus)
            status = newStatus
        // passId must be non-null here or the !! throws. The Firestore update runs asynchronously,
        // and its result is not observed.
        firestore.collection("pass").document(passId!!).update("status", newStatus)

    }

    val phoneStateListener =
        object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                super.onCallStateChanged(state, incomingNumber)
                BarListActivity.log("new telephone state $state  $callStarted $callCompleted $status")
                // The callStarted check makes only the first off-hook event move "startingCall" to
                // "calling".
                if (state == TelephonyManager.CALL_STATE_OFFHOOK && !callStarted && status == "startingCall") {
                    callStarted = true
                    BarListActivity.log("telephone state calling")
                    updateStatus(passId, "calling")

                }
                // 0 is CALL_STATE_IDLE. Requiring callStarted and "calling" means an idle event
                // before the call was picked up is ignored.
                if (state == 0 && callStarted && status == "calling") {
                    callCompleted = true
                    BarListActivity.log("telephone state complete")

                    updateStatus(passId, "okcomplete")
                    countDownTimer.cancel()
                    stopCallService()
                }

            }
        }


}
