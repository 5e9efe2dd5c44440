/*
 * Runs the main barrier list screen. It builds the card list, connects the database object to the
 * adapter, and sends taps, pinned shortcuts, app links and activity results on to calls, shortcut
 * dialogs, photo uploads and bar or share deletions. Start-up follows a fixed order: onCreate sets
 * the theme, preferences, adapter and receiver; doStartRoutinesWithUser then runs at once if a
 * user exists, or later through the online listener; onStart asks for missing permissions, which
 * ends in onPermissionsReady. A call dims the other cards and locks orientation in startBarCall,
 * and finishCall undoes both. Process-wide state such as settings, limits, billing and the
 * shortcut helper sits in companion fields, and the proximity service is driven by broadcasts on
 * one action string.
 */
package com.syvarel.easybarrier.barlist

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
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
import android.preference.PreferenceManager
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

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.installreferrer.api.InstallReferrerClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.karumi.dexter.Dexter
import com.parse.ParseFile
import com.parse.livequery.ParseLiveQueryClient
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.addbar.AddRemoteBar
import com.syvarel.easybarrier.databinding.ActivityBarListBinding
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

import app.barlist.BarActionHandler
import app.barlist.BarCardDecoration
import app.barlist.BarCountdownTimer
import app.barlist.BarItemAction
import app.barlist.BarListAdapter
import app.barlist.BarListLambda
import app.barlist.BarRefreshRunnable
import app.barlist.BarStatusCallback
import app.barlist.BarTimer
import app.barlist.CardTouchCallback
import app.barlist.DefaultUnit
import app.barlist.DeleteShareAction
import app.barlist.FinishTimer
import app.barlist.FirstRunCheck
import app.barlist.HideCardTimer
import app.barlist.IconTypeClickListener
import app.barlist.InstallReferrerHandler
import app.barlist.MenuClickListener
import app.barlist.PermissionDialogListener
import app.barlist.PermissionListener
import app.barlist.PhotoUploadContinuation
import app.barlist.RefreshViewsCoroutine
import app.barlist.ResetBarStateCoroutine
import app.barlist.ShareListPermissionRequest
import app.barlist.ShortcutCallTimer
import app.barlist.ShortcutCreateListener
import app.barlist.ShortcutHelper
import app.barlist.ShortcutLayoutTimer
import app.barlist.ShortcutRadioListener
import app.barlist.ShortcutSelection
import app.barlist.TextChangeWatcher
import app.call.PhoneCallHelper
import app.livesync.DbQueryParams
import app.livesync.FileSaveCallback
import app.livesync.ImageUploadCallback
import app.livesync.ParseDataStore
import app.livesync.UserResultHandler
import app.platform.PlatformChannels
import app.proximity.DbEventHandler
import app.proximity.LocationUpdater
import app.session.SessionStore
import app.settings.AppLog
import app.ui.AppPreferences
import app.ui.BillingManager
import photo.PhotoSourceClickListener
import ui.click.ClickListenerAdapter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.random.Random
import kotlin.random.nextInt

/**
 * Fields are public, and helper objects such as BarItemAction, MenuClickListener and
 * InstallReferrerHandler are built with this activity as an argument. Field names and types are
 * therefore part of what those helpers are given.
 */
class BarListActivity : AppCompatActivity() {

    var extraText: String? = null
    /**
     * Filled from the user record in saveAndCheckUserUsages. Once it is non-null, checkLockMessage
     * stops the proximity service, shows the text and finishes the activity. onPermissionsReady
     * runs that check again on every permission pass.
     */
    var lockMessage: String? = null
    lateinit var context: Context
    /**
     * Created in doStartRoutinesWithUser, so it is null until a user is available. Every use goes
     * through ?. and treats null as no rating interface showing; for example, finishCall's `!=
     * true` test passes when it is null.
     */
    var rateControl: BarListRateControl? = null
    var extraDialog: AlertDialog? = null
    lateinit var bind: ActivityBarListBinding
    /**
     * Number of bars checkBars kept on its last pass. It is reset to zero at the start of each
     * pass and never goes beyond baseBarLimit + extraBarCount.
     */
    var barCountToUser = 0
    lateinit var firebaseAnalytics: FirebaseAnalytics
    var referrerClient: InstallReferrerClient? = null
    lateinit var rootView: ViewGroup
    lateinit var adapter: BarListAdapter
    /**
     * The same SessionStore instance that onCreate gives to the database object as its
     * sessionStore.
     */
    var dbListener: SessionStore? = null
    lateinit var layoutManager: BarLayoutManager
    /**
     * Read only by finishCall. A reading with accuracy under 30 m is written back as the called
     * bar's location.
     */
    var accurateLocation: Location? = null
    var lastLocationAnyAccuracy: Location? = null
    /**
     * Set in onCreate inside the adapter try block. startBarCall does nothing at all, timer
     * included, while it is null.
     */
    var itemDecoration: BarCardDecoration? = null
    /**
     * Kept so that an incoming app link, onStop and the empty-list check in onCreate can see or
     * dismiss the code-entry dialog.
     */
    var enterCodeDialog: AlertDialog? = null
    var secondDialog: AlertDialog? = null
    /**
     * Registered once in onCreate and unregistered in onDestroy. It listens on the same action
     * that sendTaskToService broadcasts, but reacts only to the tasktoactivity extra.
     */
    var proximityReceiver: BroadcastReceiver? = null
    /**
     * Bar id to focus. It is copied from settings.barFocusId in doStartRoutinesWithUser and handed
     * to the layout manager as pendingQuery.
     */
    var currentItem: String? = ""
    /**
     * Last state passed to setSwitchStyle, one of undef, stopped, startedCharge, startedAlltime or
     * suspended.
     */
    var switchState = ""
    /**
     * Set to true by startBarCall. finishCall reads it to decide whether to save the location,
     * what rateControl.fixPass records, and whether exit-after-open may apply.
     */
    var callFromActivity = true

