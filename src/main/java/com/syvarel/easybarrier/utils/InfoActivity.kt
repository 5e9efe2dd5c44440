/*
 * Shows a disclaimer screen and reports the user's choice to the caller through the activity
 * result. onCreate inflates the layout by hand, fails fast on any missing child view and builds
 * InfoBinding from them. The needApprove extra chooses the mode: in approval mode accept needs the
 * checkbox ticked and cancel is offered; otherwise accept just closes. onResume re-evaluates the
 * battery-optimization and manufacturer checks on every return to the foreground, and switches the
 * whitelist and Huawei notices accordingly.
 */
package com.syvarel.easybarrier.utils

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.syvarel.easybarrier.R

import androidx.appcompat.app.AppCompatActivity

import com.syvarel.easybarrier.databinding.InfoBinding

import app.ui.ActionLinkSpan

import app.settings.AppLog

import java.util.Locale

class InfoActivity : AppCompatActivity() {
    lateinit var binding: InfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.init(this)
        // Inflated with no parent and attached later by setContentView, so layout params come only
        // from the layout file.
        val view = layoutInflater.inflate(R.layout.activity_info, null, false)
        // Looks up a required child of the inflated layout and fails with its resource name when it is absent
        fun requireChild(id: Int): View = view.findViewById<View>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val acceptBtnInfo = requireChild(R.id.acceptBtnInfo) as ImageButton
        val approveDisclaimerBlock = requireChild(R.id.approveDisclaimerBlock) as LinearLayout
        // Looked up only so a missing view throws here; the result is not kept.
        requireChild(R.id.bottomAppBarRemote)
        val cancelBtnInfo = requireChild(R.id.cancelBtnInfo) as ImageButton
        requireChild(R.id.constraintLayout)
        val disclaimerCheck = requireChild(R.id.disclaimerCheck) as CheckBox
        val scrollLayout = requireChild(R.id.scrollLayout) as ScrollView
        val textDisclaimerBody = requireChild(R.id.textDisclaimerBody) as TextView
        val textDisclaimerHeader = requireChild(R.id.textDisclaimerHeader) as TextView
        val textDisclaimerHuawei = requireChild(R.id.textDisclaimerHuawei) as TextView
        val textDisclaimerWhitelist = requireChild(R.id.textDisclaimerWhitelist) as TextView
        requireChild(R.id.textView3)
        // The root cast throws ClassCastException if the layout root is not a CoordinatorLayout;
        // arguments follow InfoBinding's constructor order.
        binding = InfoBinding(
            view as CoordinatorLayout, acceptBtnInfo, approveDisclaimerBlock, cancelBtnInfo, disclaimerCheck,
            scrollLayout, textDisclaimerBody, textDisclaimerHeader, textDisclaimerHuawei, textDisclaimerWhitelist
        )
        setContentView(binding.root)
        // A missing extra reads as false, giving the information-only mode.
        var needApprove = intent.getBooleanExtra("needApprove", false)

        if (needApprove) {
            binding.approveDisclaimerBlock.visibility = View.VISIBLE
        } else {
            binding.approveDisclaimerBlock.visibility = View.GONE
            // INVISIBLE, not GONE, keeps the button's space so the bar layout does not shift, and
            // it receives no clicks, so cancel exists only in approval mode.
            binding.cancelBtnInfo.visibility = View.INVISIBLE
        }

        binding.acceptBtnInfo.setOnClickListener {
            // Example: needApprove true with the box unticked scrolls to the bottom and toasts,
            // leaving the activity open with no result set; ticked, or not in approval mode, it
            // falls through to RESULT_OK.
            if (needApprove && !binding.disclaimerCheck.isChecked) {
                binding.scrollLayout.fullScroll(View.FOCUS_DOWN)
                Toast.makeText(this, getString(R.string.disclaimer_approve_alert), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            setResult(RESULT_OK, Intent())
            finish()
        }
        binding.cancelBtnInfo.setOnClickListener{
            val intent = Intent()
            setResult(RESULT_CANCELED, intent)
            finish()
        }

    }

    /**
     * Runs on each resume, so the notices reflect the whitelist state as it is now, not as it was
     * at creation.
     */
    override fun onResume() {
        super.onResume()
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        val isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName)
        AppLog.log("resume, whitelist = $isIgnoringBatteryOptimizations")
        // Locale.ROOT keeps the lowercase mapping independent of the device language, so the
        // contains check is stable.
        val manufacturer : String = (Build.MANUFACTURER).lowercase(Locale.ROOT)
        val checkHuawei: Boolean= manufacturer.contains("huawei")

        // Example: not whitelisted on a non-Huawei device shows the whitelist notice; on a Huawei
        // device it is hidden and the Huawei notice shows instead, whatever the whitelist state.
        if (!isIgnoringBatteryOptimizations && checkHuawei==false) {
            binding.textDisclaimerWhitelist.visibility = View.VISIBLE
            // The string resource is filled with the package name and parsed as HTML; wrapping it
            // in SpannableStringBuilder makes its spans editable.
            val spannableStringBuilder = SpannableStringBuilder(
                Html.fromHtml(getString(R.string.disclaimer_whitelist, packageName), Html.FROM_HTML_MODE_LEGACY)
            )
            // getSpans returns an array, so removing spans inside the loop does not disturb the
            // iteration.
            val urlSpanList = spannableStringBuilder.getSpans(
                0, spannableStringBuilder.length, URLSpan::class.java
            )
            for (urlSpan in urlSpanList) {
                val spanStart = spannableStringBuilder.getSpanStart(urlSpan)
                val spanEnd = spannableStringBuilder.getSpanEnd(urlSpan)
                val spanFlags = spannableStringBuilder.getSpanFlags(urlSpan)
                // Each link keeps its text range and flags but is handled by ActionLinkSpan with
                // argument 0 instead of its URL.
                val newUrlSpan =
                    ActionLinkSpan(this, 0)
                spannableStringBuilder.setSpan(newUrlSpan, spanStart, spanEnd, spanFlags)
                spannableStringBuilder.removeSpan(urlSpan)
            }
            binding.textDisclaimerWhitelist.text = spannableStringBuilder
            // Without LinkMovementMethod the TextView does not pass taps to the spans, so the
            // links would not react.
            binding.textDisclaimerWhitelist.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.textDisclaimerWhitelist.visibility = View.GONE
        }
        if (checkHuawei){
            binding.textDisclaimerHuawei.visibility = View.VISIBLE
        } else {
            binding.textDisclaimerHuawei.visibility = View.GONE
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
