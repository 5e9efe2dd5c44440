/*
 * Runs a foreground service that decides when proximity tracking of saved bars should run and
 * carries out bar opens and calls. onStartCommand sets everything up: it loads settings from
 * AppPreferences, reads the battery state, creates the Wi-Fi and Bluetooth listeners, a Kalman
 * location smoother and a LocationUpdater, posts the ongoing notice and registers a task receiver.
 * Tracking runs only when a power condition holds (charging, Alltime or Passive mode) and the
 * black and white network lists allow it. onChargeStatus and checkNetworkLists both lead into
 * updateProximityState, which starts bar loading, broadcasts the state and reconfigures location
 * requests. openBar and startNotifyCountdown start timers that share the barOpening,
 * openInProgress and timer fields, which cancelBarTimers clears, and reportProximity hands a Pass
 * record to PhoneCallHelper.
 */
package com.syvarel.easybarrier.geopoint

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.Process
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.telephoneparse.Pass
import com.syvarel.easybarrier.utils.FBGeoPoint
import com.syvarel.easybarrier.utils.FBTimestamp
import app.barlist.DefaultUnit
import kotlin.jvm.internal.Ref
import app.proximity.BarLocationEntry
import app.proximity.BluetoothArrayListener
import app.proximity.DbEventHandler
import app.proximity.ExitZoneTimer
import app.proximity.LocationUpdater
import app.proximity.OpenDialogTimer
import app.proximity.ProximityTimer
import app.proximity.ProximityUpdater
import app.proximity.ProximityUtils
import app.proximity.ProximityWifiListener
import app.proximity.StringArrayListType
import app.proximity.WifiLiveData
import app.call.PhoneCallHelper
import app.kalman.KalmanFilter
import app.kalman.LocationSmoother
import app.kalman.Matrix
import app.platform.PlatformChannels
import com.syvarel.easybarrier.parse.PUser
import app.proximity2.ProximityReceiver
import app.ui.AppPreferences
import app.ui.FBTimestampFactory
import app.settings.AppLog
import java.lang.reflect.Type
import java.util.Locale

class ProximityService : Service() {
    val recentSpeeds: ArrayList<Float> = ArrayList()
    private lateinit var context: Context
    var needPlaySound: Boolean = true
    var kalmanFilter: LocationSmoother? = null
    private lateinit var notificationManager: NotificationManager
    /**
     * Each entry is a two-element array of network type ("WiFi" or "Bluetooth") and name, parsed
     * from JSON in loadSettings. A blacklist match blocks tracking, and a non-empty whitelist
     * needs at least one match.
     */
    var blackList = arrayListOf<Array<String>>()
    var whiteList = arrayListOf<Array<String>>()
    /**
     * Names of the networks currently seen; checkNetworkLists compares the list entries against
     * these.
     */
    @JvmField var wifiNames: List<String> = ArrayList()
    @JvmField var bluetoothNames: List<String> = ArrayList()
    /**
     * openBar passes this position to reportProximity, which adds it as a geopoint with its
     * accuracy only when it is non-null.
     */
    @JvmField var lastLocation: Location? = null

    /**
     * Handed unchanged to LocationUpdater when the updater is first created.
     */
    val backoffSteps = listOf(40, 4, 12, 40, 84, 294, 894, 1194, 3594)

    val timeoutSteps = listOf(300, 300, 800, 1500, 5000, 15000, 20000, 60000, 100000)

    val filterFactor = 0.07f

    /**
     * isInCar compares averageSpeedKmh with this value, and the speed must be strictly greater.
     */
    val carSpeedThreshold = 30

    val shortWait = 40L

    val longWait = 300L

    val movingSpeedThreshold = 0.9f

    val longIntervalMs = 600000L

    val shortIntervalMs = 300000L

    var actionReceiver: ProximityReceiver? = null
    var locationUpdater: LocationUpdater? = null
    @JvmField var proximityActive = false
    var lastTimestamp: Long? = null
    @JvmField var logger: AppPreferences? = null
    var notifyTimeout = 10
    var needListen = false
    /**
     * Id of the bar prompt notification that cancelBarTimers and a Local open cancel; it is
     * separate from id 556, which the ongoing foreground notice uses.
     */
    @JvmField val notificationId = 54932
    /**
     * True while the black and white lists both pass; only checkNetworkLists sets it.
     */
    var listsActive = false
    lateinit var firebaseAnalytics: FirebaseAnalytics

    val maxRetries = 3
    var inCarState = false
    /**
     * Set to the current time when the instance is built and set again on each loadSettings.
     */
    @JvmField var lastChangeTime: FBTimestamp? = FBTimestampFactory.now()
    /**
     * loadSettings resets this to 1, and it is passed on to LocationUpdater.updateLocationRequest.
     */
    @JvmField var proximityMode = 1
    var alltimeMode = false
    var passiveMode = false
    var silentMode = false
    var autoOpen = true

