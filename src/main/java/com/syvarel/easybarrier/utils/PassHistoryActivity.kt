/*
 * Builds the pass-history list from the call history held in BarListActivity.settings and shows it
 * in a RecyclerView. Each entry's first field is parsed as milliseconds and formatted. Its second
 * and third fields become the bar and share-code texts.
 */
package com.syvarel.easybarrier.utils

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.settings.AppLog
import app.ui.PassHistoryAdapter
import app.ui.PassHistoryRecord
import app.ui.ScrollToLastListener
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.databinding.ActivityPassHistoryBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Pass history (drawer menu): the calls this phone placed for other users, newest at the bottom.
 * Each stored entry is [time in ms, bar, share code, "", ""].
 */
class PassHistoryActivity : AppCompatActivity() {

    lateinit var bind: ActivityPassHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = ActivityPassHistoryBinding.inflate(layoutInflater)
        setContentView(bind.root)
        AppLog.init(this)

        // Locale.US fixes the digits; the time zone is the device default.
        val format = SimpleDateFormat("dd.MM.yy HH:mm", Locale.US)
        val items = ArrayList<PassHistoryRecord>()
        // With no settings loaded, the list is simply empty.
        BarListActivity.settings?.let { prefs ->
            prefs.loadCallHistory()
            // History is reloaded first, so the list reflects what is stored now.
            for (entry in prefs.callHistory) {
                val fields = entry as Array<*>
                // A missing or non-numeric time, such as "abc", gives null and an empty date text.
                // Other missing fields become empty strings.
                val time = (fields.getOrNull(0) as String?)?.toLongOrNull()
                items.add(PassHistoryRecord(
                    if (time != null) format.format(Date(time)) else "",
                    fields.getOrNull(1) as String? ?: "",
                    fields.getOrNull(2) as String? ?: ""
                ))
            }
        }
        val adapter = PassHistoryAdapter()
        adapter.items = items
        val layoutManager = LinearLayoutManager(this)
        bind.passhistorylist.layoutManager = layoutManager
        bind.passhistorylist.adapter = adapter
        // Runs on global layout, by which time the items built above are already in the adapter.
        bind.passhistorylist.viewTreeObserver.addOnGlobalLayoutListener(ScrollToLastListener(layoutManager, this, adapter))
    }
}
