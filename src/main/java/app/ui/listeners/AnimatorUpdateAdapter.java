/*
 * Applies each animation step to one of two targets chosen by kind. Kind 0 fades a DrawerLayout's
 * scrim, and any other kind sets a FadeIconDelegate's icon alpha from the animated value.
 */
package app.ui.listeners;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import app.animation.AnimationUtils;
import app.endicon.EndIconDelegate;
import app.endicon.FadeIconDelegate;
import app.graphics.ColorUtils;

public final class AnimatorUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimatorUpdateAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 0:
                DrawerLayout drawerLayout =  (DrawerLayout) target;
                float y = valueAnimator.getAnimatedFraction();
                // The scrim keeps the same base color, while its alpha comes from
                // AnimationUtils.lerp between ScrimDefaults.startAlpha and 0 at the animated
                // fraction.
                drawerLayout.setScrimColor(ColorUtils.withAlpha(-1728053248, AnimationUtils.lerp(ScrimDefaults.startAlpha, 0, y)));
                break;

            default:
                EndIconDelegate delegate = (FadeIconDelegate) target;
                delegate.getClass();
                // The animator must supply Float values, or this cast fails.
                Float f = (Float) valueAnimator.getAnimatedValue();
                delegate.iconView.setAlpha(f);
                return;
        }

    }
}
