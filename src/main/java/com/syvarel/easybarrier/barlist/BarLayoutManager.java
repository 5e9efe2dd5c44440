package com.syvarel.easybarrier.barlist;

import android.content.Context;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.barlist.BarListAdapter;

import app.settings.AppLog;

import f1.c1_2;
import f1.i1;

import checks.Checks;

/**
 * Vertical list manager that applies a pending scroll target during the next layout pass.
 */
public final class BarLayoutManager extends LinearLayoutManager {
   public boolean layoutCompleted;
   public final BarListAdapter positionFinder;
   public boolean pendingScrollToEnd;
   public Integer pendingPosition;
   public String pendingQuery;
   public final int scrollDuration = 200;
   public boolean scrollEnabled = true;

   public BarLayoutManager(Context context, BarListAdapter positionFinder) {
      // In LinearLayoutManager, orientation 1 means vertical.
      super(1);
      Checks.checkNotNullParameter(context, "context");
      this.positionFinder = positionFinder;
   }

   @Override
   public final boolean f() {
      // While scrollEnabled is false, f() returns false without consulting the superclass.
      return this.scrollEnabled && super.f();
   }

   @Override
   public final void g0(c1_2 recycler, i1 state) {
      Checks.checkNotNullParameter(recycler, "recycler");
      Checks.checkNotNullParameter(state, "state");
      int position = 0;
      // A pending scroll to the end is converted into a concrete position. That position then
      // takes priority over any pending query.
      if (this.pendingScrollToEnd) {
         this.pendingScrollToEnd = false;
         this.pendingPosition = this.E() - 1;
      }

      // An explicit position wins over a query. Both are cleared, so a query set alongside a
      // position is dropped.
      if (this.pendingPosition != null) {
         AppLog.log("Set pending pos " + this.pendingPosition);
         Integer target = this.pendingPosition;
         Checks.checkNotNull(target);
         this.f1(target, this.scrollDuration);
         this.pendingPosition = null;
         this.pendingQuery = null;
      } else {
         String query = this.pendingQuery;
         // An empty query is ignored. A query is also kept pending while state.b() is 0, so it can
         // be applied on a later pass.
         if (query != null && query.length() != 0 && state.b() > 0) {
            Integer found = this.positionFinder.findPosition(this.pendingQuery);
            // If no position is found for the query, the target falls back to 0.
            if (found != null) {
               position = found;
            }

            AppLog.log(new StringBuilder().append("Set pending pos ").append(position).append(" - ").append(this.pendingQuery).toString());
            this.f1(position, this.scrollDuration);
            this.pendingQuery = null;
         }
      }

      super.g0(recycler, state);
   }

   @Override
   public final void h0(i1 state) {
      super.h0(state);
      this.layoutCompleted = true;
   }

   @Override
   public final void i0(Parcelable state) {
      AppLog.log("layout onRestoreInstanceState");
      // A pending query is discarded when saved state is restored, so the restored state is not
      // overridden.
      this.pendingQuery = null;
      super.i0(state);
   }
}