    companion object {

        /**
         * Incremented on every onCreate in this process; used only in the log line.
         */
        @JvmField
        var createCount = 0
        /**
         * Set when onCreate finds no user and hands start-up to the online listener; finishCall
         * clears it.
         */
        @JvmField
        var waitingForUser = false
        /**
         * One-shot flag: the next onStop clears it and opens AdShowActivity once.
         */
        @JvmField
        var showAdOnStop = false
        @JvmField
        var statusFlag = false
        /**
         * Added to baseBarLimit wherever the bar cap is checked. With baseBarLimit 2 and
         * extraBarCount 1, checkBars keeps three bars, and handleIntent accepts an app link only
         * while fewer than three bars are listed.
         */
        @JvmField
        var extraBarCount = 0
        @JvmField
        var offset = 0
        @JvmField
        var switchAds: String? = null
        /**
         * Limits the unique remote-call analytics event to one per process. The all-requests event
         * in startBarCall is logged on every remote call.
         */
        @JvmField
        var remoteCallLogged = false
        /**
         * Created in doStartRoutinesWithUser; onDestroy ends its client connection if the client
         * is ready.
         */
        @JvmField
        var billingManager: BillingManager? = null
        /**
         * Firebase messaging token. It arrives asynchronously, so saveAndCheckUserUsages may send
         * a null token, and the token listener then writes the value to the user on its own.
         */
        @JvmField
        var deviceToken: String? = null
        /**
         * Created in onCreate after the close-intent check. Readers use ?. and fall back to
         * defaults (false, 0 or an empty string) while it is null.
         */
        @JvmField
        var settings: AppPreferences? = null
        /**
         * Taken from the database's current user in onCreate. Null selects the wait-for-user path
         * there.
         */
        @JvmField
        var currentUserId: String? = null
        @JvmField
        var billingDetails: ProductDetails? = null
        @JvmField
        var fullVersionPurchase: Purchase? = null
        @JvmField
        var orderId: String? = null
        @JvmField
        var extraFlag = false
        /**
         * densityDpi / 480: 480 dpi gives 1.0 and 320 dpi about 0.667. onCreate uses it to scale
         * the card decoration sizes.
         */
        @JvmField
        var densityScale = 1f
        /**
         * Maps SIM slot index to carrier name. onPermissionsReady sets it to a map only when two
         * or more subscriptions are active; otherwise it sets it to null.
         */
        @JvmField
        var simList: HashMap<Int, String>? = HashMap()
        @JvmField
        var stepCount = 1
        @JvmField
        var pageCount = 1
        /**
         * Base number of bars a user may keep; checkBars and handleIntent add extraBarCount to it.
         */
        @JvmField
        var baseBarLimit = 2
        @JvmField
        var shareLimit = 4
        @JvmField
        var graceShareCount = 0
        // size of the call history kept, set with the pay state
        @JvmField
        var callLimit = 2
        @JvmField
        var fullVersion = false
        @JvmField
        var hasPurchase = false
        @JvmField
        var locationUpdater: LocationUpdater? = null
        /**
         * Device language after reduction to a supported code: any value not in supportedLanguages
         * becomes "en". userLangOrig keeps the raw value so saveAndCheckUserUsages can report
         * both.
         */
        @JvmField
        var userLang = ""
        @JvmField
        var userLangOrig = ""
        /**
         * -1 until onCreate reads the configuration's MCC, and it stays -1 if that read throws. It
         * is sent inside the devlocale string.
         */
        @JvmField
        var mcc = -1
        @JvmField
        val maxAccuracy = 30
        @JvmField
        val nearDistance = 45
        /**
         * Compared exactly against the lowercased device language, so a code missing here makes
         * userLang fall back to "en".
         */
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
        /**
         * One helper shared by all shortcut code. onCreate sets its context and, on API 26 and up,
         * its ShortcutManager; setShortcutIcons fills its icon table on first use.
         */
        @JvmField
        val shortcutHelper = ShortcutHelper()
        /**
         * Theme in force when onCreate ran. onStart recreates the activity when the stored
         * colortheme preference differs.
         */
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
            timeoutFlag: Ref.BooleanRef,
            requestFlag: Ref.BooleanRef,
            timeLeftHolder: Ref.ObjectRef<Any?>,
            controlType: String,
            callType: String
        ) {
            // finishCall later checks this flag before saving a location or offering the exit
            // countdown.
            activity.callFromActivity = true

            val decoration = activity.itemDecoration
            // Without a card decoration nothing below runs, so no call helper and no timeout timer
            // is created.
            if (decoration != null) {
                AppLog.log(" in  startBarCall $id")
                decoration.title = activity.adapter.getBar(id)?.name
                // Dims every card except the called bar, and the decoration title shows that bar's
                // name.
                setBarsTransparent(activity, true, id)
                // Locked so the activity is not recreated by rotation while a call is in progress;
                // finishCall sets SCREEN_ORIENTATION_SENSOR again.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
                // status, phone and type must be non-null strings and time must be an FBTimestamp,
                // or these hard casts throw. The other keys may be missing and become null.
                val pass = Pass(
                    status = msgCallMap["status"] as String,
                    phone = msgCallMap["phone"] as String,
                    type = msgCallMap["type"] as String,
                    time = msgCallMap["time"] as FBTimestamp,
                    geopoint = msgCallMap["geopoint"] as FBGeoPoint?,
                    geopointaccuracy = msgCallMap["geopointaccuracy"] as Float?,
                    codeword = msgCallMap["codeword"] as String?,
                    bar = msgCallMap["bar"] as String?,
                    masteruser = msgCallMap["masteruser"] as String?,
                    mastershare = msgCallMap["mastershare"] as String?,
                    masterbar = msgCallMap["masterbar"] as String?
                )
                val callHelper = PhoneCallHelper(activity, settings, pass)
                // Remote calls log an analytics event every time; the next block adds a second
                // event only for the first remote call in this process.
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
                // The callback gets the same Ref holders the caller passed, so whatever it writes
                // into them is visible to the caller without a return value.
                callHelper.source =
                    BarStatusCallback(timeoutFlag, requestFlag, timeLeftHolder, activity, decoration)
                // Timeout in ms: a base of 8000 plus 18000 for a "Local" call (26000 in total) or
                // 32000 for any other type (40000). It is passed to HideCardTimer inside a
                // LongRef.
                val timeout = Ref.LongRef()
                timeout.element = 8000L
                val isLocal = callType == "Local"
                timeout.element += if (isLocal) 18000L else 32000L
                HideCardTimer(timeout, activity, id, controlType, decoration, timeLeftHolder).start()
            }
        }

        /**
         * Sets the transparent flag on every bar except position id. With bars 0..2 and id 1, bars
         * 0 and 2 change. An empty list gives lastId -1 and skips the loop, and an id outside the
         * list changes every bar.
         */
        @JvmStatic
        fun setBarsTransparent(activity: BarListActivity, i: Boolean, id: Int) {
            val lastId = activity.adapter.bars.size - 1
            if (lastId >= 0)
                for (q in 0..lastId)
                    if (q != id)
                        activity.adapter.getBar(q)?.transparent = i
        }

        @JvmStatic
        fun startShortcutCall(activity: BarListActivity, idBar: String, localId: Int) {
            // The bar counts as on screen when its position is between the first completely
            // visible and the last partly visible item. With the range 2..5, position 4 calls at
            // once through the long-tap callback tagged "shortcut"; position 8 scrolls there first
            // and starts ShortcutCallTimer for it.
            val layManag = activity.layoutManager
            val firstItemVisiblePos = layManag.findFirstCompletelyVisibleItemPosition()
            val lastItemVisiblePos = activity.layoutManager.findLastVisibleItemPosition()
            if (localId >= firstItemVisiblePos && localId <= lastItemVisiblePos) {
                AppLog.log("startSrortcutCall get bar on screen an once $localId ($firstItemVisiblePos - $lastItemVisiblePos) id= $idBar")
                val callListener = activity.adapter.onBarLongTap
                callListener?.invoke(localId, "shortcut")
            } else {
                AppLog.log("startSrortcutCall bar not on screen $localId ($firstItemVisiblePos - $lastItemVisiblePos)")
                activity.layoutManager.scrollToPosition(localId)
                ShortcutCallTimer(activity, localId).start()
            }
        }

