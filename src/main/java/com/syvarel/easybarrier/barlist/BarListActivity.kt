package com.syvarel.easybarrier.barlist

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.Purchase
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.karumi.dexter.Dexter
import com.parse.ParseFile
import com.parse.livequery.ParseLiveQueryClient
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.addbar.AddRemoteBar
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity
import com.syvarel.easybarrier.imagepicker.ImagePickerActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.parse.FileType
import com.syvarel.easybarrier.parse.PUser
import com.syvarel.easybarrier.parse.ReadType
import com.syvarel.easybarrier.share.Share
import com.syvarel.easybarrier.telephoneparse.Pass
import com.syvarel.easybarrier.utils.AdShowActivity
import com.syvarel.easybarrier.utils.FBGeoPoint
import com.syvarel.easybarrier.utils.FBTimestamp

import barlist.BarActionListener
import barlist.BarAdapter
import barlist.BarCallbacks
import barlist.BarEventListener
import barlist.BarItemDecoration
import barlist.BarListCallbacks
import barlist.BarListClickListener
import barlist.BarListTask
import barlist.BarPhotoListener
import barlist.BarsLoadedListener
import barlist.CallResultHandler
import barlist.CallTimeoutTimer
import barlist.DbProvider
import barlist.DelayedTask
import barlist.ExitTimer
import barlist.FinishCallJob
import barlist.InputTextWatcher
import barlist.PermissionsListener
import barlist.PhotoUploadListener
import barlist.RefreshJob
import barlist.ScrollCallTask
import barlist.ShareReadCallback
import app.barlist.ShortcutHelper
import barlist.ShortcutIconListener
import barlist.ShortcutParams
import barlist.ShortcutSaveListener
import barlist.ShortcutSetListener
import barlist.SwipeController
import barlist.WaitBarTask
import barlist.WaitLayoutTask
import billing.PurchasesListener
import app.settings.AppLog
import database.DbInitListener
import database.FileSaveHandler
import database.ParseDb
import database.ParseFileSaveCallback
import database.QueryParams
import databinding.ActivityBarListBinding
import databinding.AskRateBinding
import helpers.AppSettings
import app.ui.BillingManager
import helpers.GlideRequest
import helpers.GlideRequests
import listeners.ReadCallback
import listeners.StopHandler
import photo.PhotoSourceClickListener

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService

import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlin.random.nextInt

class BarListActivity : e.q_2() {

    var extraText: String? = null
    var lockMessage: String? = null
    lateinit var context: Context
    var rateControl: BarListRateControl? = null
    var extraDialog: e.n_2? = null
    lateinit var bind: ActivityBarListBinding
    var barCountToUser = 0
    lateinit var firebaseAnalytics: FirebaseAnalytics
    var referrerClient: k3.j_2? = null
    lateinit var rootView: ViewGroup
    lateinit var adapter: BarAdapter
    var dbListener: f6.j_2? = null
    lateinit var layoutManager: BarLayoutManager
    var currentLocation: Location? = null
    var previousLocation: Location? = null
    var itemDecoration: BarItemDecoration? = null
    var enterCodeDialog: e.n_2? = null
    var secondDialog: e.n_2? = null
    var proximityReceiver: e.f0_2? = null
    var currentItem: String? = ""
    var switchState = ""
    var callFromActivity = true

