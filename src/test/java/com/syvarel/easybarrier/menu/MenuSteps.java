/*
 * Shared steps for the menu tests: start the main screen, slide its drawer open, tap a drawer row
 * by its title, and pass a finished screen's result back. Each step idles the AppHost clock after
 * it acts, so posted work has run before the caller reads the menu or the next started activity.
 */
package com.syvarel.easybarrier.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.BarListActivity;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowActivity;
import java.util.List;

/** The user's steps on the main screen's drawer menu. */
final class MenuSteps {
    private MenuSteps() {}

    static BarListActivity launchMain() throws Exception {
        BarListActivity main = (BarListActivity) AppHost.launch().get();
        // Three seconds of idling lets the work the main screen posts at start finish before a
        // test reads its state.
        AppHost.idle(3000);
        return main;
    }

    /** The menu button; returns the titles of the drawer's items, once the drawer has slid open. */
    static List<String> openMenu(BarListActivity main) {
        main.bind.btnBarListMenu.performClick();
        // Twenty steps of 50 ms, a second in all, lets the drawer's slide settle. Nothing is drawn
        // in these tests, so computeScroll is called by hand.
        for (int i = 0; i < 20; i++) {
            AppHost.idle(50);
            main.bind.drawerLayout.computeScroll(); // what each drawn frame does
        }
        Menu menu = main.bind.navigation.getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    /** Taps the drawer's row with this title; returns the intent the main screen starts, if any. */
    static Intent tap(BarListActivity main, String title) {
        ((View) find(main.bind.navigation, title).getParent()).performClick();
        AppHost.idle(300);
        // Returns null when the tap started nothing. It also takes the intent off the queue, so a
        // later call sees only newer starts.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the row with this title when it opens a screen for a result. */
    static ShadowActivity.IntentForResult tapForResult(BarListActivity main, String title) {
        ((View) find(main.bind.navigation, title).getParent()).performClick();
        AppHost.idle(300);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static View find(View v, String text) {
        // Searches depth first and the first match wins. contentEquals compares characters, so
        // styled text with the same letters still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    static void back(Activity caller, Intent started, Activity finished) {
        // The finished screen's result code and data are read from its shadow; the 2 s idle lets
        // the caller act on them before the test checks.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.idle(2000);
    }
}
