/*
 * Forwards a click to one of six static handlers on BarListRateControl, chosen by a type code
 * fixed at construction. Each handler receives the control and the clicked view. Codes 0 to 4 map
 * to one handler each, and any other code falls through to handleFeedbackEmail.
 */
package app.barlist;

import android.view.View;

import com.syvarel.easybarrier.barlist.BarListRateControl;

public final class RateControlClickListener implements View.OnClickListener {
    public final BarListRateControl control;
    public final int type;

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                BarListRateControl.handleStarsLater(control, v);
                return;
            case 1:
                BarListRateControl.handleGooglePlayCancel(control, v);
                return;
            case 2:
                BarListRateControl.handleGooglePlayLater(control, v);
                return;
            case 3:
                BarListRateControl.handleGooglePlayRate(control, v);
                return;
            case 4:
                BarListRateControl.handleFeedbackCancel(control, v);
                return;
            default:
                BarListRateControl.handleFeedbackEmail(control, v);
                return;
        }
    }

    /**
     * tag is the handler code that onClick switches on.
     */
    public RateControlClickListener(BarListRateControl barListRateControl, int tag) {
        type = tag;
        control = barListRateControl;
    }
}
