/*
 * Gathers every control of the proximity settings screen into one object: accept and cancel
 * buttons, three MaterialButtons, seven hint buttons, three chip groups, eight chips, two seek
 * bars, two value text views, a sound switch and two containers. bind looks each view up by its
 * layout id and passes the results to the constructor in alphabetical id order. The fields are
 * named and grouped differently from the ids, so the id behind a field is not always obvious from
 * its name. inflate builds activity_proximity_settings and delegates to bind.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.syvarel.easybarrier.R;

/**
 * View binding of the proximity settings screen (layout activity_proximity_settings).
 * ProximitySettingsActivity looks its views up itself and calls the constructor.
 */
public final class ActivityProximitySettingsBinding {
    private final CoordinatorLayout rootView;
    /**
     * Bound from acceptBtnProximitySettings; likewise, cancelButton comes from
     * cancelBtnProximitySettings.
     */
    public final ImageButton acceptButton;
    /**
     * The three MaterialButtons come from btnDeactivateAutoopen, btnDistanceType and
     * btnShowInformation.
     */
    public final MaterialButton deactivateAutoopenButton;
    public final MaterialButton distanceTypeButton;
    public final MaterialButton showInformationButton;
    /**
     * The seven hint buttons are bound from ids prefixed with but, for example butDistanceHint for
     * distanceHintButton.
     */
    public final ImageButton autoOpenModeHintButton;
    public final ImageButton defaultActionHintButton;
    public final ImageButton distanceHintButton;
    public final ImageButton networkLinkHintButton;
    public final ImageButton notifySoundHintButton;
    public final ImageButton notifyTimeoutHintButton;
    public final ImageButton powerModeHintButton;
    public final ImageButton cancelButton;
    /** chipAuto: the "Auto" networks (whitelist) */
    public final Chip autoChip;
    /**
     * Bound from chipCancel; openChip comes from chipOpen.
     */
    public final Chip cancelChip;
    /**
     * The chip groups come from chipGroupActionDefault, chipGroupAutoOpenMode and
     * chipGroupPowerMode. The constructor takes them between cancelChip and homeChip because that
     * is where their ids fall alphabetically.
     */
    public final ChipGroup actionDefaultChipGroup;
    public final ChipGroup autoOpenModeChipGroup;
    public final ChipGroup powerModeChipGroup;
    /** chipHome: the "Home" networks (blacklist) */
    public final Chip homeChip;
    /**
     * modeNotificationChip and modeSilentChip come from chipModeNotification and chipModeSilent;
     * powerAlltimeChip and powerChargeChip come from chipPowerAlltime and chipPowerCharge.
     */
    public final Chip modeNotificationChip;
    public final Chip modeSilentChip;
    public final Chip openChip;
    public final Chip powerAlltimeChip;
    public final Chip powerChargeChip;
    /**
     * Bound from layDefaultAction and layNotifyTimeout.
     */
    public final LinearLayout defaultActionLayout;
    public final LinearLayout notifyTimeoutLayout;
    /**
     * The seek bars come from sbDistance and sbNotifyTimeout; the text views distanceValue and
     * notifyTimeoutValue come from tvDistance and tvNotifyTimeoutVal.
     */
    public final SeekBar distanceSeekBar;
    public final SeekBar notifyTimeoutSeekBar;
    /**
     * Bound from swNotifySound.
     */
    public final Switch soundSwitch;
    public final TextView distanceValue;
    public final TextView notifyTimeoutValue;

