/*
 * Shows the sanctions text and returns the user's accept or cancel choice as the activity result.
 * Like InfoActivity, onCreate inflates the layout by hand, fails fast on any missing child view
 * and builds the binding from them. The body is the sanctions string filled with the package name,
 * parsed as HTML, with each link replaced by ActionLinkSpan(this, 1). There is no mode switch:
 * both buttons are always active and each closes the screen.
 */
package com.syvarel.easybarrier.utils

import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomappbar.BottomAppBar
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.databinding.ActivitySanctionsBinding

import androidx.appcompat.app.AppCompatActivity

import app.ui.ActionLinkSpan

import app.settings.AppLog

class SanctionsActivity : AppCompatActivity() {
    lateinit var binding: ActivitySanctionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.init(this)
        val view = layoutInflater.inflate(R.layout.activity_sanctions, null, false)
        // Looks up a required child of the inflated layout and fails with its resource name when it is absent
        fun requireChild(id: Int): View = view.findViewById<View>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val acceptBtnSanctions = requireChild(R.id.acceptBtnSanctions) as ImageButton
        val bottomAppBarRemote = requireChild(R.id.bottomAppBarRemote) as BottomAppBar
        val cancelBtnSanctions = requireChild(R.id.cancelBtnSanctions) as ImageButton
        val constraintLayout = requireChild(R.id.constraintLayout) as ConstraintLayout
        val scrollLayout = requireChild(R.id.scrollLayout) as ScrollView
        val textDisclaimerBody = requireChild(R.id.textDisclaimerBody) as TextView
        val textDisclaimerHeader = requireChild(R.id.textDisclaimerHeader) as TextView
        // The cast throws ClassCastException if the layout root is not a CoordinatorLayout.
        val root = view as CoordinatorLayout
        binding = ActivitySanctionsBinding(
            root, acceptBtnSanctions, bottomAppBarRemote, cancelBtnSanctions, constraintLayout,
            scrollLayout, textDisclaimerBody, textDisclaimerHeader
        )
        // root is the same view the binding holds, so this matches setContentView(binding.root).
        setContentView(root)
        val bodyText = binding.textDisclaimerBody

        val spannableStringBuilder = SpannableStringBuilder(
            Html.fromHtml(getString(R.string.sanctions, packageName), Html.FROM_HTML_MODE_LEGACY))
        val urlSpanList = spannableStringBuilder.getSpans(0, spannableStringBuilder.length,
            URLSpan::class.java);
        // getSpans returned an array, so removing each URLSpan while looping is fine; range and
        // flags carry over unchanged.
        for (urlSpan in urlSpanList) {
            val spanStart = spannableStringBuilder.getSpanStart(urlSpan);
            val spanEnd = spannableStringBuilder.getSpanEnd(urlSpan);
            val spanFlags = spannableStringBuilder.getSpanFlags(urlSpan);
            // Here ActionLinkSpan gets 1, where the whitelist notice in InfoActivity passes 0.
            val newUrlSpan = ActionLinkSpan(this, 1);
            spannableStringBuilder.setSpan(newUrlSpan, spanStart, spanEnd, spanFlags);
            spannableStringBuilder.removeSpan(urlSpan);
        }

        bodyText.text = spannableStringBuilder
        // Needed so taps on the text reach the ActionLinkSpan instances.
        bodyText.movementMethod = LinkMovementMethod.getInstance()

        binding.acceptBtnSanctions.setOnClickListener {
            // setResult without an Intent gives the caller null result data; only the result code
            // carries the choice.
            setResult(RESULT_OK)
            finish()
        }
        binding.cancelBtnSanctions.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
