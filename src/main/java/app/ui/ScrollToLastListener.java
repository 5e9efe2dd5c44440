/*
 * A global-layout callback for the pass history screen that smooth-scrolls the list toward its end
 * once layout has run. It uses the activity's view binding to reach the RecyclerView and the
 * adapter's item count as the target position.
 */
package app.ui;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarel.easybarrier.databinding.ActivityPassHistoryBinding;
import com.syvarel.easybarrier.utils.PassHistoryActivity;

import kotlin.jvm.internal.Intrinsics;

import app.settings.AppLog;

public final class ScrollToLastListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final LinearLayoutManager layoutManager;
    public final PassHistoryActivity activity;
    public final PassHistoryAdapter adapter;

    public ScrollToLastListener(LinearLayoutManager linearLayoutManager, PassHistoryActivity passHistoryActivity, PassHistoryAdapter passHistoryAdapter) {
        this.layoutManager = linearLayoutManager;
        this.activity = passHistoryActivity;
        this.adapter = passHistoryAdapter;
    }

    @Override
    public final void onGlobalLayout() {
        Intrinsics.checkNotNullParameter(this.layoutManager, "$layoutManager");
        PassHistoryActivity passHistoryActivity = this.activity;
        Intrinsics.checkNotNullParameter(passHistoryActivity, "this$0");
        PassHistoryAdapter passHistoryAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(passHistoryAdapter, "$passHistoryAdapter");
        ActivityPassHistoryBinding passHistoryBinding = passHistoryActivity.bind;

        if (passHistoryBinding != null) {
            RecyclerView recyclerView = passHistoryBinding.passhistorylist;
            // The item count is used as the target, so the scroll moves toward the newest entry at
            // the bottom.
            this.layoutManager.smoothScrollToPosition(recyclerView, null, passHistoryAdapter.items.size());


            AppLog.log("recycler ready");

        } else {
            // Reached when the activity's bind field has not been set yet; this throws instead of
            // scrolling.
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }
    }
}