    /**
     * Normal proximity distance, while farBarThreshold holds the car distance. loadSettings
     * recomputes the scaled pair as 1.2 and 1.1 times these.
     */
    @JvmField var nearBarThreshold = 33f

    var farBarThreshold = 33f

    var nearBarThresholdScaled = 1.2f * 33f

    var farBarThresholdScaled = 1.1f * 33f

    var wifiListener: WifiLiveData? = null
    var bluetoothListener: BluetoothLiveData? = null
    /**
     * True once updateProximityState has started tracking; getNotifyAction picks its string from
     * it.
     */
    var serviceStarted = false
    var soundIn: SoundPool? = null
    var soundOut: SoundPool? = null
    var soundHeartbeat: SoundPool? = null
    var batteryReceiver: BatteryReceiver? = null
    /**
     * Set while an open is running; openBar skips new opens until cancelBarTimers clears it.
     */
    @JvmField var barOpening = false
    var receiverRegistered = false
    /**
     * isInCar treats a null value as 0.
     */
    var averageSpeedKmh: Float? = null
    /**
     * Known bars keyed by bar id. Opens, reports and distance checks all look bars up here, and an
     * id that is not present yields null fields.
     */
    @JvmField val barsById = HashMap<String, BarLocationEntry>()
    /**
     * When true, updateProximityState returns at once, so the started state and the location
     * requests stay as they are.
     */
    @JvmField var stopped = false