    companion object {

        @JvmField
        var createCount = 0
        @JvmField
        var isFirstEnter = false
        @JvmField
        var showAdOnStop = false
        @JvmField
        var statusFlag = false
        @JvmField
        var extraBarCount = 0
        @JvmField
        var offset = 0
        @JvmField
        var switchAds: String? = null
        @JvmField
        var remoteCallLogged = false
        @JvmField
        var billingManager: BillingManager? = null
        @JvmField
        var deviceToken: String? = null
        @JvmField
        var settings: AppSettings? = null
        @JvmField
        var currentUserId: String? = null
        @JvmField
        var stopHandler: StopHandler? = null
        @JvmField
        var billingDetails: m1.i_2? = null
        @JvmField
        var fullVersionPurchase: Purchase? = null
        @JvmField
        var orderId: String? = null
        @JvmField
        var extraFlag = false
        @JvmField
        var scale = 1f
        @JvmField
        var simList: HashMap<Int, String>? = HashMap()
        @JvmField
        var stepCount = 1
        @JvmField
        var pageCount = 1
        @JvmField
        var baseBarLimit = 2
        @JvmField
        var userLang = ""
        @JvmField
        var userLangOrig = ""
        @JvmField
        var mcc = -1
        @JvmField
        val lowLimit = 30
        @JvmField
        val highLimit = 45
        @JvmField
        val supportedLanguages = arrayListOf(
            "ru", "en", "es", "de", "fr", "it", "pt", "pl", "tr", "sv", "fi", "cs", "hi",
            "iw", "ar", "cr", "zh", "da", "nl", "et", "el", "hu", "ja", "ko", "th", "vi",
            "hr", "ms", "lv", "lt", "no", "nb", "ro", "sr", "sk", "bg", "hy", "uk",
            "be", "kk", "az", "ka", "sl", "bn", "in"
        )
        @JvmField
        val dailyLimit = 12
        @JvmField
        val delayMillis: Long = 2000
        @JvmField
        val shortcutHelper = ShortcutHelper()
        @JvmField
        var colorTheme = "light"
        @JvmField
        var itemList: MutableList<Any> = ArrayList()
        @JvmField
        val stubText = "pofig"

        @JvmStatic
        fun startBarCall(
            activity: BarListActivity,
            id: Int,
            msgCallMap: HashMap<String, Any?>,
            badPwdAdapter: Ref.BooleanRef,
            noBarsAdapter: Ref.BooleanRef,
            errorAdapter: Ref.ObjectRef<Any?>,
            callState: String,
            callType: String
        ) {
            activity.callFromActivity = true

            val vC = activity.itemDecoration
            if (vC != null) {
                AppLog.log(" in  startBarCall $id")
                vC.callingBarName = activity.adapter.getBar(id)?.name
                setBarsTransparent(activity, true, id)
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
                val pass = Pass(
                    status = msgCallMap["status"] as String,
                    sender = msgCallMap["phone"] as String,
                    type = msgCallMap["type"] as String,
                    createdAt = msgCallMap["time"] as FBTimestamp,
                    geoPoint = msgCallMap["geopoint"] as FBGeoPoint?,
                    geoAccuracy = msgCallMap["geopointaccuracy"] as Float?,
                    codewordObjectId = msgCallMap["codeword"] as String?,
                    barobjId = msgCallMap["bar"] as String?,
                    masterUserName = msgCallMap["masteruser"] as String?,
                    masterShareId = msgCallMap["mastershare"] as String?,
                    masterBarId = msgCallMap["masterbar"] as String?
                )
                val cB = j.x_2(activity, settings, pass)
                if (msgCallMap["type"] == "Remote") {
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "call_remote_request_all")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name_call_remote_request_all")
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
                    activity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                }
                if (msgCallMap["type"] == "Remote" && !remoteCallLogged) {
                    remoteCallLogged = true
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "call_remote_request_unique")
                    bundle.putString(
                        FirebaseAnalytics.Param.ITEM_NAME,
                        "name_call_remote_request_unique"
                    )
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
                    activity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                }
                cB.a =
                    CallResultHandler(badPwdAdapter, noBarsAdapter, errorAdapter, activity, vC)
                val timeout = Ref.LongRef()
                timeout.element = 8000L
                val isLocal = callType == "Local"
                timeout.element += if (isLocal) 18000L else 32000L
                CallTimeoutTimer(timeout, activity, id, callState, vC, errorAdapter).start()
            }
        }

        @JvmStatic
        fun setBarsTransparent(activity: BarListActivity, i: Boolean, id: Int) {
            val lastId = activity.adapter.bars.size - 1
            if (lastId >= 0)
                for (q in 0..lastId)
                    if (q != id)
                        activity.adapter.getBar(q)?.setTransparent(i)
        }

        @JvmStatic
        fun startShortcutCall(activity: BarListActivity, idBar: String, localId: Int) {
            val layManag = activity.layoutManager
            val firstVisibleView = layManag.S0(0, layManag.w(), true, false)
            val firstItemVisiblePos = if (firstVisibleView == null) -1 else f1.v0_2.K(firstVisibleView)
            val lastItemVisiblePos = activity.layoutManager.P0()
            if (localId >= firstItemVisiblePos && localId <= lastItemVisiblePos) {
                AppLog.log("startSrortcutCall get bar on screen an once $localId ($firstItemVisiblePos - $lastItemVisiblePos) id= $idBar")
                val callListener = activity.adapter.callListener
                callListener?.invoke(localId, "shortcut")
            } else {
                AppLog.log("startSrortcutCall bar not on screen $localId ($firstItemVisiblePos - $lastItemVisiblePos)")
                activity.layoutManager.s0(localId)
                ScrollCallTask(activity, localId).start()
            }
        }

        @JvmStatic
        fun createShortCut(activity: BarListActivity, id: Int, prevShortcut: ShortcutParams?) {
            val barName = activity.adapter.getBar(id)?.name ?: ""
            val barId = Ref.ObjectRef<String>()
            barId.element = activity.adapter.getBar(id)?._id ?: ""
            AppLog.log("in createShortCut name=$barName id=${barId.element}")
            val inflater: LayoutInflater = activity.layoutInflater
            var rId: ShortcutParams? = null
            val view = inflater.inflate(R.layout.dialogaddshortcut, null)
            val shortcutIn = Ref.ObjectRef<TextInputLayout>()
            shortcutIn.element = view.findViewById(R.id.etShortcutEdit)
            val shortcutInText = Ref.ObjectRef<TextInputEditText>()
            shortcutInText.element = view.findViewById(R.id.etShortcutTxtEdit)
            val shortcutIcons = Ref.ObjectRef<Array<ImageButton>>()
            shortcutIcons.element = arrayOf<ImageButton>(
                view.findViewById(R.id.shortcuticon0),
                view.findViewById(R.id.shortcuticon1),
                view.findViewById(R.id.shortcuticon2),
                view.findViewById(R.id.shortcuticon3)
            )
            val shortcutRg = Ref.ObjectRef<RadioGroup>()
            shortcutRg.element = view.findViewById(R.id.shortcutRadioGroup)
            val shortcutParams = Ref.ObjectRef<ShortcutParams>()

            val dialogTitle: String
            if (prevShortcut == null) {
                if (shortcutHelper.isAvailable()) {
                    // rank every icon set / icon slot: used sets and slots score higher,
                    // a set number found in the bar name scores lower; the lowest score wins
                    val usedShortcuts = shortcutHelper.getShortcuts()
                    val defRank = Array(3) { IntArray(4) { 0 } }
                    if (usedShortcuts.size > 0) {
                        for (shortcut: ShortcutInfo in usedShortcuts) {
                            val shIdPair =
                                ShortcutHelper.parseShortcutId(shortcut.intent?.getStringExtra("shortcutid")
                                    ?: "00")
                            AppLog.log("createNewCoord process i=${shIdPair?.iconSet} j=${shIdPair?.iconIndex} ")
                            for (i0 in 0..2) {
                                for (i1 in 0..3) {
                                    if (shIdPair != null && i0 == shIdPair.iconSet) defRank[i0][i1] += 10
                                    if (shIdPair != null && i1 == shIdPair.iconIndex) defRank[i0][i1] += 10
                                }
                            }
                        }
                    }
                    for (i0 in 0..2)
                        for (i1 in 0..3) {
                            val setNumber = (i0 + 1).toString()
                            if (barName[barName.length - 1].toString() == setNumber) defRank[i0][i1] -= 5
                            else if (barName.contains(setNumber)) defRank[i0][i1] -= 3
                        }

                    var im = 100
                    for (i0 in 0..2)
                        for (i1 in 0..3)
                            if (im > defRank[i0][i1]) im = defRank[i0][i1]
                    var r = 0
                    var c = 0
                    search@ for (i0 in 0..3)
                        for (i1 in 0..2)
                            if (defRank[i1][i0] == im) {
                                c = i0; r = i1; break@search
                            }
                    rId = ShortcutParams(barName, r, c)
                }
                shortcutParams.element = rId ?: ShortcutParams(barName, 0, 0)
                dialogTitle = activity.getString(R.string.menumisc_shortcut_titleadd)
            } else {
                shortcutParams.element = prevShortcut
                dialogTitle = activity.getString(R.string.menumisc_shortcut_titlechange)
            }
            y4.b_2(activity.context).apply {
                m(dialogTitle)
                m = activity.getDrawable(R.color.colorDialogBack)
                o(view)
                l(
                    activity.getString(R.string.ok),
                    ShortcutSaveListener(shortcutInText, barId, shortcutParams, prevShortcut)
                )
                k(activity.getString(R.string.cancel), null)
            }.c().show()
            shortcutIn.element.setCounterMaxLength(20)
            shortcutInText.element.setText(shortcutParams.element.label)
            val textEdit = shortcutInText.element
            textEdit.setSelection(textEdit.text.toString().length)
            shortcutInText.element.requestFocus()

            setShortcutIcons(shortcutIcons, activity, shortcutRg, shortcutParams.element)

            shortcutRg.element.setOnCheckedChangeListener(ShortcutSetListener(shortcutParams, shortcutIcons, activity, shortcutRg))
            for (i in 0..3)
                shortcutIcons.element[i].setOnClickListener(ShortcutIconListener(i, activity, shortcutParams, shortcutIcons, shortcutRg))

            shortcutIn.element.editText?.addTextChangedListener(
                InputTextWatcher(
                    shortcutIn,
                    0, activity
                )
            )
        }

        @JvmStatic
        fun showPhotoSourceDialog(activity: BarListActivity, position: Int) {
            val handlerForPhoto = BarListCallbacks(activity)
            val materialAlertDialogMessageTxBuilder = y4.b_2(activity).apply {
                m(activity.getString(R.string.lbl_set_profile_photo))
                m = activity.getDrawable(R.color.colorDialogBack)
            }
            val view =
                activity.layoutInflater.inflate(R.layout.dialogselectphotosource, null)
            view.findViewById<LinearLayout>(R.id.llGallery).setOnClickListener(
                PhotoSourceClickListener(
                    position,
                    0,
                    handlerForPhoto
                )
            )
            view.findViewById<LinearLayout>(R.id.llPhoto).setOnClickListener(
                PhotoSourceClickListener(
                    position,
                    1,
                    handlerForPhoto
                )
            )

            materialAlertDialogMessageTxBuilder.o(view)
            val dialog = materialAlertDialogMessageTxBuilder.c()
            ImagePickerActivity.sourceDialog = dialog
            dialog.show()
        }

        @JvmStatic
        fun finishCall(activity: BarListActivity, id: Int, callType: String, rResult: BarItemDecoration) {
            AppLog.log(" in  finishcall")

            if (activity.adapter.bars.size > id)
                activity.adapter.getBar(id)?.setShowcard(true)
            val thisBar = activity.adapter.getBar(id)
            if (thisBar != null && activity.callFromActivity) {
                val iL = activity.currentLocation
                AppLog.log("save location to DB")
                if (iL != null && iL.accuracy < 30f && thisBar.geolocal != "yes") {
                    DbProvider.db.update(
                        thisBar.copy(
                            geopoint = FBGeoPoint(
                                latitude = iL.latitude,
                                longitude = iL.longitude
                            )
                        ), listOf("location"), DbQueryCode.barAll, BarCallbacks.onLocationSaved
                    )
                }
            }
            setBarsTransparent(activity, false, id)
            activity.layoutManager.callFinished = true
            for (bars in activity.adapter.bars)
                bars.setShowcard(true)

            f6.e_2.o(
                f6.e_2.a(), FinishCallJob(rResult, activity, null)
            )
            f6.e_2.o(f6.e_2.a(), RefreshJob(activity, null))

            isFirstEnter = false
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

            activity.rateControl?.fixPass(activity.callFromActivity)
            val db = DbProvider.db
            if (db.isReady()) (db.backend() as ParseDb).unsubscribe(DbQueryCode.passById)

            val currentSettings = settings
            val exitAfterOpen = activity.callFromActivity &&
                    currentSettings != null && currentSettings.prefs.getBoolean("exitafteropen", false) &&
                    activity.rateControl?.isInterfaceState() != true &&
                    (activity.bind.askbattery?.n as LinearLayout?)?.visibility != View.VISIBLE
            if (!exitAfterOpen) {
                if (callType != "shortcut") return
                if (activity.rateControl?.isInterfaceState() == true) return
            }

            val exittimer = Ref.ObjectRef<CountDownTimer>()
            val timer: CountDownTimer = ExitTimer(activity)
            exittimer.element = timer
            timer.start()

            val snackbar = k5.n_2.f(
                activity.rootView,
                activity.getText(R.string.exitappsnackbar_text),
                -2
            )
            snackbar.g(
                activity.getText(R.string.exitappsnackbar_action),
                com.google.android.material.datepicker.o_2(exittimer, 4)
            )
            snackbar.h()
        }

        @JvmStatic
        fun handlePurchase(purchase: Purchase, isNew: Boolean): String? {
            AppLog.log("Billing found purhcase skus= ${purchase.products} state=${purchase.purchaseState}  ack=${purchase.isAcknowledged} ")

            if (purchase.products.contains("fullversion")) {
                orderId = purchase.orderId
                AppLog.log("save purchase ${purchase.orderId} to db")
                val dataMap = hashMapOf<String, Any?>(
                    "orderid" to purchase.orderId,
                    "orderdetails" to purchase.originalJson
                )
                DbProvider.db.saveUser(dataMap)
            }
            val isFullVersion = purchase.products.contains("fullversion")
            if ((purchase.isAcknowledged || !isNew) && isFullVersion &&
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED
            ) {
                AppLog.log("save FullVersion purchase")
                fullVersionPurchase = purchase
                return "fullversion"
            }
            return null
        }

        @JvmStatic
        fun setShortcutIcons(
            shortcutIcons: Ref.ObjectRef<Array<ImageButton>>,
            activity: BarListActivity,
            shortcutRg: Ref.ObjectRef<RadioGroup>,
            rId: ShortcutParams
        ) {
            for (q in 0..3) {
                val iId = rId.iconSet
                if (shortcutHelper.icons == null)
                    shortcutHelper.icons = arrayListOf(
                        arrayListOf<Icon>(
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon11),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon12),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon13),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon14)
                        ),
                        arrayListOf<Icon>(
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon21),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon22),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon23),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon24)
                        ),
                        arrayListOf<Icon>(
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon31),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon32),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon33),
                            Icon.createWithResource(shortcutHelper.context, R.mipmap.ic_scicon34)
                        )
                    )

                val icons = shortcutHelper.icons
                var bmpIco: Bitmap? = null
                if (icons != null) {
                    val ico: Icon? = icons[iId]?.get(q)
                    if (ico != null) {
                        val drawable: Drawable? = ico.loadDrawable(shortcutHelper.context)
                        if (drawable != null) {
                            val size_w = drawable.intrinsicWidth
                            val size_h = drawable.intrinsicHeight
                            if (drawable is BitmapDrawable) {
                                val bitmapDrawable = drawable
                                require(bitmapDrawable.bitmap != null) { "bitmap is null" }
                                bmpIco = if (size_w == bitmapDrawable.bitmap.width && size_h == bitmapDrawable.bitmap.height) {
                                    bitmapDrawable.bitmap
                                } else {
                                    Bitmap.createScaledBitmap(
                                        bitmapDrawable.bitmap,
                                        size_w,
                                        size_h,
                                        true
                                    )
                                }

                            } else {
                                val bounds: Rect = drawable.bounds
                                val left = bounds.left
                                val top = bounds.top
                                val right = bounds.right
                                val bottom = bounds.bottom
                                bmpIco = Bitmap.createBitmap(
                                    size_w, size_h,
                                    Bitmap.Config.ARGB_8888
                                )
                                drawable.setBounds(0, 0, size_w, size_h)
                                drawable.draw(Canvas(bmpIco))
                                drawable.setBounds(left, top, right, bottom)// restore
                            }
                        }
                    }
                }
                if (bmpIco != null)
                    shortcutIcons.element[q].setImageBitmap(bmpIco)
                if (q == rId.iconIndex) shortcutIcons.element[q].backgroundTintList =
                    activity.context.getColorStateList(R.color.iconbutselected) else
                    shortcutIcons.element[q].backgroundTintList =
                        activity.context.getColorStateList(R.color.transparent)
            }


            val checkedButton: RadioButton =
                shortcutRg.element.getChildAt(rId.iconSet) as RadioButton
            checkedButton.isChecked = true
        }

        @JvmStatic
        fun deleteShare(activity: BarListActivity, barId: String, shareId: String) {
            AppLog.log("delete share $shareId")
            DbProvider.db.delete(Share().copy(_id = shareId), DbQueryCode.shareAll, null)
        }

        @JvmStatic
        fun doStartRoutinesWithUser(activity: BarListActivity, currentParseUser: PUser) {
            val isFirstRun =
                settings?.isFirstRun
                    ?: false
            AppLog.log("start doStartRoutinesWithUser, user=${currentParseUser._id}, isFirstRun=${isFirstRun}, isOffline = ${currentParseUser._isOffline}")
            settings?.refresh()

            val orientation = activity.resources.configuration.orientation
            AppLog.log("check orientation ${orientation}  / ${Configuration.ORIENTATION_LANDSCAPE}")
            val headUnitAvailableResolution = arrayListOf(
                "1024x600",
                "800x480"
            )
            val metrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display: Display? = activity.display
                display?.getRealMetrics(metrics)
            } else {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.getMetrics(metrics)
            }

            val displayResolution = "${metrics.widthPixels}x${metrics.heightPixels}"
            AppLog.log("displayres = ${displayResolution}")
            if (displayResolution in headUnitAvailableResolution && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppLog.log("car HeadUnit detected")
                val headUnitSettings = settings
                headUnitSettings?.isCarHeadUnit = true
                if (headUnitSettings != null && headUnitSettings.has("carHuActivate")) {
                    settings?.remove("carHuActivate")
                    settings?.remove("swAutoModeInit")
                    settings?.proximityEnabled = true
                    settings?.proximityRunning = true
                    settings?.proximityMode = "Notify"
                    settings?.proximityNotify = true
                    settings?.proximityRadius = 50
                    settings?.proximityTimeout = 7
                    settings?.proximityOnCharge = true
                    settings?.save()
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "proximityservice_activate_hu")
                    bundle.putString(
                        FirebaseAnalytics.Param.ITEM_NAME,
                        "name_proximityservice_activate_hu"
                    )
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activation")
                    activity.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                }
            }

            settings?.remove("carHuActivate") // one time activation only, the key is always removed
            activity.rateControl = BarListRateControl(activity, settings, activity.bind)
            FirebaseMessaging.getInstance().token.addOnCompleteListener(a3.i_2(activity, 8, currentParseUser))
            if (currentParseUser._isOffline)
                DbProvider.db.onInitListener = DbInitListener(activity, isFirstRun, 2)
            else
                activity.saveAndCheckUserUsages(currentParseUser, isFirstRun)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    activity.getSystemService(NotificationManager::class.java)
                val name = activity.getString(R.string.app_name)
                val descr = activity.getString(R.string.app_name) + " notification channel"
                a2.b_2.l()
                val channel: NotificationChannel = a2.b_2.x(name)
                channel.description = descr
                notificationManager.createNotificationChannel(channel)
                a2.b_2.l()
                val channelN: NotificationChannel =
                    a2.b_2.B(activity.getString(R.string.app_name) + "proximity")
                channelN.description =
                    activity.getString(R.string.app_name) + " notification channel"
                a2.b_2.m(channelN)
                notificationManager.createNotificationChannel(channelN)
                val playAlertChannelName = activity.getString(R.string.app_name) + " proximity"
                val playAlertChanDescr =
                    activity.getString(R.string.app_name) + " proximity alert channel"
                a2.b_2.l()
                val channelPlayAlert: NotificationChannel = a2.b_2.D(playAlertChannelName)
                channelPlayAlert.description = playAlertChanDescr
                a2.b_2.z(channelPlayAlert)
                activity.getSystemService(NotificationManager::class.java)
                    .createNotificationChannel(channelPlayAlert)
            }
            activity.setSwitchStyle("undef")
            val handlerPbc = BarListCallbacks(activity)
            val purchasesUpdatedListener = PurchasesListener()
            billingManager = BillingManager(
                activity,
                handlerPbc,
                purchasesUpdatedListener
            )

            val runnable = BarListTask(activity, 1)
            Thread(runnable).start()
            activity.currentItem = settings?.currentItem
            activity.layoutManager.currentItem = activity.currentItem
            activity.adapter.loadListener = BarsLoadedListener(activity, isFirstRun)

        }
    }

    fun uploadBarPhoto(uri: Uri, position: Int) {
        val bitmap: Bitmap = BitmapFactory.decodeFile(uri.path)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)
        val bytes = stream.toByteArray()
        val locale = Locale.US
        val format: DateFormat = SimpleDateFormat("yyyy.MM", locale)
        val fileName = "bar" + format.format(FBTimestamp.now().toDate()) + "/b" +
                SimpleDateFormat("dd_HH-mm_ss", locale).format(FBTimestamp.now().toDate()) + "-" +
                Random.nextInt(10..99) + ".jpg"
        AppLog.log("parse upload image $fileName  -  ${bytes.size} bytes")
        val bar = adapter.getBar(position)
        if (bar != null) {
            val db = DbProvider.db
            val uploadListener = PhotoUploadListener(fileName, bytes, this)
            if (db.isReady()) {
                db.backend()
                val barphoto = FileType.barphoto
                val saveHandler = FileSaveHandler(uploadListener, db, bar, fileName)
                AppLog.log("setFile $fileName")
                val shortName = "/$fileName".substringAfterLast('/')
                try {
                    val file = ParseFile(shortName, bytes, "image/jpeg")
                    AppLog.log("debug save before save")
                    file.saveInBackground(ParseFileSaveCallback(fileName, barphoto, file, saveHandler))
                } catch (e: Exception) {
                    AppLog.log("catch error $e")
                }
            }
        }
    }

    fun checkBars(processIntent: Boolean) {
        barCountToUser = 0
        val list = ArrayList<String>()
        val readCount = Ref.IntRef()
        AppLog.log("Bar debug 0 " + adapter.bars.size)
        for (bar in adapter.bars) {
            if (settings?.barValue(bar._id) != "") {
                var count = barCountToUser
                if (count < baseBarLimit + extraBarCount) {
                    count++
                    barCountToUser = count
                    list.add(bar._id)
                    val shareCount = Ref.IntRef()
                    val db = DbProvider.db
                    val shareAll = DbQueryCode.shareAll
                    val shareCallback = ShareReadCallback(bar, shareCount, this, readCount)
                    if (!db.isReady()) {
                        continue
                    }
                    AppLog.log("parse online read $shareAll")
                    val backend = db.backend()
                    val params = QueryParams()
                    (backend as ParseDb).read(shareAll, params, ReadType.online, ReadCallback(shareCallback, 2))
                    continue
                }
            }
            AppLog.log("Bar " + bar._id + " not found in preferences or limit reached, Deleted")
            deleteBar(bar._id)
        }
        AppLog.log("barCountToUser = $barCountToUser of $baseBarLimit")
        val toDisable = ArrayList<String>()
        if (shortcutHelper.isAvailable()) {
            val shortcuts = shortcutHelper.getShortcuts()
            if (shortcuts.size > 0) {
                for (info: ShortcutInfo in shortcuts) {
                    if (!list.contains(info.id)) {
                        AppLog.log("BarShortcut delete icon " + info.id)
                        toDisable.add(info.id)
                    }
                }
                shortcutHelper.shortcutManager!!.disableShortcuts(toDisable)
            }
        }
        if (processIntent) {
            handleIntent(intent)
        }
    }

    fun requestMissingPermissions(missedPermissions: List<String>) {
        if (missedPermissions.size == 0) {
            AppLog.log("All permissions exists, run oncreate")
            onPermissionsReady()
        } else {
            AppLog.log("Not all permissions exists, need $${missedPermissions.size}")
            Dexter.withActivity(context as Activity)
                .withPermissions(missedPermissions).withListener(PermissionsListener(this, 0))
                .check()
        }
    }

    fun deleteBar(barId: String) {
        val bar = adapter.bars.filter { it._id == barId }.firstOrNull()
        if (bar != null) {
            AppLog.log("in delete bar (" + bar.name + ")")
            DbProvider.db.delete(bar, DbQueryCode.barAll, null)
        }
    }

    fun sendTaskToService(task: String) {
        sendBroadcast(Intent("com.syvarel.easybarrier.ProximityService.action").putExtra("tasktoservice", task))
    }

    fun onPermissionsReady() {
        AppLog.log("adapter start listen, adapterSize = ${adapter.bars.size}")
        var simMap: HashMap<Int, String>? = null
        rateControl?.refresh()
        checkLockMessage()
        if (settings?.proximityEnabled == true) {
            sendTaskToService("pingstatus")
            DelayedTask(this, 3).start()
        }

        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            DelayedTask(this, 4).start()
        }

        if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            AppLog.log("go check sim")
            AppLog.log("check sim slot ${settings?.simSlot ?: 0}")
            val a = HashMap<Int, String>()
            try {
                val mSubscriptionManager =
                    getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                for (s: SubscriptionInfo in mSubscriptionManager.activeSubscriptionInfoList) {
                    AppLog.log("subsrciption:  ${s.subscriptionId} ${s.iccId}  - ${s.carrierName} -   ${s.simSlotIndex}  ")
                    AppLog.log("subsrciption: $s")
                    a[s.simSlotIndex] = s.carrierName.toString()
                }
                AppLog.log("array to menu $a")
                if (a.size > 1) simMap = a
            } catch (e: Exception) {
                AppLog.log("get sim list error: $e")
            }
            simList = simMap
            AppLog.log("simlist = $simList")
        }
    }

    fun checkLockMessage() {
        if (lockMessage != null) {
            val currentSettings = settings
            if (currentSettings != null) {
                currentSettings.proximityRunning = false
                currentSettings.save()
            }
            sendTaskToService("stopservice")
            Toast.makeText(this, lockMessage, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleIntent(intent)
    }

    fun showEnterCodeDialog() {
        try {
            val inflater: LayoutInflater = layoutInflater
            val view = inflater.inflate(R.layout.dialogentercode, null)
            val btWCBar: MaterialButton = view.findViewById(R.id.buttonNewBar)
            val etInCode = Ref.ObjectRef<Any?>()
            etInCode.element = view.findViewById<EditText>(R.id.etNewCode)
            (etInCode.element as EditText?)?.setOnLongClickListener(null)
            val materialAlertDialogMessageTxBuilder = y4.b_2(context).apply {
                o(view)
            }
            enterCodeDialog = materialAlertDialogMessageTxBuilder.i()
            val e = Ref.BooleanRef()


            btWCBar.setOnClickListener(k5.l_2(e, 2, this))

            (etInCode.element as TextView).addTextChangedListener(
                InputTextWatcher(
                    this,
                    etInCode
                )
            )

        } catch (e: Exception) {
            AppLog.log("error creating new bar dialog ${e.message}")
        }
    }

    fun saveAndCheckUserUsages(pUser: PUser, isFirstRun: Boolean) {
        AppLog.log("in saveAndCheckUserUsages " + pUser._id + " deviceToken set = ${deviceToken != null}")
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val isIgnoringBatteryOptimizations =
            powerManager.isIgnoringBatteryOptimizations(packageName)
        val dataMap = hashMapOf<String, Any?>(
            "appver" to "141",
            "devlocale" to "Country=${Locale.getDefault().country};Lang=${Locale.getDefault().language};MCC=${mcc};",
            "devsdk" to Build.VERSION.SDK_INT.toString(),
            "devmodel" to Build.MANUFACTURER + " " + Build.MODEL,
            "lang" to userLang,
            "devicetoken" to deviceToken,
            "proximitysettings" to (settings?.proximitySettings() ?: ""),
            "rate" to rateControl?.getStateAsText(),
            "whitelist" to isIgnoringBatteryOptimizations,
            "fbid" to ""
        )
        if (userLangOrig != userLang) dataMap["langorig"] = userLangOrig
        if (settings?.callNotDoneCount != null) {
            val callSettings = settings
            if (callSettings == null || callSettings.callNotDoneCount != 0)
                dataMap["dbg_callnotdone"] = callSettings?.callNotDoneCount ?: -100
        }
        if (settings?.isCarHeadUnit == true) dataMap["devtype"] = "carHU"

        AppLog.log("saveAndCheckUserUsages prepare data ${dataMap.filterKeys { it != "devicetoken" }}")

        DbProvider.db.saveUser(dataMap)

        if (isFirstRun) {

            AppLog.log("in InstallReferrer")
            val client = k3.j_2(this)
            referrerClient = client
            val listener = BarListCallbacks(this)
            val clientState = client.a
            if (clientState == 2 && client.c != null && client.d != null) {
                com.bumptech.glide.d_2.u("Service connection is valid. No need to re-initialize.")
                listener.a(0)
            } else if (clientState == 1) {
                com.bumptech.glide.d_2.v("Client is already in the process of connecting to the service.")
                listener.a(3)
            } else if (clientState == 3) {
                com.bumptech.glide.d_2.v("Client was already closed and can't be reused. Please create another instance.")
                listener.a(3)
            } else {
                com.bumptech.glide.d_2.u("Starting install referrer service setup.")
                val serviceIntent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                serviceIntent.component = ComponentName(
                    "com.android.vending",
                    "com.google.android.finsky.externalreferrer.GetInstallReferrerService"
                )
                val clientContext: Context = client.b
                val services: List<ResolveInfo>? = clientContext.packageManager.queryIntentServices(serviceIntent, 0)
                val serviceInfo: ServiceInfo? = if (services != null && !services.isEmpty()) services[0].serviceInfo else null
                if (serviceInfo != null) {
                    val servicePackage = serviceInfo.packageName
                    val serviceName = serviceInfo.name
                    // the referrer service needs Play Store 8.3.73 or later
                    var compatible = false
                    if ("com.android.vending" == servicePackage && serviceName != null) {
                        compatible = try {
                            @Suppress("DEPRECATION")
                            clientContext.packageManager.getPackageInfo("com.android.vending", 128).versionCode >= 80837300
                        } catch (e: PackageManager.NameNotFoundException) {
                            false
                        }
                    }
                    if (compatible) {
                        val bindIntent = Intent(serviceIntent)
                        val connection = o1.a_2(client, listener, 0)
                        client.d = connection
                        val bound: Boolean? = try {
                            clientContext.bindService(bindIntent, connection, 1)
                        } catch (e: SecurityException) {
                            null
                        }
                        if (bound == null) {
                            com.bumptech.glide.d_2.v("No permission to connect to service.")
                            client.a = 0
                            listener.a(4)
                        } else if (bound) {
                            com.bumptech.glide.d_2.u("Service was bonded successfully.")
                        } else {
                            com.bumptech.glide.d_2.v("Connection to service is blocked.")
                            client.a = 0
                            listener.a(1)
                        }
                    } else {
                        com.bumptech.glide.d_2.v("Play Store missing or incompatible. Version 8.3.73 or later required.")
                        client.a = 0
                        listener.a(2)
                    }
                } else {
                    client.a = 0
                    com.bumptech.glide.d_2.u("Install Referrer service unavailable on device.")
                    listener.a(2)
                }
            }
        }

        switchAds = pUser.switchads

        val msg = pUser.lockmessage
        if (!msg.isNullOrEmpty()) {
            lockMessage = pUser.lockmessage as String
            checkLockMessage()
        }
        if (pUser.ratedisabled != null)
            rateControl?.setLocalCurrentState(BarListRateControl.State.manualDisabled)

        try {
            val BcI = settings?.graceBar ?: 0
            val BcNn = (pUser.gracebar ?: 0L).toInt()
            if (BcI != BcNn) {
                settings?.graceBar = (pUser.gracebar ?: 0L).toInt()
                settings?.save()
                settings?.refresh()
            }

            val SHRI = settings?.graceShare ?: 0
            val SHRNn = (pUser.graceshare ?: 0L).toInt()
            if (SHRI != SHRNn) {
                settings?.graceShare = (pUser.graceshare ?: 0L).toInt()
                settings?.save()
                settings?.refresh()
            }
        } catch (e: Exception) {
            AppLog.log("error get gracebar and graceshare")
        }

        val ts = FBTimestamp(
            (pUser._created ?: 0L) / 1000L,
            ((pUser._created ?: 0L) % 1000L).toInt()
        )
        AppLog.log("createTs = $ts")
        rateControl?.setUsage(ts, pUser.runCount)
        val usagecountremotetemp: Long = pUser.runCountRemote.toLong()
        val usagecountremotefail = pUser.usagecountremotefail
        if (usagecountremotefail != null && usagecountremotefail >= 3L &&
            usagecountremotefail.toFloat() >= usagecountremotetemp * 0.5F
        ) {
            val sManuf =
                Build.MANUFACTURER.lowercase(Locale.US)
            val isHuawei = "huawei" in sManuf
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            val bIsIgnoringBatteryOptimizations =
                pm.isIgnoringBatteryOptimizations(packageName)
            val control = rateControl
            if (control != null && !control.isInterfaceState() && !isHuawei) {
                val askSettings = settings
                if (askSettings != null && askSettings.has("askpoweroptimizeoff") && !bIsIgnoringBatteryOptimizations) {
                    (bind.askbattery?.p as MaterialButton?)?.setOnClickListener(BarListClickListener(this, 4))
                    (bind.askbattery?.o as MaterialButton?)?.setOnClickListener(BarListClickListener(this, 5))
                    (bind.askbattery?.n as LinearLayout?)?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun setSwitchStyle(state: String) {
        switchState = state
        AppLog.log("set switch style state = $state")
        val s = state
        var cl = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ), intArrayOf(
                getColor(R.color.colorPanelText),
                getColor(R.color.colorPanelText),
                getColor(R.color.colorPanelText)
            )
        )
        // these states keep the default panel color
        when (s) {
            "undef", "stopped" -> {}
        }
        if (s == "startedCharge") {
            val c = getColor(R.color.colorProximityCharge)
            cl = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ), intArrayOf(
                    c,
                    c,
                    c
                )
            )
        }
        if (s == "startedAlltime") {
            val c = getColor(R.color.colorProximityAlltime)
            cl = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ), intArrayOf(
                    c,
                    c,
                    c
                )
            )
        }
        if (s == "suspended") {
            val c = getColor(R.color.colorProximitySuspend)
            cl = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ), intArrayOf(
                    c,
                    c,
                    c
                )
            )
        }
        bind.swAutoMode.thumbTintList = cl
        bind.swAutoMode.isChecked = settings?.proximityRunning ?: false
    }

    fun updateSwitchVisibility() {
        val currentSettings = settings
        if (currentSettings != null && currentSettings.proximityEnabled) {
            bind.swAutoMode.visibility = View.VISIBLE
            bind.swAutoMode.alpha = 1f
            if (bind.swAutoMode.hasOnClickListeners()) bind.swAutoMode.setOnClickListener(null)
        } else {
            if (currentSettings == null || currentSettings.has("swAutoModeInit")) {
                if ((settings?.permissionState() ?: "") != "noPermissions") {
                    bind.swAutoMode.visibility = View.VISIBLE
                    bind.swAutoMode.alpha = 0.4f
                    bind.swAutoMode.isClickable = false
                    bind.swAutoMode.isChecked = false
                    bind.swAutoMode.setOnClickListener(BarListClickListener(this, 0))
                    return
                }
            }
            bind.swAutoMode.visibility = View.GONE
        }
    }

    fun handleIntent(intent: Intent) {
        intent.getStringExtra("makecall")?.let {
            AppLog.log("barlist received call order intent, barId=$it")
            with(shortcutHelper) {
                if (isAvailable()) shortcutManager?.reportShortcutUsed(it)
            }
            val activeId = adapter.getPositionById(it)
            if (activeId != null) {
                AppLog.log(
                    "startSrortcutCall get bar $activeId in adapter at once"
                )
                if (layoutManager.isLaidOut) {
                    AppLog.log("startSrortcutCall get layout at once")
                    startShortcutCall(
                        this,
                        it,
                        activeId
                    )
                } else WaitLayoutTask(
                    this,
                    it,
                    activeId
                ).start()
            } else WaitBarTask(this, it).start()
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "call_shortcut")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name_call_shortcut")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }

        intent.getStringExtra("tasktoservice")?.let {
            AppLog.log("barlist received intent, action=$it")
        }
        val action = intent.action
        val data = intent.data
        if (Intent.ACTION_VIEW == action && data != null && adapter.bars.size < baseBarLimit + extraBarCount) {
            val shareUrl = data.toString()
            val code = AppLog.getParam(shareUrl, "code")
            if (code != null && code.length == 4) {
                enterCodeDialog?.d()
                AppLog.log("received applink code")

                val addIntent = Intent(context, AddRemoteBar::class.java)
                addIntent.putExtra("shareCode", code)
                startActivityForResult(addIntent, 3436)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.log("in ActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            3430 -> if (resultCode == RESULT_OK) {
                val path = data?.getParcelableExtra<Uri>("path")
                val position = data?.getIntExtra("position", 0)
                if (path != null && position != null) {
                    try {
                        uploadBarPhoto(path, position)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            3440 -> if (resultCode == RESULT_OK) {
                updateSwitchVisibility()
                val currentSettings = settings
                if (currentSettings != null && currentSettings.proximityEnabled) {
                    startActivityForResult(Intent(context, ProximitySettingsActivity::class.java), 3441)
                } else {
                    if (currentSettings != null) {
                        currentSettings.proximityRunning = false
                        currentSettings.save()
                    }
                    sendTaskToService("stopservice")
                }
            }
            3441 -> {
                updateSwitchVisibility()
                AppLog.log("proximity service settings ok")
                val currentSettings = settings
                if (currentSettings != null && currentSettings.proximityEnabled) {
                    sendTaskToService("refreshconfig")
                    DbProvider.db.saveUser(hashMapOf<String, Any?>("proximitysettings" to settings?.proximitySettings()))
                } else {
                    if (currentSettings != null) {
                        currentSettings.proximityRunning = false
                        currentSettings.save()
                    }
                    sendTaskToService("stopservice")
                }
                sendTaskToService("pingstatus")
                DelayedTask(this, 3).start()
            }
            3433 -> if (resultCode == RESULT_OK) {
                AppLog.log("return from local addbar pos=" + (adapter.bars.size - 1))
                layoutManager.scrollToEnd = true
                checkBars(false)
                DelayedTask(this, 0).start()
            }
            3434 -> if (resultCode == RESULT_OK) {
                AppLog.log("return from map")
            }
            3435 -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                if (resultCode == RESULT_OK) {
                    val barRetId = data?.getStringExtra("barretid") ?: "empty"
                    AppLog.log("Set new share success with barid $barRetId")
                }
            }
            3436 -> if (resultCode == RESULT_OK) {
                AppLog.log("return from remote addbar pos=" + (adapter.bars.size - 1))
                layoutManager.scrollToEnd = true
                DbProvider.db.reload(DbQueryCode.barAll)
                checkBars(false)
                DelayedTask(this, 1).start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createCount++
        AppLog.log("myLc onCreate BarListActivity (${createCount})")

        // bind the layout; a missing view stops with its resource name
        fun requireChild(parent: View, id: Int): View =
            com.bumptech.glide.d_2.n(parent, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(parent.resources.getResourceName(id)))

        val root = layoutInflater.inflate(R.layout.activity_bar_list, null, false)
        requireChild(root, R.id.appbar) as AppBarLayout
        val askBatteryView = requireChild(root, R.id.askbattery)
        val askBatteryOptimization = requireChild(askBatteryView, R.id.askBatteryOptimization) as LinearLayout
        val buttonDoOptimize = requireChild(askBatteryView, R.id.buttonDoOptimize) as MaterialButton
        val buttonDontOptimize = requireChild(askBatteryView, R.id.buttonDontOptimize) as MaterialButton
        val batteryDivider = requireChild(askBatteryView, R.id.divider6)
        val askBatteryLayout = askBatteryView as LinearLayout
        val doOptimizeText = requireChild(askBatteryView, R.id.tvpoweroptimize_dooptimize) as TextView
        val askBattery = j.i4_2()
        askBattery.k = askBatteryLayout
        askBattery.n = askBatteryOptimization
        askBattery.o = buttonDoOptimize
        askBattery.p = buttonDontOptimize
        askBattery.l = batteryDivider
        askBattery.q = askBatteryLayout
        askBattery.m = doOptimizeText
        val askRateView = requireChild(root, R.id.askrate)
        val askFeedback = requireChild(askRateView, R.id.askFeedback) as LinearLayout
        val askGooglePlay = requireChild(askRateView, R.id.askGooglePlay) as LinearLayout
        val askStars = requireChild(askRateView, R.id.askStars) as LinearLayout
        val btnRateCancel = requireChild(askRateView, R.id.btnratecancel) as ImageButton
        val buttonDoFeedback = requireChild(askRateView, R.id.buttonDoFeedback) as MaterialButton
        val buttonDoRateGP = requireChild(askRateView, R.id.buttonDoRateGP) as MaterialButton
        val buttonDontFeedback = requireChild(askRateView, R.id.buttonDontFeedback) as MaterialButton
        val buttonDontRateGP = requireChild(askRateView, R.id.buttonDontRateGP) as MaterialButton
        val buttonRateGPLater = requireChild(askRateView, R.id.buttonRateGPLater) as MaterialButton
        requireChild(askRateView, R.id.divider6)
        requireChild(askRateView, R.id.divider7)
        requireChild(askRateView, R.id.dividero6)
        requireChild(askRateView, R.id.gj) as TextView
        askRateView as LinearLayout
        requireChild(askRateView, R.id.star1) as ImageButton
        requireChild(askRateView, R.id.star2) as ImageButton
        requireChild(askRateView, R.id.star3) as ImageButton
        requireChild(askRateView, R.id.star4) as ImageButton
        requireChild(askRateView, R.id.star5) as ImageButton
        val starLayout = requireChild(askRateView, R.id.starLayout) as LinearLayout
        requireChild(askRateView, R.id.tvrate_askfeedback) as TextView
        requireChild(askRateView, R.id.tvrate_dorate) as TextView
        val askRate = AskRateBinding(
            askFeedback, askGooglePlay, askStars, btnRateCancel, buttonDoFeedback,
            buttonDoRateGP, buttonDontFeedback, buttonDontRateGP, buttonRateGPLater, starLayout
        )
        requireChild(root, R.id.bottomBanner) as BottomAppBar
        requireChild(root, R.id.bottomBannerLayout) as LinearLayout
        val btnBarListMenu = requireChild(root, R.id.btnBarListMenu) as ImageButton
        val buttonAdd = requireChild(root, R.id.buttonAdd) as MaterialButton
        val drawerLayout = root as DrawerLayout
        val imgBackground = requireChild(root, R.id.imgbackground) as ImageView
        val barList = requireChild(root, R.id.list) as RecyclerView
        val navigation = requireChild(root, R.id.navigation) as NavigationView
        requireChild(root, R.id.rootView) as CoordinatorLayout
        val sanctionsView = requireChild(root, R.id.sanctions)
        requireChild(sanctionsView, R.id.divider6)
        sanctionsView as LinearLayout
        requireChild(sanctionsView, R.id.sanctionsLayout) as LinearLayout
        requireChild(sanctionsView, R.id.textSanctions) as TextView
        val swAutoMode = requireChild(root, R.id.swAutoMode) as Switch
        requireChild(root, R.id.textViewEmpty) as TextView
        bind = ActivityBarListBinding(
            drawerLayout, askBattery, askRate, btnBarListMenu, buttonAdd,
            drawerLayout, imgBackground, barList, navigation, swAutoMode
        )

        val sharedPreferences: SharedPreferences? = getSharedPreferences(c1.y_2.a(this), MODE_PRIVATE)
        val theme = sharedPreferences?.getString(
            "colortheme",
            "light"
        ) ?: "light"
        colorTheme = theme

        when (theme) {
            "light" -> e.v_2.l(1)
            "dark" -> e.v_2.l(2)
            "system" -> e.v_2.l(-1)
        }

        setContentView(drawerLayout)
        AppLog.init(this)
        context = this
        AppLog.log("activity on create")
        val ctx = context
        shortcutHelper.context = ctx
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            shortcutHelper.shortcutManager = ctx.getSystemService("shortcut") as ShortcutManager

        DbProvider.db.init(context, false)
        val lang = Locale.getDefault().language.lowercase(Locale.getDefault())
        userLang = lang
        userLangOrig = lang
        AppLog.log("UserLangFirst = $userLang")
        if (!supportedLanguages.contains(userLang)) userLang = "en"
        AppLog.log("UserLangResult = $userLang")
        val folder = File(cacheDir, "camera")
        if (folder.exists() && folder.isDirectory) {
            val files: Array<File> = folder.listFiles()
            for (file in files)
                file.delete()
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        try {
            mcc = context.resources.configuration.mcc
        } catch (e: Exception) {
        }
        AppLog.log("detected MCC = $mcc")

        val requests = com.bumptech.glide.b_2.c(bind.imgbackground.context) as GlideRequests
        val background = getDrawable(R.drawable.city3l540x1024main)
        val request = requests.n().E(background) as GlideRequest<*>
        val transformed = request.t(b2.h_2()) as GlideRequest<*>
        transformed.C(bind.imgbackground)
        val header = layoutInflater.inflate(R.layout.navigationpaneltop, null)
        bind.navigation.addHeaderView(header)

        if (intent.getStringExtra("msg") == "close") finish()

        scale = resources.displayMetrics.densityDpi / 480.0f

        AppLog.log("scale=${scale}")
        settings = AppSettings(this)

        val db = DbProvider.db
        currentUserId = db.currentUserId
        AppLog.log("exists currentParseUser $currentUserId")

        try {
            val newAdapter = BarAdapter()
            AppLog.log("myLc create adapter")
            newAdapter.bars = ArrayList()
            adapter = newAdapter

            db.adapter = adapter
            val listener = f6.j_2(9)
            dbListener = listener
            db.queryListener = listener

            bind.list.adapter = adapter
            layoutManager = BarLayoutManager(this, adapter)
            bind.list.layoutManager = layoutManager

            val decoration = BarItemDecoration(this, 35.0f * scale, scale * 200.0f)
            itemDecoration = decoration
            bind.list.g(decoration)
            val swipeDecoration = itemDecoration as BarItemDecoration
            val swipeController = SwipeController()
            swipeController.activePosition = -1
            swipeController.swipeActions = BarListCallbacks(this)
            swipeController.itemDecoration = swipeDecoration
            val buttonsState = ButtonsState.GONE
            val touchHelper = f1.z_2(swipeController)
            touchHelper.g(bind.list)
        } catch (e: Exception) {
            AppLog.log("exception create adapter$e")
        }
        adapter.itemListener = BarActionListener(this, 0)
        adapter.moveListener = BarCallbacks.onMove
        adapter.photoListener = BarPhotoListener(this)
        adapter.callListener = BarActionListener(this, 1)
        adapter.shareListener = BarEventListener(this, 1)
        adapter.removeListener = BarEventListener(this, 2)

        bind.buttonAdd.setOnClickListener(
            BarListClickListener(this, 1)
        )
        bind.swAutoMode.setOnCheckedChangeListener(
            x4.a_2(
                this, 1
            )
        )

        if (proximityReceiver == null) {
            proximityReceiver = e.f0_2(this, 3)
            AppLog.log("proximityservice receiver registered")
            try {
                if (Build.VERSION.SDK_INT >= 33) {
                    a2.b_2.t(this, proximityReceiver, IntentFilter("com.syvarel.easybarrier.ProximityService.action"))
                } else {
                    registerReceiver(proximityReceiver, IntentFilter("com.syvarel.easybarrier.ProximityService.action"))
                }
            } catch (ex: Exception) {
                AppLog.log("error register receiver " + ex.message)
            }
        }

        bind.btnBarListMenu.setOnClickListener(BarListClickListener(this, 2))

        if (currentUserId == null) {
            isFirstEnter = true
            AppLog.log("no user found, wait Init Parse Online")
            DbProvider.db.onInitListener = BarEventListener(this, 0)
        } else {
            val currentParseUser = DbProvider.db.currentUser!!
            doStartRoutinesWithUser(
                this,
                currentParseUser
            )
        }

        bind.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        bind.drawerLayout.c(bind.navigation, true)

        val actionBarDrawerToggle = d5.c_2(this)
        bind.drawerLayout.a(actionBarDrawerToggle)

        rootView = findViewById<View>(R.id.rootView) as ViewGroup

        val currentSettings = settings
        if (currentSettings != null) {
            val size = currentSettings.remoteBars.size
            if (currentSettings.localBars.size + size == 0) {
                val dialog: Dialog? = enterCodeDialog
                if (dialog == null || !dialog.isShowing)
                    Handler(Looper.getMainLooper()).postDelayed(BarListTask(this, 0), 200L)
            }
        }

    }


    override fun onResume() {
        super.onResume()
        val db = DbProvider.db
        if (db.isReady()) {
            val parseDb = db.backend() as ParseDb
            AppLog.log("parse do reconnect subscribes")
            val liveQueryClient: ParseLiveQueryClient? = parseDb.liveQueryClient
            liveQueryClient?.connectIfNeeded()
        }
        AppLog.log("myLc onResume BarListActivity")
        sendTaskToService("cancel")
    }

    override fun onStart() {
        super.onStart()
        AppLog.log("myLc onStart BarListActivity")
        val currentTheme = colorTheme
        val ctx = context
        val sharedPreferences: SharedPreferences? = ctx.getSharedPreferences(c1.y_2.a(ctx), MODE_PRIVATE)
        val savedTheme = sharedPreferences?.getString("colortheme", "light") ?: "light"
        if (currentTheme != savedTheme) {
            AppLog.log("recreate 1")
            recreate()
        }

        secondDialog?.d()

        settings?.load()
        sendTaskToService("refreshbars")

        updateSwitchVisibility()
        if (settings?.highlightMenu == true) bind.btnBarListMenu.setColorFilter(-256)
        else {
            bind.btnBarListMenu.setColorFilter(a0.d_2.a(context, R.color.colorPanelText))
        }

        val needPermissionPost = settings?.permissionState() ?: ""
        AppLog.log("activity onStart, need permission = $needPermissionPost")
        if (needPermissionPost == "fullPermissions" || needPermissionPost == "geoPermissions") {
            val lP = Ref.ObjectRef<MutableList<String>>()
            lP.element = ArrayList()
            if (needPermissionPost == "fullPermissions") {
                val list = arrayListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE
                )
                lP.element = list
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    list.add(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            if (needPermissionPost == "geoPermissions") lP.element =
                arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION)
            AppLog.log("permlist size1 ${lP.element.size}")
            lP.element = lP.element.filter { permission ->
                checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
            }.toMutableList()
            val declineSettings = settings
            if (declineSettings == null || !declineSettings.has("declinelocationpermission")) {
                val modeSettings = settings
                if (modeSettings == null || !modeSettings.proximityEnabled) lP.element.remove(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
            if (lP.element.size != 0 && lP.element.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                val modeSettings = settings
                if (modeSettings == null || !modeSettings.proximityEnabled) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        e.p0_2(
                            this,
                            13,
                            lP
                        ),
                        300L
                    )
                } else {
                    requestMissingPermissions(lP.element)
                }
            } else {
                requestMissingPermissions(lP.element)
            }
        }

        bind.drawerLayout.c(bind.navigation, true)

    }

    override fun onPause() {
        super.onPause()
        AppLog.log("myLc onPause BarListActivity")
    }

    override fun onStop() {
        super.onStop()
        AppLog.log("myLc onStop BarListActivity")
        stopHandler?.stop()
        enterCodeDialog?.d()
        secondDialog?.d()
        if (showAdOnStop) {
            AppLog.log("in showAd")
            showAdOnStop = false
            startActivity(Intent(context, AdShowActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.log("myLc onDestroy BarListActivity")
        val db = DbProvider.db
        if (db.isReady()) {
            val liveQueryClient: ParseLiveQueryClient? = (db.backend() as ParseDb).liveQueryClient
            liveQueryClient?.disconnect()
        }

        bind.navigation.menu.clear()

        bind.drawerLayout.c(bind.navigation, true)
        sendTaskToService("refreshbars")

        // end the billing connection
        val manager = billingManager
        if (manager != null) {
            val client = manager.billingClient
            if (client != null) {
                if (client.b()) {
                    val connection = manager.billingClient
                    if (connection != null) {
                        connection.f.F(com.bumptech.glide.e_2.r(12))
                        try {
                            connection.d?.H()
                            val serviceConnection = connection.h
                            if (serviceConnection != null) {
                                synchronized(serviceConnection.k) {
                                    serviceConnection.m = null
                                    serviceConnection.l = true
                                }
                            }
                            if (connection.h != null && connection.g != null) {
                                com.google.android.gms.internal.play_billing.o_2.d(
                                    "BillingClient",
                                    "Unbinding from service."
                                )
                                connection.e.unbindService(connection.h)
                                connection.h = null
                            }
                            connection.g = null
                            val executor: ExecutorService? = connection.t
                            if (executor != null) {
                                executor.shutdownNow()
                                connection.t = null
                            }
                        } catch (ex: Exception) {
                            com.google.android.gms.internal.play_billing.o_2.f(
                                "BillingClient",
                                "There was an exception while ending connection!", ex
                            )
                        } finally {
                            connection.a = 3
                        }
                    }
                    manager.billingClient = null
                }
            }
        }
        proximityReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (ex: Exception) {
                AppLog.log("broadcast receiver unregister failure ${ex.message}")
            }
        }

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        AppLog.log("myLc onRestoreInstanceState BarListActivity")
        AppLog.log("activity on restoreinstance state")
    }

}
