/*
 * Handles several clicks on the bar list screen, one action per mode fixed at construction. The
 * actions are: opening proximity info, adding a bar or showing the bar limit dialog, building and
 * opening the navigation drawer, starting the full version purchase, and turning off or acting on
 * the battery optimization banner. Most actions read static state of BarListActivity, such as
 * settings, the billing objects and the waitingForUser flag, as well as its view binding. The
 * limit dialog from mode 1 is stored on the activity, and its buy button gets a mode 3 listener
 * that closes that dialog before buying.
 */
package app.barlist;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.NavigationListener;
import app.ui.AppPreferences;
import app.ui.BillingManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.databinding.AskBatteryBinding;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Нажатия на экране списка заведений; действие выбирается по mode.
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * Modes 0 to 4 pick the actions below. Any other value falls to the default branch, which asks
     * the system to ignore battery optimizations.
     */
    public final int mode;
    public final BarListActivity activity;

    public MenuClickListener(BarListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Modes 0, 1 and 2 return at once while BarListActivity.waitingForUser is set; modes 3, 4
        // and the default run regardless.
        switch (mode) {
            case 0: {
                /* Режим приближения не активирован — открываем информацию */
                if (BarListActivity.waitingForUser) return;

                // The info screen is told that proximity is not activated, and its result comes
                // back to the activity under request code 3440.
                Intent intentApp = new Intent(
                        activity.getContext(), ProximityInfoActivity.class);
                intentApp.putExtra("ProximityInfoActivityAction", "notActivated");
                activity.startActivityForResult(intentApp, 3440);

                activity.bind.swAutoMode.setChecked(false);
            }
            break;

            case 1: {
                /* Добавление заведения или сообщение о лимите */
                if (BarListActivity.waitingForUser)
                    return;

                // The limit is the base limit plus the extra count. With a base of 3 and 2 extra,
                // 4 bars open the code dialog and 5 bars show the limit dialog.
                if (activity.getAdapter().bars.size()
                        < BarListActivity.extraBarCount + BarListActivity.baseBarLimit) {
                    activity.showEnterCodeDialog();
                } else {
                    View dialogBarLimited = activity.getLayoutInflater()
                            .inflate(R.layout.barnewlimited, null);

                    TextView textBarLimitedMsg = dialogBarLimited.findViewById(R.id.textBarLimitedMsg);
                    MaterialButton btnAddGoBuyFullVersion = dialogBarLimited.findViewById(R.id.btnAddGoBuyFullVersion);

                    // order stays null when settings is missing, which lands in the trial branch
                    // and shows the buy button.
                    String order = null;
                    final AppPreferences lhs = BarListActivity.settings;
                    if (lhs != null) {
                        // A missing or false "fullversion" entry in the pay preferences counts as
                        // trial.
                        Boolean fullVersion = (Boolean) lhs.payPrefs.get("fullversion");
                        order = fullVersion == null || !fullVersion.booleanValue()
                                ? "Trial" : "fullversion";
                    }
                    if (Intrinsics.areEqual(order, "fullversion")) {
                        textBarLimitedMsg.setText(R.string.addBar_barLimited_body_full);
                        btnAddGoBuyFullVersion.setVisibility(View.GONE);
                    } else {
                        textBarLimitedMsg.setText(R.string.addBar_barLimited_body_trial);
                        btnAddGoBuyFullVersion.setVisibility(View.VISIBLE);
                    }

                    MaterialAlertDialogBuilder builderBarLimited = new MaterialAlertDialogBuilder(activity.getContext());
                    builderBarLimited.setView(dialogBarLimited);
                    builderBarLimited.setBackground(activity.getDrawable(R.color.colorDialogBack));
                    // The OK button has no listener; the dialog's default button handling closes
                    // it.
                    builderBarLimited.setPositiveButton(activity.getString(R.string.ok),
                            null);
                    // The dialog is shown and kept, so mode 3 (and onStop) can dismiss it.
                    activity.setSecondDialog(builderBarLimited.show());

                    // The buy button is wired after show and uses mode 3, which dismisses the
                    // stored dialog and then starts the purchase.
                    btnAddGoBuyFullVersion.setOnClickListener(new MenuClickListener(activity, 3));
                }
            }
            break;

            case 2: {
                /* Формирование меню навигации */
                if (BarListActivity.waitingForUser) return;

                // Clearing first keeps items from piling up each time the drawer is opened.
                activity.bind.navigation.getMenu().clear();

                AppPreferences appPreferences = BarListActivity.settings;
                // The proximity item appears unless the permission state is "noPermissions", and
                // it also appears when proximity is activated. With null settings the state
                // compares as an empty string, so the item is shown.
                if (!Intrinsics.areEqual(appPreferences != null
                        ? appPreferences.getPermissionState() : "", "noPermissions")
                        || (BarListActivity.settings != null
                        && BarListActivity.settings.proximityActivated)) {
                    activity.bind.navigation.getMenu().add(
                            R.string.menuapp_proximity).setIcon(R.drawable.ic_directions_car_24px);
                }
                activity.bind.navigation.getMenu().add(
                        R.string.menuapp_settings).setIcon(R.drawable.ic_settings_24px);
                activity.bind.navigation.getMenu().add(
                        R.string.menuapp_passhistory).setIcon(R.drawable.ic_assignment_24px);
                activity.bind.navigation.getMenu().add(
                        R.string.menuapp_importantinfo).setIcon(R.drawable.ic_error_outline_24px);
                activity.bind.navigation.getMenu().add(
                        R.string.menuapp_support).setIcon(R.drawable.ic_help_outline_24px);

                // The buy item needs loaded billing details, no full version purchase and a false
                // extraFlag.
                if (BarListActivity.billingDetails != null && BarListActivity.fullVersionPurchase == null && !BarListActivity.extraFlag) {
                    activity.bind.navigation.getMenu().add(
                            R.string.menuapp_buyversion).setIcon(R.drawable.ic_sentiment_satisfied_24px);
                }
                // Both extra items need settings with releaseDebug, and the delete item also needs
                // an existing purchase.
                if (BarListActivity.fullVersionPurchase != null
                        && BarListActivity.settings != null && BarListActivity.settings.releaseDebug)
                    activity.bind.navigation.getMenu().add(
                            "!!delete shopping").setIcon(R.drawable.ic_shopping_cart_24px);

                if (BarListActivity.settings != null && BarListActivity.settings.releaseDebug)
                    activity.bind.navigation.getMenu().add(
                            "App debug log").setIcon(R.drawable.ic_bug_report_24px);

                // Item taps go to a new NavigationListener, which is set each time the drawer
                // opens.
                activity.bind.navigation.setNavigationItemSelectedListener(
                        new NavigationListener(activity));

                activity.bind.drawerLayout.openDrawer(activity.bind.navigation);
            }
            break;

            case 3: {
                /* Покупка полной версии */
                if (activity.getSecondDialog() != null)
                    activity.getSecondDialog().dismiss();

                BillingManager billingManager = BarListActivity.billingManager;
                if (billingManager == null) return;

                billingManager.purchaseWhenConnected(activity.getContext(),
                        BarListActivity.billingDetails);
            }
            break;

            case 4: {
                /* Больше не спрашивать об оптимизации батареи */
                if (BarListActivity.settings != null)
                    BarListActivity.settings.disableUsage("askpoweroptimizeoff");

                AskBatteryBinding bannerBinding = activity.bind.askbattery;
                LinearLayout bannerLayout = bannerBinding != null
                        ? bannerBinding.askBatteryOptimization : null;

                if (bannerLayout != null)
                    bannerLayout.setVisibility(View.GONE);
            }
            break;

            default: {
                /* Запрос на отключение оптимизации батареи */
                activity.startActivity(new Intent(
                        "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                        Uri.parse("package:" + activity.getPackageName())));

                AskBatteryBinding bannerBinding = activity.bind.askbattery;
                LinearLayout bannerLayout = bannerBinding != null
                        ? bannerBinding.askBatteryOptimization : null;

                if (bannerLayout != null)
                    bannerLayout.setVisibility(View.GONE);
            }
            break;
        }
    }
}
