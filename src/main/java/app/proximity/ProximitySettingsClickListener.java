/*
 * Serves every button and hint icon on the proximity settings screen with a single click handler,
 * choosing the action from the id given to the constructor. Ids 0, 3, 4, 9, 10 and any unlisted id
 * show hint messages. Ids 1 and 2 open ProximityNetworkSelect, and id 5 opens
 * ProximityInfoActivity, each for a result. Ids 6, 7 and 8 end the screen. Preferences are written
 * back only by the deactivate path (6) and the save path (8), through savePrefs on the shared
 * BarListActivity.settings; the cancel path (7) calls loadPrefs instead.
 */
package app.proximity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.settings.AppLog;
import app.ui.AppPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.geopoint.ProximityNetworkSelect;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity.Companion.ProximityDistanceMode;

public final class ProximitySettingsClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; picks the switch branch that onClick runs.
     */
    public final int $r8$classId;
    /**
     * Activity whose messages, intents, result and finish are driven by each branch.
     */
    public final ProximitySettingsActivity f$0;

    public ProximitySettingsClickListener(ProximitySettingsActivity proximitySettingsActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = proximitySettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        ProximitySettingsActivity proximitySettingsActivity = this.f$0;
        // Shared fallback for the networkListOpposite extra in cases 1 and 2, used when settings
        // or the needed list is null.
        String string = "";
        // The cases are not in numeric order. Any id without its own case, such as 11, falls to
        // default and shows the network link hint.
        switch (this.$r8$classId) {
            case 0:
                ProximityDistanceMode proximityDistanceMode = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                String string2 = proximitySettingsActivity.getString(R.string.proximitysettings_powermodehint);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                proximitySettingsActivity.showMessage(string2);
                return;
            case 2:
                ProximityDistanceMode proximityDistanceMode2 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                // The activity's updateNetworkChecks is called before the selection screen starts,
                // as it is in case 1.
                proximitySettingsActivity.updateNetworkChecks();
                AppLog.log("click auto");
                Intent intent = new Intent(proximitySettingsActivity.getContext(), ProximityNetworkSelect.class);
                // Auto sends the whitelist as networkList and the blacklist as
                // networkListOpposite, and case 1 swaps them. For example, with whitelist "A" and
                // blacklist "B", Auto sends networkList "A" and networkListOpposite "B", while
                // Home sends "B" and "A".
                intent.putExtra("ProximityNetworkLinkType", "Auto");
                AppPreferences appPreferences = BarListActivity.settings;
                String str;
                // A missing settings object or a null whitelist both give an empty string, so the
                // extra is never null.
                if (appPreferences == null || (str = appPreferences.whitelist) == null) {
                    str = "";
                }
                intent.putExtra("networkList", str);
                AppPreferences appPreferences2 = BarListActivity.settings;
                String str2;
                if (appPreferences2 != null && (str2 = appPreferences2.blacklist) != null) {
                    string = str2;
                }
                intent.putExtra("networkListOpposite", string);
                // The result comes back with request code 3443, which keeps it apart from 3442
                // (Home) and 3440 (info screen).
                proximitySettingsActivity.startActivityForResult(intent, 3443);
                return;
            case 1:
                ProximityDistanceMode proximityDistanceMode3 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                AppLog.log("click home");
                proximitySettingsActivity.updateNetworkChecks();
                Intent intent2 = new Intent(proximitySettingsActivity.getContext(), ProximityNetworkSelect.class);
                // Home mirrors Auto with the lists reversed and uses request code 3442.
                intent2.putExtra("ProximityNetworkLinkType", "Home");
                AppPreferences appPreferences3 = BarListActivity.settings;
                String str3;
                // Null settings or a null blacklist are sent as an empty string.
                if (appPreferences3 == null || (str3 = appPreferences3.blacklist) == null) {
                    str3 = "";
                }
                intent2.putExtra("networkList", str3);
                AppPreferences appPreferences4 = BarListActivity.settings;
                String str4;
                if (appPreferences4 != null && (str4 = appPreferences4.whitelist) != null) {
                    string = str4;
                }
                intent2.putExtra("networkListOpposite", string);
                proximitySettingsActivity.startActivityForResult(intent2, 3442);
                return;
            case 3:
                ProximityDistanceMode proximityDistanceMode4 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                String string3 = proximitySettingsActivity.getString(R.string.proximitysettings_defaultactionhint);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                proximitySettingsActivity.showMessage(string3);
                return;
            case 4:
                ProximityDistanceMode proximityDistanceMode5 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                String string4 = proximitySettingsActivity.getString(R.string.proximitysettings_notifytimeouthint);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                proximitySettingsActivity.showMessage(string4);
                return;
            case 5:
                ProximityDistanceMode proximityDistanceMode6 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                // Opens the info screen with the action "Activated" and waits for its result under
                // request code 3440.
                Intent intent3 = new Intent(proximitySettingsActivity.getContext(), ProximityInfoActivity.class);
                intent3.putExtra("ProximityInfoActivityAction", "Activated");
                proximitySettingsActivity.startActivityForResult(intent3, 3440);
                return;
            case 6:
                ProximityDistanceMode proximityDistanceMode7 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                // Deactivation clears proximityActivated and saves at once, unlike chip edits,
                // which stay in memory until case 8. If settings is null, neither step runs, but
                // the analytics event and finish still happen.
                AppPreferences appPreferences5 = BarListActivity.settings;
                if (appPreferences5 != null) {
                    appPreferences5.proximityActivated = false;
                }
                if (appPreferences5 != null) {
                    appPreferences5.savePrefs();
                }
                Bundle bundle = new Bundle();
                bundle.putString("item_id", "proximityservice_deactivate");
                bundle.putString("item_name", "name_proximityservice_deactivate");
                bundle.putString("content_type", "activation");
                FirebaseAnalytics firebaseAnalytics = proximitySettingsActivity.analytics;
                // An unset analytics field throws here, before setResult and finish, so the screen
                // stays open.
                if (firebaseAnalytics == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                    throw null;
                }
                // Logs a select_content event whose item id, name and content type are all fixed
                // strings.
                firebaseAnalytics.logEvent("select_content", bundle);
                // Ends the screen with RESULT_OK and an intent that carries no extras.
                proximitySettingsActivity.setResult(Activity.RESULT_OK, new Intent());
                proximitySettingsActivity.finish();
                return;
            case 7:
                ProximityDistanceMode proximityDistanceMode8 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                Intent intent4 = new Intent();
                AppPreferences appPreferences6 = BarListActivity.settings;
                if (appPreferences6 != null) {
                    // The cancel path calls loadPrefs rather than savePrefs and then ends the
                    // screen with RESULT_CANCELED.
                    appPreferences6.loadPrefs();
                }
                proximitySettingsActivity.setResult(Activity.RESULT_CANCELED, intent4);
                proximitySettingsActivity.finish();
                return;
            case 8:
                ProximityDistanceMode proximityDistanceMode9 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                Intent intent5 = new Intent();
                AppPreferences appPreferences7 = BarListActivity.settings;
                if (appPreferences7 != null) {
                    // The save path writes the current in-memory settings and returns RESULT_OK.
                    // When settings is null it still finishes, without saving.
                    appPreferences7.savePrefs();
                }
                proximitySettingsActivity.setResult(Activity.RESULT_OK, intent5);
                proximitySettingsActivity.finish();
                return;
            case 9:
                ProximityDistanceMode proximityDistanceMode10 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                // Joins two hint strings with a newline; the second is formatted with "30" as its
                // argument.
                proximitySettingsActivity.showMessage(proximitySettingsActivity.getString(R.string.proximitysettings_distancehint) + "\n" + proximitySettingsActivity.getString(R.string.proximitysettings_distancehintauto, "30"));
                return;
            case 10:
                ProximityDistanceMode proximityDistanceMode11 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                String string5 = proximitySettingsActivity.getString(R.string.proximitysettings_notifysoundhint);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                proximitySettingsActivity.showMessage(string5);
                return;
            default:
                ProximityDistanceMode proximityDistanceMode12 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                String string6 = proximitySettingsActivity.getString(R.string.proximitysettings_networklinkhint);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                proximitySettingsActivity.showMessage(string6);
                return;
        }
    }
}
