package com.syvarel.easybarrier.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.syvarel.easybarrier.R;

/**
 * View binding of the rate prompt (layout askrate, included in activity_bar_list).
 */
public final class AskRateBinding {
    private final LinearLayout rootView;
    public final LinearLayout askFeedback;
    public final LinearLayout askGooglePlay;
    public final LinearLayout askStars;
    public final ImageButton btnratecancel;
    public final MaterialButton buttonDoFeedback;
    public final MaterialButton buttonDoRateGP;
    public final MaterialButton buttonDontFeedback;
    public final MaterialButton buttonDontRateGP;
    public final MaterialButton buttonRateGPLater;
    public final LinearLayout starLayout;

    private AskRateBinding(LinearLayout rootView, LinearLayout askFeedback, LinearLayout askGooglePlay,
            LinearLayout askStars, ImageButton btnratecancel, MaterialButton buttonDoFeedback,
            MaterialButton buttonDoRateGP, MaterialButton buttonDontFeedback,
            MaterialButton buttonDontRateGP, MaterialButton buttonRateGPLater, LinearLayout starLayout) {
        this.rootView = rootView;
        this.askFeedback = askFeedback;
        this.askGooglePlay = askGooglePlay;
        this.askStars = askStars;
        this.btnratecancel = btnratecancel;
        this.buttonDoFeedback = buttonDoFeedback;
        this.buttonDoRateGP = buttonDoRateGP;
        this.buttonDontFeedback = buttonDontFeedback;
        this.buttonDontRateGP = buttonDontRateGP;
        this.buttonRateGPLater = buttonRateGPLater;
        this.starLayout = starLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AskRateBinding bind(View rootView) {
        int id = R.id.askFeedback;
        LinearLayout askFeedback = rootView.findViewById(id);
        if (askFeedback != null) {
            id = R.id.askGooglePlay;
            LinearLayout askGooglePlay = rootView.findViewById(id);
            if (askGooglePlay != null) {
                id = R.id.askStars;
                LinearLayout askStars = rootView.findViewById(id);
                if (askStars != null) {
                    id = R.id.btnratecancel;
                    ImageButton btnratecancel = rootView.findViewById(id);
                    if (btnratecancel != null) {
                        id = R.id.buttonDoFeedback;
                        MaterialButton buttonDoFeedback = rootView.findViewById(id);
                        if (buttonDoFeedback != null) {
                            id = R.id.buttonDoRateGP;
                            MaterialButton buttonDoRateGP = rootView.findViewById(id);
                            if (buttonDoRateGP != null) {
                                id = R.id.buttonDontFeedback;
                                MaterialButton buttonDontFeedback = rootView.findViewById(id);
                                if (buttonDontFeedback != null) {
                                    id = R.id.buttonDontRateGP;
                                    MaterialButton buttonDontRateGP = rootView.findViewById(id);
                                    if (buttonDontRateGP != null) {
                                        id = R.id.buttonRateGPLater;
                                        MaterialButton buttonRateGPLater = rootView.findViewById(id);
                                        if (buttonRateGPLater != null) {
                                            id = R.id.starLayout;
                                            LinearLayout starLayout = rootView.findViewById(id);
                                            if (starLayout != null) {
                                                return new AskRateBinding((LinearLayout) rootView, askFeedback,
                                                        askGooglePlay, askStars, btnratecancel, buttonDoFeedback,
                                                        buttonDoRateGP, buttonDontFeedback, buttonDontRateGP,
                                                        buttonRateGPLater, starLayout);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