        @JvmStatic
        fun createShortCut(activity: BarListActivity, id: Int, prevShortcut: ShortcutSelection?) {
            // Both the name and the id fall back to an empty string when position id holds no bar.
            val barName = activity.adapter.getBar(id)?.name ?: ""
            // Values the dialog listeners need are wrapped in Ref holders. Each listener shares
            // one slot with this method, and a later change to an element is seen by all of them.
            val barId = Ref.ObjectRef<String>()
            barId.element = activity.adapter.getBar(id)?._id ?: ""
            AppLog.log("in createShortCut name=$barName id=${barId.element}")
            val inflater: LayoutInflater = activity.layoutInflater
            var selection: ShortcutSelection? = null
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
            val shortcutParams = Ref.ObjectRef<ShortcutSelection>()

            val dialogTitle: String
            if (prevShortcut == null) {
                // Ranking runs only when pinned shortcuts are supported; otherwise the selection
                // stays null and set 0, icon 0 is used.
                if (shortcutHelper.isPinShortcutSupported()) {
                    // rank every icon set / icon slot: used sets and slots score higher,
                    // a set number found in the bar name scores lower; the lowest score wins
                    val usedShortcuts = shortcutHelper.getPinnedShortcuts()
                    // Scores for 3 icon sets by 4 icons, all starting at 0 and indexed
                    // [set][icon].
                    val defRank = Array(3) { IntArray(4) { 0 } }
                    if (usedShortcuts.size > 0) {
                        for (shortcut: ShortcutInfo in usedShortcuts) {
                            // A shortcut without a shortcutid extra is parsed from the fallback
                            // "00"; a null parse result adds nothing to the scores.
                            val shIdPair =
                                ShortcutHelper.parseBarCodes(shortcut.intent?.getStringExtra("shortcutid")
                                    ?: "00")
                            AppLog.log("createNewCoord process i=${shIdPair?.index} j=${shIdPair?.iconIndex} ")
                            for (i0 in 0..2) {
                                for (i1 in 0..3) {
                                    // Each pinned shortcut adds 10 to every slot in its set row
                                    // and 10 to every slot in its icon column, so its own slot
                                    // gains 20.
                                    if (shIdPair != null && i0 == shIdPair.index) defRank[i0][i1] += 10
                                    if (shIdPair != null && i1 == shIdPair.iconIndex) defRank[i0][i1] += 10
                                }
                            }
                        }
                    }
                    for (i0 in 0..2)
                        for (i1 in 0..3) {
                            // Set numbers in the name are 1-based, so set 0 matches '1'. For the
                            // name "Gate 2", which ends in '2', every slot of set 1 loses 5. For
                            // "2 Gate", which only contains '2', they lose 3.
                            val setNumber = (i0 + 1).toString()
                            if (barName.isNotEmpty() && barName[barName.length - 1].toString() == setNumber) defRank[i0][i1] -= 5
                            else if (barName.contains(setNumber)) defRank[i0][i1] -= 3
                        }

                    var minRank = 100
                    for (i0 in 0..2)
                        for (i1 in 0..3)
                            if (minRank > defRank[i0][i1]) minRank = defRank[i0][i1]
                    var r = 0
                    var c = 0
                    // The icon index is the outer loop, so ties go to the lowest icon first and
                    // then the lowest set. Example: one pinned shortcut at set 0, icon 1, and the
                    // name "Gate 2". Set 0 scores 10 (20 at icon 1), set 1 scores -5 (5 at icon
                    // 1), set 2 scores 0 (10 at icon 1). The minimum is -5, and the first hit is
                    // set 1, icon 0.
                    search@ for (i0 in 0..3)
                        for (i1 in 0..2)
                            if (defRank[i1][i0] == minRank) {
                                c = i0; r = i1; break@search
                            }
                    selection = ShortcutSelection(barName, r, c)
                }
                shortcutParams.element = selection ?: ShortcutSelection(barName, 0, 0)
                dialogTitle = activity.getString(R.string.menumisc_shortcut_titleadd)
            } else {
                shortcutParams.element = prevShortcut
                dialogTitle = activity.getString(R.string.menumisc_shortcut_titlechange)
            }
            // The dialog is shown before its fields are filled. The code below sets text, icons
            // and listeners on the inflated view the dialog already holds.
            MaterialAlertDialogBuilder(activity.context).apply {
                setTitle(dialogTitle)
                background = activity.getDrawable(R.color.colorDialogBack)
                setView(view)
                setPositiveButton(
                    activity.getString(R.string.ok),
                    ShortcutCreateListener(shortcutInText, barId, shortcutParams, prevShortcut)
                )
                setNegativeButton(activity.getString(R.string.cancel), null)
            }.create().show()
            // Caps the visible counter at 20 characters and places the cursor after the prefilled
            // label.
            shortcutIn.element.setCounterMaxLength(20)
            shortcutInText.element.setText(shortcutParams.element.label)
            val textEdit = shortcutInText.element
            textEdit.setSelection(textEdit.text.toString().length)
            shortcutInText.element.requestFocus()

            // Listeners are attached only after this first paint, so checking the radio button in
            // setShortcutIcons does not reach ShortcutRadioListener.
            setShortcutIcons(shortcutIcons, activity, shortcutRg, shortcutParams.element)

            shortcutRg.element.setOnCheckedChangeListener(ShortcutRadioListener(shortcutParams, shortcutIcons, activity, shortcutRg))
            for (i in 0..3)
                shortcutIcons.element[i].setOnClickListener(IconTypeClickListener(i, activity, shortcutParams, shortcutIcons, shortcutRg))

            shortcutIn.element.editText?.addTextChangedListener(
                TextChangeWatcher(
                    shortcutIn,
                    0, activity
                )
            )
        }

