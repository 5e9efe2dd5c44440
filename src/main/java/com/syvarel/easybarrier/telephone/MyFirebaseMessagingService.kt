/*
 * Handles Firebase Cloud Messaging data messages by placing an outgoing phone call to a stored
 * number and reporting the call's progress into a Firestore "pass" document. onMessageReceived
 * records that the message arrived, then filters it by sender and payload. It promotes the service
 * to the foreground and hands the request to phoneCall. phoneCall rejects the request when
 * roaming, during another call or when there is no number; otherwise it dials through makeCall and
 * arms a 32-second timeout. A PhoneStateListener then moves the status from startingCall to
 * calling to okcomplete, and every path ends in stopPhoneCallService, which clears the shared busy
 * and listener flags. onNewToken copies a refreshed messaging token into every bar document of the
 * signed-in user.
 */
package com.syvarel.easybarrier.telephone

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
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
import androidx.core.os.bundleOf

import prefs.LocalPrefs

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.Timestamp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
class MyFirebaseMessagingService() : FirebaseMessagingService() {

    private var isCallFinished: Boolean = false
    /**
     * Set only when an off-hook state arrives while the status is startingCall. The listener
     * requires it before treating an idle state as the end of the call, so the idle state seen
     * before dialing is ignored.
     */
    private var isCallStarted: Boolean = false

    /**
     * Formats the local time written into stringlog when a message starts processing.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    var stringlog: String? = null
    /**
     * Set to the service itself in onMessageReceived. sendNotification and getAppStandByBucket
     * read it, so they depend on that assignment having happened first.
     */
    var context : Context? = null
    var shareid : String ? = null
    private var telephonyManager: TelephonyManager? = null
    private var telecomManager: TelecomManager? = null

    /**
     * Created anew on each received message and each token refresh. It supplies the SIM slot, call
     * history, phone numbers, share ids and the remote call counter.
     */
    lateinit var localPrefs: LocalPrefs

    private lateinit var timestamp: Timestamp
    private var phone_in: String? = null
    /**
     * Kept for the phone state listener, which tags its status writes with the pass of the call in
     * progress.
     */
    private var passId: String? = null
    private var bar: String? = null
    private var calltype: String? = null

    /**
     * Keeps the call-state listener from being registered twice; it is reset when
     * stopPhoneCallService removes the listener.
     */
    private var isRegisterPhoneState = false
    /**
     * True from the start of phoneCall until stopPhoneCallService; while it is set,
     * onMessageReceived reports erServiceBusy instead of dialing.
     */
    private var isSeriviceBusy = false

    val firestoreMs: FirebaseFirestore by lazy {
        FirebaseFirestore.getInstance()
    }


    var authMs: FirebaseAuth = FirebaseAuth.getInstance()
    private lateinit var firebaseAnalytics: FirebaseAnalytics


    /**
     * Both the calling and the phone-state permission must be granted, and the first missing one
     * ends the check with false. onMessageReceived then drops the message without a foreground
     * notification or a status write.
     */
    private fun hasPermissions(): Boolean {
        val permissionsRequired = listOf(
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
        )
        permissionsRequired.forEach {
            if (this.checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                BarListActivity.log("Permissions check failed")
                return false
            }
        }
        BarListActivity.log("Permissions checked")
        return true
    }

