/*
 * Finishes a bar card's animation by hiding that card and then starting the call for the same list
 * position. The constructor only stores the arguments that BarListActivity.startBarCall needs, so
 * they travel unchanged from when the animation is set up to when it ends. The Ref holders are
 * mutable boxes, so changes made to them by either side are seen by both.
 */
package app.barlist;

import android.view.animation.Animation;

import app.settings.AppLog;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Ref;

/** Завершение анимации карточки заведения и запуск вызова */
public final class AnimationEndListener implements Animation.AnimationListener {
    public final BarListActivity activity;
    public final int position;
    public final HashMap dataMap;
    public final Ref.BooleanRef timeoutFlag;
    public final Ref.BooleanRef requestFlag;
    public final Ref.ObjectRef timeLeftHolder;
    public final String controlType;

    public AnimationEndListener(BarListActivity activity, int position, HashMap dataMap, Ref.BooleanRef timeoutFlag,
                                Ref.BooleanRef requestFlag, Ref.ObjectRef timeLeftHolder, String controlType) {
        this.activity = activity;
        this.position = position;
        this.dataMap = dataMap;
        this.timeoutFlag = timeoutFlag;
        this.requestFlag = requestFlag;
        this.timeLeftHolder = timeLeftHolder;
        this.controlType = controlType;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppLog.log("animation started");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AppLog.log("animation finished");

        // The adapter may return null for this position; then no card is hidden, but the list is
        // still refreshed and the call still starts.
        Bar bar = activity.getAdapter().getBar(position);

        /* Скрываем карточку заведения */
        if (bar != null) bar.setShowcard(false);
        // Notifying the adapter redraws the list, so the card disappears before the call starts.
        activity.getAdapter().notifyDataSetChanged();

        // The bar is fetched again after the refresh, and a missing bar or a null type is passed
        // on as an empty string.
        bar = activity.getAdapter().getBar(position);
        String barType = bar != null ? bar.getType() : null;

        /* Инициализация вызова */
        BarListActivity.startBarCall(activity, position, dataMap, timeoutFlag, requestFlag, timeLeftHolder, controlType,
                barType == null ? "" : barType);
    }
}