    /**
     * Order matters here. context and logger are set before loadSettings because loadSettings
     * reads logger and, through checkNetworkLists and updateProximityState, calls getContext,
     * which throws while the lateinit context is unset.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.log("ProximitysService startCommand")
        val chargePresent: Boolean
        val batteryStatus: Int
        val usbCharge: Boolean
        val acCharge: Boolean
        val wirelessCharge: Boolean
        context = this
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        logger = AppPreferences(context)

        loadSettings()

        soundIn = createSoundPool(getContext(), "in")
        soundOut = createSoundPool(getContext(), "out")
        soundHeartbeat = createSoundPool(getContext(), "heartbeat")
        AppLog.log("ProximitysService start process with pid = " + Process.myPid().toString())
        logger?.logAppEvent("Start proximity service, pid=" + Process.myPid().toString())
        // Broadcasts a stopservice task carrying this process id on the service's own action. On a
        // first start this instance's receiver is not registered yet, because that happens at the
        // end of this method.
        val stopIntent = Intent("com.syvarel.easybarrier.ProximityService.action").putExtra(
            "tasktoservice",
            "stopservice"
        ).putExtra("pid", Process.myPid())
        sendBroadcast(stopIntent)

        // Registering for the sticky ACTION_BATTERY_CHANGED returns its last intent right away, so
        // the charge state can be read without waiting for a change.
        if (batteryReceiver == null) {
            batteryReceiver = BatteryReceiver(this)
        }
        val batteryIntent = IntentFilter()
        batteryIntent.addAction(Intent.ACTION_BATTERY_CHANGED)
        val status: Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ProximityUtils.registerReceiverCompat(getContext(), batteryReceiver, batteryIntent)
        } else {
            getContext().registerReceiver(batteryReceiver, batteryIntent)
        }
        // A null status gives all plug flags false, present false and status -1. EXTRA_PLUGGED is
        // compared with each plug constant, so at most one charge flag is true.
        val usb: Int? = status?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        chargePresent = status?.getBooleanExtra("present", false) ?: false
        batteryStatus = status?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        usbCharge = usb == BatteryManager.BATTERY_PLUGGED_USB
        acCharge = usb == BatteryManager.BATTERY_PLUGGED_AC
        wirelessCharge = usb == BatteryManager.BATTERY_PLUGGED_WIRELESS
        onChargeStatus(usbCharge, acCharge, wirelessCharge, chargePresent, batteryStatus)
        AppLog.log("ProximitysService S charge event usb=$usbCharge ac=$acCharge wireless=$wirelessCharge")
        AppLog.log("ProximitysService register WiFi")
        if (wifiListener == null) {
            wifiListener = WifiLiveData(getContext(), ProximityWifiListener(this))
        }
        AppLog.log("ProximitysService register Bluetooth")
        // From API 31 the Bluetooth listener is created only when BLUETOOTH_CONNECT is granted.
        // Otherwise bluetoothListener stays null, and refreshNetworkListeners never starts
        // Bluetooth listening.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED && bluetoothListener == null
            ) {
                bluetoothListener = BluetoothLiveData(getContext(), BluetoothArrayListener(this))
            }
        } else {
            if (bluetoothListener == null) {
                bluetoothListener = BluetoothLiveData(getContext(), BluetoothArrayListener(this))
            }
        }

        // Built once per service instance: a four-entry state vector observed through its first
        // two entries, with every matrix sized up front.
        if (kalmanFilter == null) {
            val filter = LocationSmoother()
            filter.lastTime = null
            filter.currentTime = null
            filter.timeDelta = null
            filter.previousLocation = null
            filter.speed = 0f
            val matrices = KalmanFilter()
            val transition = Matrix(4, 4)
            matrices.stateTransition = transition
            matrices.observationModel = Matrix(2, 4)
            matrices.processNoiseCovariance = Matrix(4, 4)
            matrices.observationNoiseCovariance = Matrix(2, 2)
            matrices.observation = Matrix(2, 1)
            matrices.predictedState = Matrix(4, 1)
            matrices.predictedEstimateCovariance = Matrix(4, 4)
            matrices.innovation = Matrix(2, 1)
            matrices.innovationCovariance = Matrix(2, 2)
            matrices.inverseInnovationCovariance = Matrix(2, 2)
            matrices.optimalGain = Matrix(4, 2)
            matrices.stateEstimate = Matrix(4, 1)
            matrices.estimateCovariance = Matrix(4, 4)
            matrices.verticalScratch = Matrix(4, 2)
            // The small scratch matrix is not used by the update step
            matrices.smallSquareScratch = Matrix(2, 2)
            matrices.bigSquareScratch = Matrix(4, 4)
            filter.filter = matrices
            transition.setIdentity()
            filter.updateTimeDelta(1L)
            val filterMatrices = filter.filter as KalmanFilter
            // The 2x4 observation model copies the first two state entries into the two-entry
            // observation.
            filterMatrices.observationModel.setValues(1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0)
            // Process noise is tiny for the first two state entries and 1 for the last two.
            filterMatrices.processNoiseCovariance.setValues(
                1e-06, 0.0, 0.0, 0.0,
                0.0, 1e-06, 0.0, 0.0,
                0.0, 0.0, 1.0, 0.0,
                0.0, 0.0, 0.0, 1.0
            )
            filterMatrices.observationNoiseCovariance.setValues(1e-06, 0.0, 0.0, 1e-06)
            filterMatrices.stateEstimate.setValues(0.0, 0.0, 0.0, 0.0)
            // The estimate covariance starts as the identity scaled by 1e12, so the first
            // measurements far outweigh the zero initial state.
            filterMatrices.estimateCovariance.setIdentity()
            val covariance = filterMatrices.estimateCovariance
            for (row in 0 until covariance.rows) {
                for (col in 0 until covariance.cols) {
                    covariance.data[row][col] *= 1e12
                }
            }
            kalmanFilter = filter
        }
        // Tapping the ongoing notice opens BarListActivity. FLAG_IMMUTABLE is required for pending
        // intents from API 31.
        val contentIntent = Intent(getContext(), BarListActivity::class.java)
        val pendingContentIntent = PendingIntent.getActivity(
            getContext(), 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The service's two channels (ongoing notice, arrival prompt) are made here as well, so
        // they exist when the service starts before the main screen has made them (boot).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(PlatformChannels.createProximityServiceChannel(getString(R.string.app_name) + "proximity"))
            notificationManager.createNotificationChannel(PlatformChannels.createProximityCallChannel(getString(R.string.app_name) + " proximity"))
        }
        val channelId = "easyBarrierProximityService"
        val notificationBuilder = NotificationCompat.Builder(
            this,
            channelId
        )
        notificationBuilder.setChannelId(channelId)
        notificationBuilder.setSmallIcon(R.drawable.ic_label_important_24px)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setOngoing(true)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW)
        notificationBuilder.setContentIntent(pendingContentIntent)
        notificationBuilder.setContentTitle(getString(R.string.proximityservice_servicenotificationtext))
        val notification = notificationBuilder.build()
        val manager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // notify and startForeground use the same id 556, so the foreground call takes over this
        // notice rather than posting a second one.
        manager.notify(556, notification)

        // From API 29 the foreground type is declared as location, which lets the service keep
        // using location while it runs in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(556, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(
                556,
                notification
            )
        }
        if (locationUpdater == null) {
            locationUpdater = LocationUpdater(getContext(), logger, backoffSteps)
        }
        // The location callback is replaced on every start command, even when the updater already
        // exists.
        locationUpdater?.onLocation = ProximityUpdater(this, 2)
        // Tells listeners the current state, for example notifyProximityServiceSuspended when
        // tracking has not started.
        broadcastTask(getNotifyAction())

        // receiverRegistered keeps later start commands delivered to the same instance from
        // registering the receiver again.
        if (!receiverRegistered) {
            receiverRegistered = true
            if (this.actionReceiver == null) {
                actionReceiver = ProximityReceiver(manager, this)
                AppLog.log("ProximitysService receiver registered")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ProximityUtils.registerServiceReceiver(
                        this,
                        this.actionReceiver!!,
                        IntentFilter("com.syvarel.easybarrier.ProximityService.action")
                    )
                } else {
                    registerReceiver(
                        this.actionReceiver,
                        IntentFilter("com.syvarel.easybarrier.ProximityService.action")
                    )
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which this method does not read.
        return START_STICKY
    }

    /**
     * Returns a bare Binder that exposes no methods to binding clients.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return Binder()
    }

    /**
     * Releases what onStartCommand created. The network listeners are stopped only if they are
     * listening, and the sound pools are released only if they exist.
     */
    override fun onDestroy() {
        actionReceiver?.let { unregisterReceiver(it) }
        batteryReceiver?.let { unregisterReceiver(it) }
        wifiListener?.let { if (it.listening) it.stopListening() }
        bluetoothListener?.let { if (it.listening) it.stopListening() }
        locationUpdater?.stopLocationUpdates()

        soundIn?.release()
        soundOut?.release()
        soundHeartbeat?.release()

        logger?.logAppEvent("Destroy proximity service, pid=" + Process.myPid().toString())
        super.onDestroy()
    }

