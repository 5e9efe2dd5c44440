/*
 * Handles swipes on the bar cards for ItemTouchHelper. On each swipe frame onChildDraw records the
 * card's adapter position in the decoration's badgeNumber and moves the view by the touch offsets.
 * On the first active frame it also lifts the card above its neighbours. A completed swipe records
 * the position in the activity's decoration and hands it to the adapter's onBarLongTap with the
 * tag "swipe", and clearView undoes the lift, offsets and alpha. touchHelperCallback and
 * decoration must be set before any touch arrives.
 */
package app.barlist;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppLog;
import com.syvarel.easybarrier.barlist.BarListActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CardTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Only its activity is read, to reach the list's decoration and adapter in onSwiped.
     */
    public InstallReferrerHandler touchHelperCallback;
    /**
     * Written in onChildDraw; onSwiped writes to the decoration returned by the activity instead.
     */
    public BarCardDecoration decoration;

    // Cards are not reordered: a drag moves nothing.
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    // A card swiped to the end starts the call of its bar, with the call card on that row.
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        AppLog.log("touchhelper swipe");
        // getAdapterPosition gives -1 when the holder's position is unknown, and that value is
        // passed on unchanged.
        int position = viewHolder.getAdapterPosition();
        AppLog.log("refresh after swipe " + position);
        BarListActivity activity = touchHelperCallback.activity;
        BarCardDecoration decoration = activity.getItemDecoration();
        // without a decoration the position is not recorded, but the call is still started
        if (decoration != null) {
            decoration.badgeNumber = position;
        }
        Function2 sink = activity.getAdapter().onBarLongTap;
        if (sink != null) {
            sink.invoke(position, "swipe");
        }
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The same flags are returned for every row, whatever its position.
        return 204835;
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Written on every swipe frame, so the painted card follows the one being swiped.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            Integer position = viewHolder.getAdapterPosition();
            decoration.badgeNumber = position;

        }

        View v = viewHolder.itemView;
        if (isCurrentlyActive) {
            Object tag = v.getTag(R.id.item_touch_helper_previous_elevation);
            // A missing tag marks the first active frame, so the lift and the saved elevation
            // happen once per gesture; with neighbours at 2 and 4 the card rises to 5.
            if (tag == null) {
                // Lift the active card above all other children and remember its elevation.
                float elevation = ViewCompat.getElevation(v);

                int n = recyclerView.getChildCount();
                float elevation2 = 0;
                for (int i = 0; i < n; i++) {
                    View u = recyclerView.getChildAt(i);
                    if (u != v) {
                        float z2 = ViewCompat.getElevation(u);
                        if (z2 > elevation2) {
                            elevation2 = z2;
                        }
                    }
                }
                ViewCompat.setElevation(v, elevation2 + 1.0f);
                v.setTag(R.id.item_touch_helper_previous_elevation, Float.valueOf(elevation));
            }
        }
        // Translation is applied on every frame, active or not, so the card also follows
        // ItemTouchHelper's return or fly-out animation.
        v.setTranslationX(dx);
        v.setTranslationY(dy);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        View v = viewHolder.itemView;
        Object tag = v.getTag(R.id.item_touch_helper_previous_elevation);
        // Elevation is restored only if a Float was saved; the tag is cleared either way, so the
        // next gesture saves afresh.
        if (tag instanceof Float) {
            float elevation = ((Number) tag).floatValue();
            ViewCompat.setElevation(v, elevation);
        }
        v.setTag(R.id.item_touch_helper_previous_elevation, null);
        // Undoes the drag offsets set in onChildDraw and restores full opacity.
        v.setTranslationX(0.0f);
        v.setTranslationY(0.0f);
        v.setAlpha(1.0f);
    }
}