        @JvmStatic
        fun showPhotoSourceDialog(activity: BarListActivity, position: Int) {
            // Both rows share one handler and the bar position; the second argument is 0 for the
            // gallery row and 1 for the photo row.
            val handlerForPhoto = InstallReferrerHandler(activity)
            val materialAlertDialogMessageTxBuilder = MaterialAlertDialogBuilder(activity).apply {
                setTitle(activity.getString(R.string.lbl_set_profile_photo))
                background = activity.getDrawable(R.color.colorDialogBack)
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

            materialAlertDialogMessageTxBuilder.setView(view)
            val dialog = materialAlertDialogMessageTxBuilder.create()
            // Stored in ImagePickerActivity.sourceDialog so code there can reach the open dialog.
            ImagePickerActivity.sourceDialog = dialog
            dialog.show()
        }

        @JvmStatic
        fun finishCall(activity: BarListActivity, id: Int, controlType: String, decoration: BarCardDecoration) {
            AppLog.log(" in  finishcall")

            // Shows the called bar's card again; the size check skips a position that is no longer
            // in the list.
            if (activity.adapter.bars.size > id)
                activity.adapter.getBar(id)?.showcard = true
            val thisBar = activity.adapter.getBar(id)
            if (thisBar != null && activity.callFromActivity) {
                val newLocation = activity.accurateLocation
                AppLog.log("save location to DB")
                // Writes back only a reading under 30 m accuracy, and only for a bar whose
                // geolocal is not "yes". The copy changes just the location field, and only that
                // field is listed for the update.
                if (newLocation != null && newLocation.accuracy < 30f && thisBar.geolocal != "yes") {
                    DefaultUnit.VALUE.updateObject(
                        thisBar.copy(
                            location = FBGeoPoint(
                                latitude = newLocation.latitude,
                                longitude = newLocation.longitude
                            )
                        ), listOf("location"), DbQueryCode.barAll, BarListLambda.ARITY_ZERO
                    )
                }
            }
            // Undoes startBarCall: the other cards become opaque, scrolling is enabled again, and
            // every card is shown.
            setBarsTransparent(activity, false, id)
            activity.layoutManager.scrollEnabled = true
            for (bars in activity.adapter.bars)
                bars.showcard = true

            // Both coroutines are dispatched onto the main thread rather than run inline here.
            CoroutineScope(Dispatchers.Main).launch(
                block = ResetBarStateCoroutine(decoration, activity, null) as suspend CoroutineScope.() -> Unit
            )
            CoroutineScope(Dispatchers.Main).launch(block = RefreshViewsCoroutine(activity, null) as suspend CoroutineScope.() -> Unit)

            waitingForUser = false
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

            // rateControl records the pass along with whether the call started in this activity.
            activity.rateControl?.fixPass(activity.callFromActivity)
            val db = DefaultUnit.VALUE
            // Ends live updates for the pass query now that the call is over; this is skipped when
            // the database is not initialized.
            if (db.isInitialized()) (db.getPlatformParse() as ParseDataStore).unsubscribe(DbQueryCode.passById)

            val currentSettings = settings
            // Exit-after-open needs all of these: a call started here, the exitafteropen
            // preference set, no rating interface showing, and the battery-optimization prompt not
            // visible.
            val exitAfterOpen = activity.callFromActivity &&
                    currentSettings != null && currentSettings.prefs.getBoolean("exitafteropen", false) &&
                    activity.rateControl?.isInterfaceState() != true &&
                    activity.bind.askbattery.askBatteryOptimization.visibility != View.VISIBLE
            // Without exit-after-open, the countdown still runs for a "shortcut" call while no
            // rating interface shows; every other case returns. Example: preference off,
            // controlType "shortcut", no rating UI, so the countdown and snackbar appear.
            if (!exitAfterOpen) {
                if (controlType != "shortcut") return
                if (activity.rateControl?.isInterfaceState() == true) return
            }

            // The timer is held in a Ref so the snackbar action, created afterwards, cancels this
            // same timer; the snackbar stays until it is dismissed.
            val exittimer = Ref.ObjectRef<CountDownTimer>()
            val timer: CountDownTimer = FinishTimer(activity)
            exittimer.element = timer
            timer.start()

            val snackbar = Snackbar.make(
                activity.rootView,
                activity.getText(R.string.exitappsnackbar_text),
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction(
                activity.getText(R.string.exitappsnackbar_action)
            ) { exittimer.element.cancel() }
            snackbar.show()
        }

        /**
         * Saves the order id and raw JSON on the user for any purchase that lists "fullversion",
         * whatever its state. It returns "fullversion" and keeps the purchase only when it is
         * PURCHASED and either acknowledged or not new. Example: isNew true and not acknowledged
         * means the order is saved and the result is null.
         */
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
                DefaultUnit.VALUE.updateUser(dataMap)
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
            selection: ShortcutSelection
        ) {
            for (q in 0..3) {
                val iconSet = selection.index
                // The icon table is built only once, on the first call: three sets of four
                // resource icons, indexed [set][icon].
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
                    // selection.index picks the set and the loop index picks the icon, so the
                    // index must be 0..2.
                    val ico: Icon? = icons[iconSet]?.get(q)
                    if (ico != null) {
                        val drawable: Drawable? = ico.loadDrawable(shortcutHelper.context)
                        if (drawable != null) {
                            val size_w = drawable.intrinsicWidth
                            val size_h = drawable.intrinsicHeight
                            // A BitmapDrawable's bitmap is used directly when it already has the
                            // intrinsic size; otherwise it is scaled to that size. A 192×192
                            // bitmap with a 96×96 intrinsic size becomes a 96×96 copy.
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
                                // Any other drawable is drawn into a new ARGB_8888 bitmap at its
                                // intrinsic size. Its bounds are saved first because drawing moves
                                // them to 0,0.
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
                // Only the selected icon gets the highlight tint; the other three get the
                // transparent tint, so a previous highlight is cleared.
                if (q == selection.iconIndex) shortcutIcons.element[q].backgroundTintList =
                    activity.context.getColorStateList(R.color.iconbutselected) else
                    shortcutIcons.element[q].backgroundTintList =
                        activity.context.getColorStateList(R.color.transparent)
            }


            // Expects the radio group's children to be RadioButtons in set order, and checks child
            // selection.index.
            val checkedButton: RadioButton =
                shortcutRg.element.getChildAt(selection.index) as RadioButton
            checkedButton.isChecked = true
        }

        @JvmStatic
        fun deleteShare(activity: BarListActivity, barId: String, shareId: String) {
            AppLog.log("delete share $shareId")
            // Deletes by id alone: the object sent is a new Share whose only field set here is
            // shareId.
            DefaultUnit.VALUE.deleteObject(Share().copy(_id = shareId), DbQueryCode.shareAll, null)
        }

        @JvmStatic
        fun doStartRoutinesWithUser(activity: BarListActivity, currentParseUser: PUser) {
            // Counts as not a first run when settings is null.
            val isFirstRun =
                settings?.firstRun
                    ?: false
            AppLog.log("start doStartRoutinesWithUser, user=${currentParseUser._id}, isFirstRun=${isFirstRun}, isOffline = ${currentParseUser._isOffline}")
            settings?.loadPrefs()

            val orientation = activity.resources.configuration.orientation
            AppLog.log("check orientation ${orientation}  / ${Configuration.ORIENTATION_LANDSCAPE}")
            val headUnitAvailableResolution = arrayListOf(
                "1024x600",
                "800x480"
            )
            val metrics = DisplayMetrics()
            // From API 30 the display's real metrics are used; older versions read the default
            // display's metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display: Display? = activity.display
                display?.getRealMetrics(metrics)
            } else {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay.getMetrics(metrics)
            }

            val displayResolution = "${metrics.widthPixels}x${metrics.heightPixels}"
            AppLog.log("displayres = ${displayResolution}")
            // Example: a 1024x600 screen in landscape sets isCarHeadUnit; the same screen in
            // portrait, or a 1280x720 screen, does not.
            if (displayResolution in headUnitAvailableResolution && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppLog.log("car HeadUnit detected")
                val headUnitSettings = settings
                headUnitSettings?.isCarHeadUnit = true
                // The preset proximity configuration (notify mode, open by default, 50 distance,
                // timeout 7, charge power mode) is applied only while carHuActivate is still
                // enabled, and that usage is removed at once.
                if (headUnitSettings != null && headUnitSettings.isUsageEnabled("carHuActivate")) {
                    settings?.disableUsage("carHuActivate")
                    settings?.disableUsage("swAutoModeInit")
                    settings?.proximityActivated = true
                    settings?.proximityServiceStarted = true
                    settings?.proximityServiceMode = "Notify"
                    settings?.proximityActionDefaultOpen = true
                    settings?.proximityDistance = 50
                    settings?.notifyTimeout = 7
                    settings?.proximityPowerMode = "Charge"
                    settings?.savePrefs()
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

            settings?.disableUsage("carHuActivate") // one time activation only, the key is always removed
            // Must exist before saveAndCheckUserUsages runs below, which reads its state and may
            // switch it to manualDisabled.
            activity.rateControl = BarListRateControl(activity, settings, activity.bind)
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    deviceToken = task.result
                    AppLog.log("device token received for ${currentParseUser._id}")
                    DefaultUnit.VALUE.updateUser(hashMapOf<String, Any?>("devicetoken" to deviceToken))
                }
            }
            // An offline user defers saveAndCheckUserUsages to the online listener; otherwise it
            // runs now.
            if (currentParseUser._isOffline)
                DefaultUnit.VALUE.onlineListener = UserResultHandler(activity, isFirstRun, 2)
            else
                activity.saveAndCheckUserUsages(currentParseUser, isFirstRun)

            // NotificationChannel needs API 26. Three channels are created: main, proximity
            // service (badge hidden) and proximity alert (silenced).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    activity.getSystemService(NotificationManager::class.java)
                val name = activity.getString(R.string.app_name)
                val descr = activity.getString(R.string.app_name) + " notification channel"
                PlatformChannels.noop()
                val channel: NotificationChannel = PlatformChannels.createMainChannel(name)
                channel.description = descr
                notificationManager.createNotificationChannel(channel)
                PlatformChannels.noop()
                val channelN: NotificationChannel =
                    PlatformChannels.createProximityServiceChannel(activity.getString(R.string.app_name) + "proximity")
                channelN.description =
                    activity.getString(R.string.app_name) + " notification channel"
                PlatformChannels.hideBadge(channelN)
                notificationManager.createNotificationChannel(channelN)
                val playAlertChannelName = activity.getString(R.string.app_name) + " proximity"
                val playAlertChanDescr =
                    activity.getString(R.string.app_name) + " proximity alert channel"
                PlatformChannels.noop()
                val channelPlayAlert: NotificationChannel = PlatformChannels.createProximityCallChannel(playAlertChannelName)
                channelPlayAlert.description = playAlertChanDescr
                PlatformChannels.silenceChannel(channelPlayAlert)
                activity.getSystemService(NotificationManager::class.java)
                    .createNotificationChannel(channelPlayAlert)
            }
            // Starts the switch in the neutral undef style until the proximity service reports its
            // state.
            activity.setSwitchStyle("undef")
            val handlerPbc = InstallReferrerHandler(activity)
            billingManager = BillingManager(
                activity,
                handlerPbc
            )

            // Refreshes bars on a worker thread. Focus then goes to the saved bar through
            // pendingQuery, and FirstRunCheck runs on the adapter's next refresh.
            val runnable = BarRefreshRunnable(activity, 1)
            Thread(runnable).start()
            activity.currentItem = settings?.barFocusId
            activity.layoutManager.pendingQuery = activity.currentItem
            activity.adapter.onRefresh = FirstRunCheck(activity, isFirstRun)

        }
    }