    /**
     * Any type other than "in" or "heartbeat" gets soundout2. Each pool loads exactly one sample
     * at priority FLAG_NONE. If loading throws after the pool is built, the pool is returned
     * without its sample; if building throws, null is returned.
     */
    fun createSoundPool(context: Context, soundType: String): SoundPool? {
        var soundId = R.raw.soundout2
        if (soundType == "in") {
            soundId = R.raw.soundin2
        }
        if (soundType == "heartbeat") {
            soundId = R.raw.heartbeat2
        }
        var sp: SoundPool? = null
        try {
            val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            sp = SoundPool.Builder().setAudioAttributes(audioAttributes).build()
            sp?.load(context, soundId, FLAG_NONE)
        } catch (e: Exception) {
            AppLog.log("ProximitysService proximity play sound 2 error " + e.message)
            e.printStackTrace()
        }
        return sp
    }

    /**
     * Plays sample id 1, the first id SoundPool assigns and so the single sample that
     * createSoundPool loaded. It plays at 0.9 volume on both sides, with priority 0, loop 0 and
     * rate 1; a null pool does nothing.
     */
    fun playSound(sp: SoundPool?) {
        sp?.play(1, 0.9f, 0.9f, FLAG_NONE, FLAG_NONE, 1f) ?: return
    }

    /**
     * Stamps the bar's timestamp with the current time when the id is known. It then clears both
     * open flags, cancels and drops the notify and open timers, and removes the prompt
     * notification. A null id still resets everything except the bar stamp.
     */
    fun cancelBarTimers(barId: String?) {
        if (barId != null) {
            barsById[barId]?.let {
                it.timestamp = FBTimestampFactory.now()
            }
        }
        barOpening = false
        openInProgress = false
        notifyTimer?.cancel()
        notifyTimer = null
        openTimer?.cancel()
        openTimer = null
        getNotificationManager().cancel(notificationId)
    }

    fun isInCar(): Boolean {
        // In-car mode needs averageSpeedKmh above 30 and a car distance setting more than 1 above the
        // normal one, so with both thresholds at the default 33 it is never true. Example:
        // averageSpeedKmh 45, near 33 and far 60 give true. The event is logged only when the state
        // changes.
        if (inCarState != ((averageSpeedKmh ?: 0f) > carSpeedThreshold && nearBarThreshold + 1 < farBarThreshold)) {
            AppLog.log("ProximitysService change inCarState to " + !inCarState)
            logger?.logAppEvent("inCarState=" + !inCarState)
        }
        inCarState = ((averageSpeedKmh ?: 0f) > carSpeedThreshold && nearBarThreshold + 1 < farBarThreshold)
        return inCarState
    }

    @JvmField var cardTitle: String = ""
    /**
     * Open and notify countdowns; cancelBarTimers cancels both and sets both to null together.
     */
    @JvmField var openTimer: CountDownTimer? = null
    @JvmField var notifyTimer: CountDownTimer? = null
    /**
     * openBar clears this flag when a Remote open starts.
     */
    @JvmField var remoteOpenPending = false
    @JvmField var openInProgress = false

    /**
     * Walks every bar and keeps the smallest distance to pos, returning null for a null pos or an
     * empty bar map. Example: bars at 50 m and 20 m give 20.
     */
    fun nearestBarDistance(pos: Location?): Float? {
        if (pos == null) return null
        var nearest: Float? = null
        for (entry in barsById) {
            AppLog.log("ProximitysService new Location: barlist $entry.value")
            val loc = entry.value.location
            val distance = loc?.distanceTo(pos)
            if (nearest == null) nearest = distance
            if (java.lang.Float.compare(distance ?: 0f, nearest ?: 0f) < 0) {
                nearest = distance
            }
        }
        return nearest
    }