    /**
     * Takes thirty parameters after the root, with long runs of the same type, such as eight
     * ImageButtons in a row and eight Chips split by the three ChipGroups. A swapped pair compiles
     * but binds the wrong view, so keep calls in exactly this order.
     */
    public ActivityProximitySettingsBinding(CoordinatorLayout rootView, ImageButton acceptButton,
            MaterialButton deactivateAutoopenButton, MaterialButton distanceTypeButton,
            MaterialButton showInformationButton, ImageButton autoOpenModeHintButton,
            ImageButton defaultActionHintButton, ImageButton distanceHintButton,
            ImageButton networkLinkHintButton, ImageButton notifySoundHintButton,
            ImageButton notifyTimeoutHintButton, ImageButton powerModeHintButton, ImageButton cancelButton,
            Chip autoChip, Chip cancelChip, ChipGroup actionDefaultChipGroup,
            ChipGroup autoOpenModeChipGroup, ChipGroup powerModeChipGroup, Chip homeChip,
            Chip modeNotificationChip, Chip modeSilentChip, Chip openChip, Chip powerAlltimeChip,
            Chip powerChargeChip, LinearLayout defaultActionLayout, LinearLayout notifyTimeoutLayout,
            SeekBar distanceSeekBar, SeekBar notifyTimeoutSeekBar, Switch soundSwitch,
            TextView distanceValue, TextView notifyTimeoutValue) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.deactivateAutoopenButton = deactivateAutoopenButton;
        this.distanceTypeButton = distanceTypeButton;
        this.showInformationButton = showInformationButton;
        this.autoOpenModeHintButton = autoOpenModeHintButton;
        this.defaultActionHintButton = defaultActionHintButton;
        this.distanceHintButton = distanceHintButton;
        this.networkLinkHintButton = networkLinkHintButton;
        this.notifySoundHintButton = notifySoundHintButton;
        this.notifyTimeoutHintButton = notifyTimeoutHintButton;
        this.powerModeHintButton = powerModeHintButton;
        this.cancelButton = cancelButton;
        this.autoChip = autoChip;
        this.cancelChip = cancelChip;
        this.actionDefaultChipGroup = actionDefaultChipGroup;
        this.autoOpenModeChipGroup = autoOpenModeChipGroup;
        this.powerModeChipGroup = powerModeChipGroup;
        this.homeChip = homeChip;
        this.modeNotificationChip = modeNotificationChip;
        this.modeSilentChip = modeSilentChip;
        this.openChip = openChip;
        this.powerAlltimeChip = powerAlltimeChip;
        this.powerChargeChip = powerChargeChip;
        this.defaultActionLayout = defaultActionLayout;
        this.notifyTimeoutLayout = notifyTimeoutLayout;
        this.distanceSeekBar = distanceSeekBar;
        this.notifyTimeoutSeekBar = notifyTimeoutSeekBar;
        this.soundSwitch = soundSwitch;
        this.distanceValue = distanceValue;
        this.notifyTimeoutValue = notifyTimeoutValue;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * The returned root has no parent; the caller attaches it, for example as the content view.
     */
    public static ActivityProximitySettingsBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_proximity_settings, null, false));
    }

    /**
     * Does no presence check, so an id missing from the layout leaves its field null, and a root
     * other than a CoordinatorLayout throws ClassCastException.
     */
    public static ActivityProximitySettingsBinding bind(View rootView) {
        // Each line supplies the parameter at the same position in the constructor, so adding a
        // view means inserting its lookup here at the matching position.
        return new ActivityProximitySettingsBinding((CoordinatorLayout) rootView,
                rootView.findViewById(R.id.acceptBtnProximitySettings),
                rootView.findViewById(R.id.btnDeactivateAutoopen),
                rootView.findViewById(R.id.btnDistanceType),
                rootView.findViewById(R.id.btnShowInformation),
                rootView.findViewById(R.id.butAutoOpenModeHint),
                rootView.findViewById(R.id.butDefaultActionHint),
                rootView.findViewById(R.id.butDistanceHint),
                rootView.findViewById(R.id.butNetworkLinkHint),
                rootView.findViewById(R.id.butNotifySoundHint),
                rootView.findViewById(R.id.butNotifyTimeoutHint),
                rootView.findViewById(R.id.butPowerModeHint),
                rootView.findViewById(R.id.cancelBtnProximitySettings),
                rootView.findViewById(R.id.chipAuto),
                rootView.findViewById(R.id.chipCancel),
                rootView.findViewById(R.id.chipGroupActionDefault),
                rootView.findViewById(R.id.chipGroupAutoOpenMode),
                rootView.findViewById(R.id.chipGroupPowerMode),
                rootView.findViewById(R.id.chipHome),
                rootView.findViewById(R.id.chipModeNotification),
                rootView.findViewById(R.id.chipModeSilent),
                rootView.findViewById(R.id.chipOpen),
                rootView.findViewById(R.id.chipPowerAlltime),
                rootView.findViewById(R.id.chipPowerCharge),
                rootView.findViewById(R.id.layDefaultAction),
                rootView.findViewById(R.id.layNotifyTimeout),
                rootView.findViewById(R.id.sbDistance),
                rootView.findViewById(R.id.sbNotifyTimeout),
                rootView.findViewById(R.id.swNotifySound),
                rootView.findViewById(R.id.tvDistance),
                rootView.findViewById(R.id.tvNotifyTimeoutVal));
    }
}
