/*
 * Runs a persisted state machine that decides when to show a star-rating panel, a Google Play
 * panel or a feedback panel over the bar list. The init block hides all panels, loads the
 * RateState JSON from preferences (or starts a fresh waitRate state on first run), then calls
 * refresh, which first applies any time- and usage-based promotion and then shows the panel for
 * the resulting state. Callers feed it pass results through fixPass and usage totals through
 * setUsage. Every state change goes through setLocalCurrentState, which saves the state. A star
 * tap starts StarAnimationTimer, which moves the state on when it finishes.
 */
package com.syvarel.easybarrier.barlist

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.Intent.ACTION_SENDTO
import android.content.Intent.ACTION_VIEW
import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageButton
import app.barlist.DefaultUnit
import app.barlist.RateControlClickListener
import app.settings.AppLog
import app.ui.AppPreferences
import app.ui.FBTimestampFactory
import com.google.gson.Gson
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.databinding.ActivityBarListBinding
import com.syvarel.easybarrier.utils.FBTimestamp
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

class BarListRateControl
(
    val activity: Activity,
    val myPrefs: AppPreferences?,
    val bind: ActivityBarListBinding
) {

    // Serialized whole by Gson into preferences. stateUseCount snapshots localUseCount at the last
    // state change, so their difference is the number of uses since then.
    class RateState {
        var currentState: State? = null
        var createTimestamp: FBTimestamp? = null
        var stateTimestamp: FBTimestamp? = null
        var localRate: Int? = null
        var localUseCount: Int = 0
        var stateUseCount: Int = 0
        var goodPassCount: Int = 0
    }

    enum class State {
        waitRate, pendingRate, askRate, askGP, cancelGP,
        pendingGP, doneGP, feedbackPanel, cancelFeedback,
        doneFeedback, feedbackTimeout, error, manualDisabled
    }

    // Day and use-count limits are compared with strict >, while goodPassCount is compared with
    // >=.
    val cGoodPassCountThreshold = 2
    val cUseLocalCountThreshold = 7
    val cUseLocalDaysThereshold = 7

    val cPendingRateDaysTimeout = 3
    val cPendingRateCountTimeout = 2

    val cPendingGPDaysTimeout = 2
    val cPendingGPCountTimeout = 2

    val cActiveRateScreenHoursTimeout = 72

    var rateState = RateState()
    // Set by setStar and cleared by StarAnimationTimer.onFinish, so taps during an animation are
    // ignored.
    var starAnimationInProgress = false

    // loadState must run before refresh so that processState works on the persisted values, not
    // the empty defaults.
    init {
        hideAll()
        loadState()
        refresh()
    }

    // A failed pass resets the counter to 0, so goodPassCount counts consecutive successes. The
    // state is saved before refresh, which may promote it to a prompt.
    fun fixPass (success: Boolean)
    {
        if (success) rateState.goodPassCount++
        else rateState.goodPassCount = 0
        myPrefs?.setRateState(Gson().toJson(rateState))
        refresh()
        AppLog.log("after pass "+Gson().toJson(rateState))
    }

    // For example, state askGP with rating 4, stateUseCount 9 and goodPassCount 2 ends in
    // ";st:askGP;rt=4;uc=9;sc=2". The prefix is "wv:" only for waitRate and error.
    fun getStateAsText (): String
    {
        var text = ""
        if (rateState.currentState== State.waitRate || rateState.currentState==State.error) text+="wv:"
        else text+="xv:"

        if (rateState.stateTimestamp!=null) {
            // Locale.US keeps the digits and format the same on every device locale.
            val sdf = SimpleDateFormat("yy.MM.dd-HH:mm:ss", Locale.US)
            text+=sdf.format(rateState.stateTimestamp!!.toDate())
        }


        text+=";st:"+rateState.currentState

        if (rateState.localRate!=null) text+=";rt="+rateState.localRate

        text+=";uc="+rateState.stateUseCount+";sc="+rateState.goodPassCount
        return text
    }

    fun hideAll()
    {
        bind.views?.starsPanel?.visibility = GONE
        bind.views?.googlePlayPanel?.visibility = GONE
        bind.views?.feedbackPanel?.visibility = GONE
    }


    // True exactly for the states that showInterface turns into a visible panel.
    fun isInterfaceState(): Boolean
    {
        return (rateState.currentState== State.askRate || rateState.currentState== State.askGP ||
                rateState.currentState== State.feedbackPanel)
    }


    // The first-run flag is disabled after the fresh state is saved, so every later call parses
    // the stored JSON. Any parse exception, or JSON without a currentState, falls back to the
    // error state.
    fun loadState ()
    {
        if (myPrefs?.isUsageEnabled("RATEFIRSTRUN")==true) {
            rateState.createTimestamp = FBTimestampFactory.now()
            rateState.localUseCount = 1
            setLocalCurrentState(State.waitRate)
            myPrefs?.disableUsage("RATEFIRSTRUN")
        } else {
            try {
                AppLog.log("get ratestate "+myPrefs?.rateState)
                rateState = Gson().fromJson(myPrefs?.rateState, RateState::class.java)
                if (rateState.currentState == null) setLocalCurrentState(State.error)

                rateState.localUseCount = rateState.localUseCount
            } catch (e: Exception) {
                AppLog.log("ratestate get error "+e)
                setLocalCurrentState(State.error)
            }
        }
    }

    // At most one transition happens per call, because each branch returns. A null timestamp
    // counts as 0 days, which never passes. Example: waitRate created 8 days ago with
    // localUseCount 8 and goodPassCount 2 goes to askRate, but exactly 7 days does not.
    fun processState ()
    {
        if (rateState.currentState==State.waitRate) {
            val daysDiff = timeDaysToNow(rateState.createTimestamp)
            if (((daysDiff ?: 0)> cUseLocalDaysThereshold) &&
                rateState.localUseCount> cUseLocalCountThreshold &&
                rateState.goodPassCount>= cGoodPassCountThreshold)
            {
                setLocalCurrentState(State.askRate)
                return
            }
        }

        if (rateState.currentState==State.pendingRate) {
            val daysDiff = timeDaysToNow(rateState.stateTimestamp)
            // Uses are counted since the snooze. For example, localUseCount 12 minus stateUseCount
            // 9 gives 3, which passes the limit of 2.
            if (((daysDiff ?: 0)> cPendingRateDaysTimeout) &&
                (rateState.localUseCount-rateState.stateUseCount)> cPendingRateCountTimeout &&
                rateState.goodPassCount>= cGoodPassCountThreshold)
            {
                setLocalCurrentState(State.askRate)
                return
            }
        }

        if (rateState.currentState==State.pendingGP) {
            val daysDiff = timeDaysToNow(rateState.stateTimestamp)
            if (((daysDiff ?: 0)> cPendingGPDaysTimeout) &&
                (rateState.localUseCount-rateState.stateUseCount)> cPendingGPCountTimeout &&
                rateState.goodPassCount>= cGoodPassCountThreshold)
            {
                setLocalCurrentState(State.askGP)
                return
            }
        }

        if (rateState.currentState==State.feedbackPanel) {
            val minutesDiff = timeMinToNow(rateState.stateTimestamp)
            // The whole-minute value must exceed 15, so the panel expires only after at least 960
            // seconds.
            if (minutesDiff==null || minutesDiff>15)
            {
                setLocalCurrentState(State.feedbackTimeout)
                return
            }
        }
    }

    // Processing comes first so that a state promoted in this call is displayed at once.
    fun refresh()
    {
        processState()
        showInterface()
    }


    // Every change stamps the current time and the current use count, which processState later
    // measures against.
    fun setLocalCurrentState (state: State)
    {
        rateState.currentState = state
        rateState.stateTimestamp = FBTimestampFactory.now()
        rateState.stateUseCount = rateState.localUseCount
        myPrefs?.setRateState(Gson().toJson(rateState))

        // Only prompt and final states are reported to the user record. The waiting states and
        // error stay local.
        if (state!=State.waitRate && state!=State.pendingRate &&
            state != State.pendingGP && state!= State.error)
        {
            DefaultUnit.VALUE.updateUser (hashMapOf(Pair("rate", getStateAsText())) )
        }
        AppLog.log("state "+Gson().toJson(rateState))
    }


    // Not saved here. The value is persisted with the next setLocalCurrentState.
    fun setLocalRate (value: Int)
    {
        rateState.localRate = value
    }

    fun setStar (value: Int)
    {
        if (starAnimationInProgress) return

        starAnimationInProgress = true
        setLocalRate(value)

        // The ticks are 50 ms apart and the timer lasts value*2*50+600 ms, so a value of 3 gives
        // 900 ms, enough for six half-steps. The IntRef counter starts at 0.
        val timeout = Ref.LongRef().apply { this.element = 50 }

        StarAnimationTimer(
            timeout,
            value,
            this,
            Ref.IntRef(),
            value*2*timeout.element+600).start()
    }

    // A null argument keeps the current value.
    fun setUsage (stamp: FBTimestamp?, value: Int?)
    {
        if (stamp!=null) rateState.createTimestamp = stamp
        if (value!=null) rateState.localUseCount = value
        RateStateSaver(this).start()
    }

    // Each show method makes one panel visible, hides the other two and rebinds that panel's
    // buttons with numeric action codes.
    fun showAskFeedback ()
    {
        bind.views?.starsPanel?.visibility = GONE
        bind.views?.googlePlayPanel?.visibility = GONE
        bind.views?.feedbackPanel?.visibility = VISIBLE
        bind.views?.feedbackCancelButton?.setOnClickListener(RateControlClickListener(this, 4))
        bind.views?.feedbackEmailButton?.setOnClickListener(RateControlClickListener(this, 5))
    }

    fun showAskGooglePlay ()
    {
        bind.views?.starsPanel?.visibility = GONE
        bind.views?.googlePlayPanel?.visibility = VISIBLE
        bind.views?.feedbackPanel?.visibility = GONE
        bind.views?.googlePlayLaterButton?.setOnClickListener(RateControlClickListener(this, 2))
        bind.views?.googlePlayCancelButton?.setOnClickListener(RateControlClickListener(this, 1))
        bind.views?.googlePlayRateButton?.setOnClickListener(RateControlClickListener(this, 3))
    }

    fun showAskStars ()
    {
        bind.views?.starsPanel?.visibility = VISIBLE
        bind.views?.googlePlayPanel?.visibility = GONE
        bind.views?.feedbackPanel?.visibility = GONE
        bind.views?.starsLaterButton?.setOnClickListener(RateControlClickListener(this, 0))

        // With no container the count is -1, and the range 0..-2 is empty. Every child must be an
        // ImageButton or the cast throws.
        val count = bind.views?.starsContainer?.childCount ?: -1
        for (i in 0..count-1) {
            val v = bind.views?.starsContainer?.getChildAt(i)
            (v as ImageButton).setOnClickListener { view -> handleStarClick(this, i, view) }
        }
    }


    // For states without a panel nothing is changed, so panels stay however init or a handler left
    // them.
    fun showInterface()
    {
        if (rateState.currentState == State.askRate) showAskStars()
        if (rateState.currentState == State.askGP) showAskGooglePlay()
        if (rateState.currentState == State.feedbackPanel) showAskFeedback()
    }

    // Integer division truncates, so 200000 seconds gives 2 days.
    fun timeDaysToNow (stamp: FBTimestamp?): Int?
    {
        if (stamp==null) return null
        val nowTS = FBTimestampFactory.now()
        val secondsDiff = nowTS.seconds - stamp.seconds
        return secondsDiff.toInt()/3600/24
    }

    fun timeMinToNow (stamp: FBTimestamp?): Int?
    {
        if (stamp==null) return null
        val nowTS = FBTimestampFactory.now()
        val secondsDiff = nowTS.seconds - stamp.seconds
        return secondsDiff.toInt()/60
    }


    companion object
    {



        @JvmStatic
        fun handleGooglePlayLater(control: BarListRateControl, view: View?) {
            control.setLocalCurrentState(State.pendingGP)
            control.hideAll()
        }

        @JvmStatic
        fun handleGooglePlayCancel(control: BarListRateControl, view: View?) {
            control.setLocalCurrentState(State.cancelGP)
            control.hideAll()
        }

        // The state is recorded as doneGP before launch. If no app handles the market: URI, the
        // web store URL is opened instead.
        @JvmStatic
        fun handleGooglePlayRate(control: BarListRateControl, view: View?) {
            control.setLocalCurrentState(State.doneGP)
            control.hideAll()
            try {
                control.activity?.startActivity(Intent(
                    ACTION_VIEW,
                    Uri.parse("market://details?id=" + control.activity.packageName)
                ))
            } catch (anfe: ActivityNotFoundException) {
                control.activity?.startActivity(Intent(
                    ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + control.activity.packageName)
                ))
            }
        }

        @JvmStatic
        fun handleStarsLater(control: BarListRateControl, view: View?) {
            control.setLocalCurrentState(State.pendingRate)
            control.hideAll()
        }

        @JvmStatic
        fun handleStarClick(control: BarListRateControl, ind: Int, view: View?) {
            // Turns the zero-based child index into a 1-based star count.
            control.setStar (ind+1)
        }

        @JvmStatic
        fun handleFeedbackEmail(control: BarListRateControl, view: View?) {
            control.setLocalCurrentState(State.doneFeedback)
            control.hideAll()

            val emailSubject = control.activity?.getString(R.string.askrate_emailsubj);
            // The body carries a fixed version tag and the current user id, or "empty" when that
            // id is null.
            var emailText = "\n\n\n"+"ver=141"+"\nuid="+(BarListActivity.currentUserId ?: "empty")+"\n\n"

            val emailIntent = Intent(
                ACTION_SENDTO, Uri.parse("mailto:" +
                        control.activity?.getString(R.string.contact_email)
                )
            )

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailText)

            control.activity?.startActivity(Intent.createChooser(emailIntent, emailSubject))
        }

        @JvmStatic
        fun handleFeedbackCancel(control: BarListRateControl, view: View?) {
            control.setLocalCurrentState(State.cancelFeedback)
            control.hideAll()
        }

    }

}