    fun getNotificationManager(): NotificationManager {
        return notificationManager
    }

    fun checkNetworkLists() {
        var whiteListOk = true
        var blackListOk = true
        AppLog.log("ProximitysService check netLists black $blackList , white $whiteList, wf: $wifiNames , bt: $bluetoothNames")
        // A blacklist entry blocks when its name is among the names currently seen; types other
        // than WiFi and Bluetooth are ignored. Example: [["Bluetooth","Car"]] with bluetoothNames
        // ["Car"] sets blackListOk false.
        if (blackList.size > 0) {
            for (item in blackList) {
                if (item[0] == "WiFi") {
                    if (wifiNames.contains(item[1])) {
                        blackListOk = false
                    }
                }
                if (item[0] == "Bluetooth") {
                    if (bluetoothNames.contains(item[1])) {
                        blackListOk = false
                    }
                }
            }
        }
        // The whitelist is consulted only when nothing is blocked and the list is non-empty; then
        // at least one listed network must be seen. Example: [["WiFi","Home"]] with wifiNames
        // ["Home"] keeps whiteListOk true.
        if ((whiteList.size > 0) && blackListOk) {
            whiteListOk = false
            for (item in whiteList) {
                if (item[0] == "WiFi") {
                    if (wifiNames.contains(item[1])) {
                        whiteListOk = true
                    }
                }
                if (item[0] == "Bluetooth") {
                    if (bluetoothNames.contains(item[1])) {
                        whiteListOk = true
                    }
                }
            }
        }
        AppLog.log("ProximitysService check netLists: black=$blackListOk white=$whiteListOk")
        // activationTime is stamped only on the change from inactive to active, not on every check
        // that passes.
        if (!listsActive && blackListOk && whiteListOk) {
            logger?.logAppEvent("activate WLBL timestamp")
            activationTime = FBTimestampFactory.now()
        }
        listsActive = blackListOk && whiteListOk
        // Every list check feeds into updateProximityState, so a change in the seen networks can
        // start or suspend tracking.
        updateProximityState()
    }

    var activationTime: FBTimestamp? = null

    /**
     * Uses the same action string the service receiver listens on, but puts the task under the key
     * tasktoactivity instead of tasktoservice.
     */
    fun broadcastTask(task: String) {
        val broadcastIntent = Intent("com.syvarel.easybarrier.ProximityService.action")
            .putExtra("tasktoactivity", task)
        sendBroadcast(broadcastIntent)
    }