    fun uploadBarPhoto(uri: Uri, position: Int) {
        val bitmap: Bitmap = BitmapFactory.decodeFile(uri.path)
        val stream = ByteArrayOutputStream()
        // The picked file is re-encoded as JPEG at quality 75 before upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)
        val bytes = stream.toByteArray()
        val locale = Locale.US
        val format: DateFormat = SimpleDateFormat("yyyy.MM", locale)
        // The name has the form bar<yyyy.MM>/b<dd_HH-mm_ss>-NN.jpg, where NN is a random number
        // from 10 to 99 that separates uploads made in the same second.
        val fileName = "bar" + format.format(FBTimestamp.now().toDate()) + "/b" +
                SimpleDateFormat("dd_HH-mm_ss", locale).format(FBTimestamp.now().toDate()) + "-" +
                Random.nextInt(10..99) + ".jpg"
        AppLog.log("parse upload image $fileName  -  ${bytes.size} bytes")
        // Nothing is uploaded when the position holds no bar or the database is not initialized.
        val bar = adapter.getBar(position)
        if (bar != null) {
            val db = DefaultUnit.VALUE
            val uploadListener = PhotoUploadContinuation(fileName, bytes, this)
            if (db.isInitialized()) {
                db.getPlatformParse()
                val barphoto = FileType.barphoto
                val saveHandler = ImageUploadCallback(uploadListener, db, bar, fileName)
                AppLog.log("setFile $fileName")
                // Only the part after the last '/' names the stored file; the full fileName still
                // goes to the callbacks.
                val shortName = "/$fileName".substringAfterLast('/')
                // Exceptions thrown while creating or starting the save are logged and dropped;
                // the save result arrives through FileSaveCallback.
                try {
                    val file = ParseFile(shortName, bytes, "image/jpeg")
                    AppLog.log("debug save before save")
                    file.saveInBackground(FileSaveCallback(fileName, barphoto, file, saveHandler))
                } catch (e: Exception) {
                    AppLog.log("catch error $e")
                }
            }
        }
    }