    @SuppressLint("MissingPermission")
    private fun makeCall(phone: String, bar: String?, shareid: String?) {

        BarListActivity.log("make call $phone")
        val call_uri: Uri = Uri.fromParts("tel", phone, null)
        val extras: Bundle = Bundle()
        extras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, false)
        val simcard: PhoneAccountHandle? = getPhoneAccountHandle(
            localPrefs.simSlot
        )
        // When no handle is found, the account extra is left out of the call request.
        simcard?.let { extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, simcard) }
        this.telecomManager?.placeCall(call_uri, extras)

        val localPrefs: LocalPrefs? = this.localPrefs
        localPrefs?.let {
            val currentDate = Timestamp.now()
            val barn: String = bar ?: "-"
            val share1 = shareid ?: "----"
            it.loadCallHistory()
            val countMax = BarListActivity.maxCallHistorySize
            // Entry layout: epoch seconds with three zeros appended, giving milliseconds (100 s
            // becomes "100000"), then the bar name or "-", the share id or "----", and two empty
            // fields.
            val array = arrayOf(currentDate.seconds.toString() + "000", barn, share1, "", "")
            it.callHistory.add(array)
            // Drops only the oldest entry, so a list that was at countMax before the append stays
            // at countMax.
            if (it.callHistory.size > countMax) it.callHistory.removeAt(0)
            if (it.callHistory.size > 0) {
                val newArrayJson = Gson().toJson(it.callHistory)?:""
                BarListActivity.log("CallHistory save $newArrayJson")
                val editor: SharedPreferences.Editor = it.prefs.edit()
                editor.putString(it.callHistoryKey, newArrayJson)
                // commit writes synchronously, so the history is stored before the counter and
                // analytics steps run.
                editor.commit()
            }
        }

        // Pairs with the increment in onMessageReceived, so a message that ends in a placed call
        // leaves remoteCallCount unchanged overall.
        this.localPrefs?.let { it.remoteCallCount = this.localPrefs.remoteCallCount - 1 }
        this.localPrefs?.let { this.localPrefs.save() }

        val bundle = bundleOf(
            FirebaseAnalytics.Param.ITEM_ID to "call_remote_perform",
            FirebaseAnalytics.Param.ITEM_NAME to "name_call_remote_perform",
            FirebaseAnalytics.Param.CONTENT_TYPE to "call",
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    /**
     * Builds the foreground notification, posts it under id 5588 and returns it so startForeground
     * can reuse it. Tapping the body opens BarListActivity with msg=close; the action button opens
     * it without extras. The two PendingIntents need different request codes because intents that
     * differ only in extras match the same PendingIntent, and FLAG_UPDATE_CURRENT would then
     * overwrite one with the other.
     */
    private fun sendNotification(): Notification {


        val intent = Intent(context, BarListActivity::class.java)
        intent.putExtra("msg", "close")
        val pendingIntentclose = PendingIntent.getActivity(context, 2312, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val intentopen = Intent(context, BarListActivity::class.java)
        val pendingIntentopen = PendingIntent.getActivity(context, 2313, intentopen, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val channelId = getString(R.string.call_notification_channel_id)
        val defaultSoundUri = android.media.RingtoneManager.getDefaultUri(
            RingtoneManager.TYPE_NOTIFICATION
        )
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notify3)
            .setContentTitle(getString(R.string.call_notification_title))
            .setContentText(getString(R.string.call_notification_body))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntentclose)
            .setAutoCancel(true)
            .setLargeIcon(null)
            .addAction(R.drawable.ic_expand_more_24px, getString(R.string.call_notification_buttonopen), pendingIntentopen)
            .build()

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not fail, so running this on every
            // notification is harmless. The channel plays no sound and shows no badge.
            val channel = NotificationChannel(
                channelId,
                "Gate call notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.setSound(null, null)
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
        }

        // The foreground id, so startForeground replaces this notification and stopForeground
        // removes it.
        val notificationId = 5588
        notificationManager.notify(notificationId, notificationBuilder)
        return notificationBuilder
    }

    /**
     * Returns a label for the app's standby bucket, which is stored with each received message. It
     * returns null below Android P or when the lookup throws, including when context is still null
     * and the cast fails. Values without a named case fall to the else branch, so 99 would give
     * "ANOVER 99".
     */
    fun getAppStandByBucket(): String?{
        var logtext : String? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // since P (28)
                val usageStatsManager = context?.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

                when (usageStatsManager.appStandbyBucket) {
                    UsageStatsManager.STANDBY_BUCKET_ACTIVE -> {
                        logtext = "ACTIVE"
                    }
                    // exempted bucket, not exposed by the public SDK
                    5 -> {
                        logtext = "EXEMPTED"
                    }
                    UsageStatsManager.STANDBY_BUCKET_FREQUENT -> {
                        logtext = "FREQUENT"
                    }
                    // never bucket, not exposed by the public SDK
                    50 -> {
                        logtext = "NEVER"
                    }
                    UsageStatsManager.STANDBY_BUCKET_RARE -> {
                        logtext = "RARE"
                    }
                    UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> {
                        logtext = "WORKING_SET"
                    }
                    else -> {
                        logtext = "ANOVER " + usageStatsManager.appStandbyBucket
                    }
                }
            }
        } catch (exception: Exception){
        }
        return logtext
    }


    /**
     * Maps a SIM slot index to a call-capable phone account. An account whose id contains the
     * ICCID of the SIM in that slot is returned at once. Otherwise it returns the account at that
     * position in the list, then one whose id starts with the subscription id, then the last
     * account. Example: slot 1, accounts [A, B] and no ICCID match gives B. It returns null for an
     * empty account list or when any exception is logged.
     */
    fun getPhoneAccountHandle(int: Int): PhoneAccountHandle? {
        try {
            val subscriptionManager =
                getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            // Loop through the subscription list i.e. SIM list.
            var subscriptionId = 0
            var iccid: String? = null
            // When no active SIM sits in the slot, subscriptionId stays 0 and iccid stays null, so
            // only the position and fallback rules apply.
            for (activeSubscriptionInfo in subscriptionManager.activeSubscriptionInfoList) {
                if (activeSubscriptionInfo.simSlotIndex.toString() == int.toString()) {
                    subscriptionId = activeSubscriptionInfo.subscriptionId
                    iccid = activeSubscriptionInfo.iccId
                }
            }
            BarListActivity.log( "get subscription $int - $subscriptionId - $iccid")

            val telecomManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            val phoneAccountHandleList = telecomManager.callCapablePhoneAccounts
            var phoneAccountHandle: PhoneAccountHandle? = null
            var phoneAccountHandleById: PhoneAccountHandle? = null
            var lastPhoneAccount: PhoneAccountHandle? = null
            var i = 0
            for (phoneAccount in phoneAccountHandleList) {
                lastPhoneAccount = phoneAccount
                BarListActivity.log( "simtrouble acc $phoneAccount")
                if (phoneAccount.id.substring(0, 1) == subscriptionId.toString()) {
                    phoneAccountHandleById = phoneAccount
                }
                if (i == int) {
                    phoneAccountHandle = phoneAccount
                }
                if (!iccid.isNullOrEmpty() && phoneAccount.id.contains(iccid)) {
                    return phoneAccount
                }
                i++
            }
            if(phoneAccountHandle!= null) {
                return phoneAccountHandle
            }
            if (phoneAccountHandleById != null) {
                return phoneAccountHandleById
            }
            return lastPhoneAccount
        } catch (exception: Exception) {
            BarListActivity.log( "get phone account error: $exception")
        }
        return null
    }



    /**
     * Runs for each push message. Receipt is counted and stamped in Firestore before any
     * filtering, so rejected messages are counted too. Only messages from the configured sender
     * whose data holds mastersecret and type openbar can lead to a call, and only when both phone
     * permissions are granted.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        Log.d("easybarrierlog", "receive message")
        context = this
        localPrefs = LocalPrefs(context as MyFirebaseMessagingService)


        // Undone in makeCall when a call is placed and in the busy branch below; every other
        // outcome leaves the counter raised.
        localPrefs?.let { it.remoteCallCount = localPrefs.remoteCallCount + 1 }
        localPrefs?.let { localPrefs.save() }


        try {
            if(authMs.currentUser?.uid != null){
                BarListActivity.log("has uid = ${authMs.currentUser?.uid}")
                saveEnterStateToFirebase(this, remoteMessage)
            } else{
                BarListActivity.log("has no uid")
                // On first run with no user there is no anonymous sign-in and the receipt stamp is
                // skipped, but the message is still processed below.
                if(!localPrefs.isFirstRun) {
                    // The write runs in the completion callback after sign-in; the processing
                    // below does not wait for it.
                    authMs.signInAnonymously().addOnCompleteListener(
                        OnCompleteListener {
                                task ->
                            if (task.isSuccessful) {
                                BarListActivity.log("get uid success")
                                saveEnterStateToFirebase(this, remoteMessage)
                            } else {
                                BarListActivity.log("get uid error")
                            }
                        }
                    )
                } else {
                    BarListActivity.log("first run skip auth error")
                }
            }
        }catch(e: Exception) {
            BarListActivity.log("auth error $e")
        }

        this.stringlog = "inproc "+sdf.format(Date())

        BarListActivity.log("check FCM sender ${remoteMessage.from} / ${getString(R.string.fcm_sender_address)}")
        // Case-sensitive substring match against the configured sender; any other sender stops the
        // service.
        if (remoteMessage.from!!.contains(getString(R.string.fcm_sender_address), false)) {
            if (remoteMessage.data.isNotEmpty()) {
                if (remoteMessage.data == null) {
                    return
                }
                if (remoteMessage.data.get("mastersecret") == null) {
                    return
                }
                if (remoteMessage.data.get("type") != "openbar") {
                    return
                }

                val mSharedPref = localPrefs.shareIds
                val shareid = mSharedPref.get(
                    remoteMessage.data.get("mastersecret") ?: ""
                )

                if (hasPermissions()) {
                    // to keep the service ruinning android need to create foreground service
                    // with persistent notification
                    try {
                        // Uses the same id as the notification posted by sendNotification, so that
                        // notification becomes the foreground one. A failure is logged and the
                        // call still goes ahead.
                        startForeground(5588, sendNotification())
                    } catch (e: Exception) {
                        BarListActivity.log("failed start foreground $e")
                    }
                    if (!isSeriviceBusy) {
                        // Payload mapping: passid names the Firestore pass document, name is kept
                        // as the bar in call history, codeword as the share id, and masterbar
                        // selects the stored phone number.
                        phoneCall(
                            remoteMessage.data.get("passid") as String,
                            remoteMessage.data.get("name") as String,
                            remoteMessage.data.get("codeword") as String,
                            "Remote",
                            Timestamp(Date()),
                            this.localPrefs
                                .getPhone(remoteMessage.data.get("masterbar") as String)
                        )

                    } else {
                        // No call is made for this message, so the counter is set back. Passing
                        // true leaves currentCallState to the call already running.
                        localPrefs?.let { it.remoteCallCount = localPrefs.remoteCallCount - 1 }
                        localPrefs?.let { localPrefs.save() }
                        updateDbStatus(remoteMessage.data.get("passid") as String, "erServiceBusy", true)
                    }
                }
            }

        } else {
            BarListActivity.log("wrong FCM sender address, stop")
            stopSelf()
        }


    }

    private fun scheduleJob() {
    }

    /**
     * Stamps the pass document with the server receive time, the standby bucket (NODATA when
     * unknown), the SDK level and a fixed app version. It also raises the user's remote usage
     * counter by one. Both updates run without a completion listener.
     */
    private fun saveEnterStateToFirebase(service: MyFirebaseMessagingService, remoteMessage: RemoteMessage) {
        service.firestoreMs.collection("pass")
            .document(remoteMessage.data.get("passid") ?: "")
            .update("timereceive", FieldValue.serverTimestamp(),
                "srvappbucket", service.getAppStandByBucket() ?: "NODATA" ,
                "srvappsdk", Build.VERSION.SDK_INT,
                "srvappver", "113")
        service.firestoreMs.collection("user").document(service.authMs.currentUser?.uid ?: "")
            .update("lastactivity", FieldValue.serverTimestamp(),
                "usagecountremote", FieldValue.increment(1L))
    }

    /**
     * Stores the new token in the usertoken field of every document under user/<uid>/bar, signing
     * in anonymously first when needed. On first run with no user, the token is not stored.
     */
    override fun onNewToken(refreshedToken: String) {
        BarListActivity.log("Refreshed token received")
        localPrefs = LocalPrefs(this)


        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        try {
            if(user?.uid != null){
                BarListActivity.log("has uid = ${user.uid}")
                saveTokenToFirebase(refreshedToken, user.uid)
            } else{
                BarListActivity.log("has no uid")
                if(!localPrefs.isFirstRun) {
                    auth.signInAnonymously().addOnCompleteListener(
                        OnCompleteListener {
                                task ->
                            if (task.isSuccessful) {
                                val uid = auth.currentUser?.uid
                                BarListActivity.log("get uid success $uid")
                                saveTokenToFirebase(refreshedToken, uid)
                            } else {
                                BarListActivity.log("get uid for refresh token error")
                            }
                        }
                    )
                }

            }
        }catch(e: Exception){
            BarListActivity.log("auth error $e")
        }
    }

    /**
     * Checks run in this order: roaming (only with the disablecallinroaming preference on), an
     * ongoing call, then an empty number. Each rejection writes its own status and stops the
     * service. The call-state listener is registered before any check, so it is in place before
     * dialing.
     */
    fun phoneCall(
        passId: String?,
        bar: String?,
        shareid: String?,
        calltype: String?,
        start_timestamp: Timestamp,
        phone_in: String
    ) {

        this.timestamp = start_timestamp
        this.phone_in = phone_in
        this.calltype = calltype
        this.passId = passId


        BarListActivity.log(" in service $calltype  $phone_in  $timestamp")
        isSeriviceBusy = true
        BarListActivity.log("In call service with params $passId")

        this.telecomManager =
            this.getSystemService(Context.TELECOM_SERVICE) as TelecomManager

        this.telephonyManager = this.getSystemService(
            Context.TELEPHONY_SERVICE
        ) as TelephonyManager
        if(!isRegisterPhoneState) {
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            BarListActivity.log("telephonyManager LISTEN_CALL_STATE")
            isRegisterPhoneState = true
        }
        // check roaming state
        BarListActivity.log("Check roaming ${telephonyManager!!.isNetworkRoaming}")
        if (telephonyManager?.isNetworkRoaming?: false && localPrefs.prefs.getBoolean("disablecallinroaming", false)) {
            updateDbStatus(passId, "erPhoneInRoaming")
            stopPhoneCallService()
            return
        }

        // check current call state
        if (telecomManager?.isInCall?: false) {
            updateDbStatus(passId, "erPhoneInCall")
            stopPhoneCallService()
            return
        }

        // test missing number in call list from server;
        if (phone_in == "") {
            updateDbStatus(passId, "erPhoneNotFound")
            stopPhoneCallService()
        } else {
            // startingCall has to be written before dialing, because the listener accepts the
            // off-hook state only when currentCallState equals it.
            updateDbStatus(passId, "startingCall")
            makeCall(phone_in, bar, shareid)
            // CountDownTimer creates its handler on the thread that constructs it, and that thread
            // needs a looper, so the timer is built on the main thread. A 32000 ms total with an
            // equal interval gives a single deadline 32 s after dialing.
            val handler = Handler(Looper.getMainLooper())
            handler.post(
                {
                    // give up on the call if it does not complete in time
                    countDownTimer = object : CountDownTimer(32000L, 32000L) {
                        // Fires only if the listener has not cancelled the timer first. It writes
                        // ertimeout whether the call is still ringing or already connected.
                        override fun onFinish() {
                            updateDbStatus(passId, "ertimeout")
                            stopPhoneCallService()
                        }

                        override fun onTick(millisUntilFinished: Long) {}
                    }
                    countDownTimer?.start()
                }
            )

        }
    }

    fun saveTokenToFirebase(refreshedToken : String, uid: String?) {
        Log.i("easybarrierlog", "do refresh token in db for $uid")
        firestoreMs.collection("user")
            .document(uid ?: "empty")
            .collection("bar")
            .get().addOnSuccessListener { snapshot ->
                for (document in snapshot) {
                    document.reference.update("usertoken", refreshedToken)
                }
            }
    }

    /**
     * Ends a call session on every exit path: clears the busy and started flags, unregisters the
     * listener, removes the foreground notification and stops the service. It leaves
     * currentCallState and the timer untouched; only the completion path cancels the timer.
     */
    fun stopPhoneCallService(){
        isSeriviceBusy = false
        isCallStarted = false
        this.telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        BarListActivity.log("telephonyManager LISTEN_NONE")
        isRegisterPhoneState = false

        try {
            stopForeground(true)
        } catch (e: Exception) {
            BarListActivity.log("failed stop foreground $e")
        }
        BarListActivity.log("Stop call service")
        stopSelf()
    }

    var countDownTimer: CountDownTimer? = null

    /**
     * Writes newStatus into the status field of pass/<s1>. Unless isServiceBusy is true, it also
     * becomes currentCallState, which steers the listener; the flag keeps a rejected second
     * message from overwriting the state of the call in progress. With no signed-in user, the
     * write happens in the sign-in callback and is dropped if sign-in fails.
     */
    fun updateDbStatus(s1: String ?, newStatus: String ,
                          isServiceBusy: Boolean = false) {
        if (!isServiceBusy) {
            currentCallState = newStatus
        }

        if (authMs.currentUser?.uid != null) {
            firestoreMs.collection("pass")
                .document(s1 ?: "")
                .update("status", newStatus)
        } else {
            authMs.signInAnonymously().addOnCompleteListener(
                OnCompleteListener
                { task ->
                    if (task.isSuccessful) {
                        BarListActivity.log("IN messagingservice task get curr user ${authMs.currentUser?.uid ?: ""} ")
                        firestoreMs.collection("pass")
                            .document(s1 ?: "")
                            .update("status", newStatus)
                    }
                }
            )
        }
    }

    /**
     * Starts as connecting, which matches neither listener condition, so state changes before
     * phoneCall writes startingCall are ignored.
     */
    private var currentCallState: String = "connecting"

    /**
     * Drives the status sequence startingCall, calling, okcomplete. Example: dialing brings
     * OFFHOOK while the state is startingCall, so calling is written. Hanging up brings IDLE with
     * isCallStarted set, so okcomplete is written, the timeout is cancelled and the service stops.
     */
    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            BarListActivity.log(
                "new telephone state $state  " +
                        "$isCallStarted $isCallFinished $currentCallState"
            )
            // call has started
            if (state === TelephonyManager.CALL_STATE_OFFHOOK && !isCallStarted) {
                if(currentCallState == "startingCall") {
                    isCallStarted = true
                    BarListActivity.log("telephone state calling")
                    updateDbStatus(passId, "calling")
                }
            }

            // call has finished
            if (state === TelephonyManager.CALL_STATE_IDLE && isCallStarted) {
                // Requiring calling means an idle state after an error or timeout status writes
                // nothing.
                if(currentCallState == "calling") {
                    isCallFinished = true
                    BarListActivity.log("telephone state complete")
                    updateDbStatus(passId, "okcomplete")
                    countDownTimer?.cancel()

                    stopPhoneCallService()
                }

            }
        }
    }
}
