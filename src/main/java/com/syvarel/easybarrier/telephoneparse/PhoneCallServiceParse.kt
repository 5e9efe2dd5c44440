/*
 * Places an outgoing phone call to the number stored for a pass's bar, and reports progress by
 * writing a status field on that pass. onStartCommand reads the pass as JSON from the start
 * intent. It writes an error status and stops the service if a call is already running, if the
 * phone is roaming with the preference set, if a call is in progress, or if no number is stored.
 * Otherwise it sets the audio, picks a phone account for the configured SIM slot, places the call
 * and starts a PassTimer. callStarted blocks overlapping calls until stopCallService clears it,
 * and the call-state listener is registered once and removed in stopCallService.
 */
package com.syvarel.easybarrier.telephoneparse

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.PhoneStateListener
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.utils.FBTimestamp

import app.barlist.BarTimer
import app.barlist.DefaultUnit

import kotlin.jvm.internal.Ref

import app.livesync.JsonHolder

import app.settings.AppLog

import telephone.SaveResult
import telephone.PassTimer
import telephone.PhoneStateCallback

import app.ui.AppPreferences
import app.ui.FBTimestampFactory

class PhoneCallServiceParse : Service() {

    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Set true when a start command begins a call. While it is true, later start commands only
     * write erServiceBusy.
     */
    var callStarted = false
    var telecomManager: TelecomManager? = null
    var telephonyManager: TelephonyManager? = null
    /**
     * Keeps the call-state listener from being registered twice on the same TelephonyManager.
     */
    var listeningForCallState = false
    var callMode: String? = null
    var callAnswered = false
    var callEnded = false
    var barId: String? = null
    lateinit var callTimestamp: FBTimestamp
    var callTimer: CountDownTimer? = null
    /**
     * Holds the last status written without reset, so the busy report for a second request never
     * replaces it.
     */
    var callStatus: String = "connecting"
    var pass: Pass? = null
    lateinit var localPrefs: AppPreferences


    /**
     * Unregisters the listener before stopSelf. Clearing callStarted lets a later start command
     * place a new call.
     */
    fun stopCallService(){
        callStarted = false
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        AppLog.log("telephonyManager LISTEN_NONE")
        listeningForCallState = false
        AppLog.log("Stop call service")
        stopSelf()
    }

    /**
     * The same instance is registered with LISTEN_CALL_STATE and removed with LISTEN_NONE, so it
     * must not be replaced while listening.
     */
    val phoneStateListener = PhoneStateCallback(this, 1)

