/*
 * Shows and edits the proximity settings held in BarListActivity.settings: power mode, auto-open
 * mode, notification sound and timeout, default action, the home and auto network lists, and a
 * walk or car trigger distance. onCreate inflates the layout, checks every required view and
 * builds the binding, then loads the saved values into the chips, switch and seek bars and
 * attaches their listeners. updateProximityMode sets the static minDistance and maxDistance for
 * the chosen mode and places the saved distance on the 0..100 distance bar. onActivityResult
 * stores a returned network list as the blacklist or whitelist, writes both lists to
 * SharedPreferences and refreshes the network chips through updateNetworkChecks. Each method that
 * touches a view reads it through binding, so onCreate must have built the binding first.
 */
package com.syvarel.easybarrier.geopoint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Ref;

import com.syvarel.easybarrier.databinding.ActivityProximitySettingsBinding;

import kotlin.jvm.internal.Intrinsics;

import app.proximity.ProximitySettingsClickListener;
import app.proximity.ProximitySettingsChipListener;
import app.proximity.ProximityLongClickListener;
import app.proximity.ProximityToggleListener;
import app.proximity.SeekBarDistanceListener;
import app.proximity.DialogCancelListener;

import ui.click.ClickListenerAdapter;

import app.ui.AppPreferences;

