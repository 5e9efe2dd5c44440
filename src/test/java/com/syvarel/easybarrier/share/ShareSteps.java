/*
 * Helpers that drive the app as the user would, for the share tests. Robolectric only records the
 * activities an app starts, so each helper takes the next started intent from the starting
 * activity's shadow and starts it with AppHost.start. When the user is done, back() hands the
 * result to the caller. Two static fields carry state between calls: mainScreen, set by launchMain
 * and used by restartMain, and shareIntent, set by openShare and used by closeShare. So closeShare
 * always answers the last openShare.
 */
package com.syvarel.easybarrier.share;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.barlist.MainScreen;
import com.syvarel.easybarrier.utils.InfoActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The user's steps on the main screen that the share tests go through. */
final class ShareSteps {
    private ShareSteps() {}

    /** The main screen that launchMain started last. */
    private static ActivityController<? extends Activity> mainScreen;

    /** The main screen, with the permissions the guests button asks for already granted. */
    static BarListActivity launchMain() throws Exception {
        // Granted on the application before launch, so the app's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
        mainScreen = AppHost.launch();
        AppHost.idle(3000);
        return (BarListActivity) mainScreen.get();
    }

    /** The app closed and started again: the main screen reads the list in full from the server. */
    static BarListActivity restartMain() throws Exception {
        // Closes only the screen launchMain started last; the new launch then replaces it in
        // mainScreen.
        mainScreen.pause().stop().destroy();
        return launchMain();
    }

    /** The bar's ⋮ menu, "delete", and yes in the dialog that asks. */
    static void deleteBar(BarListActivity main, int position) throws Exception {
        MainScreen.select(MainScreen.menuItem(main, position, main.getString(R.string.menumisc_delete)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(1000);
    }

    /** "+", then "new bar" in the enter-code dialog: the AddBar screen the main screen starts. */
    static Intent openAddBar(BarListActivity main) {
        main.findViewById(R.id.buttonAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNewBar).performClick();
        AppHost.idle(5000);
        // getNextStartedActivity gives null if the taps started nothing, and callers pass that on
        // as is.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Adds a local bar through AddBar and hands its result back to the main screen. */
    static void addLocalBar(BarListActivity main, String name, String phone) throws Exception {
        Intent next = openAddBar(main);
        AddBar add = (AddBar) AppHost.start(next).get();
        ((EditText) add.findViewById(R.id.nameInput)).setText(name);
        ((EditText) add.findViewById(R.id.phoneEdit)).setText(phone);
        add.findViewById(R.id.acceptBtn).performClick();
        back(main, next, add);
    }

    /** "+", then the code typed into the enter-code dialog: the intent the main screen starts. */
    static Intent enterCode(BarListActivity main, String code) {
        main.findViewById(R.id.buttonAdd).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etNewCode)).setText(code);
        AppHost.idle(1500);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The guests button of the bar card at position: the intent the main screen starts. */
    static Intent tapGuests(BarListActivity main, int position) {
        // The card must be laid out: findViewHolderForAdapterPosition gives null for a position
        // with no view, and this line then throws.
        main.bind.list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button_share).performClick();
        AppHost.idle(1000);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The intent that started the last ShareActivity that openShare opened. */
    static Intent shareIntent;

    /** Opens ShareActivity from the card; the first time, the disclaimer is confirmed. */
    static ActivityController<? extends Activity> openShare(BarListActivity main, int position) throws Exception {
        // Overwrites shareIntent, so a closeShare for an earlier share screen would hand its
        // result back with the wrong intent.
        shareIntent = tapGuests(main, position);
        ActivityController<? extends Activity> sc = AppHost.start(shareIntent);
        Intent info = shadowOf(sc.get()).getNextStartedActivity();
        // Only a first open starts InfoActivity; later opens give null and skip this block.
        if (info != null) {
            InfoActivity ia = (InfoActivity) AppHost.start(info).get();
            ((CheckBox) ia.findViewById(R.id.disclaimerCheck)).setChecked(true);
            ia.findViewById(R.id.acceptBtnInfo).performClick();
            // The disclaimer's result goes back to the share screen, not to the main screen.
            back(sc.get(), info, ia);
        }
        return sc;
    }

    /** Leaves ShareActivity (after its accept, send or cancel) and hands its result to the main screen. */
    static void closeShare(BarListActivity main, ActivityController<? extends Activity> sc) {
        // The share screen is destroyed before its result is handed on; its shadow still holds the
        // code and intent passed to setResult.
        sc.pause().stop().destroy();
        back(main, shareIntent, sc.get());
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    static void back(Activity caller, Intent started, Activity finished) {
        // Robolectric matches the intent against the activities started for a result and then runs
        // the caller's onActivityResult; a screen that set no result reports RESULT_CANCELED.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.idle(3000);
    }

    /** Another phone: a new anonymous user of the same store; returns the previous user's token. */
    static String newUser() {
        // The token is read before logOut clears the current user.
        String token = ParseUser.getCurrentUser().getSessionToken();
        ParseUser.logOut();
        // With no current user after logOut, logIn signs up a new anonymous user; the null
        // callback is skipped.
        ParseAnonymousUtils.logIn(null);
        AppHost.idle(500);
        return token;
    }
}
