/*
 * Posts one of two jobs for the bar list screen. Action 0 shows the enter-code dialog. Any other
 * action reads the advertising id, reports it through updateUser only when it differs from the id
 * saved in preferences, and then saves it.
 */
package app.barlist;

import app.settings.AppLog;
import app.ui.AppPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.syvarel.easybarrier.barlist.BarListActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BarRefreshRunnable implements Runnable {
    public final int action;
    public final BarListActivity activity;

    public BarRefreshRunnable(BarListActivity barListActivity, int i) {
        this.action = i;
        this.activity = barListActivity;
    }

    @Override
    public final void run() {
        BarListActivity activity = this.activity;
        switch (this.action) {
            case 0:

                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showEnterCodeDialog();
                return;
            default:

                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {

                    // getAdvertisingIdInfo blocks while it queries Google Play services and can
                    // throw; any exception is only logged, and nothing is reported or saved.
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext()).getId();
                    AppLog.log("adId = " + id);

                    // Only report the advertising id when it differs from the stored one.
                    AppPreferences preferences = BarListActivity.settings;
                    String storedId;
                    // Missing preferences or a missing stored id compare as "0", so a first run
                    // with id "abc" reports it.
                    if (preferences == null || (storedId = preferences.adId) == null) {
                        storedId = "0";
                    }
                    if (!Intrinsics.areEqual(storedId, id)) {
                        DefaultUnit.VALUE.updateUser(MapsKt.hashMapOf(new Pair("zadid", id)));
                        AppPreferences preferences2 = BarListActivity.settings;
                        if (preferences2 != null) {
                            // A null id is stored as "1"; when preferences are missing the id is
                            // still reported but nothing is saved.
                            if (id == null) {
                                id = "1";
                            }
                            preferences2.adId = id;
                        }
                        if (preferences2 != null) {
                            preferences2.savePrefs();
                        }
                    }
                } catch (Exception e) {
                    AppLog.log("error getting adId " + e.getMessage());
                }
        }
    }
}