import app.settings.AppLog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ProximitySettingsActivity extends AppCompatActivity {
    /**
     * Lower bound of the current distance mode. updateProximityMode sets it to 15 for both modes
     * before mapping a distance onto the seek bar.
     */
    public static int minDistance;
    /**
     * Upper bound of the current distance mode: 99 for WALK and 400 for CAR, set by
     * updateProximityMode. Being static, it holds the bounds of whichever mode was applied last.
     */
    public static int maxDistance;
    /**
     * Static, so it outlives a single activity instance; onCreate resets it to WALK each time the
     * screen is created.
     */
    public static Companion.ProximityDistanceMode distanceMode = Companion.ProximityDistanceMode.WALK;
    /**
     * Set in onCreate to whether the saved car and walk distances are equal. When settings is null
     * both sides read 0, so it becomes true.
     */
    public static boolean sameDistances = true;

    /**
     * Holds the distance mode type that this class and updateProximityMode switch on.
     */
    public static final class Companion {
        public enum ProximityDistanceMode {
            WALK,
            CAR
        }
    }

    /**
     * Built in onCreate once every required view is found; methods that read it throw
     * UninitializedPropertyAccessException naming "bind" while it is still null.
     */
    public ActivityProximitySettingsBinding binding;
    /**
     * Set to this activity at the start of onCreate and read through getContext, for example when
     * showMessage builds a dialog.
     */
    public Context context;
    /**
     * Assigned from FirebaseAnalytics.getInstance in onCreate.
     */
    public FirebaseAnalytics analytics;

    /**
     * Sets the distance bounds and the tint for the given mode, loads that mode's saved distance
     * into currentDistance.element, and moves the distance seek bar to match. The binding must
     * already exist, or the check below throws. A null mode throws NullPointerException at the
     * switch.
     */
    public static final void updateProximityMode(Ref.IntRef currentDistance, ProximitySettingsActivity proximitySettingsActivity,
            Companion.ProximityDistanceMode proximityDistanceMode) {
        int progress = 0;
        // Used for both modes when BarListActivity.settings is null.
        int defaultDistance = 33;
        ActivityProximitySettingsBinding proximitySettingsBinding;
        switch (proximityDistanceMode) {
            case WALK: {
                // WALK bounds span 84 units (15..99), which is the divisor used when the distance
                // is placed on the bar below.
                minDistance = 15;
                maxDistance = 99;
                AppPreferences appPreferences = BarListActivity.settings;
                // The saved walk distance is loaded into the shared counter, so the click and
                // long-click handlers given the same IntRef see it.
                currentDistance.element = appPreferences != null ? appPreferences.proximityDistance : defaultDistance;
                proximitySettingsBinding = proximitySettingsActivity.binding;
                if (proximitySettingsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                    throw null;
                }
                // Each branch sets the mode button's icon, label and a single tint that is applied
                // to the bar's progress, its thumb and the button icon, so all three change
                // together when the mode switches.
                Drawable drawable = proximitySettingsActivity.getDrawable(R.drawable.ic_directions_walk_24px);
                proximitySettingsBinding.distanceTypeButton.setIcon(drawable);
                proximitySettingsBinding.distanceTypeButton.setText(R.string.proximitysettings_distancewalk);
                // The one state set is empty, so it matches every view state and the colour
                // applies whether the control is pressed, focused or idle.
                ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]},
                        new int[]{proximitySettingsActivity.getColor(R.color.colorAccent)});
                proximitySettingsBinding.distanceSeekBar.setProgressTintList(colorStateList);
                proximitySettingsBinding.distanceSeekBar.setThumbTintList(colorStateList);
                proximitySettingsBinding.distanceTypeButton.setIconTint(colorStateList);
                break;
            }
            case CAR: {
                minDistance = 15;
                // CAR bounds span 385 units (15..400), so one step of the bar covers more distance
                // than in WALK mode.
                maxDistance = 400;
                AppPreferences appPreferences = BarListActivity.settings;
                // If settings is null, CAR falls back to the same 33 as WALK, even though CAR
                // allows a wider range.
                currentDistance.element = appPreferences != null ? appPreferences.proximityDistanceCar : defaultDistance;
                proximitySettingsBinding = proximitySettingsActivity.binding;
                if (proximitySettingsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                    throw null;
                }
                Drawable drawable = proximitySettingsActivity.getDrawable(R.drawable.ic_directions_run_24px);
                proximitySettingsBinding.distanceTypeButton.setIcon(drawable);
                proximitySettingsBinding.distanceTypeButton.setText(R.string.proximitysettings_distancecar);
                ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]},
                        new int[]{proximitySettingsActivity.getColor(R.color.colorButtonSecondary)});
                proximitySettingsBinding.distanceSeekBar.setProgressTintList(colorStateList);
                proximitySettingsBinding.distanceSeekBar.setThumbTintList(colorStateList);
                proximitySettingsBinding.distanceTypeButton.setIconTint(colorStateList);
                break;
            }
            // WALK and CAR are the only constants, so this branch is not taken. If it were, min,
            // max and currentDistance.element would keep their earlier values.
            default:
                break;
        }
        // The binding is read again here because the default branch skips both earlier reads.
        proximitySettingsBinding = proximitySettingsActivity.binding;
        if (proximitySettingsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }
        int min = minDistance;
        int max = maxDistance;
        int distance = currentDistance.element;
        // Map the distance onto the 0..100 range of the seek bar
        if (distance >= min) {
            if (distance > max) {
                progress = 100;
            } else {
                // Worked examples: WALK with 57 gives (57 - 15) * 100 / 84 = 50; CAR with the
                // fallback 33 gives 1800 / 385 = 4.68, which rounds to 5. A distance below 15
                // leaves progress at 0, and a WALK distance of 120 is above 99 and gives 100.
                float scaled = (distance - min) * 100.0F / (max - min);
                // With the bounds set above, the divisor is 84 or 385, so the quotient is a finite
                // number and this branch does not fire.
                if (Float.isNaN(scaled)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                // Math.round on a float rounds halves upward and returns an int, which matches the
                // int progress the seek bar takes.
                progress = Math.round(scaled);
            }
        }
        // The listener of the previous mode is removed before setProgress and the new one is set
        // after it, so only changes the user makes reach a listener and the stored distance is not
        // re-quantised through the slider.
        proximitySettingsBinding.distanceSeekBar.setOnSeekBarChangeListener(null);
        proximitySettingsBinding.distanceSeekBar.setProgress(progress);
        // The new listener is built with the mode just applied, so slider moves are tied to WALK
        // or CAR as chosen here.
        proximitySettingsBinding.distanceSeekBar.setOnSeekBarChangeListener(new SeekBarDistanceListener(proximityDistanceMode, proximitySettingsActivity));
        // The label shows the stored distance itself, not a value read back from the bar: a WALK
        // distance of 120 shows "120" while the bar sits at 100.
        proximitySettingsBinding.distanceValue.setText(String.valueOf(currentDistance.element));
    }

    public final Context getContext() {
        // Returns the context set in onCreate; calling this before onCreate throws
        // UninitializedPropertyAccessException.
        Context context = this.context;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    /**
     * "Silent" hides the default-action and timeout rows,
     * and "Notify" shows them. Any other value, including null, leaves both rows as they were.
     */
    public final void updateSoundVisibility() {
        String proximityServiceMode;
        // When settings is null the mode is null, which matches neither string, so the rows keep
        // their layout visibility.
        AppPreferences appPreferences = BarListActivity.settings;
        if (appPreferences != null) {
            proximityServiceMode = appPreferences.proximityServiceMode;
        } else {
            proximityServiceMode = null;
        }
        // The "Silent" branch returns early, so the "Notify" check only runs for other values.
        if (Intrinsics.areEqual(proximityServiceMode, "Silent")) {
            ActivityProximitySettingsBinding proximitySettingsBinding = this.binding;
            if (proximitySettingsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bind");
                throw null;
            }
            proximitySettingsBinding.defaultActionLayout.setVisibility(View.GONE);
            proximitySettingsBinding.notifyTimeoutLayout.setVisibility(View.GONE);
            return;
        }
        if (Intrinsics.areEqual(proximityServiceMode, "Notify")) {
            ActivityProximitySettingsBinding proximitySettingsBinding = this.binding;
            if (proximitySettingsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bind");
                throw null;
            }
            proximitySettingsBinding.defaultActionLayout.setVisibility(View.VISIBLE);
            proximitySettingsBinding.notifyTimeoutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks homeChip when the saved blacklist is a non-empty string and autoChip when the saved
     * whitelist is non-empty. A null settings object, a null list or an empty string all leave the
     * matching chip unchecked. It is called at the end of onCreate and after every result for
     * request code 3442 or 3443, so the chips always follow the stored lists rather than the
     * user's last tap.
     */
    public final void updateNetworkChecks() {
        ActivityProximitySettingsBinding proximitySettingsBinding = this.binding;
        if (proximitySettingsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }
        AppPreferences appPreferences = BarListActivity.settings;
        String blacklist = appPreferences != null ? appPreferences.blacklist : null;
        String currentBlacklist;
        boolean hasBlacklist;
        // The blacklist is read twice from the same object; the chip is checked only when the
        // string exists and has at least one character.
        if (blacklist != null && appPreferences != null && (currentBlacklist = appPreferences.blacklist) != null
                && currentBlacklist.length() > 0) {
            hasBlacklist = true;
        } else {
            hasBlacklist = false;
        }
        proximitySettingsBinding.homeChip.setChecked(hasBlacklist);
        proximitySettingsBinding = this.binding;
        if (proximitySettingsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }
        AppPreferences currentPreferences = BarListActivity.settings;
        boolean hasWhitelist = false;
        // Same test as for the blacklist: a null settings object or whitelist leaves hasWhitelist
        // false without reading the length.
        if ((currentPreferences != null ? currentPreferences.whitelist : null) != null && currentPreferences != null) {
            String whitelist = currentPreferences.whitelist;
            if (whitelist != null && whitelist.length() > 0) {
                hasWhitelist = true;
            }
        }
        proximitySettingsBinding.autoChip.setChecked(hasWhitelist);
    }

    /**
     * Shows text in a dialog with a single OK button; a null text throws NullPointerException from
     * the parameter check before any dialog is built. The dialog uses getContext, so it needs
     * onCreate to have run.
     */
    public final void showMessage(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getContext());
        dialogBuilder.setMessage(text);
        dialogBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogCancelListener());
        dialogBuilder.show();
    }

    /**
     * Handles the list returned for request code 3442 as the blacklist and for 3443 as the
     * whitelist; any other request code returns without touching the chips. On RESULT_OK the
     * "networkList" extra replaces the list in memory, and both lists are then written to
     * SharedPreferences, so the other list is saved again from its in-memory value. A missing
     * intent or extra stores an empty string, which unchecks the matching chip.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String extraNetworkList;
        AppLog.log("in ActivityResult");
        // The superclass call comes first, before this method returns early for request codes it
        // does not handle.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 3442) {
            if (requestCode != 3443) {
                return;
            }
            // On any result other than RESULT_OK the stored list is left unchanged and
            // only the switches are refreshed.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    extraNetworkList = intent.getStringExtra("networkList");
                } else {
                    extraNetworkList = null;
                }
                if (extraNetworkList == null) {
                    // A missing extra becomes the empty string, so updateNetworkChecks then sees
                    // an empty whitelist and unchecks autoChip.
                    extraNetworkList = "";
                }
                AppPreferences appPreferences = BarListActivity.settings;
                if (appPreferences != null) {
                    // If settings is null nothing is stored and the prefs write below is skipped,
                    // but the chips are still refreshed.
                    appPreferences.whitelist = extraNetworkList;
                }
                AppLog.log("return whitelist " + extraNetworkList);
                AppPreferences appPreferences2 = BarListActivity.settings;
                if (appPreferences2 != null) {
                    // Both keys are written in one editor and committed synchronously, so the
                    // prefs are updated before the chips are refreshed on the next line.
                    SharedPreferences.Editor editor = appPreferences2.prefs.edit();
                    editor.putString(appPreferences2.proximityWhitelistKey, appPreferences2.whitelist);
                    editor.putString(appPreferences2.proximityBlacklistKey, appPreferences2.blacklist);
                    editor.commit();
                }
                updateNetworkChecks();
                return;
            }
            updateNetworkChecks();
        } else if (resultCode == RESULT_OK) {
            if (intent != null) {
                extraNetworkList = intent.getStringExtra("networkList");
            } else {
                extraNetworkList = null;
            }
            if (extraNetworkList == null) {
                extraNetworkList = "";
            }
            AppPreferences appPreferences3 = BarListActivity.settings;
            if (appPreferences3 != null) {
                // The blacklist in memory is replaced first, so the putString below writes the new
                // value together with the current whitelist.
                appPreferences3.blacklist = extraNetworkList;
            }
            AppLog.log("return blacklist " + extraNetworkList);
            AppPreferences appPreferences4 = BarListActivity.settings;
            if (appPreferences4 != null) {
                SharedPreferences.Editor editor = appPreferences4.prefs.edit();
                editor.putString(appPreferences4.proximityWhitelistKey, appPreferences4.whitelist);
                editor.putString(appPreferences4.proximityBlacklistKey, appPreferences4.blacklist);
                editor.commit();
            }
            updateNetworkChecks();
        } else {
            // Request code 3442 without RESULT_OK: the stored blacklist is left as it was and only
            // the chips are refreshed.
            updateNetworkChecks();
        }
    }

    /**
     * Builds the binding and fills the screen from the saved settings. The order matters: the
     * binding must exist before updateSoundVisibility, updateProximityMode and updateNetworkChecks
     * run, and most controls get their saved value before their change listener is attached. If a
     * required view is missing, nothing is shown and a NullPointerException naming that view's
     * resource is thrown.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before anything calls getContext, such as showMessage.
        this.context = this;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(...)");
        this.analytics = firebaseAnalytics;
        // AppLog is initialised here before the layout is inflated and the listeners are attached.
        AppLog.init(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent and not attached; the root view is handed to setContentView only
        // after every check has passed.
        View view = layoutInflater.inflate(R.layout.activity_proximity_settings, null, false);
        // The id of the first required view that is missing from the layout
        int missingId;
        // Every required lookup below sets missingId before it runs, so a break out of this block
        // always leaves the id of the view that was not found.
        bindViews:
        {
            missingId = R.id.acceptBtnProximitySettings;
            ImageButton acceptButton = (ImageButton) view.findViewById(R.id.acceptBtnProximitySettings);
            if (acceptButton == null) {
                break bindViews;
            }
            missingId = R.id.bottomAppBarRemote;
            // Some views are only checked for presence and not kept; their absence still aborts
            // creation.
            if ((BottomAppBar) view.findViewById(R.id.bottomAppBarRemote) == null) {
                break bindViews;
            }
            missingId = R.id.btnDeactivateAutoopen;
            MaterialButton deactivateAutoopenButton = (MaterialButton) view.findViewById(R.id.btnDeactivateAutoopen);
            if (deactivateAutoopenButton == null) {
                break bindViews;
            }
            missingId = R.id.btnDistanceType;
            MaterialButton distanceTypeButton = (MaterialButton) view.findViewById(R.id.btnDistanceType);
            if (distanceTypeButton == null) {
                break bindViews;
            }
            missingId = R.id.btnShowInformation;
            MaterialButton showInformationButton = (MaterialButton) view.findViewById(R.id.btnShowInformation);
            if (showInformationButton == null) {
                break bindViews;
            }
            missingId = R.id.butAutoOpenModeHint;
            ImageButton autoOpenModeHintButton = (ImageButton) view.findViewById(R.id.butAutoOpenModeHint);
            if (autoOpenModeHintButton == null) {
                break bindViews;
            }
            missingId = R.id.butDefaultActionHint;
            ImageButton defaultActionHintButton = (ImageButton) view.findViewById(R.id.butDefaultActionHint);
            if (defaultActionHintButton == null) {
                break bindViews;
            }
            missingId = R.id.butDistanceHint;
            ImageButton distanceHintButton = (ImageButton) view.findViewById(R.id.butDistanceHint);
            if (distanceHintButton == null) {
                break bindViews;
            }
            missingId = R.id.butNetworkLinkHint;
            ImageButton networkLinkHintButton = (ImageButton) view.findViewById(R.id.butNetworkLinkHint);
            if (networkLinkHintButton == null) {
                break bindViews;
            }
            missingId = R.id.butNotifySoundHint;
            ImageButton notifySoundHintButton = (ImageButton) view.findViewById(R.id.butNotifySoundHint);
            if (notifySoundHintButton == null) {
                break bindViews;
            }
            missingId = R.id.butNotifyTimeoutHint;
            ImageButton notifyTimeoutHintButton = (ImageButton) view.findViewById(R.id.butNotifyTimeoutHint);
            if (notifyTimeoutHintButton == null) {
                break bindViews;
            }
            missingId = R.id.butPowerModeHint;
            ImageButton powerModeHintButton = (ImageButton) view.findViewById(R.id.butPowerModeHint);
            if (powerModeHintButton == null) {
                break bindViews;
            }
            missingId = R.id.cancelBtnProximitySettings;
            ImageButton cancelButton = (ImageButton) view.findViewById(R.id.cancelBtnProximitySettings);
            if (cancelButton == null) {
                break bindViews;
            }
            missingId = R.id.chipAuto;
            Chip autoChip = (Chip) view.findViewById(R.id.chipAuto);
            if (autoChip == null) {
                break bindViews;
            }
            missingId = R.id.chipCancel;
            Chip cancelChip = (Chip) view.findViewById(R.id.chipCancel);
            if (cancelChip == null) {
                break bindViews;
            }
            missingId = R.id.chipGroupActionDefault;
            ChipGroup actionDefaultChipGroup = (ChipGroup) view.findViewById(R.id.chipGroupActionDefault);
            if (actionDefaultChipGroup == null) {
                break bindViews;
            }
            missingId = R.id.chipGroupAutoOpenMode;
            ChipGroup autoOpenModeChipGroup = (ChipGroup) view.findViewById(R.id.chipGroupAutoOpenMode);
            if (autoOpenModeChipGroup == null) {
                break bindViews;
            }
            missingId = R.id.chipGroupNetworkLink;
            if ((ChipGroup) view.findViewById(R.id.chipGroupNetworkLink) == null) {
                break bindViews;
            }
            missingId = R.id.chipGroupPowerMode;
            ChipGroup powerModeChipGroup = (ChipGroup) view.findViewById(R.id.chipGroupPowerMode);
            if (powerModeChipGroup == null) {
                break bindViews;
            }
            missingId = R.id.chipHome;
            Chip homeChip = (Chip) view.findViewById(R.id.chipHome);
            if (homeChip == null) {
                break bindViews;
            }
            missingId = R.id.chipModeNotification;
            Chip modeNotificationChip = (Chip) view.findViewById(R.id.chipModeNotification);
            if (modeNotificationChip == null) {
                break bindViews;
            }
            missingId = R.id.chipModeSilent;
            Chip modeSilentChip = (Chip) view.findViewById(R.id.chipModeSilent);
            if (modeSilentChip == null) {
                break bindViews;
            }
            missingId = R.id.chipOpen;
            Chip openChip = (Chip) view.findViewById(R.id.chipOpen);
            if (openChip == null) {
                break bindViews;
            }
            missingId = R.id.chipPowerAlltime;
            Chip powerAlltimeChip = (Chip) view.findViewById(R.id.chipPowerAlltime);
            if (powerAlltimeChip == null) {
                break bindViews;
            }
            missingId = R.id.chipPowerCharge;
            Chip powerChargeChip = (Chip) view.findViewById(R.id.chipPowerCharge);
            if (powerChargeChip == null) {
                break bindViews;
            }
            missingId = R.id.constraintLayout;
            if ((ConstraintLayout) view.findViewById(R.id.constraintLayout) == null) {
                break bindViews;
            }
            missingId = R.id.divider0;
            if (view.findViewById(R.id.divider0) == null) {
                break bindViews;
            }
            // The result of this lookup is discarded and not checked, so this view may be absent
            // without error; the same holds for divider3, layDistanceText, textView11, tvEmpty,
            // tvEmpty2 and tvEmptyNl.
            view.findViewById(R.id.divider1);
            missingId = R.id.divider2;
            if (view.findViewById(R.id.divider2) == null) {
                break bindViews;
            }
            view.findViewById(R.id.divider3);
            missingId = R.id.divider6;
            if (view.findViewById(R.id.divider6) == null) {
                break bindViews;
            }
            missingId = R.id.divider8;
            if (view.findViewById(R.id.divider8) == null) {
                break bindViews;
            }
            missingId = R.id.layActions;
            if ((LinearLayout) view.findViewById(R.id.layActions) == null) {
                break bindViews;
            }
            missingId = R.id.layAutoOpenMode;
            if ((LinearLayout) view.findViewById(R.id.layAutoOpenMode) == null) {
                break bindViews;
            }
            missingId = R.id.layAutoOpenModeText;
            if ((LinearLayout) view.findViewById(R.id.layAutoOpenModeText) == null) {
                break bindViews;
            }
            missingId = R.id.layDefaultAction;
            LinearLayout defaultActionLayout = (LinearLayout) view.findViewById(R.id.layDefaultAction);
            if (defaultActionLayout == null) {
                break bindViews;
            }
            missingId = R.id.layDefaultActionText;
            if ((LinearLayout) view.findViewById(R.id.layDefaultActionText) == null) {
                break bindViews;
            }
            missingId = R.id.layDistance;
            if ((LinearLayout) view.findViewById(R.id.layDistance) == null) {
                break bindViews;
            }
            view.findViewById(R.id.layDistanceText);
            missingId = R.id.layNetworkLink;
            if ((LinearLayout) view.findViewById(R.id.layNetworkLink) == null) {
                break bindViews;
            }
            missingId = R.id.layNetworkLinkText;
            if ((LinearLayout) view.findViewById(R.id.layNetworkLinkText) == null) {
                break bindViews;
            }
            missingId = R.id.layNotifySound;
            if ((LinearLayout) view.findViewById(R.id.layNotifySound) == null) {
                break bindViews;
            }
            missingId = R.id.layNotifyTimeout;
            LinearLayout notifyTimeoutLayout = (LinearLayout) view.findViewById(R.id.layNotifyTimeout);
            if (notifyTimeoutLayout == null) {
                break bindViews;
            }
            missingId = R.id.layNotifyTimeoutText;
            if ((LinearLayout) view.findViewById(R.id.layNotifyTimeoutText) == null) {
                break bindViews;
            }
            missingId = R.id.layPowerMode;
            if ((LinearLayout) view.findViewById(R.id.layPowerMode) == null) {
                break bindViews;
            }
            missingId = R.id.layPowerModeText;
            if ((LinearLayout) view.findViewById(R.id.layPowerModeText) == null) {
                break bindViews;
            }
            missingId = R.id.sbDistance;
            SeekBar distanceSeekBar = (SeekBar) view.findViewById(R.id.sbDistance);
            if (distanceSeekBar == null) {
                break bindViews;
            }
            missingId = R.id.sbNotifyTimeout;
            SeekBar notifyTimeoutSeekBar = (SeekBar) view.findViewById(R.id.sbNotifyTimeout);
            if (notifyTimeoutSeekBar == null) {
                break bindViews;
            }
            missingId = R.id.scrollLayout;
            if ((ScrollView) view.findViewById(R.id.scrollLayout) == null) {
                break bindViews;
            }
            missingId = R.id.swNotifySound;
            Switch soundSwitch = (Switch) view.findViewById(R.id.swNotifySound);
            if (soundSwitch == null) {
                break bindViews;
            }
            missingId = R.id.textProximitySettingsHeader;
            if ((TextView) view.findViewById(R.id.textProximitySettingsHeader) == null) {
                break bindViews;
            }
            view.findViewById(R.id.textView11);
            missingId = R.id.textViewEmpty;
            if ((TextView) view.findViewById(R.id.textViewEmpty) == null) {
                break bindViews;
            }
            missingId = R.id.tvActionDefaultOpen;
            if ((TextView) view.findViewById(R.id.tvActionDefaultOpen) == null) {
                break bindViews;
            }
            missingId = R.id.tvAutoOpenModeTitle;
            if ((TextView) view.findViewById(R.id.tvAutoOpenModeTitle) == null) {
                break bindViews;
            }
            missingId = R.id.tvDistance;
            TextView distanceValue = (TextView) view.findViewById(R.id.tvDistance);
            if (distanceValue == null) {
                break bindViews;
            }
            missingId = R.id.tvDistanceTitle;
            if ((TextView) view.findViewById(R.id.tvDistanceTitle) == null) {
                break bindViews;
            }
            view.findViewById(R.id.tvEmpty);
            view.findViewById(R.id.tvEmpty2);
            view.findViewById(R.id.tvEmptyNl);
            missingId = R.id.tvNetworkLinkTitle;
            if ((TextView) view.findViewById(R.id.tvNetworkLinkTitle) == null) {
                break bindViews;
            }
            missingId = R.id.tvNotifySoundTitle;
            if ((TextView) view.findViewById(R.id.tvNotifySoundTitle) == null) {
                break bindViews;
            }
            missingId = R.id.tvNotifyTimeout;
            if ((TextView) view.findViewById(R.id.tvNotifyTimeout) == null) {
                break bindViews;
            }
            missingId = R.id.tvNotifyTimeoutVal;
            TextView notifyTimeoutValue = (TextView) view.findViewById(R.id.tvNotifyTimeoutVal);
            if (notifyTimeoutValue == null) {
                break bindViews;
            }
            missingId = R.id.tvPowerModeTitle;
            if ((TextView) view.findViewById(R.id.tvPowerModeTitle) == null) {
                break bindViews;
            }
            // The layout root is cast to CoordinatorLayout; a root of any other type throws
            // ClassCastException here.
            CoordinatorLayout root = (CoordinatorLayout) view;
            // The binding keeps only the views this class or its listeners use later; the layout
            // containers that were only checked are not passed in.
            this.binding = new ActivityProximitySettingsBinding(root,
                    acceptButton, deactivateAutoopenButton, distanceTypeButton, showInformationButton,
                    autoOpenModeHintButton, defaultActionHintButton, distanceHintButton, networkLinkHintButton,
                    notifySoundHintButton, notifyTimeoutHintButton, powerModeHintButton, cancelButton,
                    autoChip, cancelChip, actionDefaultChipGroup, autoOpenModeChipGroup, powerModeChipGroup,
                    homeChip, modeNotificationChip, modeSilentChip, openChip, powerAlltimeChip,
                    powerChargeChip, defaultActionLayout, notifyTimeoutLayout, distanceSeekBar, notifyTimeoutSeekBar,
                    soundSwitch, distanceValue, notifyTimeoutValue);
            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
            setContentView(root);
            // Runs right after the binding exists, because it reads defaultActionLayout and
            // notifyTimeoutLayout through it.
            updateSoundVisibility();
            // Each new screen starts in WALK mode, whatever mode an earlier instance left in the
            // static field.
            distanceMode = Companion.ProximityDistanceMode.WALK;
            ActivityProximitySettingsBinding proximitySettingsBinding = this.binding;
            // Each hint button and chip gets a ProximitySettingsClickListener whose second
            // argument selects its action; the number is passed through and its meaning is set by
            // that listener.
            proximitySettingsBinding.powerModeHintButton.setOnClickListener(new ProximitySettingsClickListener(this, 0));
            String string = getString(R.string.proximitysettings_powermodecharge);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            // toUpperCase with no argument uses the default locale, so chip labels are uppercased
            // by the device's language rules.
            String upperCase = string.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase()");
            proximitySettingsBinding.powerChargeChip.setText(upperCase);
            String string2 = getString(R.string.proximitysettings_powermodealltime);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            String upperCase2 = string2.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(upperCase2, "this as java.lang.String).toUpperCase()");
            proximitySettingsBinding.powerAlltimeChip.setText(upperCase2);
            AppPreferences appPreferences = BarListActivity.settings;
            String powerMode;
            if (appPreferences != null) {
                powerMode = appPreferences.proximityPowerMode;
            } else {
                powerMode = null;
            }
            // The saved power mode checks one chip and makes it not clickable, so a tap on the
            // chip already selected does nothing. Any other value, or null settings, leaves both
            // chips in their layout state.
            if (Intrinsics.areEqual(powerMode, "Charge")) {
                proximitySettingsBinding.powerChargeChip.setChecked(true);
                proximitySettingsBinding.powerChargeChip.setClickable(false);
                proximitySettingsBinding.powerAlltimeChip.setChecked(false);
            } else if (Intrinsics.areEqual(powerMode, "Alltime")) {
                proximitySettingsBinding.powerAlltimeChip.setChecked(true);
                proximitySettingsBinding.powerAlltimeChip.setClickable(false);
                proximitySettingsBinding.powerChargeChip.setChecked(false);
            }
            // The group listener is attached only after the saved state is applied, so those
            // setChecked calls are not delivered to it.
            proximitySettingsBinding.powerModeChipGroup.setOnCheckedChangeListener(new ProximitySettingsChipListener(this, 1));
            Ref.ObjectRef<String> hintHolder = new Ref.ObjectRef<>();
            hintHolder.element = "";
            // On API 30 and later the hint gets a second line, and both lines are indented by two
            // spaces; older versions show the first string alone.
            if (Build.VERSION.SDK_INT >= 30) {
                hintHolder.element = "  " + getString(R.string.proximitysettings_automodehint) + "\n  " + getString(R.string.proximitysettings_automodehadd);
            } else {
                String string3 = getString(R.string.proximitysettings_automodehint);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                hintHolder.element = string3;
            }
            // The hint is passed in an ObjectRef so the click listener reads the string chosen
            // above.
            proximitySettingsBinding.autoOpenModeHintButton.setOnClickListener(new ClickListenerAdapter(this, 4, hintHolder));
            String string4 = getString(R.string.proximitysettings_automodesilent);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            String upperCase3 = string4.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(upperCase3, "this as java.lang.String).toUpperCase()");
            proximitySettingsBinding.modeSilentChip.setText(upperCase3);
            String string5 = getString(R.string.proximitysettings_automodenotification);
            Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
            String upperCase4 = string5.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(upperCase4, "this as java.lang.String).toUpperCase()");
            proximitySettingsBinding.modeNotificationChip.setText(upperCase4);
            AppPreferences appPreferences3 = BarListActivity.settings;
            String serviceMode;
            if (appPreferences3 != null) {
                serviceMode = appPreferences3.proximityServiceMode;
            } else {
                serviceMode = null;
            }
            // The auto-open mode chips follow the same pattern as the power mode chips, using the
            // same "Silent" and "Notify" values that updateSoundVisibility tests.
            if (Intrinsics.areEqual(serviceMode, "Silent")) {
                proximitySettingsBinding.modeSilentChip.setChecked(true);
                proximitySettingsBinding.modeSilentChip.setClickable(false);
                proximitySettingsBinding.modeNotificationChip.setChecked(false);
            } else if (Intrinsics.areEqual(serviceMode, "Notify")) {
                proximitySettingsBinding.modeNotificationChip.setChecked(true);
                proximitySettingsBinding.modeNotificationChip.setClickable(false);
                proximitySettingsBinding.modeSilentChip.setChecked(false);
            }
            proximitySettingsBinding.autoOpenModeChipGroup.setOnCheckedChangeListener(new ProximitySettingsChipListener(this, 2));
            proximitySettingsBinding.distanceHintButton.setOnClickListener(new ProximitySettingsClickListener(this, 9));
            Ref.IntRef currentDistance = new Ref.IntRef();
            AppPreferences appPreferences4 = BarListActivity.settings;
            // Compares the two saved distances before updateProximityMode runs, so the result
            // reflects storage rather than anything the user changes on this screen.
            sameDistances = (appPreferences4 != null ? appPreferences4.proximityDistanceCar : 0) == (appPreferences4 != null ? appPreferences4.proximityDistance : 0);
            // Runs with the WALK mode set just above and a fresh IntRef. The same counter is
            // then shared with the click and long-click handlers, so they see the distance loaded
            // here.
            updateProximityMode(currentDistance, this, distanceMode);
            // Both the click and long-click handlers receive the same IntRef that
            // updateProximityMode just filled, so they share one current distance.
            proximitySettingsBinding.distanceTypeButton.setOnClickListener(new ClickListenerAdapter(this, 5, currentDistance));
            proximitySettingsBinding.distanceTypeButton.setOnLongClickListener(new ProximityLongClickListener(currentDistance, this));
            proximitySettingsBinding.notifySoundHintButton.setOnClickListener(new ProximitySettingsClickListener(this, 10));
            AppPreferences appPreferences5 = BarListActivity.settings;
            // Sound defaults to on when settings is null; the switch listener is attached after
            // the initial value, so setChecked does not reach it.
            boolean soundOn = appPreferences5 != null ? appPreferences5.proximitySoundOn : true;
            proximitySettingsBinding.soundSwitch.setChecked(soundOn);
            proximitySettingsBinding.soundSwitch.setOnCheckedChangeListener(new ProximityToggleListener());
            proximitySettingsBinding.networkLinkHintButton.setOnClickListener(new ProximitySettingsClickListener(this, 11));
            // The home and auto chips get click listeners rather than checked-change listeners,
            // and their checked state is then set from the stored lists by updateNetworkChecks.
            proximitySettingsBinding.homeChip.setOnClickListener(new ProximitySettingsClickListener(this, 1));
            proximitySettingsBinding.autoChip.setOnClickListener(new ProximitySettingsClickListener(this, 2));
            updateNetworkChecks();
            proximitySettingsBinding.defaultActionHintButton.setOnClickListener(new ProximitySettingsClickListener(this, 3));
            String string6 = getString(R.string.proximityservice_actionopen);
            Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
            String upperCase5 = string6.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(upperCase5, "this as java.lang.String).toUpperCase()");
            proximitySettingsBinding.openChip.setText(upperCase5);
            String string7 = getString(R.string.proximityservice_actioncancel);
            Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
            String upperCase6 = string7.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(upperCase6, "this as java.lang.String).toUpperCase()");
            proximitySettingsBinding.cancelChip.setText(upperCase6);
            AppPreferences appPreferences6 = BarListActivity.settings;
            // Unlike the power and auto-open modes, exactly one default-action chip ends up
            // checked: open only when settings exists and the flag is true, cancel in every other
            // case, including null settings.
            if (appPreferences6 != null && appPreferences6.proximityActionDefaultOpen) {
                proximitySettingsBinding.openChip.setChecked(true);
                proximitySettingsBinding.openChip.setClickable(false);
                proximitySettingsBinding.cancelChip.setChecked(false);
            } else {
                proximitySettingsBinding.openChip.setChecked(false);
                proximitySettingsBinding.cancelChip.setChecked(true);
                proximitySettingsBinding.cancelChip.setClickable(false);
            }
            proximitySettingsBinding.actionDefaultChipGroup.setOnCheckedChangeListener(new ProximitySettingsChipListener(this, 0));
            proximitySettingsBinding.notifyTimeoutHintButton.setOnClickListener(new ProximitySettingsClickListener(this, 4));
            AppPreferences appPreferences7 = BarListActivity.settings;
            int notifyTimeout;
            if (appPreferences7 != null) {
                notifyTimeout = appPreferences7.notifyTimeout;
            } else {
                // Fallback timeout when settings is null, which lands a third of the way along the
                // bar.
                notifyTimeout = 7;
            }
            // Map the timeout range 3..15 onto the 0..100 range of the seek bar
            int timeoutProgress = 0;
            if (notifyTimeout >= 3) {
                if (notifyTimeout > 15) {
                    timeoutProgress = 100;
                } else {
                    // Worked examples: 7 gives (7 - 3) * 100 / 12 = 33.3, which rounds to 33; 9
                    // gives 50; 15 gives 100. Values below 3 leave the progress at 0 and values
                    // above 15 give 100.
                    float scaled = (notifyTimeout - 3) * 100.0F / 12;
                    if (Float.isNaN(scaled)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    timeoutProgress = Math.round(scaled);
                }
            }
            // Here the progress is set before the listener is attached, so the listener does not
            // receive this initial value, as on the distance bar.
            proximitySettingsBinding.notifyTimeoutSeekBar.setProgress(timeoutProgress);
            // As with the distance, the label shows the saved timeout itself, so a value of 20
            // shows "20" while the bar sits at 100.
            proximitySettingsBinding.notifyTimeoutValue.setText(String.valueOf(notifyTimeout));
            // Attached after setProgress, so only changes the user makes reach this listener.
            proximitySettingsBinding.notifyTimeoutSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
            // The remaining buttons get ProximitySettingsClickListener with codes 5 to 8; the
            // accept and cancel buttons are wired last, once every control holds its saved value.
            proximitySettingsBinding.showInformationButton.setOnClickListener(new ProximitySettingsClickListener(this, 5));
            proximitySettingsBinding.deactivateAutoopenButton.setOnClickListener(new ProximitySettingsClickListener(this, 6));
            proximitySettingsBinding.cancelButton.setOnClickListener(new ProximitySettingsClickListener(this, 7));
            proximitySettingsBinding.acceptButton.setOnClickListener(new ProximitySettingsClickListener(this, 8));
            return;
        }
        // getResourceName gives the package, type and entry name of the missing id, so the message
        // names the view rather than printing a raw number.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
