/*
 * A click listener that closes the SanctionsActivity and reports a result to the caller. Code 0
 * reports RESULT_OK and any other code reports RESULT_CANCELED, each with an empty Intent as the
 * result data.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvarel.easybarrier.utils.SanctionsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SanctionsButtonListener implements View.OnClickListener {

    public final int resultCode;
    public final SanctionsActivity activity;

    public SanctionsButtonListener(SanctionsActivity sanctionsActivity, int i) {
        this.resultCode = i;
        this.activity = sanctionsActivity;
    }


    @Override
    public final void onClick(View view) {
        int i = resultCode;
        SanctionsActivity sanctionsActivity = activity;

        // Only 0 counts as acceptance; every other value, including negative ones, cancels.
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(sanctionsActivity, "this$0");
                // setResult must come before finish so the result is delivered to the activity
                // that started this one.
                sanctionsActivity.setResult(Activity.RESULT_OK, new Intent());
                sanctionsActivity.finish();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(sanctionsActivity, "this$0");
                sanctionsActivity.setResult(Activity.RESULT_CANCELED, new Intent());
                sanctionsActivity.finish();
            }
        }
    }
}
