/*
 * Changes each preference by tapping the settings list's rows by position, then checks the value
 * where the main screen and the call code read it. The main screen is paused and stopped while
 * settings are open, and restarted only after that screen is destroyed, as a user going back would
 * see. What is tested is the reload on restart. A second test loads stored preferences that have
 * no SIM slot key.
 */
package com.syvarel.easybarrier.menu;

import static com.syvarel.easybarrier.menu.MenuSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatDelegate;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.utils.PreferencesActivity;
import app.ui.AppPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: each preference changed on the settings screen is seen by the code that reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        AppHost.boot();
    }

    /** Taps a row of the settings list. */
    private static void tapRow(ListView list, int row) {
        // performItemClick needs the row's view, and getChildAt gives it only for rows laid out on
        // screen, so rows 0 to 5 must all be visible.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        AppHost.idle(100);
    }

    /** Taps a row whose choices open in a dialog, then the choice. */
    private static void choose(ListView list, int row, int choice) {
        tapRow(list, row);
        // The latest dialog is the one the row just opened; clickOnItem picks the choice by its
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        AppHost.idle(100);
    }

    @Test
    public void changedSettingsAreSeenByTheMainScreenAndTheCalls() throws Exception {
        ActivityController<? extends Activity> mainController = AppHost.launch();
        AppHost.idle(3000);
        BarListActivity main = (BarListActivity) mainController.get();
        // Light mode before any change.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        openMenu(main);
        ActivityController<? extends Activity> prefsController = AppHost.start(tap(main, "Settings"));
        // Stopping the main screen now means the later restart runs the same path as coming back
        // from settings.
        mainController.pause().stop();
        ListView list = ((PreferencesActivity) prefsController.get()).getListView();
        choose(list, 0, 1); // colour theme: dark
        tapRow(list, 1);    // close the app after opening
        tapRow(list, 2);    // no sound of the call
        choose(list, 3, 1); // SIM 2
        tapRow(list, 4);    // no calls for other users in roaming
        tapRow(list, 5);    // open by swipe only
        prefsController.pause().stop().destroy();
        // The count is taken before the restart; a larger count afterwards shows the screen was
        // created again.
        int created = BarListActivity.createCount;
        mainController.restart().start().resume();
        AppHost.idle(3000);

        // the theme recreates the list in the dark theme
        assertTrue(BarListActivity.createCount > created);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // what the local call reads
        assertFalse(BarListActivity.settings.soundLocalCall);
        // The second choice, SIM 2, reads back as slot 1.
        assertEquals(1, BarListActivity.settings.simSlotNumber);
        // what the open button and the calls for other users read
        SharedPreferences prefs = BarListActivity.settings.prefs;
        assertTrue(prefs.getBoolean("disableopenbutton", false));
        assertTrue(prefs.getBoolean("disablecallinroaming", false));

        // a call that got through: the app closes after opening
        main = (BarListActivity) mainController.get();
        main.setCallFromActivity(true);
        BarListActivity.finishCall(main, 0, "button", main.getItemDecoration());
        // Idles long enough for the close after opening to happen.
        AppHost.idle(4500);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsStoredWithoutASimSlotSurviveTheirLoading() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Values stored without the SIM slot key. The map type is stored as 2, so the default of 1
        // in the read below can't pass by chance.
        prefs.edit().putInt("prefproximitydistance", 50).putInt("prefmaptype", 2).commit();
        AppPreferences settings = new AppPreferences(RuntimeEnvironment.getApplication());
        // A missing slot reads as 0, the first SIM.
        assertEquals(0, settings.simSlotNumber);
        assertEquals(50, settings.proximityDistance);
        // Loading leaves the other stored values as they were.
        assertEquals(2, prefs.getInt("prefmaptype", 1));
    }
}
