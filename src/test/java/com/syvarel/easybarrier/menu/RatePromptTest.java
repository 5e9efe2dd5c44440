/*
 * Walks the rate prompt through its states. Before each launch it stores a JSON rate state in the
 * preferences, then checks which panel the main screen shows and which state it saves back.
 * goodPass ends a call the way a pass that got through does. The anonymous Parse user carries the
 * run count and receives the rate state, which a query on its record reads back. The login comes
 * first, because the later checks query that user's record.
 */
package com.syvarel.easybarrier.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.databinding.AskRateBinding;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rate prompt: after a week, more than 7 starts and 2 good passes in a row the stars show;
 * 4-5 stars ask for a Google Play rating, fewer for a feedback e-mail; the state goes to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    /**
     * One day in seconds, the same unit as the seconds fields of the stored timestamps.
     */
    private static final long DAY = 24 * 3600;

    @Before
    public void setUp() {
        AppHost.boot();
    }

    /** A pass that got through: the end of the call, as the call's countdown ends it. */
    private static void goodPass(BarListActivity main) {
        // The flag is set before finishCall, and the same pair of calls in SettingsTest closes the
        // app after a successful opening.
        main.setCallFromActivity(true);
        BarListActivity.finishCall(main, 0, "button", main.getItemDecoration());
        AppHost.idle(500);
    }

    /** Starts the app again with this rate state stored, as the prompt left it earlier. */
    private static BarListActivity launchWith(String state, long secondsAgo, int stateUseCount, int goodPasses)
            throws Exception {
        // Seconds, to match the stored timestamps.
        long now = System.currentTimeMillis() / 1000;
        // The state is created 30 days back, so the week has always passed; its own age and counts
        // come from the arguments. For example, launchWith("pendingRate", 4 * DAY, 5, 1) stores a
        // state set 345600 seconds ago with 5 uses and 1 good pass.
        BarListActivity.settings.prefs.edit().putString("prefratestate", "{\"currentState\":\"" + state
                + "\",\"createTimestamp\":{\"seconds\":" + (now - 30 * DAY) + ",\"nanoseconds\":0},"
                + "\"stateTimestamp\":{\"seconds\":" + (now - secondsAgo) + ",\"nanoseconds\":0},"
                + "\"localUseCount\":" + stateUseCount + ",\"stateUseCount\":" + stateUseCount
                + ",\"goodPassCount\":" + goodPasses + "}").commit();
        // The launch comes after the commit, so the stored state is what the main screen loads.
        BarListActivity main = (BarListActivity) AppHost.launch().get();
        AppHost.idle(3000);
        return main;
    }

    private static String savedState() {
        // Empty when nothing was saved, so a contains check on it fails.
        return BarListActivity.settings.prefs.getString("prefratestate", "");
    }

    private static boolean shown(View panel) {
        return panel.getVisibility() == View.VISIBLE;
    }

    @Test
    public void starsAfterGoodPassesLeadToGooglePlayOrFeedback() throws Exception {
        // the phone's user has started the app 8 times before
        ParseAnonymousUtils.logIn(null);
        AppHost.idle(500);
        ParseUser.getCurrentUser().put("RunCount", 8);
        ParseUser.getCurrentUser().saveInBackground();
        AppHost.idle(500);

        // created today: two good passes don't bring the stars before a week has passed
        BarListActivity main = (BarListActivity) AppHost.launch().get();
        AppHost.idle(3000);
        goodPass(main);
        goodPass(main);
        assertFalse(shown(main.bind.views.starsPanel));
        // Passing savedState() as the message shows the whole JSON when the check fails.
        assertTrue(savedState(), savedState().contains("\"currentState\":\"waitRate\""));

        // "later" 4 days and 4 starts ago: the second good pass in a row brings the stars
        main = launchWith("pendingRate", 4 * DAY, 5, 1);
        assertFalse(shown(main.bind.views.starsPanel));
        goodPass(main);
        AskRateBinding rate = main.bind.views;
        assertTrue(shown(rate.starsPanel));
        String uid = ParseUser.getCurrentUser().getObjectId();
        // The user's rate field carries the current state between ";st:" and ";".
        assertTrue(ParseQuery.getQuery("_User").get(uid).getString("rate").contains(";st:askRate;"));
        rate.starsLaterButton.performClick(); // later
        assertFalse(shown(rate.starsPanel));
        assertTrue(savedState().contains("\"currentState\":\"pendingRate\""));

        // 5 stars: the Google Play panel; "later" asks again later
        rate = launchWith("askRate", 60, 9, 2).bind.views;
        // Child 4 is the fifth star; child 1 further down is the second.
        rate.starsContainer.getChildAt(4).performClick();
        AppHost.idle(1500);
        assertTrue(shown(rate.googlePlayPanel));
        assertFalse(shown(rate.starsPanel));
        rate.googlePlayLaterButton.performClick();
        assertFalse(shown(rate.googlePlayPanel));
        assertTrue(savedState(), savedState().contains("\"currentState\":\"pendingGP\""));
        // "no, thanks" doesn't ask again
        rate = launchWith("askGP", 60, 9, 2).bind.views;
        assertTrue(shown(rate.googlePlayPanel));
        rate.googlePlayCancelButton.performClick();
        assertFalse(shown(rate.googlePlayPanel));
        assertTrue(savedState().contains("\"currentState\":\"cancelGP\""));
        // "rate" opens the app's page in the Play Store
        main = launchWith("askGP", 60, 9, 2);
        main.bind.views.googlePlayRateButton.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store link is built from the app's own package.
        assertEquals(Uri.parse("market://details?id=com.syvarel.easybarrier"), store.getData());
        assertTrue(savedState().contains("\"currentState\":\"doneGP\""));
        assertTrue(ParseQuery.getQuery("_User").get(uid).getString("rate").contains(";st:doneGP;"));

        // 2 stars: the feedback panel, whose e-mail goes to support
        main = launchWith("askRate", 60, 9, 2);
        rate = main.bind.views;
        rate.starsContainer.getChildAt(1).performClick();
        AppHost.idle(1500);
        assertTrue(shown(rate.feedbackPanel));
        rate.feedbackEmailButton.performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, so the mail is read from
        // there.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + main.getString(R.string.contact_email)), mail.getData());
        // The mail body carries the ver= line, followed on the next line by the user's object id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ver=141\nuid=" + uid));
        assertFalse(shown(rate.feedbackPanel));
        assertTrue(savedState().contains("\"currentState\":\"doneFeedback\""));
    }
}
