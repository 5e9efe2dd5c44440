/*
 * A callback for ShareActivity whose mode chooses its job. Modes 0 and 2 react to a parse response
 * through onAction, and mode 1 asks the user to confirm deleting the share at a list position.
 * Every other mode turns a picked date into the share's period end. In onAction, mode 0 resets the
 * period choice and schedules a recreate, while mode 2 recounts the bar's shares. Results are
 * written into fields of the activity, and Unit is returned in every case.
 */
package app.share;

import android.view.View;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.share.Share;
import com.syvarel.easybarrier.share.ShareActivity;
import com.syvarel.easybarrier.utils.FBTimestamp;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.barlist.DialogClickListener;
import app.barlist.DismissDialogListener;

import com.syvarel.easybarrier.databinding.ActivityShareBinding;

import app.livesync.ParseResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import kotlin.Unit;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Callback used by ShareActivity. The mode field picks the branch in invoke, and any mode above 2 is
 * handled as a date selection.
 */
public final class ShareLambda
extends Lambda<Unit>
implements Function1<Object, Unit> {
    public final int mode;

    public final ShareActivity activity;

    public ShareLambda(ShareActivity shareActivity, int n) {
        super(1);
        this.mode = n;
        this.activity = shareActivity;
    }

    public final void onAction(ParseResponse parseResponse) {
        int n = this.mode;
        ShareActivity activity = this.activity;
        switch (n) {
            case 0: {
                ActivityShareBinding bind = activity.bind;
                View card = bind.cardNewShareLimited;
                // The reset also runs while isLoading is set, whatever the card's visibility.
                if (card.getVisibility() == View.VISIBLE || activity.isLoading) {
                    // Resets the period and its copy to the first variant, reselects it, and lets
                    // RecreateTimer recreate the screen after 100 ms; periodVariants must not be
                    // empty.
                    ArrayList periods = activity.periodVariants;
                    Object firstPeriod = periods.get(0);
                    activity.periodValue = (String) firstPeriod;
                    Object firstPeriodCopy = periods.get(0);
                    activity.periodValueCopy = (String) firstPeriodCopy;
                    activity.selectPeriod(activity.periodValue);
                    new RecreateTimer(activity, 0).start();
                }
                return;
            }
            // Only mode 2 reaches this branch, because invoke calls onAction only for modes 0 and
            // 2.
            default:
                activity.countBarShares(activity.barId);
                return;
        }
    }

    @Override
    public final Unit invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        int n = this.mode;
        // Stays empty unless mode 1 finds a share name.
        String shareName = "";
        ShareActivity activity = this.activity;
        switch (n) {
            case 0:
                onAction((ParseResponse) object);
                return unit;
            case 1: {
                // In mode 1 the argument must be a Number that holds a list position.
                int position = ((Number) object).intValue();
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                Object[] args = new Object[1];
                ShareAdapter adapter = activity.shareAdapter;
                if (adapter != null) {
                    Share share = adapter.getShare(position);
                    if (share != null) {
                        String name = share.getName();
                        // With no adapter, no share at that position, or no name, the message
                        // shows an empty name.
                        if (name != null) {
                            shareName = name;
                        }
                    }
                }
                args[0] = shareName;
                dialogBuilder.setMessage(activity.getString(R.string.share_delete_confirm, args));
                // On Yes, the position is passed to DialogClickListener with mode 1.
                dialogBuilder.setPositiveButton(activity.getString(R.string.yes), new DialogClickListener(activity, position, 1));
                dialogBuilder.setNegativeButton(activity.getString(R.string.no), new DismissDialogListener(3));
                dialogBuilder.show();
                return unit;
            }
            case 2:
                onAction((ParseResponse) object);
                return unit;
            default: {
                // Expiry is the end of the picked day, but not before the end of tomorrow
                Long selection = (Long) object;
                // The argument is the picker's selection in milliseconds, and it may be null.
                Calendar tomorrow = Calendar.getInstance();
                // This is 23:59:59 tomorrow.
                tomorrow.add(Calendar.DATE, 1);
                tomorrow.set(Calendar.HOUR_OF_DAY, 23);
                tomorrow.set(Calendar.MINUTE, 59);
                tomorrow.set(Calendar.SECOND, 59);
                if (selection != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.setTimeInMillis(selection);
                    picked.set(Calendar.HOUR_OF_DAY, 23);
                    picked.set(Calendar.MINUTE, 59);
                    picked.set(Calendar.SECOND, 59);
                    // For example, a selection whose local day is three days ahead gives that day
                    // at 23:59:59, which is after tomorrow's cutoff and is kept; a local day of
                    // today or tomorrow fails after(), so tomorrow's 23:59:59 is used.
                    if (picked.after(tomorrow)) {
                        long millis = ShareActivity.toMillis(picked);
                        Date date = new Date(millis);
                        activity.periodEnd = new FBTimestamp(date);
                    } else {
                        long millis = ShareActivity.toMillis(tomorrow);
                        Date date = new Date(millis);
                        activity.periodEnd = new FBTimestamp(date);
                    }
                } else {
                    // Without a selection, tomorrow's cutoff is used as well.
                    long millis = ShareActivity.toMillis(tomorrow);
                    Date date = new Date(millis);
                    activity.periodEnd = new FBTimestamp(date);
                }
                // The chips are refreshed from the new periodEnd first; the stored share expiry is
                // updated only when secretId is not the empty string.
                activity.updatePeriodChips();
                if (!Objects.equals(activity.secretId, "")) {
                    activity.updateShareExpiry(activity.periodEnd, activity.periodValue);
                }
                return unit;
            }
        }
    }
}