    /**
     * Saves the voice-call volume, hands it to BarTimer to restore, and zeroes the voice-call
     * stream.
     */
    fun muteAudioForCall() {
        // The original volume goes into a mutable IntRef box rather than a plain Int before it is
        // handed to BarTimer.
        val startVolume = Ref.IntRef()
        startVolume.element =
            (this.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_VOICE_CALL)
        AppLog.log("current volume: " + startVolume.element + " , set to zero")
        (this.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(
            AudioManager.STREAM_VOICE_CALL,
            0,
            0
        )
        BarTimer(this, startVolume).start()
    }

    /**
     * A null pass writes nothing. Only the "status" field is listed for the update of the copied
     * pass. With reset true the stored pass still changes, but callStatus keeps the running call's
     * value.
     */
    fun updatePassStatus(pass: Pass?, status: String,    reset: Boolean = false) {
        if (pass != null) {
            if (!reset) callStatus = status
            DefaultUnit.VALUE.updateObject(
                pass.copy(
                    status = status
                ),
                listOf("status"),
                DbQueryCode.passById,
                SaveResult.IGNORE
            )
        }
    }


    /**
     * The returned Binder has no methods of its own, so all work arrives through start commands.
     */
    override fun onBind(intent: Intent): IBinder {
        return Binder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        AppLog.log("in phonecallservice")
        // This is assigned before the intent check because the null-intent branch also logs an
        // event.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        if (intent != null) {
            // The "passId" extra carries the whole pass as JSON. When it is missing, "{}" is
            // parsed instead.
            pass = JsonHolder.GSON.fromJson(intent.getStringExtra("passId")?: "{}", Pass::class.java)
            AppLog.log("makecall debug passIn phonecallservice ="+ pass)
            // The raw JSON string is kept unchanged and later handed to PassTimer.
            val params: String = intent.getStringExtra("passId")?:""
            val callType = intent.getStringExtra("type")?:""
            localPrefs = AppPreferences(this)
            if (!callStarted) {


                val callTimestamp =  FBTimestampFactory.now()
                val barId  = (pass as Pass).bar ?: ""
                // An empty result here leads to erPhoneNotFound further down, and no call is
                // placed.
                val phoneCall = localPrefs.getBarToPass(barId)
                val statusPass = pass as Pass




                this.callTimestamp = callTimestamp
                this.barId = barId
                callMode = callType
                AppLog.log(" in service $callMode  $phoneCall  $barId $callTimestamp")
                callStarted = true


                AppLog.log("In call service with params ${params}")

                telecomManager = this.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // The service instance survives between start commands, so the flag prevents a
                // second registration.
                if (!listeningForCallState ) {
                    telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                    AppLog.log("telephonyManager LISTEN_CALL_STATE")
                    listeningForCallState = true
                }


                AppLog.log("Check roaming " + telephonyManager!!.isNetworkRoaming)
                // The roaming check only blocks a call when "disablecallinroaming" is set; it
                // defaults to false.
                if (telephonyManager?.isNetworkRoaming == true && localPrefs.prefs.getBoolean("disablecallinroaming", false)) {
                    updatePassStatus(statusPass, "erPhoneInRoaming")
                    stopCallService()
                    // Returns early with the same START_STICKY value as the final return, skipping
                    // the dialing code.
                    return Service.START_STICKY

                }
                else {
                    // An ongoing call takes priority over a missing number. Either case writes its
                    // error and stops the service.
                    if (telecomManager!!.isInCall) {
                        updatePassStatus(statusPass, "erPhoneInCall")
                        stopCallService()
                    } else if (phoneCall == ""){
                        updatePassStatus(statusPass, "erPhoneNotFound")
                        stopCallService()
                    }
                    else {
                        updatePassStatus(statusPass, "startingCall")

                        AppLog.log("make call $phoneCall")
                        val call =
                            Uri.fromParts(PhoneAccount.SCHEME_TEL, phoneCall, null)


                        val bundle = Bundle()
                        var startSound = false
                        // Remote calls are always muted with the speakerphone off. For local
                        // calls, soundLocalCall true keeps the volume and turns the speakerphone
                        // on, while false mutes and leaves the speakerphone off.
                        if (callMode == "Remote") {
                            muteAudioForCall()
                        }
                        else{
                            startSound = localPrefs.soundLocalCall
                            if (!startSound) muteAudioForCall()
                        }
                        bundle.putBoolean(
                            TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE,
                            startSound
                        )

                        // The slot number is matched twice: against each subscription's
                        // simSlotIndex, and against account list positions.
                        val simSlot = localPrefs.simSlotNumber

                        var simiccId: String? = null
                        var simind : Int = 0
                        var phoneAccount:  PhoneAccountHandle? = null
                        var phoneAccountSecond:  PhoneAccountHandle? = null
                        var phoneAccountFirst:  PhoneAccountHandle? = null
                        var iccIdMatched = false
                        try {
                            val subscriptionManager =
                                this.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                            val subscriptions = subscriptionManager.activeSubscriptionInfoList
                            if (subscriptions != null) {
                                // If several subscriptions share the slot, the last one wins. If
                                // none matches, simind stays 0 and simiccId stays null.
                                for (subs in subscriptions) {
                                    if (subs.simSlotIndex.toString() == simSlot.toString()) {
                                        simind = subs.subscriptionId
                                        simiccId = subs.iccId
                                    }
                                }
                            }
                            AppLog.log("get subscription ${simSlot} - ${simind} - ${simiccId}")

                            phoneAccount = null
                            phoneAccountFirst = null
                            phoneAccountSecond = null
                            // i counts accounts in list order, so the account at position simSlot
                            // can be found.
                            var i = 0
                            val telecomManager =
                                this.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                            val phoneAccountHandleList =
                                telecomManager.callCapablePhoneAccounts
                            if (phoneAccountHandleList != null) {
                                for (account in phoneAccountHandleList) {
                                    // Every visited account overwrites phoneAccount, so without
                                    // another match it ends as the last account in the list.
                                    phoneAccount =
                                        account
                                    // The first character of the account id is compared with the
                                    // subscription id; for example, subscription 2 matches an id
                                    // starting with "2". An empty id throws here, and the catch
                                    // below clears the account.
                                    val phoneAccountId = account.id.substring(0, 1)
                                    if (phoneAccountId == simind.toString()) phoneAccountFirst =
                                        account
                                    // With simSlot 1, this is the second account in the list.
                                    if (i == simSlot) phoneAccountSecond = account
                                    if (i == simSlot) phoneAccount = account
                                    // With no subscription in the slot simiccId is null; a null or
                                    // empty one (every id contains "") matches nothing.
                                    if (!simiccId.isNullOrEmpty() && account.id.contains(simiccId as CharSequence)) {
                                        // The break keeps phoneAccount pointing at the account
                                        // whose id contains the ICCID.
                                        iccIdMatched = true
                                        break
                                    }
                                    AppLog.log("simtrouble acc 4")
                                    i++
                                }
                            }
                            // an account matching the SIM's ICCID is used as is
                            if (!iccIdMatched) {
                                // Without an ICCID match the precedence is list position, then
                                // subscription-id prefix, then the last account visited.
                                if (phoneAccountSecond != null) phoneAccount = phoneAccountSecond
                                else if (phoneAccountFirst != null) phoneAccount = phoneAccountFirst
                            }
                        } catch (e: java.lang.Exception) {
                            AppLog.log("simtrouble get phone account error: " + e)
                            // Any failure in the lookup leaves no account, so the call bundle
                            // carries no phone-account extra.
                            phoneAccount = null
                        }

                        if (phoneAccount != null) bundle.putParcelable(
                            TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                            phoneAccount
                        )

                        // This uses the field set earlier, not the local TelecomManager from the
                        // try block.
                        telecomManager?.placeCall(call, bundle)


                        val eventParams = Bundle()
                        eventParams.putString(FirebaseAnalytics.Param.ITEM_ID, "call_local_perform")
                        eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "name_call_local_perform")
                        eventParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
                        // The event is logged after placeCall returns, whatever the outcome of the
                        // call.
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventParams)

                        // The timer gets the parsed pass and the raw JSON. The started instance is
                        // kept in callTimer.
                        callTimer = PassTimer( this, statusPass, params).start()

                    }
                }
            } else {
                // reset true writes erServiceBusy to the new pass but leaves callStatus on the
                // running call's value.
                updatePassStatus(pass as Pass, "erServiceBusy", true)
            }


        } else { //intent zero
            // Android redelivers a null intent when it restarts a sticky service. The service logs
            // this case and stops, and no call is placed.
            val eventParams = Bundle()
            eventParams.putString(FirebaseAnalytics.Param.ITEM_ID, "call_local_error_nointent")
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "name_call_local_error_nointent")
            eventParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventParams)
            stopSelf()
        }

        // Every path that reaches here returns START_STICKY, including the error and busy cases.
        return START_STICKY
    }

}
