/*
 * Handles taps and date-picker buttons on the share screen. One class serves several controls, and
 * the action number given at construction chooses the behavior. Depending on that number, a tap
 * returns the bar id to the caller and finishes, starts a purchase, sends the share code through a
 * system chooser, or opens an expiry date picker. Other actions delete all of the user's shares
 * and recreate the screen, or undo a picker choice. All work goes through fields of the owning
 * ShareActivity, and any exception, checked ones included, is rethrown unchanged from onClick.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.share.Share;
import com.syvarel.easybarrier.share.ShareActivity;
import com.syvarel.easybarrier.utils.FBTimestamp;

import app.barlist.DefaultUnit;
import app.barlist.DialogCancelListener;

import com.syvarel.easybarrier.databinding.ActivityShareBinding;

import com.android.billingclient.api.ProductDetails;

import app.settings.AppLog;

import app.ui.BillingManager;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class ShareClickListener
implements android.view.View.OnClickListener {
    public final int action;

    public final ShareActivity activity;

    public ShareClickListener(ShareActivity shareActivity, int n) {
        this.action = n;
        this.activity = shareActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            int action = this.action;
            ShareActivity activity = this.activity;
            switch (action) {
                // Actions: 0 count shares and return, 1 buy, 2 return, 3 send code, 4 pick date, 5
                // delete all, and any other number undoes a picker choice.
                case 0:
                    {
                        activity.countBarShares(activity.barId);
                        Intent intent = new Intent();
                        intent.putExtra("barretid", activity.barId);
                        // The caller receives the bar id under "barretid".
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        return;
                    }
                case 1:
                    {
                        BillingManager billingManager = BarListActivity.billingManager;
                        // With no billing manager the purchase is skipped, but the screen still
                        // closes.
                        if (billingManager != null) {
                            Context context = activity.context;
                            ProductDetails productDetails = BarListActivity.billingDetails;
                            billingManager.purchaseWhenConnected(context, productDetails);
                        }
                        activity.finish();
                        return;
                    }
                case 2:
                    {
                        // Unlike action 0, this clears needReverse and does not recount the bar's
                        // shares before returning the bar id.
                        activity.needReverse = false;
                        Intent intent = new Intent();
                        intent.putExtra("barretid", activity.barId);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        return;
                    }
                case 3:
                    {
                        // Until both a code and its expiry are known, the tap does nothing.
                        if (activity.code != null && activity.codeTimestamp != null) {
                            CharSequence title = activity.getText(R.string.share_message_title);
                            String code = activity.code;
                            // The code is URL-encoded as UTF-8 so spaces, ampersands and similar
                            // characters survive in the query string; a space becomes a plus sign.
                            String link = "https://gate-share.example/new.html?code="
                                    + URLEncoder.encode(code, "utf-8");
                            String barPhone = activity.barPhone;
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                            FBTimestamp expiry = activity.codeTimestamp;
                            Date date;
                            // If the expiry gives no date, the current time is used instead.
                            if (expiry == null || (date = expiry.toDate()) == null) {
                                date = new Date();
                            }
                            // The message format receives the phone, code, link and formatted
                            // expiry as arguments 1 to 4, in that order.
                            String message = activity.getString(R.string.share_message, barPhone, code, link, format.format(date));
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.SUBJECT", title);
                            intent.putExtra("android.intent.extra.TEXT", message);
                            // A chooser lets the user pick the sending app, and the activity
                            // finishes right after starting it.
                            activity.startActivity(Intent.createChooser(intent, title));
                            activity.needReverse = false;
                            activity.finish();
                        }
                        return;
                    }
                case 4:
                    {
                        ((Chip) activity.findViewById(R.id.chipdate)).setChecked(true);
                        ActivityShareBinding bind = activity.bind;
                        bind.chipDate.setChipIcon(null);
                        // Date picker preselecting tomorrow and limited to the next three years
                        String pickerTitle = activity.getString(R.string.share_date_picker_title);
                        long currentTimeMillis = System.currentTimeMillis();
                        // 86400000 ms is one day, so the preselection is now plus 24 hours.
                        Long selection = 86400000L + currentTimeMillis;
                        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
                        constraintsBuilder.setStart(currentTimeMillis);
                        // 94608000000 ms is 1095 days of 86400000 ms each, which is three 365-day
                        // years from now.
                        constraintsBuilder.setEnd(94608000000L + currentTimeMillis);
                        CalendarConstraints constraints = constraintsBuilder.build();
                        // The picker opens at the month of the preselection when it lies between
                        // start and end.
                        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                                .setTitleText(pickerTitle)
                                .setSelection(selection)
                                .setCalendarConstraints(constraints)
                                .build();
                        // The picker is stored on the activity so it can still be reached after
                        // this method returns; the null checks below read it back from there.
                        activity.datePicker = picker;
                        // ShareLambda mode 3 runs its default branch, which turns the chosen value
                        // into periodEnd.
                        ShareLambda selectionCallback = new ShareLambda(activity, 3);
                        PickedDateListener pickedDateListener = new PickedDateListener(selectionCallback);
                        picker.addOnPositiveButtonClickListener(pickedDateListener);
                        MaterialDatePicker<Long> negativePicker = activity.datePicker;
                        if (negativePicker != null) {
                            // Action 6 falls to the default branch, which restores the previous
                            // period when the negative button is pressed.
                            ShareClickListener negativeListener = new ShareClickListener(activity, 6);
                            negativePicker.addOnNegativeButtonClickListener(negativeListener);
                        }
                        MaterialDatePicker<Long> cancelPicker = activity.datePicker;
                        if (cancelPicker != null) {
                            DialogCancelListener cancelListener = new DialogCancelListener(activity, 2);
                            cancelPicker.addOnCancelListener(cancelListener);
                        }
                        DialogFragment dialog = activity.datePicker;
                        if (dialog != null) {
                            // The tag names the dialog in the fragment manager.
                            dialog.show(activity.getSupportFragmentManager(), "DATE_PICKER");
                        }
                        return;
                    }
                case 5:
                    {
                        ShareAdapter adapter = activity.shareAdapter;
                        if (adapter != null) {
                            ArrayList allShares = adapter.allShares;
                            if (allShares != null) {
                                for (Share share : (ArrayList<Share>) allShares) {
                                    // Each share in adapter.allShares (the user's shares of every bar)
                                    // is deleted under the shareAll query code; the result is ignored.
                                    DefaultUnit.VALUE.deleteObject(share, DbQueryCode.shareAll, NoopLambda.SHARE_DELETED);
                                }
                            }
                        }
                        // The no-op callback means no delete result is checked before the reset
                        // and recreate that follow.
                        AppLog.log("delete Tasks ended go recreate");
                        ArrayList periods = activity.periodVariants;
                        // The period and its copy both go back to the first entry of
                        // periodVariants, so that list must not be empty or get(0) throws.
                        Object firstPeriod = periods.get(0);
                        activity.periodValue = (String) firstPeriod;
                        Object firstPeriodCopy = periods.get(0);
                        activity.periodValueCopy = (String) firstPeriodCopy;
                        activity.selectPeriod(activity.periodValue);
                        // The recreate waits for RecreateTimer's 100 ms countdown instead of
                        // running at once.
                        new RecreateTimer(activity, 1).start();
                        return;
                    }
                default:
                    {
                        AppLog.log("negative data picker");
                        // If the current period differs from periodValueCopy, the copy is written
                        // back and reselected; when they are equal, nothing needs to change.
                        if (!activity.periodValueCopy.equals(activity.periodValue)) {
                            activity.selectPeriod(activity.periodValue = activity.periodValueCopy);
                        }
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached; it only lets the compiler
            // see that the block ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (URLEncoder) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
