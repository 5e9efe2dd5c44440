/*
 * Receives push messages and, for an "openbar" request from the expected sender with a known share
 * token, places an outgoing phone call to a stored number, recording each stage as the pass
 * status. onMessageReceived first reports receipt through saveEnterStateToParse, or hands the
 * message to a BarListCallback while the shared ParseCommon is not yet initialized. It then goes
 * foreground and calls phoneCall. phoneCall rejects roaming, a busy line or a missing number with
 * an error status; otherwise it calls makeCall and starts a PassTimer. The fields isSeriviceBusy,
 * passId and currentCallState link the running call to later messages, and stopPhoneCallService
 * resets them and stops the service.
 */
package com.syvarel.easybarrier.telephoneparse

import android.annotation.SuppressLint
import app.barlist.BarListCallback
import app.barlist.DefaultUnit
import app.livesync.ParseCommon
import app.settings.AppLog
import app.ui.AppPreferences
import app.ui.FBTimestampFactory
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.PhoneStateListener
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import app.proximity.ProximityUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.utils.FBTimestamp
import app.platform.PlatformChannels
import telephone.PassTimer
import telephone.PhoneStateCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
class MyFirebaseMessagingService: FirebaseMessagingService() {
    /**
     * Set to the service itself in onMessageReceived; sendNotification and getAppStandByBucket
     * read it, so they only work after a message has arrived.
     */
    var context: Context? = null
    /**
     * Assigned only in phoneCall, on the main looper, once a call has been placed.
     */
    var countDownTimer: CountDownTimer? = null
    @JvmField
    var currentCallState: String = "connecting"
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    @JvmField
    var isCallFinished = false
    @JvmField
    var isCallStarted = false
    /**
     * Keeps phoneCall from registering phoneStateListener twice; stopPhoneCallService clears it
     * when it removes the listener.
     */
    private var isRegisterPhoneState = false
    /**
     * True from phoneCall until stopPhoneCallService; while it is set, a new openbar message gets
     * "erServiceBusy" instead of a second call.
     */
    private var isSeriviceBusy = false
    /**
     * Rebuilt on every onMessageReceived, and makeCall and phoneCall both use it, so a message
     * must have been received before either runs.
     */
    lateinit var localPrefs: AppPreferences
    /**
     * Pass of the call in progress; saveEnterStateToParse compares incoming pass ids against it.
     */
    @JvmField
    var passId: String? = null
    private var bar: String? = null
    private var calltype: String? = null
    private var phone_in: String? = null
    var shareid: String? = null
    private lateinit var timestamp: FBTimestamp
    private var telecomManager: TelecomManager? = null
    private var telephonyManager: TelephonyManager? = null
    var stringlog: String? = null
    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    /**
     * Registered for call-state events in phoneCall and unregistered with LISTEN_NONE in
     * stopPhoneCallService.
     */
    val phoneStateListener: PhoneStateListener = PhoneStateCallback(this, 0)

