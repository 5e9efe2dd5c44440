package com.syvarel.easybarrier.geopoint;

import android.widget.SeekBar;

import app.ui.AppPreferences;

import com.syvarel.easybarrier.barlist.BarListActivity;

/**
 * The notify-timeout slider of the proximity settings: progress 0..100 maps onto 3..15 s (the
 * inverse of the mapping in onCreate). The value is kept in memory; Accept saves it.
 */
public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ProximitySettingsActivity activity;

    public ProgressSeekListener(ProximitySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int notifyTimeout = 3 + Math.round(progress * 12 / 100.0F);
        AppPreferences appPreferences = BarListActivity.settings;
        if (appPreferences != null) {
            appPreferences.notifyTimeout = notifyTimeout;
        }
        activity.binding.notifyTimeoutValue.setText(String.valueOf(notifyTimeout));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
