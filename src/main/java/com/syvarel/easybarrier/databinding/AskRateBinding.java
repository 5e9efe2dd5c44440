/*
 * Binds the views of a rating prompt with three panels (stars, Google Play and feedback), their
 * buttons and the stars container. bind looks up the ten children in a fixed order, nesting each
 * lookup inside the success of the one before, and throws an exception naming the first id it
 * cannot find. The root must be a LinearLayout, and the private constructor means instances come
 * only from bind.
 */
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
    /**
     * Field names do not follow the layout ids. bind fills feedbackPanel from askFeedback,
     * googlePlayPanel from askGooglePlay, starsPanel from askStars, starsLaterButton from
     * btnratecancel, googlePlayLaterButton from buttonRateGPLater and starsContainer from
     * starLayout.
     */
    public final LinearLayout feedbackPanel;
    public final LinearLayout googlePlayPanel;
    public final LinearLayout starsPanel;
    public final ImageButton starsLaterButton;
    public final MaterialButton feedbackEmailButton;
    public final MaterialButton googlePlayRateButton;
    public final MaterialButton feedbackCancelButton;
    public final MaterialButton googlePlayCancelButton;
    public final MaterialButton googlePlayLaterButton;
    public final LinearLayout starsContainer;

    /**
     * The constructor's argument order matches the order of the lookups in bind, after the root.
     */
    private AskRateBinding(LinearLayout rootView, LinearLayout feedbackPanel, LinearLayout googlePlayPanel,
            LinearLayout starsPanel, ImageButton starsLaterButton, MaterialButton feedbackEmailButton,
            MaterialButton googlePlayRateButton, MaterialButton feedbackCancelButton,
            MaterialButton googlePlayCancelButton, MaterialButton googlePlayLaterButton, LinearLayout starsContainer) {
        this.rootView = rootView;
        this.feedbackPanel = feedbackPanel;
        this.googlePlayPanel = googlePlayPanel;
        this.starsPanel = starsPanel;
        this.starsLaterButton = starsLaterButton;
        this.feedbackEmailButton = feedbackEmailButton;
        this.googlePlayRateButton = googlePlayRateButton;
        this.feedbackCancelButton = feedbackCancelButton;
        this.googlePlayCancelButton = googlePlayCancelButton;
        this.googlePlayLaterButton = googlePlayLaterButton;
        this.starsContainer = starsContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AskRateBinding bind(View rootView) {
        // Every lookup below follows this pattern: id is set before findViewById, so the throw
        // after the nested blocks reports the lookup that failed. For example, if buttonDontRateGP
        // is absent, the first seven lookups pass, the message names buttonDontRateGP, and
        // starLayout is never looked up.
        int id = R.id.askFeedback;
        LinearLayout feedbackPanel = rootView.findViewById(id);
        if (feedbackPanel != null) {
            id = R.id.askGooglePlay;
            LinearLayout googlePlayPanel = rootView.findViewById(id);
            if (googlePlayPanel != null) {
                id = R.id.askStars;
                LinearLayout starsPanel = rootView.findViewById(id);
                if (starsPanel != null) {
                    id = R.id.btnratecancel;
                    ImageButton starsLaterButton = rootView.findViewById(id);
                    if (starsLaterButton != null) {
                        id = R.id.buttonDoFeedback;
                        MaterialButton feedbackEmailButton = rootView.findViewById(id);
                        if (feedbackEmailButton != null) {
                            id = R.id.buttonDoRateGP;
                            MaterialButton googlePlayRateButton = rootView.findViewById(id);
                            if (googlePlayRateButton != null) {
                                id = R.id.buttonDontFeedback;
                                MaterialButton feedbackCancelButton = rootView.findViewById(id);
                                if (feedbackCancelButton != null) {
                                    id = R.id.buttonDontRateGP;
                                    MaterialButton googlePlayCancelButton = rootView.findViewById(id);
                                    if (googlePlayCancelButton != null) {
                                        id = R.id.buttonRateGPLater;
                                        MaterialButton googlePlayLaterButton = rootView.findViewById(id);
                                        if (googlePlayLaterButton != null) {
                                            id = R.id.starLayout;
                                            LinearLayout starsContainer = rootView.findViewById(id);
                                            if (starsContainer != null) {
                                                // This line runs only when all ten lookups returned
                                                // non-null. The root is cast without a check, so a
                                                // root of another class throws ClassCastException
                                                // here.
                                                return new AskRateBinding((LinearLayout) rootView, feedbackPanel,
                                                        googlePlayPanel, starsPanel, starsLaterButton, feedbackEmailButton,
                                                        googlePlayRateButton, feedbackCancelButton, googlePlayCancelButton,
                                                        googlePlayLaterButton, starsContainer);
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
        // Any null lookup falls out of the nesting to this point, with id still holding the failed
        // lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
