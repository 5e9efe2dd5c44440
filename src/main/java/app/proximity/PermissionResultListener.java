/*
 * Receives the permission library's report for two screens and continues each flow once all
 * requested permissions are granted. On the proximity info screen it either asks next for
 * background location or completes activation. It asks when activation is pending, the API level
 * is 29 or higher and that permission is missing. Otherwise it records the feature as activated
 * and started, logs an analytics event and closes with RESULT_OK. On the network selection screen
 * it creates a Bluetooth scanner, feeds its updates through BluetoothListCallback and starts it.
 * When any permission is refused, both modes return without acting.
 */
package app.proximity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.geopoint.ProximityNetworkSelect;

import java.util.List;

/** Modes: 0=info activity permissions, 1=network select permissions */
public final class PermissionResultListener implements MultiplePermissionsListener {
    public final android.content.Context context;
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final int mode;

    public PermissionResultListener(androidx.appcompat.app.AppCompatActivity activity, android.content.Context context, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onPermissionsChecked(com.karumi.dexter.MultiplePermissionsReport report) {
        // Any mode other than 0 is treated as the network selection screen; the activity passed
        // must be of the matching class, or the cast throws ClassCastException.
        switch (this.mode) {
            case 0: {
                ProximityInfoActivity act = (ProximityInfoActivity) this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(report, "report");
                if (report.areAllPermissionsGranted()) {
                    // Background location is asked for as a separate request only after a fully
                    // granted report. The report for that request comes back here and, once the
                    // permission is held, falls through to the activation branch.
                    if (act.pendingActivation
                            && Build.VERSION.SDK_INT >= 29
                            && act.checkCallingOrSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        app.settings.AppLog.log("ProximityInfoActivity detected grant background location");
                        java.util.ArrayList backgroundPermission = kotlin.collections.CollectionsKt.arrayListOf(
                                new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"});
                        Context ctx = this.context;
                        act.requestPermissionList(ctx, backgroundPermission);
                    } else {
                        // If BarListActivity.settings is null, no flags are set or saved, yet the
                        // analytics event and the close still happen.
                        app.ui.AppPreferences prefs = BarListActivity.settings;
                        if (prefs != null) {
                            prefs.proximityActivated = true;
                        }
                        if (prefs != null) {
                            prefs.proximityServiceStarted = true;
                        }
                        if (prefs != null) {
                            prefs.savePrefs();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", "proximityservice_activate_user");
                        bundle.putString("item_name", "name_proximityservice_activate_user");
                        bundle.putString("content_type", "activation");
                        // If firebaseAnalytics was never set, an uninitialised-property exception
                        // is thrown and the screen neither sets a result nor finishes.
                        FirebaseAnalytics fa = act.firebaseAnalytics;
                        if (fa != null) {
                            fa.logEvent("select_content", bundle);
                            // The result is set and the screen finished only after the event is
                            // logged.
                            act.setResult(Activity.RESULT_OK, new Intent());
                            act.finish();
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                            throw null;
                        }
                    }
                }
                boolean denied = report.isAnyPermissionPermanentlyDenied();
                return;
            }
            default: {
                ProximityNetworkSelect act = (ProximityNetworkSelect) this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(report, "report");
                if (report.areAllPermissionsGranted()) {
                    int t = ProximityNetworkSelect.REQUEST_CODE;
                    com.syvarel.easybarrier.geopoint.BluetoothLiveData scanner = new com.syvarel.easybarrier.geopoint.BluetoothLiveData(
                            this.context, new BluetoothListCallback(act, this.context));
                    // Kept on the activity before listening starts, so the running scanner stays
                    // reachable from the screen.
                    act.scanner = scanner;
                    scanner.startListening();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Both modes continue the request without showing any rationale; mode 0 only adds a log
        // line first.
        switch (this.mode) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "permissions");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(token, "token");
                app.settings.AppLog.log("onPermissionRationaleShouldBeShown");
                token.continuePermissionRequest();
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "permissions");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(token, "token");
                token.continuePermissionRequest();
                return;
        }
    }
}