    /**
     * Both permissions must be granted. The loop stops at the first one missing, so if CALL_PHONE
     * is granted and READ_PHONE_STATE is not, it logs once and returns false.
     */
    private fun hasPermissions(): Boolean {
        for (permission in arrayOf(android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE)) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                AppLog.log("Permissions check failed")
                return false
            }
        }
        AppLog.log("Permissions checked")
        return true
    }

    /**
     * phoneCall passes the message's name and codeword in as bar and shareid. telecomManager must
     * already be set by phoneCall; while it is null, the safe call places nothing, but the history
     * and counter steps below still run.
     */
    private fun makeCall(phone: String?, bar: String?, shareid: String?) {
        AppLog.log("make call $phone")
        val uri: Uri = Uri.fromParts("tel", phone, null)
        val extras = Bundle()
        extras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, false)

        // If no account handle is found, the extra is left out and the call goes out without a
        // chosen account.
        getPhoneAccountHandle(localPrefs.simSlotNumber)?.let {
            extras.putParcelable(
                TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                it
            )
        }
        telecomManager?.placeCall(uri, extras)

        // Save call history
        val timestampLocal = FBTimestampFactory.now()
        val tBar = bar?: "-"
        val tShareid = shareid?: "----"
        localPrefs.loadCallHistory()
        val myLastBarsLimit =BarListActivity.callLimit
        val tMyLastBars = localPrefs.callHistory

        // Seconds with "000" appended give milliseconds as text, so 1700000000 becomes
        // "1700000000000". The last two fields are left empty.
        tMyLastBars.add(arrayOf("${timestampLocal.seconds}000", tBar, tShareid,  "", ""))
        // Keeps the history at callLimit entries. With a limit of 10, an 11th entry drops the
        // oldest one at index 0.
        if (tMyLastBars.size> myLastBarsLimit) tMyLastBars.removeAt(0)
        if (tMyLastBars.size>0) {
            val json = Gson().toJson(tMyLastBars)
            val jsonString = json ?: ""
            AppLog.log("CallHistory save $jsonString")

            // commit writes synchronously, so the history is stored before the service can be
            // stopped.
            val editor = localPrefs.prefs.edit()
            editor.putString(localPrefs.callHistoryKey, jsonString)
            editor.commit()
        }
        // Undoes the increment made in onMessageReceived, so the counter only keeps messages that
        // never reached a call.
        localPrefs.debugMsgCallNotDone -= 1
        localPrefs.prefs.edit().putInt(localPrefs.debugMsgCallNotDoneKey, localPrefs.debugMsgCallNotDone).commit()
        val itemID = "call_remote_perform"
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, itemID)
            putString(FirebaseAnalytics.Param.ITEM_NAME, "name_$itemID")
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
        })
    }

    /**
     * The body tap sends BarListActivity the extra "msg"="close", while the action opens it
     * without extras. Both intents target the same activity, so their different request codes keep
     * them from collapsing into one PendingIntent under FLAG_UPDATE_CURRENT.
     */
    private fun sendNotification(): Notification {
        val closeIntent = Intent(context, BarListActivity::class.java)
        closeIntent.putExtra("msg", "close")
        val closePendingIntent = PendingIntent.getActivity(context, 2312, closeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val openIntent = Intent(context, BarListActivity::class.java)
        val openPendingIntent = PendingIntent.getActivity(context, 2313, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val channelId = getString(R.string.call_notification_channel_id)
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notify3)
            .setContentTitle(getString(R.string.call_notification_title))
            .setContentText(getString(R.string.call_notification_body))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(closePendingIntent)
            .setAutoCancel(true)
            .setSound(null)
            .addAction(R.drawable.ic_expand_more_24px, getString(R.string.call_notification_buttonopen), openPendingIntent)
            .build()
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26, and the channel is created before notify
        // posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PlatformChannels.noop()
            val channel = ProximityUtils.createGateChannel(channelId)
            PlatformChannels.silenceChannel(channel)
            PlatformChannels.hideBadge(channel)
            notificationManager.createNotificationChannel(channel)
        }
        // The foreground id, so startForeground replaces this notification and stopForeground
        // removes it.
        notificationManager.notify(5588, notification)
        return notification
    }

    /**
     * Returns null below API 28 or on any exception, for example when context is still null and
     * the cast fails. A bucket not listed below comes back as "ANOVER " followed by its number.
     */
    fun getAppStandByBucket(): String? {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val usageStatsManager = context?.getSystemService(USAGE_STATS_SERVICE) as UsageStatsManager
                // 5 and 50 are the system-only EXEMPTED and NEVER buckets
                return when (usageStatsManager.appStandbyBucket) {
                    UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "ACTIVE"
                    UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "WORKING_SET"
                    UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "FREQUENT"
                    UsageStatsManager.STANDBY_BUCKET_RARE -> "RARE"
                    50 -> "NEVER"
                    5 -> "EXEMPTED"
                    else -> "ANOVER "+usageStatsManager.appStandbyBucket
                }
            }
        } catch (e: Exception) { }
        return null
    }


    /**
     * Finds the subscription in simSlot first. If none matches, subIdEl stays 0 and iccEl stays
     * null, so only the position and last-account fallbacks can apply.
     */
    fun getPhoneAccountHandle(simSlot: Int): PhoneAccountHandle? {
        try {
            var subIdEl = 0
            var iccEl: String? = null
            val subscriptionManager = getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            subscriptionManager.activeSubscriptionInfoList?.forEach { s -> if (s.simSlotIndex.toString() == simSlot.toString()) {subIdEl = s.subscriptionId; iccEl = s.iccId} }
            AppLog.log("get subscription $simSlot - ${subIdEl} - ${iccEl}")
            val phoneAccountsList = (getSystemService(TELECOM_SERVICE) as TelecomManager).callCapablePhoneAccounts

            var telePhoneAccountH: PhoneAccountHandle? = null
            var telePhoneAccountHPosition: PhoneAccountHandle? = null
            var telePhoneAccountHLast: PhoneAccountHandle? = null
            // An account whose id contains the SIM's ICCID wins at once; otherwise prefer the slot position,
            // then the subscription id, then the last account
            phoneAccountsList?.forEachIndexed { index, info ->
                telePhoneAccountHLast = info
                AppLog.log("simtrouble acc $info")
                // Only the first character of the account id is compared, so an id starting with
                // "2" matches subscription 2.
                if (info.id.substring(0, 1) == subIdEl.toString()){ telePhoneAccountH = info }
                if (index == simSlot){ telePhoneAccountHPosition = info }
                // Returning here skips the rest of the list, because an ICCID match outranks every
                // fallback below.
                if (!iccEl.isNullOrEmpty() && info.id.contains(iccEl as CharSequence)){ return info }
            }
            return when {
                telePhoneAccountHPosition != null -> telePhoneAccountHPosition
                telePhoneAccountH != null -> telePhoneAccountH
                else -> telePhoneAccountHLast
            }
        } catch (exception: Exception) {
            AppLog.log("get phone account error: $exception")
        }
        // Reached only after an exception. An empty or null account list returns null through the
        // when above.
        return null
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Analytics and preferences are rebuilt for each message, because makeCall later relies on
        // both.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Log.d("easybarrierlog", "receive message ${remoteMessage.data.keys}")
        this.context = this
        localPrefs = AppPreferences(this)
        // Counts the message as not yet turned into a call. makeCall or the busy branch below
        // takes it back off.
        localPrefs.debugMsgCallNotDone += 1
        localPrefs.prefs.edit().putInt(localPrefs.debugMsgCallNotDoneKey, localPrefs.debugMsgCallNotDone).commit()

        val dbCommon = DefaultUnit.VALUE
            if (dbCommon.isInitialized()) {
                AppLog.log("Start parse - Already initialized")
                // A missing "passid" becomes "", which is still written as a pass update.
                val passId = remoteMessage.data["passid"]?: ""
                saveEnterStateToParse(dbCommon, passId)
            } else {
                AppLog.log("Start parse - Try initialize")
                // While the shared store is not initialized, the message goes to a BarListCallback
                // through offlineListener, and initWithContext starts the initialization.
                val userListener = BarListCallback(this, 2, remoteMessage)
                dbCommon.offlineListener = { user -> userListener.invoke(user) }
                dbCommon.initWithContext(context!!, true)
        }

        stringlog = "inproc ${sdf.format(Date())}"
        AppLog.log("check FCM sender ${remoteMessage.from} / ${getString(R.string.fcm_sender_address)}")
        // The comparison is case-sensitive. Any other sender stops the service without calling.
        if (remoteMessage.from.equals(getString(R.string.fcm_sender_address), false)) {
            if (remoteMessage.data.isNotEmpty() && remoteMessage.data != null) {
                if (remoteMessage.data["mastersecret"] != null && remoteMessage.data["type"] == "openbar"){
                    // The mastersecret must map to a known share token; otherwise the message ends
                    // here without a call.
                    val tokenEl = this.localPrefs.tokenToShare[remoteMessage.data["mastersecret"]?: ""]
                    if (tokenEl == null) {
                        AppLog.log("unknown share token, stop")
                    } else if (hasPermissions()) {
                        // From API 29, startForeground takes the type declared in the manifest. A
                        // failure on either path is only logged, and the call still goes ahead.
                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
                            try {
                                startForeground(5588,
                                    sendNotification(),
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
                                )
                            }catch (ex: Exception) {
                                    AppLog.log("failed start foreground ${ex.message}")
                            }
                        } else {
                            try {
                                startForeground(5588, sendNotification())
                            }catch (ex: Exception) {
                                AppLog.log("failed start foreground ${ex.message}")
                            }
                        }
                        if (!isSeriviceBusy) {
                            // masterbar, passid, name and codeword must all be present, because a
                            // missing key makes the cast throw.
                            val masterbarEl = remoteMessage.data["masterbar"] as String
                            val timeEl = FBTimestamp(Date())
                            // An empty number returned here makes phoneCall report
                            // "erPhoneNotFound".
                            val barphoneEl = localPrefs.getBarToPass(masterbarEl)
                            val passidEl = remoteMessage.data["passid"] as String
                            val nameEl = remoteMessage.data["name"] as String
                            val codewordEl = remoteMessage.data["codeword"] as String
                            phoneCall(passidEl, nameEl, codewordEl, "Remote", timeEl, barphoneEl, DefaultUnit.VALUE)
                        } else {
                            localPrefs.debugMsgCallNotDone -= 1
                            localPrefs.prefs.edit().putInt(localPrefs.debugMsgCallNotDoneKey, localPrefs.debugMsgCallNotDone).commit()
                            // The skip flag keeps currentCallState holding the running call's
                            // status instead of this busy reply.
                            saveStatusToParse(DefaultUnit.VALUE, remoteMessage.data["passid"] as String, "erServiceBusy", true)
                        }
                    }
                }
            }
        } else {
            AppLog.log("wrong FCM sender address, stop")
            stopSelf()
        }
    }

    /**
     * The checks run in order: roaming (only when the "disablecallinroaming" preference is true),
     * a call already in progress, then an empty number. The first that applies writes its error
     * status and stops the service.
     */
    @SuppressLint("MissingPermission")
    fun phoneCall(passId: String?, nameEl: String?, codewordEl: String?, calltype: String?,
                  start_timestamp: FBTimestamp, phone_in: String,
                  parseLocal: ParseCommon) {
        this.timestamp = start_timestamp
        this.phone_in = phone_in
        this.calltype = calltype
        this.passId = passId
        AppLog.log(" in service ${calltype}  ${phone_in}  ${timestamp}")
        isSeriviceBusy = true
        AppLog.log("In call service with params $passId")
        this.telecomManager =
            getSystemService(TELECOM_SERVICE) as TelecomManager
        this.telephonyManager =
            getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // The listener is registered before any check, so every exit path goes through
        // stopPhoneCallService to remove it.
        if (!isRegisterPhoneState) {
            this.telephonyManager?.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                AppLog.log("telephonyManager LISTEN_CALL_STATE")
            isRegisterPhoneState = true
        }
        val roamingEl = this.telephonyManager?.isNetworkRoaming
        AppLog.log("Check roaming ${roamingEl}")
        if (this.telephonyManager?.isNetworkRoaming == true && localPrefs.prefs.getBoolean("disablecallinroaming",false)) {
            saveStatusToParse(parseLocal, passId ?: "", "erPhoneInRoaming")
            stopPhoneCallService(phoneStateListener)
        } else if (this.telecomManager?.isInCall == true) {
            saveStatusToParse(parseLocal, passId ?: "", "erPhoneInCall")
            stopPhoneCallService(phoneStateListener)
        } else if (phone_in == "") {
            saveStatusToParse(parseLocal, passId ?: "", "erPhoneNotFound")
            stopPhoneCallService(phoneStateListener)
        } else {
            saveStatusToParse(parseLocal, passId ?: "", "startingCall")
            makeCall(phone_in, nameEl, codewordEl)
            // onMessageReceived runs off the main thread, and CountDownTimer needs a Looper
            // thread, so the timer is built on the main looper.
            Handler(Looper.getMainLooper()).post {
                countDownTimer = PassTimer(this, parseLocal, passId).apply { start() }
            }
        }
    }


    private fun scheduleJob() {
    }


    fun saveEnterStateToParse(
        parseLocal: ParseCommon,
        passId: String,
    ) {
            val timereceive = Date()

            // "NODATA" stands in when the bucket cannot be read, below API 28 or after an
            // exception.
            val curStore = getAppStandByBucket()?: "NODATA"
            val sdk = Build.VERSION.SDK_INT
        // The running call's pass gets currentCallState; a pass that arrives while that call runs
        // is answered busy, any other new pass starts at "connecting".
        parseLocal.updatePass(
            passId, mapOf(
                Pair("status", if (passId == this.passId) currentCallState else if (isSeriviceBusy) "erServiceBusy" else "connecting"),
                Pair("timereceive", timereceive),
                Pair("srvappbucket", curStore),
                Pair("srvappsdk", sdk),
                Pair("srvappver", "141")
            )
        )
    }

    /**
     * Storing the new token depends on saveFcmTokenParse, which drops it while the store is not
     * initialized offline.
     */
    override fun onNewToken(token: String) {
        saveFcmTokenParse(token)
    }

    fun saveFcmTokenParse(
        newToken: String,
    ) {
        AppLog.log("saveTokenToParse")
        val parseLocal = DefaultUnit.VALUE
        if (parseLocal.initializedOffline) {
            parseLocal.updateUser(hashMapOf(Pair("devicetoken", newToken)))
        }
    }

    /**
     * Whether to write is decided by the initialization of DefaultUnit.VALUE, not of the
     * parseLocal passed in. If it is not ready, only the local currentCallState changes.
     */
    fun saveStatusToParse(
        parseLocal: ParseCommon,
        passId: String,
        newStatus: String,
        isSkipStatusSaveLocal: Boolean = false
    ) {
        AppLog.log("saveStatusToParse")
        if (!isSkipStatusSaveLocal) currentCallState = newStatus
        if (DefaultUnit.VALUE.isInitialized()) {
            parseLocal.updatePass(
                passId, mapOf(Pair("status", newStatus)))
        }
    }

    /**
     * Clearing isSeriviceBusy and isRegisterPhoneState lets the next message start a fresh call
     * and register the listener again.
     */
    fun stopPhoneCallService(phoneStateListener: PhoneStateListener) {
        isSeriviceBusy = false
        isCallStarted = false
        this.telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        AppLog.log("telephonyManager LISTEN_NONE")
        isRegisterPhoneState = false
        try {
            stopForeground(true)
        }catch (ex: Exception) {
            AppLog.log("failed stop foreground ${ex.message}")
        }
        AppLog.log("Stop call service")
        stopSelf()
    }

}
