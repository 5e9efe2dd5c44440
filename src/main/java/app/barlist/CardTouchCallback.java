package app.barlist;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.R;

import f1.l1_2;

import java.util.WeakHashMap;

public final class CardTouchCallback extends f1.x_2 {
    public InstallReferrerHandler touchHelperCallback;
    public BarCardDecoration decoration;


    @Override
    public final int d(RecyclerView recyclerView, l1_2 viewHolder) {
        h6.z_2.g(recyclerView, "recyclerView");
        h6.z_2.g(viewHolder, "viewHolder");
        // Every holder gets the same flags, whatever its position.
        return 204835;
    }

    @Override
    public final void f(Canvas c, RecyclerView recyclerView, l1_2 viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        h6.z_2.g(c, "c");
        h6.z_2.g(recyclerView, "recyclerView");
        h6.z_2.g(viewHolder, "viewHolder");
        // In action state 1 the decoration is pointed at this holder's position, so the overlay
        // follows this card.
        if (actionState == 1) {
            Integer position = viewHolder.c();
            decoration.badgeNumber = position;

        }

        View v = viewHolder.a;
        if (isCurrentlyActive) {
            Object tag = v.getTag(R.id.item_touch_helper_previous_elevation);
            // The tag is only absent at the start of an interaction, so the original elevation is
            // saved once and not overwritten while active.
            if (tag == null) {
                // Lift the active card above all other children and remember its elevation.
                WeakHashMap weakHashMap = k0.c1_2.a;
                float elevation = k0.r0_2.i(v);

                int n = recyclerView.getChildCount();
                float elevation2 = 0;
                for (int i = 0; i < n; i++) {
                    View u = recyclerView.getChildAt(i);
                    if (u != v) {
                        WeakHashMap weakHashMap2 = k0.c1_2.a;
                        float z2 = k0.r0_2.i(u);
                        if (z2 > elevation2) {
                            elevation2 = z2;
                        }
                    }
                }
                // Raises the card one above the highest other child, for example to 9 when the
                // others peak at 8.
                k0.r0_2.s(v, elevation2 + 1.0f);
                v.setTag(R.id.item_touch_helper_previous_elevation, Float.valueOf(elevation));
            }
        }
        v.setTranslationX(dx);
        v.setTranslationY(dy);
    }

    @Override
    public final void a(RecyclerView recyclerView, l1_2 viewHolder) {
        h6.z_2.g(recyclerView, "recyclerView");
        h6.z_2.g(viewHolder, "viewHolder");
        View v = viewHolder.a;
        Object tag = v.getTag(R.id.item_touch_helper_previous_elevation);
        // Restores the saved elevation only if a Float was stored. The tag is cleared either way,
        // so the next interaction saves afresh.
        if (tag instanceof Float) {
            float elevation = ((Number) tag).floatValue();
            WeakHashMap weakHashMap = k0.c1_2.a;
            k0.r0_2.s(v, elevation);
        }
        v.setTag(R.id.item_touch_helper_previous_elevation, null);
        // Undoes the drag offsets set in f and restores full opacity.
        v.setTranslationX(0.0f);
        v.setTranslationY(0.0f);
        v.setAlpha(1.0f);
    }
}
