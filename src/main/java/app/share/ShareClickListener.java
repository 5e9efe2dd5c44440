package app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.p_2;

import com.google.android.material.chip.Chip;
import com.google.android.material.datepicker.a_2;
import com.google.android.material.datepicker.b0_2;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.datepicker.d0_2;
import com.google.android.material.datepicker.r_2;
import com.google.android.material.datepicker.t_2;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.share.Share;
import com.syvarel.easybarrier.share.ShareActivity;
import com.syvarel.easybarrier.utils.FBTimestamp;

import app.barlist.DefaultUnit;
import app.barlist.DialogCancelListener;

import app.databinding.BarListBinding;

import app.holder.ObjectHolder;

import app.settings.AppLog;

import app.sync.BarRefresher;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * One listener class for several controls of ShareActivity. The action field selects the branch.
 * Any value outside 0 to 5, such as the 6 used for the date picker, runs the default branch.
 */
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
        // Checked exceptions from the branches, such as the one URLEncoder.encode declares, are
        // rethrown unchanged through sneakyThrow.
        try {
            int action = this.action;
            ShareActivity activity = this.activity;
            switch (action) {
                case 0:
                    {
                        // Shares are counted before finishing, which action 2 does not do.
                        activity.countBarShares(activity.barId);
                        Intent intent = new Intent();
                        intent.putExtra("barretid", activity.barId);
                        // -1 is Activity.RESULT_OK, and the caller receives the bar id under
                        // "barretid".
                        activity.setResult(-1, intent);
                        activity.finish();
                        return;
                    }
                case 1:
                    {
                        BarRefresher refresher = BarListActivity.refresher;
                        if (refresher != null) {
                            Context context = activity.context;
                            ObjectHolder holder = BarListActivity.refreshHolder;
                            // This throws NullPointerException when a refresher is set but no
                            // holder is, so both statics must be set together.
                            Objects.requireNonNull(holder);
                            refresher.refresh(context, holder);
                        }
                        activity.finish();
                        return;
                    }
                case 2:
                    {
                        // needReverse is cleared before finishing, and unlike action 0 this path
                        // does not count shares.
                        activity.needReverse = false;
                        Intent intent = new Intent();
                        intent.putExtra("barretid", activity.barId);
                        activity.setResult(-1, intent);
                        activity.finish();
                        return;
                    }
                case 3:
                    {
                        // Nothing happens, and the activity stays open, until both the code and
                        // the expiry are set.
                        if (activity.code != null && activity.expiry != null) {
                            CharSequence title = activity.getText(R.string.share_message_title);
                            String code = activity.code;
                            String link = "https://gate-share.example/new.html?code="
                                    + URLEncoder.encode(code, "utf-8");
                            String barPhone = activity.barPhone;
                            // Locale.US keeps ASCII digits whatever the device locale, and the
                            // pattern gives a four-digit year and 24-hour time.
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                            FBTimestamp expiry = activity.expiry;
                            Date date;
                            // toDate may still return null, in which case the message shows the
                            // current time.
                            if (expiry == null || (date = expiry.toDate()) == null) {
                                date = new Date();
                            }
                            String message = activity.getString(R.string.share_message, barPhone, code, link, format.format(date));
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.SUBJECT", title);
                            intent.putExtra("android.intent.extra.TEXT", message);
                            activity.startActivity(Intent.createChooser(intent, title));
                            // needReverse is cleared only after the chooser has been started.
                            activity.needReverse = false;
                            activity.finish();
                        }
                        return;
                    }
                case 4:
                    {
                        ((Chip) activity.findViewById(R.id.chipdate)).setChecked(true);
                        BarListBinding bind = activity.bind;
                        bind.chipDate.setChipIcon(null);
                        // Date picker preselecting tomorrow and limited to the next three years
                        b0_2 selector = new b0_2();
                        String pickerTitle = activity.getString(R.string.share_date_picker_title);
                        long currentTimeMillis = System.currentTimeMillis();
                        // 86,400,000 ms is one day (24 × 60 × 60 × 1000), so the preselection is
                        // this same moment tomorrow.
                        Long selection = 86400000L + currentTimeMillis;
                        a_2 constraintsBuilder = new a_2();
                        constraintsBuilder.a = currentTimeMillis;
                        // 94,608,000,000 ms is 3 × 365 days, so leap days are not counted.
                        constraintsBuilder.b = 94608000000L + currentTimeMillis;
                        c_2 constraints = constraintsBuilder.a();
                        if (selection != null) {
                            selector.k = d0_2.a(selection);
                        }
                        // This is filled only when still unset. With no preselection, or one that
                        // compares before k or after l, the value from d0_2.d() is used if it lies
                        // between them, otherwise k.
                        if (constraints.n == null) {
                            boolean empty = selector.a().isEmpty();
                            t_2 end = constraints.l;
                            t_2 start = constraints.k;
                            t_2 openAt;
                            if (empty || (openAt = t_2.c((Long) selector.a().iterator().next())).a(start) < 0 || openAt.a(end) > 0) {
                                t_2 current = new t_2(d0_2.d());
                                openAt = current.a(start) >= 0 && current.a(end) <= 0 ? current : start;
                            }
                            constraints.n = openAt;
                        }
                        r_2 picker = new r_2<>();
                        Bundle bundle = new Bundle();
                        bundle.putInt("OVERRIDE_THEME_RES_ID", 0);
                        bundle.putParcelable("DATE_SELECTOR_KEY", selector);
                        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
                        bundle.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
                        bundle.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_date_header_title);
                        bundle.putCharSequence("TITLE_TEXT_KEY", pickerTitle);
                        bundle.putInt("INPUT_MODE_KEY", 0);
                        bundle.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                        bundle.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
                        bundle.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                        bundle.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
                        picker.setArguments(bundle);
                        // The picker is stored here before the listeners are attached, because
                        // each attach step reads it back from this field.
                        activity.liveQuerySubscription = picker;
                        // ShareLambda mode 3 runs its default branch, which turns the chosen value
                        // into selectedExpiry.
                        ShareLambda selectionCallback = new ShareLambda(activity, 3);
                        ShareCallbackHolder callbackHolder = new ShareCallbackHolder(selectionCallback);
                        picker.A.add(callbackHolder);
                        r_2 negativePicker = activity.liveQuerySubscription;
                        if (negativePicker != null) {
                            // Mode 6 reaches the default branch of this class, which restores
                            // periodValue from periodValueCopy.
                            ShareClickListener negativeListener = new ShareClickListener(activity, 6);
                            negativePicker.B.add(negativeListener);
                        }
                        r_2 cancelPicker = activity.liveQuerySubscription;
                        if (cancelPicker != null) {
                            DialogCancelListener cancelListener = new DialogCancelListener(activity, 2);
                            cancelPicker.C.add(cancelListener);
                        }
                        p_2 dialog = activity.liveQuerySubscription;
                        if (dialog != null) {
                            // The tag "DATE_PICKER" identifies the dialog in the fragment manager.
                            dialog.g(activity.getSupportFragmentManager(), "DATE_PICKER");
                        }
                        return;
                    }
                case 5:
                    {
                        ShareAdapter adapter = activity.shareAdapter;
                        if (adapter != null) {
                            ArrayList pendingShares = adapter.ids;
                            if (pendingShares != null) {
                                for (Share share : (ArrayList<Share>) pendingShares) {
                                    // Each share in adapter.ids is saved under the shareAll query
                                    // code, and the result is ignored.
                                    DefaultUnit.VALUE.saveObject(share, DbQueryCode.shareAll, NoopLambda.NOOP_ARITY0);
                                }
                            }
                        }
                        AppLog.log("delete Tasks ended go recreate");
                        ArrayList periods = activity.periodVariants;
                        // periodVariants must not be empty, or get(0) throws. Both period fields
                        // are reset to the first variant, so the default branch sees no difference
                        // afterwards.
                        Object firstPeriod = periods.get(0);
                        activity.periodValue = (String) firstPeriod;
                        Object firstPeriodCopy = periods.get(0);
                        activity.periodValueCopy = (String) firstPeriodCopy;
                        activity.selectPeriod(activity.periodValue);
                        // The activity is recreated about 100 ms later, after the reset period has
                        // been selected.
                        new RecreateTimer(activity, 1).start();
                        return;
                    }
                default:
                    {
                        AppLog.log("negative data picker");
                        // periodValueCopy must not be null, and selectPeriod runs only when the
                        // two values differ.
                        if (!activity.periodValueCopy.equals(activity.periodValue)) {
                            activity.selectPeriod(activity.periodValue = activity.periodValueCopy);
                        }
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so this throw exists only to satisfy the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (URLEncoder) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
