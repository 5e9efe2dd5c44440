/*
 * Extends a vertical, non-reversed LinearLayoutManager so that a pending scroll target is applied
 * during the next layout pass. The target can be the last item, an explicit position, or a search
 * query resolved through the adapter's findPosition. In each case the target row is placed
 * scrollOffset pixels from the top. An explicit or end position takes priority and also clears any
 * pending query. Vertical scrolling can be switched off with scrollEnabled, and restoring saved
 * state discards a pending query.
 */
package com.syvarel.easybarrier.barlist;

import android.content.Context;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.barlist.BarListAdapter;

import app.settings.AppLog;

import kotlin.jvm.internal.Intrinsics;

public final class BarLayoutManager extends LinearLayoutManager {
   /**
    * Set to true after each completed layout and never reset by this class.
    */
   public boolean layoutCompleted;
   public final BarListAdapter positionFinder;
   /**
    * Consumed by the next onLayoutChildren, which turns it into the index of the last item.
    */
   public boolean pendingScrollToEnd;
   /**
    * When set, this position wins over pendingQuery. Applying the position clears both.
    */
   public Integer pendingPosition;
   public String pendingQuery;
   // pixel offset from the top at which the target row is placed
   public final int scrollOffset = 200;
   public boolean scrollEnabled = true;

   public BarLayoutManager(Context context, BarListAdapter positionFinder) {
      super(context, RecyclerView.VERTICAL, false);
      Intrinsics.checkNotNullParameter(context, "context");
      this.positionFinder = positionFinder;
   }

   @Override
   public final boolean canScrollVertically() {
      // While scrollEnabled is false, it returns false without consulting the superclass.
      return this.scrollEnabled && super.canScrollVertically();
   }

   @Override
   public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      Intrinsics.checkNotNullParameter(recycler, "recycler");
      Intrinsics.checkNotNullParameter(state, "state");
      int position = 0;
      if (this.pendingScrollToEnd) {
         this.pendingScrollToEnd = false;
         // With 10 items the target becomes 9. The flag is cleared first, so the request is used
         // once.
         this.pendingPosition = this.getItemCount() - 1;
      }

      if (this.pendingPosition != null) {
         AppLog.log("Set pending pos " + this.pendingPosition);
         Integer target = this.pendingPosition;
         Intrinsics.checkNotNull(target);
         // scrollToPositionWithOffset only records an anchor. The superclass call at the end of
         // this method must run afterwards so that this same pass lays out the rows around that
         // anchor.
         this.scrollToPositionWithOffset(target, this.scrollOffset);
         this.pendingPosition = null;
         this.pendingQuery = null;
      } else {
         String query = this.pendingQuery;
         // An empty query is ignored. A query is also kept pending while state.getItemCount() is 0, so it can
         // be applied on a later pass.
         if (query != null && query.length() != 0 && state.getItemCount() > 0) {
            // If findPosition returns null, position stays 0, so a query with no match scrolls to
            // the top.
            Integer found = this.positionFinder.findPosition(this.pendingQuery);
            if (found != null) {
               position = found;
            }

            AppLog.log(new StringBuilder().append("Set pending pos ").append(position).append(" - ").append(this.pendingQuery).toString());
            this.scrollToPositionWithOffset(position, this.scrollOffset);
            this.pendingQuery = null;
         }
      }

      // The superclass call runs after any pending scroll has been recorded, so it performs the
      // layout using the new anchor.
      super.onLayoutChildren(recycler, state);
   }

   @Override
   public final void onLayoutCompleted(RecyclerView.State state) {
      super.onLayoutCompleted(state);
      this.layoutCompleted = true;
   }

   @Override
   public final void onRestoreInstanceState(Parcelable state) {
      AppLog.log("layout onRestoreInstanceState");
      // The query is dropped before the saved state is restored, so a search set earlier no longer
      // moves the restored list. pendingPosition and pendingScrollToEnd are left unchanged.
      this.pendingQuery = null;
      super.onRestoreInstanceState(state);
   }
}
