/*
 * Handles clicks on the proximity info screen. Mode 0 hides the clicked view and shows the
 * additional info layout, and mode 1 closes the screen with RESULT_OK. Any other mode starts
 * activation: it marks waitingForSettings, starts a 2500 ms timer that later opens the app
 * settings, and requests a location permission. PermissionResultListener then handles the outcome,
 * guided by pendingActivation.
 */
package app.proximity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.databinding.ActivityProximityInfoBinding;

/** Modes: 0=reveal content, 1=close, other=activate */
public final class ProximityInfoClickListener implements View.OnClickListener {
    public final ProximityInfoActivity activity;
    public final int mode;

    public ProximityInfoClickListener(ProximityInfoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ProximityInfoActivity act;
        switch (this.mode) {
            case 0:
                int i = ProximityInfoActivity.ZERO_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // The tapped view itself is hidden, so the reveal can only be triggered once.
                view.setVisibility(View.GONE);
                ActivityProximityInfoBinding b = this.activity.binding;
                if (b != null) {
                    ActivityProximityInfoBinding binding2 = b;
                    binding2.layProximityInfoAdditional.setVisibility(View.VISIBLE);
                    return;
                }
                // Reached only when the binding is null, by which time the clicked view is already
                // hidden.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bind");
                throw null;

            case 1:
                int j = ProximityInfoActivity.ZERO_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.activity, "this$0");
                act = this.activity;
                act.setResult(Activity.RESULT_OK, new Intent());
                act.finish();
                return;

            default:
                act = this.activity;
                int k = ProximityInfoActivity.ZERO_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(act, "this$0");
                // Set before the timer starts; the timer's onFinish clears it after 2500 ms and
                // then opens the app settings.
                act.waitingForSettings = true;
                ProximityCountdownTimer timer = new ProximityCountdownTimer(act, 1);
                act.countDownTimer = timer;
                timer.start();
                app.settings.AppLog.log(
                        "eb permission ACCESS_FINE_LOCATION = "
                                + act.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") + " ");
                app.settings.AppLog.log(
                        "eb permission ACCESS_BACKGROUND_LOCATION = "
                                + act.checkCallingOrSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") + " ");
                java.util.ArrayList l = new java.util.ArrayList();
                // Below API 29, or when fine location is not yet held, fine location is requested;
                // otherwise background location is. Example: on API 30 with fine location granted,
                // the list holds ACCESS_BACKGROUND_LOCATION.
                if (Build.VERSION.SDK_INT < 29
                        || act.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    l = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"android.permission.ACCESS_FINE_LOCATION"});
                } else {
                    l = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"});
                }
                // Tells PermissionResultListener mode 0 to check for background location after a
                // full grant.
                act.pendingActivation = true;
                Context ctx = act.context;
                if (ctx != null) {
                    act.requestPermissionList(ctx, l);
                    return;
                }
                // When context is missing, this throws after the timer has started and
                // pendingActivation has been set.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
        }
    }
}