    fun checkBars(processIntent: Boolean) {
        // Keeps a bar only when settings maps its id to a pass and the count is still under
        // baseBarLimit + extraBarCount; every other bar is deleted. Example: limit 2 and three
        // bars with passes keeps the first two in adapter order and deletes the third.
        barCountToUser = 0
        val list = ArrayList<String>()
        val readCount = Ref.IntRef()
        AppLog.log("Bar debug 0 " + adapter.bars.size)
        for (bar in adapter.bars) {
            if (settings?.getBarToPass(bar._id) != "") {
                var count = barCountToUser
                if (count < baseBarLimit + extraBarCount) {
                    count++
                    barCountToUser = count
                    list.add(bar._id)
                    val shareCount = Ref.IntRef()
                    val db = DefaultUnit.VALUE
                    val shareAll = DbQueryCode.shareAll
                    val shareCallback = DeleteShareAction(bar, shareCount, this, readCount)
                    // Without an initialized database the bar is still counted and kept; only its
                    // share read is skipped.
                    if (!db.isInitialized()) {
                        continue
                    }
                    AppLog.log("parse online read $shareAll")
                    val backend = db.getPlatformParse()
                    val params = DbQueryParams()
                    (backend as ParseDataStore).readOffline(shareAll, params, ReadType.online, DbEventHandler(shareCallback, 2))
                    continue
                }
            }
            AppLog.log("Bar " + bar._id + " not found in preferences or limit reached, Deleted")
            deleteBar(bar._id)
        }
        AppLog.log("barCountToUser = $barCountToUser of $baseBarLimit")
        val toDisable = ArrayList<String>()
        // Shortcut ids are compared with the kept bar ids, so shortcuts for deleted or over-limit
        // bars are disabled. disableShortcuts is called even when the list is empty.
        if (shortcutHelper.isPinShortcutSupported()) {
            val shortcuts = shortcutHelper.getPinnedShortcuts()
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
        // Only callers passing true re-run the launch intent; the result paths in onActivityResult
        // pass false.
        if (processIntent) {
            handleIntent(intent)
        }
    }

    fun requestMissingPermissions(missedPermissions: List<String>) {
        // With nothing missing, onPermissionsReady runs at once; otherwise Dexter asks and
        // PermissionListener takes over.
        if (missedPermissions.size == 0) {
            AppLog.log("All permissions exists, run oncreate")
            onPermissionsReady()
        } else {
            AppLog.log("Not all permissions exists, need $${missedPermissions.size}")
            Dexter.withActivity(context as Activity)
                .withPermissions(missedPermissions).withListener(PermissionListener(this, 0))
                .check()
        }
    }

    fun deleteBar(barId: String) {
        // A bar id not in the adapter does nothing. The delete goes through the database object,
        // not the adapter.
        val bar = adapter.bars.filter { it._id == barId }.firstOrNull()
        if (bar != null) {
            AppLog.log("in delete bar (" + bar.name + ")")
            DefaultUnit.VALUE.deleteObject(bar, DbQueryCode.barAll, null)
        }
    }

    /**
     * The service reads the task from the tasktoservice extra. This activity's own receiver
     * listens on the same action but reacts only to tasktoactivity, so these broadcasts never
     * restyle the switch.
     */
    fun sendTaskToService(task: String) {
        sendBroadcast(Intent("com.syvarel.easybarrier.ProximityService.action").putExtra("tasktoservice", task))
    }

    fun onPermissionsReady() {
        AppLog.log("adapter start listen, adapterSize = ${adapter.bars.size}")
        var simMap: HashMap<Int, String>? = null
        // Runs after every permission pass, so the lock message check and the service status ping
        // repeat each time.
        rateControl?.refresh()
        checkLockMessage()
        if (settings?.proximityActivated == true) {
            sendTaskToService("pingstatus")
            BarCountdownTimer(this, 3).start()
        }

        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            BarCountdownTimer(this, 4).start()
        }

        // The SIM map is built only with READ_PHONE_STATE; without it simList keeps its previous
        // value.
        if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            AppLog.log("go check sim")
            AppLog.log("check sim slot ${settings?.simSlotNumber ?: 0}")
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
                // Two SIMs in slots 0 and 1 give a two-entry map that is kept. A single SIM, or an
                // exception while reading, leaves simList null.
                if (a.size > 1) simMap = a
            } catch (e: Exception) {
                AppLog.log("get sim list error: $e")
            }
            simList = simMap
            AppLog.log("simlist = $simList")
        }
    }

    fun checkLockMessage() {
        // The service is marked stopped in preferences before the stop broadcast, so a later start
        // reads the stopped state.
        if (lockMessage != null) {
            val currentSettings = settings
            if (currentSettings != null) {
                currentSettings.proximityServiceStarted = false
                currentSettings.savePrefs()
            }
            sendTaskToService("stopservice")
            Toast.makeText(this, lockMessage, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Intents delivered to the running activity go through the same handleIntent as at launch.
     * getIntent() is not replaced here, so checkBars(true) still reads the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleIntent(intent)
    }

    fun showEnterCodeDialog() {
        try {
            val inflater: LayoutInflater = layoutInflater
            val view = inflater.inflate(R.layout.dialogentercode, null)
            val buttonNewBar: MaterialButton = view.findViewById(R.id.buttonNewBar)
            val etInCode = Ref.ObjectRef<Any?>()
            // The field is held in a Ref as Any? so the text watcher and this method share one
            // element; long press on it is switched off.
            etInCode.element = view.findViewById<EditText>(R.id.etNewCode)
            (etInCode.element as EditText?)?.setOnLongClickListener(null)
            val materialAlertDialogMessageTxBuilder = MaterialAlertDialogBuilder(context).apply {
                setView(view)
            }
            // Kept in enterCodeDialog so an app link or onStop can dismiss it.
            enterCodeDialog = materialAlertDialogMessageTxBuilder.show()
            val e = Ref.BooleanRef()


            // The BooleanRef is shared by the button listener only; any exception while building
            // the dialog is logged and the dialog may not appear.
            buttonNewBar.setOnClickListener(ClickListenerAdapter(e, 2, this))

            (etInCode.element as TextView).addTextChangedListener(
                TextChangeWatcher(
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
        // devlocale has the form Country=US;Lang=en;MCC=-1; and shows MCC -1 when onCreate could
        // not read it. whitelist reports whether battery optimizations are ignored for this
        // package.
        val dataMap = hashMapOf<String, Any?>(
            "appver" to "141",
            "devlocale" to "Country=${Locale.getDefault().country};Lang=${Locale.getDefault().language};MCC=${mcc};",
            "devsdk" to Build.VERSION.SDK_INT.toString(),
            "devmodel" to Build.MANUFACTURER + " " + Build.MODEL,
            "lang" to userLang,
            "devicetoken" to deviceToken,
            "proximitysettings" to (settings?.getProximityStatus() ?: ""),
            "rate" to rateControl?.getStateAsText(),
            "whitelist" to isIgnoringBatteryOptimizations,
            "fbid" to ""
        )
        // langorig is sent only when userLang was replaced, for example a device language outside
        // the list that became "en".
        if (userLangOrig != userLang) dataMap["langorig"] = userLangOrig
        // dbg_callnotdone is added only when the counter is non-zero.
        if (settings?.debugMsgCallNotDone != null) {
            val callSettings = settings
            if (callSettings == null || callSettings.debugMsgCallNotDone != 0)
                dataMap["dbg_callnotdone"] = callSettings?.debugMsgCallNotDone ?: -100
        }
        if (settings?.isCarHeadUnit == true) dataMap["devtype"] = "carHU"

        AppLog.log("saveAndCheckUserUsages prepare data ${dataMap.filterKeys { it != "devicetoken" }}")

        DefaultUnit.VALUE.updateUser(dataMap)

        // Only on the first run is the install referrer queried, and InstallReferrerHandler
        // receives the connection result.
        if (isFirstRun) {

            AppLog.log("in InstallReferrer")
            val client = InstallReferrerClient.newBuilder(this).build()
            referrerClient = client
            val listener = InstallReferrerHandler(this)
            client.startConnection(listener)
        }

        switchAds = pUser.switchads

        val msg = pUser.lockmessage
        if (!msg.isNullOrEmpty()) {
            lockMessage = pUser.lockmessage as String
            checkLockMessage()
        }
        // Any non-null ratedisabled value switches rating to manualDisabled.
        if (pUser.ratedisabled != null)
            rateControl?.setLocalCurrentState(BarListRateControl.State.manualDisabled)

        try {
            // Grace counts from the user record replace the local ones only when they differ,
            // followed by save and reload; a missing value counts as 0.
            val BcI = settings?.graceBarCount ?: 0
            val BcNn = (pUser.gracebar ?: 0L).toInt()
            if (BcI != BcNn) {
                settings?.graceBarCount = (pUser.gracebar ?: 0L).toInt()
                settings?.savePrefs()
                settings?.loadPrefs()
            }

            val SHRI = settings?.graceShareCount ?: 0
            val SHRNn = (pUser.graceshare ?: 0L).toInt()
            if (SHRI != SHRNn) {
                settings?.graceShareCount = (pUser.graceshare ?: 0L).toInt()
                settings?.savePrefs()
                settings?.loadPrefs()
            }
        } catch (e: Exception) {
            AppLog.log("error get gracebar and graceshare")
        }

        // _created is in milliseconds: 1234567 ms becomes 1234 s plus 567 × 1,000,000 = 567000000
        // ns.
        val ts = FBTimestamp(
            (pUser._created ?: 0L) / 1000L,
            ((pUser._created ?: 0L) % 1000L * 1000000L).toInt()
        )
        AppLog.log("createTs = $ts")
        rateControl?.setUsage(ts, pUser.RunCount)
        val usagecountremotetemp: Long = pUser.RunCountRemote.toLong()
        val usagecountremotefail = pUser.usagecountremotefail
        // The battery prompt needs at least 3 failed remote calls that are also at least half the
        // remote run count. For example, 3 failures in 4 runs passes (3 ≥ 2), while 3 in 10 fails
        // (3 < 5).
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
            // The prompt is also skipped while a rating interface shows, on devices whose
            // lowercased manufacturer contains the checked name, when the askpoweroptimizeoff
            // usage is off, or when optimizations are already ignored.
            if (control != null && !control.isInterfaceState() && !isHuawei) {
                val askSettings = settings
                if (askSettings != null && askSettings.isUsageEnabled("askpoweroptimizeoff") && !bIsIgnoringBatteryOptimizations) {
                    bind.askbattery.buttonDontOptimize.setOnClickListener(MenuClickListener(this, 4))
                    bind.askbattery.buttonDoOptimize.setOnClickListener(MenuClickListener(this, 5))
                    bind.askbattery.askBatteryOptimization.visibility = View.VISIBLE
                }
            }
        }
    }

    fun setSwitchStyle(state: String) {
        switchState = state
        AppLog.log("set switch style state = $state")
        val s = state
        // Every color list uses the same color for disabled, checked and all other states, so the
        // thumb color depends only on the service state.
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
        // startedCharge, startedAlltime and suspended each get their own color; every other state
        // keeps the panel text color.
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
        // The checked state comes from the saved proximityServiceStarted flag.
        bind.swAutoMode.isChecked = settings?.proximityServiceStarted ?: false
    }

    fun updateSwitchVisibility() {
        val currentSettings = settings
        // There are three outcomes: proximity activated gives a live switch; a first-time state
        // with permissions gives a dimmed 0.4 alpha switch whose tap opens the menu action;
        // otherwise the switch is hidden.
        if (currentSettings != null && currentSettings.proximityActivated) {
            bind.swAutoMode.visibility = View.VISIBLE
            bind.swAutoMode.alpha = 1f
            if (bind.swAutoMode.hasOnClickListeners()) bind.swAutoMode.setOnClickListener(null)
        } else {
            if (currentSettings == null || currentSettings.isUsageEnabled("swAutoModeInit")) {
                if ((settings?.getPermissionState() ?: "") != "noPermissions") {
                    bind.swAutoMode.visibility = View.VISIBLE
                    bind.swAutoMode.alpha = 0.4f
                    bind.swAutoMode.isClickable = false
                    bind.swAutoMode.isChecked = false
                    bind.swAutoMode.setOnClickListener(MenuClickListener(this, 0))
                    return
                }
            }
            bind.swAutoMode.visibility = View.GONE
        }
    }

    fun handleIntent(intent: Intent) {
        intent.getStringExtra("makecall")?.let {
            intent.removeExtra("makecall") // handled once: checkBars(true) runs this again on every full bar set
            AppLog.log("barlist received call order intent, barId=$it")
            with(shortcutHelper) {
                if (isPinShortcutSupported()) shortcutManager?.reportShortcutUsed(it)
            }
            // A bar already in the adapter is called at once if layout is complete, otherwise
            // after ShortcutLayoutTimer. A bar not yet loaded goes to BarTimer with its id.
            val activeId = adapter.findPosition(it)
            if (activeId != null) {
                AppLog.log(
                    "startSrortcutCall get bar $activeId in adapter at once"
                )
                if (layoutManager.layoutCompleted) {
                    AppLog.log("startSrortcutCall get layout at once")
                    startShortcutCall(
                        this,
                        it,
                        activeId
                    )
                } else ShortcutLayoutTimer(
                    this,
                    it,
                    activeId
                ).start()
            } else BarTimer(this, it).start()
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "call_shortcut")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name_call_shortcut")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "call")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }

        // Only logged; the activity does not act on service tasks.
        intent.getStringExtra("tasktoservice")?.let {
            AppLog.log("barlist received intent, action=$it")
        }
        val action = intent.action
        val data = intent.data
        // Clears the data before checking, so a link is processed only once even when
        // checkBars(true) replays the intent.
        intent.data = null
        // A link is accepted only while there is room for another bar; its code parameter must be
        // exactly 4 characters, and AddRemoteBar reports back under 3436.
        if (Intent.ACTION_VIEW == action && data != null && adapter.bars.size < baseBarLimit + extraBarCount) {
            val shareUrl = data.toString()
            val code = AppLog.getParam(shareUrl, "code")
            if (code != null && code.length == 4) {
                enterCodeDialog?.dismiss()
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
            // 3430 carries the picked image path and bar position; a missing position becomes 0.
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
            // 3440 updates the switch, then either opens proximity settings (back under 3441) or
            // marks the service stopped and stops it.
            3440 -> if (resultCode == RESULT_OK) {
                updateSwitchVisibility()
                val currentSettings = settings
                if (currentSettings != null && currentSettings.proximityActivated) {
                    startActivityForResult(Intent(context, ProximitySettingsActivity::class.java), 3441)
                } else {
                    if (currentSettings != null) {
                        currentSettings.proximityServiceStarted = false
                        currentSettings.savePrefs()
                    }
                    sendTaskToService("stopservice")
                }
            }
            // 3441 runs whatever the result code is. It sends the new configuration to the service
            // and the user record, or stops the service, and then pings for a status.
            3441 -> {
                updateSwitchVisibility()
                AppLog.log("proximity service settings ok")
                val currentSettings = settings
                if (currentSettings != null && currentSettings.proximityActivated) {
                    sendTaskToService("refreshconfig")
                    DefaultUnit.VALUE.updateUser(hashMapOf<String, Any?>("proximitysettings" to settings?.getProximityStatus()))
                } else {
                    if (currentSettings != null) {
                        currentSettings.proximityServiceStarted = false
                        currentSettings.savePrefs()
                    }
                    sendTaskToService("stopservice")
                }
                sendTaskToService("pingstatus")
                BarCountdownTimer(this, 3).start()
            }
            // After a local add, checkBars(false) re-applies the bar limit, and the list scrolls
            // to the end on its next layout.
            3433 -> if (resultCode == RESULT_OK) {
                AppLog.log("return from local addbar pos=" + (adapter.bars.size - 1))
                layoutManager.pendingScrollToEnd = true
                checkBars(false)
                BarCountdownTimer(this, 0).start()
            }
            3434 -> if (resultCode == RESULT_OK) {
                AppLog.log("return from map")
            }
            // The orientation is reset for any result from 3435; only success logs the returned
            // bar id.
            3435 -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                if (resultCode == RESULT_OK) {
                    val barRetId = data?.getStringExtra("barretid") ?: "empty"
                    AppLog.log("Set new share success with barid $barRetId")
                }
            }
            // After a remote add, the bar subscription is renewed before checkBars(false) runs.
            3436 -> if (resultCode == RESULT_OK) {
                AppLog.log("return from remote addbar pos=" + (adapter.bars.size - 1))
                layoutManager.pendingScrollToEnd = true
                DefaultUnit.VALUE.subscribe(DbQueryCode.barAll)
                checkBars(false)
                BarCountdownTimer(this, 1).start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts creations across recreations because createCount lives in the companion.
        createCount++
        AppLog.log("myLc onCreate BarListActivity (${createCount})")

        // bind the layout; a missing view stops with its resource name
        bind = ActivityBarListBinding.inflate(layoutInflater)
        val drawerLayout = bind.root

        val sharedPreferences: SharedPreferences? = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
        val theme = sharedPreferences?.getString(
            "colortheme",
            "light"
        ) ?: "light"
        colorTheme = theme

        // The night mode is set before setContentView so the layout is inflated with the stored
        // theme; unknown values leave the current mode.
        when (theme) {
            "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            "system" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        setContentView(drawerLayout)
        AppLog.init(this)
        context = this
        AppLog.log("activity on create")
        val ctx = context
        // The shared shortcut helper gets this activity as context on every creation, replacing
        // any earlier one.
        shortcutHelper.context = ctx
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            shortcutHelper.shortcutManager = ctx.getSystemService("shortcut") as ShortcutManager

        // The database is initialized before currentUser is read below.
        DefaultUnit.VALUE.initWithContext(context, false)
        val lang = Locale.getDefault().language.lowercase(Locale.getDefault())
        userLang = lang
        userLangOrig = lang
        AppLog.log("UserLangFirst = $userLang")
        // Example: device language "xx" is not in the list, so userLang becomes "en" and
        // userLangOrig stays "xx".
        if (!supportedLanguages.contains(userLang)) userLang = "en"
        AppLog.log("UserLangResult = $userLang")
        // Files left in the camera cache folder are deleted on every start.
        val folder = File(cacheDir, "camera")
        if (folder.exists() && folder.isDirectory) {
            val files: Array<File> = folder.listFiles() ?: emptyArray()
            for (file in files)
                file.delete()
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        try {
            mcc = context.resources.configuration.mcc
        } catch (e: Exception) {
        }
        AppLog.log("detected MCC = $mcc")

        val requests = Glide.with(bind.imgbackground.context)
        val background = getDrawable(R.drawable.city3l540x1024main)
        val request = requests.asDrawable().load(background)
        val transformed = request.transform(CenterCrop())
        transformed.into(bind.imgbackground)
        val header = layoutInflater.inflate(R.layout.navigationpaneltop, null)
        bind.navigation.addHeaderView(header)

        // A "close" intent finishes before settings, adapter or receiver are set up.
        if (intent.getStringExtra("msg") == "close") {
            finish()
            return
        }

        // Example: 240 dpi gives 0.5, so the decoration below gets 17.5 and 100.
        densityScale = resources.displayMetrics.densityDpi / 480.0f

        AppLog.log("scale=${densityScale}")
        settings = AppPreferences(this)

        val db = DefaultUnit.VALUE
        currentUserId = db.currentUser?._id
        AppLog.log("exists currentParseUser $currentUserId")

        try {
            val newAdapter = BarListAdapter()
            AppLog.log("myLc create adapter")
            newAdapter.bars = ArrayList()
            adapter = newAdapter

            // The database object gets the adapter and the session store, so data arriving from it
            // reaches this list.
            db.barAdapter = adapter
            val listener = SessionStore()
            dbListener = listener
            db.sessionStore = listener

            bind.list.adapter = adapter
            layoutManager = BarLayoutManager(this, adapter)
            bind.list.layoutManager = layoutManager

            val decoration = BarCardDecoration(this, 35.0f * densityScale, densityScale * 200.0f)
            itemDecoration = decoration
            bind.list.addItemDecoration(decoration)
            val swipeDecoration = itemDecoration as BarCardDecoration
            val swipeController = CardTouchCallback()
            swipeController.touchHelperCallback = InstallReferrerHandler(this)
            swipeController.decoration = swipeDecoration
            val buttonsState = ButtonsState.GONE
            val touchHelper = ItemTouchHelper(swipeController)
            touchHelper.attachToRecyclerView(bind.list)
        } catch (e: Exception) {
            AppLog.log("exception create adapter$e")
        }
        // Callbacks are attached after the try block; index 0 of BarItemAction handles changes and
        // index 1 handles long taps.
        adapter.onBarChanged = BarItemAction(0, this)
        adapter.onBarTap = BarListLambda.ARITY_ONE
        adapter.onShareTap = ShareListPermissionRequest(this)
        adapter.onBarLongTap = BarItemAction(1, this)
        adapter.onPhotoTap = BarActionHandler(this, 1)
        adapter.onMapTap = BarActionHandler(this, 2)

        bind.buttonAdd.setOnClickListener(
            MenuClickListener(this, 1)
        )
        // while auto-open is activated the switch starts or stops the proximity service (before,
        // a tap opens the info screen); setSwitchStyle's own isChecked (the stored state) is not a change
        bind.swAutoMode.setOnCheckedChangeListener { _, isChecked ->
            val switchSettings = settings
            if (switchSettings != null && switchSettings.proximityActivated
                && isChecked != switchSettings.proximityServiceStarted) {
                switchSettings.proximityServiceStarted = isChecked
                switchSettings.savePrefs()
                if (isChecked) AppLog.startService(this)
                else sendTaskToService("stopservice")
            }
        }

        if (proximityReceiver == null) {
            // the service reports its state after "pingstatus" and on every change
            proximityReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    when (intent.getStringExtra("tasktoactivity")) {
                        "notifyProximityServiceStartedCharge" -> setSwitchStyle("startedCharge")
                        "notifyProximityServiceStartedAlltime" -> setSwitchStyle("startedAlltime")
                        "notifyProximityServiceSuspended" -> setSwitchStyle("suspended")
                        "notifyProximityServiceStopped" -> setSwitchStyle("stopped")
                    }
                }
            }
            AppLog.log("proximityservice receiver registered")
            try {
                // From API 33, registration goes through PlatformChannels; older versions call
                // registerReceiver directly. Failures are only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PlatformChannels.registerActivityReceiver(this, proximityReceiver, IntentFilter("com.syvarel.easybarrier.ProximityService.action"))
                } else {
                    registerReceiver(proximityReceiver, IntentFilter("com.syvarel.easybarrier.ProximityService.action"))
                }
            } catch (ex: Exception) {
                AppLog.log("error register receiver " + ex.message)
            }
        }

        bind.btnBarListMenu.setOnClickListener(MenuClickListener(this, 2))

        // Without a user, BarActionHandler waits for the database to come online; otherwise
        // start-up continues at once with the current user.
        if (currentUserId == null) {
            waitingForUser = true
            AppLog.log("no user found, wait Init Parse Online")
            DefaultUnit.VALUE.onlineListener = BarActionHandler(this, 0)
        } else {
            val currentParseUser = DefaultUnit.VALUE.currentUser!!
            doStartRoutinesWithUser(
                this,
                currentParseUser
            )
        }

        bind.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        bind.drawerLayout.closeDrawer(bind.navigation, true)

        val actionBarDrawerToggle = object : DrawerLayout.SimpleDrawerListener() {}
        bind.drawerLayout.addDrawerListener(actionBarDrawerToggle)

        rootView = findViewById<View>(R.id.rootView) as ViewGroup

        // With no saved bar passes, a refresh is posted after 200 ms unless the code-entry dialog
        // is already showing.
        val currentSettings = settings
        if (currentSettings != null) {
            val size = currentSettings.barToPass.size
            if (size == 0) {
                val dialog: Dialog? = enterCodeDialog
                if (dialog == null || !dialog.isShowing)
                    Handler(Looper.getMainLooper()).postDelayed(BarRefreshRunnable(this, 0), 200L)
            }
        }

    }


    override fun onResume() {
        super.onResume()
        val db = DefaultUnit.VALUE
        // Live queries reconnect on every resume, and the service is told to cancel.
        if (db.isInitialized()) {
            val parseDb = db.getPlatformParse() as ParseDataStore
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
        val sharedPreferences: SharedPreferences? = ctx.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(ctx), MODE_PRIVATE)
        val savedTheme = sharedPreferences?.getString("colortheme", "light") ?: "light"
        // A theme changed elsewhere triggers recreate, which runs onCreate again with the new
        // night mode.
        if (currentTheme != savedTheme) {
            AppLog.log("recreate 1")
            recreate()
        }

        secondDialog?.dismiss()

        settings?.loadPrefs()
        // Preferences are reloaded on every start, and the service is asked to refresh its bars.
        sendTaskToService("refreshbars")

        updateSwitchVisibility()
        if (settings?.highlightMenu == true) bind.btnBarListMenu.setColorFilter(-256)
        else {
            bind.btnBarListMenu.setColorFilter(ContextCompat.getColor(context, R.color.colorPanelText))
        }

        val needPermissionPost = settings?.getPermissionState() ?: ""
        AppLog.log("activity onStart, need permission = $needPermissionPost")
        // Only the fullPermissions and geoPermissions states ask for anything; fullPermissions
        // adds POST_NOTIFICATIONS on API 33 and up.
        if (needPermissionPost == "fullPermissions" || needPermissionPost == "geoPermissions") {
            val permissions = Ref.ObjectRef<MutableList<String>>()
            permissions.element = ArrayList()
            if (needPermissionPost == "fullPermissions") {
                val list = arrayListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE
                )
                permissions.element = list
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    list.add(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            if (needPermissionPost == "geoPermissions") permissions.element =
                arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION)
            AppLog.log("permlist size1 ${permissions.element.size}")
            // Only permissions not yet granted remain in the list.
            permissions.element = permissions.element.filter { permission ->
                checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
            }.toMutableList()
            val declineSettings = settings
            // Location is dropped from the request when proximity is off and the
            // declinelocationpermission usage is not enabled.
            if (declineSettings == null || !declineSettings.isUsageEnabled("declinelocationpermission")) {
                val modeSettings = settings
                if (modeSettings == null || !modeSettings.proximityActivated) permissions.element.remove(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
            // If location is still requested while proximity is off, an explanation dialog appears
            // after 300 ms; otherwise the request, or onPermissionsReady for an empty list, runs
            // at once.
            if (permissions.element.size != 0 && permissions.element.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                val modeSettings = settings
                if (modeSettings == null || !modeSettings.proximityActivated) {
                    // ask first whether the location may be used at all
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            MaterialAlertDialogBuilder(this).apply {
                                setTitle(getString(R.string.location_permission_title))
                                setMessage(getString(R.string.location_permission_body))
                                background = getDrawable(R.color.colorDialogBack)
                                setPositiveButton(getString(R.string.yes), PermissionDialogListener(this@BarListActivity, permissions.element))
                                setNegativeButton(getString(R.string.no), PermissionDialogListener(permissions.element, 0, this@BarListActivity))
                            }.show()
                        },
                        300L
                    )
                } else {
                    requestMissingPermissions(permissions.element)
                }
            } else {
                requestMissingPermissions(permissions.element)
            }
        }

        bind.drawerLayout.closeDrawer(bind.navigation, true)

    }

    override fun onPause() {
        super.onPause()
        AppLog.log("myLc onPause BarListActivity")
    }

    override fun onStop() {
        super.onStop()
        AppLog.log("myLc onStop BarListActivity")
        // Both dialogs are dismissed when the screen stops, and any pending ad is opened once.
        enterCodeDialog?.dismiss()
        secondDialog?.dismiss()
        if (showAdOnStop) {
            AppLog.log("in showAd")
            showAdOnStop = false
            startActivity(Intent(context, AdShowActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.log("myLc onDestroy BarListActivity")
        val db = DefaultUnit.VALUE
        // Live queries are disconnected here, and onResume reconnects them.
        if (db.isInitialized()) {
            val liveQueryClient: ParseLiveQueryClient? = (db.getPlatformParse() as ParseDataStore).liveQueryClient
            liveQueryClient?.disconnect()
        }

        bind.navigation.menu.clear()

        bind.drawerLayout.closeDrawer(bind.navigation, true)
        sendTaskToService("refreshbars")

        // end the billing connection
        val manager = billingManager
        if (manager != null) {
            val client = manager.billingClient
            if (client != null) {
                // The connection is ended and the client cleared only if it is ready; a client
                // that is not ready is left in place.
                if (client.isReady()) {
                    client.endConnection()
                    manager.billingClient = null
                }
            }
        }
        // Unregistering can throw if registration failed in onCreate; that is logged and ignored.
        proximityReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (ex: Exception) {
                AppLog.log("broadcast receiver unregister failure ${ex.message}")
            }
        }

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        AppLog.log("myLc onRestoreInstanceState BarListActivity")
        AppLog.log("activity on restoreinstance state")
    }

}
