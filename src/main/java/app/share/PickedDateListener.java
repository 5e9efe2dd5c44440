/*
 * Passes the date that a MaterialDatePicker reports on its positive button, unchanged and even if
 * null, to the ShareLambda given at construction.
 */
package app.share;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import kotlin.jvm.functions.Function1;

/**
 * Wraps the ShareLambda that ShareClickListener action 4 attaches to the picker: the picked day
 * (UTC milliseconds) goes to the callback.
 */
public final class PickedDateListener implements MaterialPickerOnPositiveButtonClickListener<Long> {

  public final Function1 callback;

  public PickedDateListener(ShareLambda callback) {
    this.callback = callback;
  }

  @Override
  public final void onPositiveButtonClick(Long selection) {
    callback.invoke(selection);
  }
}