    fun openBar(barId: String) {
        // Only one open runs at a time; while barOpening is set, later calls are logged and
        // skipped.
        if (!barOpening) {
            barOpening = true
            AppLog.log("ProximitysService In openBar")
            logger?.logAppEvent("Open bar " + barsById[barId]?.title + ", inCar=" + isInCar())
            // A Remote bar gets a countdown dialog timer and is then reported. A Local bar has its
            // prompt removed and is reported at once. In both cases barOpening stays set until
            // cancelBarTimers clears it.
            if (barsById[barId]?.type == "Remote") {
                remoteOpenPending = false
                cardTitle = getContext().resources.getString(R.string.callcard_title)

                // The Ref holders give OpenDialogTimer shared mutable cells for the bar, the
                // remaining count, the elapsed time and the timeout.
                val barWrapper = Ref.ObjectRef<BarLocationEntry?>()
                barWrapper.element = barsById[barId]

                val contentIntentCancel = Intent(getContext(), BarListActivity::class.java)
                contentIntentCancel.putExtra("tasktoservice", "cancel")
                val pendingCancel = PendingIntent.getActivity(
                    getContext(),
                    0,
                    contentIntentCancel,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val broadcastIntentCancel = Intent("com.syvarel.easybarrier.ProximityService.action")
                broadcastIntentCancel.putExtra("tasktoservice", "cancel")
                // Uses request code 135 with the same action and FLAG_CANCEL_CURRENT, so it
                // replaces any cancel broadcast made by startNotifyCountdown; extras are ignored
                // when pending intents are matched.
                val actionCancel = PendingIntent.getBroadcast(
                    getContext(),
                    135,
                    broadcastIntentCancel,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val remaining = Ref.IntRef()
                remaining.element = 10
                val elapsedTime = Ref.LongRef()
                val timeout = Ref.LongRef()
                timeout.element = 8000L
                // Inside this branch the type is Remote, so the timeout comes to 8000 + 32000 =
                // 40000 ms, and the remaining count starts at 10.
                timeout.element = timeout.element + if (barsById[barId]?.type == "Local") {
                    18000L
                } else {
                    32000L
                }
                openTimer = OpenDialogTimer(timeout, this, elapsedTime, remaining, barWrapper, pendingCancel, actionCancel)
                openTimer?.start()
                // The report is sent right after the timer starts, not when the timer ends.
                reportProximity(lastLocation, barId)
            } else {
                if (barsById[barId]?.type == "Local") {
                    getNotificationManager().cancel(notificationId)
                    reportProximity(lastLocation, barId)
                }
            }
        } else {
            AppLog.log("ProximitysService skip open, already in process")
        }
    }

    /**
     * Collects the call fields in a map, then casts them into a Pass for PhoneCallHelper. Local
     * bars add time, bar and proximity status; Remote bars also add the codeword and master
     * fields; a known position adds its geopoint and accuracy.
     */
    fun reportProximity(pos: Location?, barId: String) {

        val barName = barsById[barId]?.phone
        val description = barsById[barId]?.type
        var callstatus = "connecting"
        val results = hashMapOf<String, Any?>(
            "status" to callstatus,
            "phone" to barName,
            "type" to description
        )
        // When isInCar holds, ";CAR:Y" is appended to the stored status, so a status S becomes
        // S;CAR:Y.
        var proximityStatus: String = logger?.proximityStatus ?: ""
        if ( isInCar() ) {
            proximityStatus += ";CAR:Y"
        }
        if (barsById[barId]?.type == "Local") {
            results.putAll(
                hashMapOf(
                    "time" to FBTimestampFactory.now(),
                    "bar" to barId,
                    "proximitycall" to proximityStatus
                )
            )
        }
        if ((barsById[barId]?.type == "Remote")) {
            results.putAll(
                hashMapOf(
                    "time" to FBTimestampFactory.now(),
                    "codeword" to barsById[barId]?.codeword,
                    "masteruser" to barsById[barId]?.masterUser,
                    "mastershare" to barsById[barId]?.masterShare,
                    "masterbar" to barsById[barId]?.masterBar,
                    "bar" to barId,
                    "proximitycall" to proximityStatus
                )
            )
        }
        if (pos != null) {
            results.putAll(
                hashMapOf(
                    "geopoint" to FBGeoPoint(pos.latitude, pos.longitude),
                    "geopointaccuracy" to pos.accuracy
                )
            )
        }

        // barId must name a bar with a non-null phone and a type of "Local" or "Remote".
        // Otherwise the non-null casts of "phone", "type" or "time" throw.
        val callStatus = results["status"] as String
        val barNameValue = results["phone"] as String
        val typeValue = results["type"] as String
        val timeValue = results["time"] as FBTimestamp
        val geoPointValue = results["geopoint"] as FBGeoPoint?
        val geoPointAccValue = results["geopointaccuracy"] as Float?
        val codewordValue = results["codeword"] as String?
        val barIdValue = results["bar"] as String?
        val masterUserValue = results["masteruser"] as String?
        val masterShareValue = results["mastershare"] as String?
        val masterBarValue = results["masterbar"] as String?
        val proximityCallValue = results["proximitycall"] as String?


        val telephoneResults = Pass(
            status = callStatus,
            phone = barNameValue,
            type = typeValue,
            time = timeValue,
            geopoint = geoPointValue,
            geopointaccuracy = geoPointAccValue,
            codeword = codewordValue,
            bar = barIdValue,
            masteruser = masterUserValue,
            masterbar = masterBarValue,
            mastershare = masterShareValue,
            proximitycall = proximityCallValue
        )

        // The helper is built with this service, the logger and the Pass record, and its source is
        // then set to a new ProximityWifiListener bound to this service.
        val call = PhoneCallHelper(this, logger, telephoneResults)
        val bundle = Bundle()
        // Logs a select_content analytics event tagged call_proximity for each report.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "call_proximity")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name_call_proximity")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        call.source = ProximityWifiListener(this)
        val outgoingCallTimeout = Ref.LongRef()
        // Local bars wait 16000 + 2000 = 18000 ms, and every other type waits 16000 + 16000 =
        // 32000 ms.
        outgoingCallTimeout.element = 16 * 1000L + if (barsById[barId]?.type == "Local") {
            2000L
        } else {
            16000L
        }
        ProximityTimer(outgoingCallTimeout, this).start()
    }

    /**
     * If the store is already initialized offline, bars are read at once for the current user.
     * Otherwise the reader, wrapped in DbEventHandler, becomes the store's online listener and the
     * store is initialized with this context.
     */
    fun startParsing() {
        val readBars = ProximityUpdater(this, 1)
        val store = DefaultUnit.VALUE
        if (store.initializedOffline) {
            AppLog.log("ProximityService - Start parse - Already initialized")
            readBars.invoke(store.currentUser)
        } else {
            AppLog.log("ProximityService - Start parse - Try initialize")
            @Suppress("UNCHECKED_CAST")
            store.onlineListener = DbEventHandler(readBars, 0) as (PUser) -> Unit
            store.initWithContext( getContext(), true )
        }
    }

    fun onChargeStatus(usbCharge: Boolean, acCharge: Boolean, wirelessCharge: Boolean, chargePresent: Boolean, chargeStatus: Int) {
        // && binds tighter than ||, so status 1 counts only when the manufacturer name contains
        // "qualcomm", while statuses 2 and 5 count on their own. Example: unplugged with status 1
        // on another maker gives false.
        proximityActive = usbCharge || acCharge || wirelessCharge || chargeStatus == 2 || chargeStatus == 5 || chargeStatus == 1 && Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("qualcomm")

        val chargeInfo = "usbCharge=$usbCharge;acCharge=$acCharge;wirelessCharge=$wirelessCharge" + ";chargePresent=$chargePresent;chargeStatus=$chargeStatus" + ";"
        AppLog.log("ProximitysService chargestatus = $chargeInfo")
        // needListen is set before refreshNetworkListeners, which reads it to decide whether
        // network listening may run.
        needListen = proximityActive || alltimeMode || passiveMode
        refreshNetworkListeners()
        updateProximityState()
    }

    /**
     * Starts tracking once when a power condition and the lists both hold, and suspends it when
     * either fails; the broadcast goes out only on these changes. Location requests are updated on
     * every call that is not stopped.
     */
    fun updateProximityState() {
        if (stopped) {
            return
        }
        if (!serviceStarted && (proximityActive || alltimeMode || passiveMode) && listsActive) {
            startParsing()
            serviceStarted = true
            broadcastTask(getNotifyAction())
        } else if (serviceStarted && (!proximityActive && !alltimeMode && !passiveMode || !listsActive)) {
            serviceStarted = false
            broadcastTask(getNotifyAction())
        }
        updateBarService(getContext(), proximityActive)
    }

    /**
     * When started, Alltime reports as started-alltime, while charging and Passive both report as
     * started-charge.
     */
    fun getNotifyAction(): String {
        return if (serviceStarted) {
            if (alltimeMode) {
                "notifyProximityServiceStartedAlltime"
            } else {
                "notifyProximityServiceStartedCharge"
            }
        } else {
            "notifyProximityServiceSuspended"
        }
    }

    /**
     * Throws if called before onStartCommand sets context.
     */
    fun getContext(): Context {
        return this.context
    }

    /**
     * With no logger, the distances default to 33, autoOpen to false and notifyTimeout to 7.
     * Example: a stored distance of 40 gives nearBarThreshold 40 and nearBarThresholdScaled 48.
     */
    fun loadSettings() {

        nearBarThreshold = logger?.proximityDistance?.toFloat() ?: 33f
        farBarThreshold = logger?.proximityDistanceCar?.toFloat() ?: 33f
        nearBarThresholdScaled = 1.2f * (logger?.proximityDistance?.toFloat() ?: 33f)
        farBarThresholdScaled = 1.1f * (logger?.proximityDistanceCar?.toFloat() ?: 33f)

        autoOpen = logger?.proximityActionDefaultOpen ?: false
        notifyTimeout = logger?.notifyTimeout ?: 7
        needPlaySound = logger?.proximitySoundOn ?: true
        lastChangeTime = FBTimestampFactory.now()
        proximityMode = 1
        // Alltime sets both flags, Passive sets only passiveMode, and any other value, including
        // null, clears both.
        when (logger?.proximityPowerMode) {
            "Alltime" -> {
                alltimeMode = true
                passiveMode = true
            }
            "Passive" -> {
                alltimeMode = false
                passiveMode = true
            }
            else -> {
                alltimeMode = false
                passiveMode = false
            }
        }
        silentMode = logger?.proximityServiceMode == "Silent"
        AppLog.log("ProximitysService workingparms NEAR_BAR_THRESHOLD=$nearBarThreshold AUTOOPENMODE=$autoOpen PROXIMITYNOTIFYTIMEOUT=$notifyTimeout NEEDPLAYPROXIMITYSOUND=$needPlaySound SILENTMODE=$silentMode")

        val blackListString: String = logger?.blacklist ?: ""
        val whiteListString: String = logger?.whitelist ?: ""

        AppLog.log("ProximitysService get blacklist: $blackListString  whitelist: $whiteListString")

        val arrayListType: Type = StringArrayListType().type

        try {
            // Gson returns null for an empty string, which becomes an empty list. Malformed JSON
            // throws, and the current list is cleared instead.
            blackList = Gson().fromJson(blackListString, arrayListType) ?: arrayListOf()
        } catch(e: Exception) {
            blackList.clear()
            AppLog.log("ProximitysService " + "emptyBlackList json " + e.message)
        }
        try {
            whiteList = Gson().fromJson(whiteListString, arrayListType) ?: arrayListOf()
        } catch(e: Exception) {
            whiteList.clear()
            AppLog.log("ProximitysService " + "emptyWhiteList json " + e.message)
        }

        // Both steps run on the new lists: the refresh decides which network listeners run, then
        // checkNetworkLists recomputes listsActive and the tracking state.
        refreshNetworkListeners()
        checkNetworkLists()
    }

    /**
     * first chooses the title: false takes proximityservice_notificationtitlenew and true takes
     * proximityservice_notificationtitlerepeat. callActive is passed on unchanged to
     * ExitZoneTimer.
     */
    fun startNotifyCountdown(barId: String, callActive: Boolean, first: Boolean) {

        var titleCard = ""

        if (!first) {
            titleCard = getString(R.string.proximityservice_notificationtitlenew)
        } else {
            titleCard = getString(R.string.proximityservice_notificationtitlerepeat)
        }

        val titleWrapper = Ref.ObjectRef<String>()
        titleWrapper.element = titleCard

        val barWrapper = Ref.ObjectRef<BarLocationEntry?>()
        barWrapper.element = barsById[barId]

        val contentIntentCancel = Intent(getContext(), BarListActivity::class.java)
        contentIntentCancel.putExtra("tasktoservice", "cancel")
        val pendingCancel =
            PendingIntent.getActivity(
                getContext(),
                0,
                contentIntentCancel,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val broadcastIntentOpen = Intent("com.syvarel.easybarrier.ProximityService.action")
        broadcastIntentOpen.putExtra("tasktoservice", "open")
        broadcastIntentOpen.putExtra("barid", barId)
        // The open and cancel broadcasts use request codes 134 and 135, so they stay separate
        // pending intents. Each new countdown replaces the previous pair along with its bar id.
        val actionOpen = PendingIntent.getBroadcast(
            getContext(),
            134,
            broadcastIntentOpen,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val broadcastIntentCancel = Intent("com.syvarel.easybarrier.ProximityService.action")
        broadcastIntentCancel.putExtra("barid", barId)

        broadcastIntentCancel.putExtra("tasktoservice", "cancel")
        val actionCancel = PendingIntent.getBroadcast(
            getContext(),
            135,
            broadcastIntentCancel,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val remaining = Ref.IntRef()
        remaining.element = notifyTimeout

        val timeout = Ref.LongRef()
        // One second per remaining step plus one more; the default notifyTimeout of 7 gives 8000
        // ms.
        timeout.element = (((remaining.element + 1) * 1000L))
        notifyTimer = ExitZoneTimer(timeout, callActive, this, barId, remaining, titleWrapper, barWrapper, pendingCancel, actionCancel, actionOpen)
        notifyTimer?.start()
    }

    /**
     * charging receives proximityActive from updateProximityState. Location updates are on only
     * when a power condition holds and the network lists allow it.
     */
    fun updateBarService(context: Context, charging: Boolean) {
        var serviceOn = false
        if ((charging || passiveMode || alltimeMode) && listsActive) {
            serviceOn = true
        }
        // Before onStartCommand creates the updater, this call changes nothing.
        if (locationUpdater != null)
            locationUpdater?.updateLocationRequest(
                serviceOn,
                charging,
                alltimeMode,
                passiveMode,
                proximityMode
            )
    }

    /**
     * A listener type is needed when any black or white entry names it. Listening starts only when
     * it is needed and needListen is true, and stops once either is false. Example: whitelist
     * [["WiFi","Home"]] with needListen false stops Wi-Fi listening and leaves Bluetooth off.
     */
    fun refreshNetworkListeners() {
        var needWifi = false
        var needBluetooth = false

        if (blackList.size > 0) {
            for (item in blackList) {
                AppLog.log("ProximitysService refreshNetworkListeners check bl $item")
                if (item[0] == "WiFi") {
                    needWifi = true
                }
                if (item[0] == "Bluetooth") {
                    needBluetooth = true
                }
            }
        }
        if (whiteList.size > 0) {
            for (item in whiteList) {
                AppLog.log("ProximitysService refreshNetworkListeners check wl $item")
                if (item[0] == "WiFi") {
                    needWifi = true
                }
                if (item[0] == "Bluetooth") {
                    needBluetooth = true
                }
            }
        }

        AppLog.log("ProximitysService check need listen networks - WiFi : $needWifi , Bluetooth : $needBluetooth, global need: $needListen")

        if (needWifi && wifiListener != null && !(wifiListener!!.listening) && needListen) {
            wifiListener!!.startListening()
        }
        if ((!(needWifi && needListen)) && wifiListener != null && wifiListener!!.listening) {
            wifiListener!!.stopListening()
        }
        if (needBluetooth && bluetoothListener != null && !(bluetoothListener!!.listening) && needListen) {
            bluetoothListener!!.startListening()
        }
        if ((!(needBluetooth && needListen)) && bluetoothListener != null && bluetoothListener!!.listening) {
            bluetoothListener!!.stopListening()
        }
    }

    companion object {
        /**
         * Zero is passed as the SoundPool priority and loop count, so sounds play once.
         */
        const val FLAG_NONE = 0
    }
}
