/*
 * Shows the shares of one bar in a list and lets the user give a share an expiry period, chosen
 * with chips for one day, one month, one year or a picked date. onCreate builds the view binding
 * by hand. If the disclaimer is not yet confirmed it starts the disclaimer screen (request 3439),
 * and onActivityResult recreates the activity once it is approved; otherwise it reads barid and
 * barphone from the intent and attaches a ShareAdapter. Period state lives in periodValue,
 * periodValueCopy and periodEnd: computePeriodExpiry writes periodEnd and updatePeriodChips reads
 * it. On destroy, needReverse decides whether the selected share is deleted or kept and promoted,
 * with all database writes going through DefaultUnit.VALUE.
 */
package com.syvarel.easybarrier.share

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.Gson
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.Bar
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.utils.FBTimestamp
import com.syvarel.easybarrier.utils.InfoActivity
import app.livesync.ParseDataStore
import kotlin.jvm.internal.Ref
import app.barlist.BarListCallback
import app.barlist.DefaultUnit
import app.share.NoopLambda
import app.share.ShareAdapter
import app.share.ShareClickListener
import app.share.ShareLambda
import app.ui.FBTimestampFactory
import app.settings.AppLog
import com.syvarel.easybarrier.databinding.ActivityShareBinding
import listeners.PeriodCheckListener
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ShareActivity : AppCompatActivity() {
    /**
     * Filled from the "barid" intent extra only when the disclaimer is already confirmed,
     * otherwise stays empty; countBarShares in onDestroy counts the adapter's shares against it.
     */
    @JvmField var barId : String = ""
    @JvmField var barPhone : String = ""

    var pendingCount: Int = 0
    var shareCount: Int = 0
    @JvmField var code: String = ""
    @JvmField var codeTimestamp: FBTimestamp? = null
    /**
     * On destroy with needReverse set, a non-empty value is removed as a key from the stored
     * tokenToShare map; null or empty skips that step.
     */
    @JvmField var secretId: String? = ""
    lateinit var context: Context
    @JvmField var isLoading: Boolean = false
    @JvmField var shareAdapter: ShareAdapter? = null
    var selectedShareId: String? = null
    /**
     * Resolved to an adapter position by positionOfShareId in updateShareExpiry and onDestroy; a
     * null lookup result becomes position -1.
     */
    @JvmField var selectedShareKey:String? = null
    @JvmField var datePicker: MaterialDatePicker<Long>? = null

    var pendingShareId: String = ""
    /**
     * Starts at the current time and is replaced by computePeriodExpiry; updatePeriodChips prints
     * it on the date chip.
     */
    @JvmField var periodEnd: FBTimestamp = FBTimestampFactory.now()
    /**
     * selectPeriod maps each of these strings to a chip; index 0, "1day", is the default used on
     * every create.
     */
    @JvmField val periodVariants: ArrayList<String> = arrayListOf("1day","1month","1year","date")
    @JvmField var periodValueCopy = periodVariants[0]
    @JvmField var periodValue = periodVariants[0]
    /**
     * Defaults to true, so onDestroy deletes the selected share and its token unless this flag was
     * cleared first.
     */
    @JvmField var needReverse: Boolean = true
    @JvmField var lastShare: Share? = null

    lateinit var bind: ActivityShareBinding

    companion object {
        @JvmStatic
        fun toMillis(instant: Calendar): Long {
            // Both branches yield epoch milliseconds for the same instant; the Instant route is
            // only taken on API 26 and above.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                instant.time.toInstant().toEpochMilli()
            } else {
                instant.timeInMillis
            }
        }
    }

    fun selectPeriod(periodVariant: String) {
        // An empty or unknown string, such as a share with no expcode passed through showShare,
        // falls back to the 1-day chip.
        val selectedChip = when (periodVariant) {
            "1day" -> bind.chip1day
            "1month" -> bind.chip1month
            "1year" ->  bind.chip1year
            "date" -> {
                bind.chipDate
            }
            else -> {
                bind.chip1day
            }
        }
        selectedChip.isChecked = true
        // Labels are refreshed after checking so the date chip switches between its date text and
        // its icon to match the new state.
        updatePeriodChips()
        val chipGroup = bind.chipGroupInterval
        // Children at index 0 to 2 become unclickable while checked, so tapping the current preset
        // does nothing; children from index 3 on stay clickable so another date can be picked even
        // when the date chip is already checked.
        for (i in 0 until chipGroup.childCount) {
            val chip = chipGroup.getChildAt(i)
            if (i<3) {
                chip.isClickable = chip.id != chipGroup.checkedChipId
            } else {
                chip.isClickable = true
            }
        }
    }

    fun showShare(share: Share?) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        // With no share or no linkexpiry, the title shows the current time as the expiry.
        val time = share?.linkexpiry?.toDate() ?: Date()
        bind.textViewCodeTitle.setText(getString(R.string.share_card_code_title_withexpiry, format.format(time)))
        bind.etNewCode.text = share?.name ?: ""
        bind.etNewCode.visibility = View.VISIBLE
        bind.btnSendAppLink.isActivated = true
        bind.acceptBtn.isActivated = true
        bind.progressBarNewCode.visibility = View.GONE
        // A null expcode becomes "" and so selects the 1-day chip.
        selectPeriod(share?.expcode ?: "")
    }

    fun countBarShares(barId: String) {
        val sh  = shareAdapter
        // Counts only shares in the adapter whose bar matches barId; with no adapter the count is
        // 0.
        val cnt = (sh?.shares?.filter { it.bar == barId }?.size) ?: 0
        // A Bar holding only the id and the count, with only "sharecount" listed as the field to
        // write.
        val bar = Bar(_id = barId,sharecount = cnt)
        DefaultUnit.VALUE.updateObject(bar, listOf("sharecount"), DbQueryCode.barAll, NoopLambda.SHARECOUNT_UPDATED)
    }

    fun updatePeriodChips() {
        // When a date is chosen, the preset chips drop their "1 " prefix, and the date chip loses
        // its icon and shows periodEnd as yy-MM-dd. In the other case, the prefixes, icon and
        // generic label come back.
        if (bind.chipDate.isChecked) {
            bind.chip1day.text = getString(R.string.share_card_period_value0)
            bind.chip1month.text = getString(R.string.share_card_period_value1)
            bind.chip1year.text = getString(R.string.share_card_period_value2)
            bind.chipDate.setChipIcon(null)
            // Converts dp to pixels; at density 2.0 this gives 4 × 2.0 = 8 px, against 24 px for
            // the 12 dp used when the icon is shown.
            bind.chipDate.iconStartPadding = (4*context.resources.displayMetrics.density)
            val s = SimpleDateFormat("yy-MM-dd", Locale.US).format(periodEnd.toDate())
            bind.chipDate.text = s
        } else {
            bind.chip1day.text = "1 " + getString(R.string.share_card_period_value0)
            bind.chip1month.text = "1 " + getString(R.string.share_card_period_value1)
            bind.chip1year.text = "1 " + getString(R.string.share_card_period_value2)
            bind.chipDate.iconStartPadding = (12*context.resources.displayMetrics.density)
            bind.chipDate.setChipIcon(getDrawable(R.drawable.ic_date_range_off_24px))
            bind.chipDate.text = getString(R.string.share_card_period_date)
        }
    }

    fun updateShareExpiry(expDate: FBTimestamp, expcode: String) {
        shareAdapter?.let {
            // A missing key gives position -1, and only a non-null share from getShare is written.
            val p = it.positionOfShareId(selectedShareKey) ?: -1
            var sh = it.getShare(p)
            if (sh != null) {
                 // copy keeps every other field, and updateObject is told to write just the two
                 // expiry fields.
                 sh = sh.copy(
                     exptimestamp = expDate,
                     expcode = expcode
                 )
                DefaultUnit.VALUE.updateObject(sh, listOf("exptimestamp", "expcode"), DbQueryCode.shareAll, NoopLambda.EXPIRY_UPDATED)
            }
        }
    }

    fun computePeriodExpiry(n: String): FBTimestamp {

        AppLog.log("period $n")
        val instant = Calendar.getInstance()
        // "date" or any other value leaves the calendar at now, so the result is the current time.
        // For "1month" on January 31, Calendar.add clamps to the last day of February.
        when (n) {
            "1day" -> instant.add(Calendar.DAY_OF_MONTH, 1)
            "1month" -> instant.add(Calendar.MONTH, 1)
            "1year" -> instant.add(Calendar.YEAR, 1)
        }
        val millis = toMillis(instant)
        val dExp = Date(millis)
        // Besides returning the value, this overwrites the periodEnd field that updatePeriodChips
        // displays.
        periodEnd = FBTimestamp(dExp)
        AppLog.log("date $periodEnd")
        return periodEnd
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.log("in ActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        // 3439: disclaimer approval screen
        if (requestCode == 3439) {
            // Any result other than RESULT_OK finishes the activity; on approval the flag is
            // stored once and the activity is recreated so onCreate takes the confirmed branch.
            if (resultCode == RESULT_OK) {
                val prefs = BarListActivity.settings
                if (prefs != null && !prefs.disclaimerConfirmed) {
                    AppLog.log("Confirm Disclaimer in Prefs")
                    val editor = prefs.prefs.edit()
                    // The in-memory flag and the stored one are set together; commit writes
                    // synchronously, so the value is saved before recreate runs.
                    prefs.disclaimerConfirmed = true
                    editor.putBoolean(prefs.disclaimerConfirmedKey, true)
                    editor.commit()
                }
                AppLog.log("recreate 7")
                recreate()
            } else {
                finish()
            }
        }
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        AppLog.init(this)
        // Locks the current orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        val view = layoutInflater.inflate(R.layout.activity_share, null, false)

        // Look up the layout's views; the first missing required one is reported by its id
        var missingId = R.id.acceptBtn
        val binding = run {
            // Lookups without an elvis return are optional and never abort the binding; only the
            // required ones set missingId first.
            view.findViewById<View>(R.id.SpaceRight) as Space?
            val acceptBtn = view.findViewById<View>(R.id.acceptBtn) as ImageButton? ?: return@run null
            missingId = R.id.appleAndroidIcon
            view.findViewById<View>(R.id.appleAndroidIcon) as ImageView? ?: return@run null
            missingId = R.id.bottomAppBar2
            view.findViewById<View>(R.id.bottomAppBar2) as BottomAppBar? ?: return@run null
            missingId = R.id.btnAddDonateRF
            view.findViewById<View>(R.id.btnAddDonateRF) as MaterialButton? ?: return@run null
            missingId = R.id.btnAddGoBuyFullVersion
            val btnAddGoBuyFullVersion = view.findViewById<View>(R.id.btnAddGoBuyFullVersion) as MaterialButton? ?: return@run null
            missingId = R.id.btnDeleteShares
            val btnDeleteShares = view.findViewById<View>(R.id.btnDeleteShares) as MaterialButton? ?: return@run null
            missingId = R.id.btnSendAppLink
            val btnSendAppLink = view.findViewById<View>(R.id.btnSendAppLink) as MaterialButton? ?: return@run null
            missingId = R.id.cancelBtn
            val cancelBtn = view.findViewById<View>(R.id.cancelBtn) as ImageButton? ?: return@run null
            missingId = R.id.cardNewShare
            val cardNewShare = view.findViewById<View>(R.id.cardNewShare) as CardView? ?: return@run null
            missingId = R.id.cardNewShareLimited
            val cardNewShareLimited = view.findViewById<View>(R.id.cardNewShareLimited) as CardView? ?: return@run null
            missingId = R.id.chip1day
            val chip1day = view.findViewById<View>(R.id.chip1day) as Chip? ?: return@run null
            missingId = R.id.chip1month
            val chip1month = view.findViewById<View>(R.id.chip1month) as Chip? ?: return@run null
            missingId = R.id.chip1year
            val chip1year = view.findViewById<View>(R.id.chip1year) as Chip? ?: return@run null
            missingId = R.id.chipGroupInterval
            val chipGroupInterval = view.findViewById<View>(R.id.chipGroupInterval) as ChipGroup? ?: return@run null
            missingId = R.id.chipdate
            val chipDate = view.findViewById<View>(R.id.chipdate) as Chip? ?: return@run null
            missingId = R.id.etNewCode
            val etNewCode = view.findViewById<View>(R.id.etNewCode) as TextView? ?: return@run null
            view.findViewById<View>(R.id.layBtnSend) as LinearLayout?
            view.findViewById<View>(R.id.layPeriod) as LinearLayout?
            missingId = R.id.progressBarNewCode
            val progressBarNewCode = view.findViewById<View>(R.id.progressBarNewCode) as ProgressBar? ?: return@run null
            // This cast throws ClassCastException instead of returning null if the root is not a
            // CoordinatorLayout.
            val root = view as CoordinatorLayout
            missingId = R.id.shareList
            val shareList = view.findViewById<View>(R.id.shareList) as RecyclerView? ?: return@run null
            missingId = R.id.shareListLayout
            val shareListLayout = view.findViewById<View>(R.id.shareListLayout) as LinearLayout? ?: return@run null
            view.findViewById<View>(R.id.shareListTitle) as TextView?
            view.findViewById<View>(R.id.spaceLeft) as TextView?
            missingId = R.id.textCardMsg
            view.findViewById<View>(R.id.textCardMsg) as TextView? ?: return@run null
            missingId = R.id.textCardTitle
            view.findViewById<View>(R.id.textCardTitle) as TextView? ?: return@run null
            missingId = R.id.textShareLimitedMsg
            val textShareLimitedMsg = view.findViewById<View>(R.id.textShareLimitedMsg) as TextView? ?: return@run null
            missingId = R.id.textShareLimitedTitle
            view.findViewById<View>(R.id.textShareLimitedTitle) as TextView? ?: return@run null
            missingId = R.id.textViewCodeTitle
            val textViewCodeTitle = view.findViewById<View>(R.id.textViewCodeTitle) as TextView? ?: return@run null
            missingId = R.id.textViewPeriodTitle
            view.findViewById<View>(R.id.textViewPeriodTitle) as TextView? ?: return@run null
            ActivityShareBinding(
                acceptBtn, btnAddGoBuyFullVersion, btnDeleteShares,
                btnSendAppLink, cancelBtn, cardNewShare, cardNewShareLimited, chip1day,
                chip1month, chip1year, chipGroupInterval, chipDate, etNewCode, progressBarNewCode,
                root, shareList, shareListLayout, textShareLimitedMsg, textViewCodeTitle
            )
        }
        // missingId still holds the id of the first required view that came back null, so the
        // exception names it.
        if (binding == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        bind = binding
        setContentView(view)
        context = this
        AppLog.log("share oncreate")
        // Every create restarts the period at "1day", whatever was chosen before.
        periodValueCopy = periodVariants[0]
        periodValue = periodValueCopy
        selectPeriod(periodValueCopy)
        // Missing settings count as unconfirmed and also send the user to the disclaimer screen.
        if (!(BarListActivity.settings?.disclaimerConfirmed ?: false)) {
            startActivityForResult(Intent(this, InfoActivity::class.java).putExtra("needApprove", true), 3439)
        } else {
            barId = intent.getStringExtra("barid") ?: ""
            AppLog.log("make share adapter   " + barId)
            barPhone = intent.getStringExtra("barphone") ?: ""
            AppLog.log("in share " + barId)
            // With the default "1day" this sets periodEnd to one day after now.
            periodEnd = computePeriodExpiry(periodValueCopy)
            val listClickCounter = Ref.IntRef()
            shareCount = 0
            pendingCount = 0
            selectedShareId = null

            shareAdapter = ShareAdapter(
                barId,
                BarListCallback(listClickCounter, 1, this)
            )
            // Adapter or layout manager setup failures are only logged and creation continues.
            try {
                bind.shareList.adapter = shareAdapter
                val layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false
                )
                bind.shareList.setLayoutManager(layoutManager)
            } catch (e: Exception) {
                AppLog.log("ShareList exception create list" + e)
            }

            // Attached only in the confirmed branch, since the adapter exists only there.
            shareAdapter?.selectionListener = ShareLambda(this, 1)
        }
        // Listeners are set in both branches, with each button given its own integer index on the
        // shared listener class.
        bind.cancelBtn.setOnClickListener(ShareClickListener(this, 0))
        bind.btnAddGoBuyFullVersion.setOnClickListener(ShareClickListener(this, 1))
        // Accept and send start deactivated; showShare activates them once a share is displayed.
        bind.acceptBtn.isActivated = false
        bind.acceptBtn.setOnClickListener(ShareClickListener(this, 2))
        bind.btnSendAppLink.isActivated = false
        bind.btnSendAppLink.setOnClickListener(ShareClickListener(this, 3))
        bind.chipGroupInterval.setOnCheckedChangeListener(PeriodCheckListener(this))
        bind.chipDate.setOnClickListener(ShareClickListener(this, 4))
        bind.btnDeleteShares.setOnClickListener(ShareClickListener(this, 5))
    }

    /**
     * With needReverse set, the selected share is deleted and its token is removed from stored
     * prefs. Otherwise the bar's share count is refreshed and a "Created" share moves to
     * "Pending".
     */
    override fun onDestroy() {
        AppLog.log("share destroy, code=" + code + "   needreverse=" + needReverse + "  pendingshareid=" + pendingShareId)
        if (needReverse) {
            if (selectedShareKey != null) {
                // getShare receives -1 when the key has no position, and nothing is deleted for a
                // null share.
                var sh = shareAdapter?.getShare(shareAdapter?.positionOfShareId(selectedShareKey) ?: -1)
                if (sh != null) {
                    DefaultUnit.VALUE.deleteObject(sh, DbQueryCode.shareAll, ShareLambda(this, 2))
                }
            }
            secretId?.let { sec ->
                if (sec != "") {
                    BarListActivity.settings?.let { prefs ->
                        prefs.tokenToShare.remove(sec)
                        // The whole remaining map is serialized again and replaces the stored JSON
                        // value.
                        val json = Gson().toJson(prefs.tokenToShare)
                        AppLog.log("preferences delete T2S by secret " + json)
                        prefs.prefs.edit().putString(prefs.tokenToShareKey, json).commit()
                    }
                }
            }
        } else {
            // Writes the current adapter-based share count for this bar before the status update.
            countBarShares(barId)
            shareAdapter?.let {
                val p = it.positionOfShareId(selectedShareKey) ?: -1
                val sh = it.getShare(p)
                sh?.let { s ->
                    if (s.status == "Created") {
                        val newShare = s.copy(status = "Pending")
                        DefaultUnit.VALUE.updateObject(
                            newShare,
                            listOf("status"),
                            DbQueryCode.shareAll,
                            NoopLambda.SHARE_PENDING
                        )
                    }
                }
            }
        }
        // The base class is destroyed only after the writes above have been issued.
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        val client = DefaultUnit.VALUE
        // The live-query reconnect runs only when the client is initialized; the cast assumes its
        // platform store is a ParseDataStore.
        if (client.isInitialized()) {
            val parse = client.getPlatformParse() as ParseDataStore
            AppLog.log("parse do reconnect subscribes")
            parse.liveQueryClient?.connectIfNeeded()
        }
    }

    override fun onStop() {
        super.onStop()
        val picker = datePicker
        // Dismisses any open date picker when the activity stops.
        if (picker != null) {
            picker.dismiss()
        }
    }

}
