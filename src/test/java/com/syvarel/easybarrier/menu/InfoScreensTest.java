/*
 * Checks the information and sanctions screens by starting them through AppHost and pressing their
 * bound views directly. Opened from the drawer, InfoActivity needs no approval. On the share path
 * it is started for a result, and that result must come back OK, and set the stored flag, before
 * sharing goes on; MenuSteps.back hands the result across. The battery-exemption state comes from
 * the shadowed PowerManager and is read again on resume, so the test changes it between pause and
 * resume.
 */
package com.syvarel.easybarrier.menu;

import static com.syvarel.easybarrier.menu.MenuSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.share.ShareActivity;
import com.syvarel.easybarrier.utils.InfoActivity;
import com.syvarel.easybarrier.utils.SanctionsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The important-information screen (from the drawer and before the first share) and the sanctions notice. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    @Before
    public void setUp() {
        AppHost.boot();
    }

    /** Taps the first link of a text. */
    private static void tapLink(TextView text) {
        // Assumes the text holds at least one ClickableSpan; with none, the [0] index throws.
        // Calling onClick directly takes the place of a touch on the link.
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden. This is why the cancel
     * button is checked against INVISIBLE explicitly.
     */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void infoFromTheDrawerShowsTheNoticesAndTheBatteryLink() throws Exception {
        BarListActivity main = launchMain();
        openMenu(main);
        Intent open = tap(main, "Important information");
        ActivityController<? extends Activity> screen = AppHost.start(open);
        InfoActivity info = (InfoActivity) screen.get();
        // Opened from the drawer, nothing has to be accepted, so the approval block is hidden.
        assertFalse(shown(info.binding.approveDisclaimerBlock));
        // Invisible rather than gone, so the button still takes up its place in the layout.
        assertEquals(View.INVISIBLE, info.binding.cancelBtnInfo.getVisibility());
        assertFalse(shown(info.binding.textDisclaimerHuawei));
        // not exempt from battery optimisation: the link asks for it
        assertTrue(shown(info.binding.textDisclaimerWhitelist));
        tapLink(info.binding.textDisclaimerWhitelist);
        // The link starts the system request for the exemption, addressed to the app's own
        // package.
        Intent ask = shadowOf(info).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", ask.getAction());
        assertEquals(Uri.parse("package:com.syvarel.easybarrier"), ask.getData());
        // exempt now, on the way back
        PowerManager power = (PowerManager) info.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations("com.syvarel.easybarrier", true);
        // The screen checks the exemption again on resume, so pausing and resuming acts as coming
        // back from the system screen.
        screen.pause().resume();
        assertFalse(shown(info.binding.textDisclaimerWhitelist));
        // Accepting from the drawer needs no tick and closes the screen.
        info.binding.acceptBtnInfo.performClick();
        assertTrue(info.isFinishing());

        // a Huawei phone gets its own notice instead of the link
        shadowOf(power).setIgnoringBatteryOptimizations("com.syvarel.easybarrier", false);
        ShadowBuild.setManufacturer("HUAWEI");
        // The same drawer intent starts a fresh screen, which reads the manufacturer as it is
        // created.
        InfoActivity huawei = (InfoActivity) AppHost.start(open).get();
        assertTrue(shown(huawei.binding.textDisclaimerHuawei));
        assertFalse(shown(huawei.binding.textDisclaimerWhitelist));
    }

    @Test
    public void theFirstShareNeedsTheDisclaimerAccepted() throws Exception {
        BarListActivity main = launchMain();
        // The share screen takes a bar id and a phone number as extras; these values are only test
        // data.
        Intent share = new Intent(main, ShareActivity.class).putExtra("barid", "bar1").putExtra("barphone", "+15551234567");
        // cancel: no share screen
        ActivityController<? extends Activity> first = AppHost.start(share);
        // With the disclaimer not yet confirmed, the share screen first starts the info screen for
        // a result, with this request code.
        ShadowActivity.IntentForResult asked = shadowOf(first.get()).getNextStartedActivityForResult();
        assertEquals(3439, asked.requestCode);
        InfoActivity info = (InfoActivity) AppHost.start(asked.intent).get();
        // Started for a result, the screen shows the approval block.
        assertTrue(shown(info.binding.approveDisclaimerBlock));
        info.binding.cancelBtnInfo.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(info).getResultCode());
        // A CANCELED result makes the share screen finish itself without sharing.
        back(first.get(), asked.intent, info);
        assertTrue(first.get().isFinishing());

        // accept without the box ticked: the hint, and the screen stays
        ActivityController<? extends Activity> second = AppHost.start(share);
        // Nothing was stored by the cancel, so the second start asks again.
        asked = shadowOf(second.get()).getNextStartedActivityForResult();
        info = (InfoActivity) AppHost.start(asked.intent).get();
        // Accepting without the tick neither finishes the screen nor returns a result; only the
        // toast explains.
        info.binding.acceptBtnInfo.performClick();
        assertFalse(info.isFinishing());
        assertEquals("Please tick the box to accept the information", ShadowToast.getTextOfLatestToast());
        info.binding.disclaimerCheck.performClick();
        info.binding.acceptBtnInfo.performClick();
        assertTrue(info.isFinishing());
        // The OK result stores the flag, so this share screen doesn't ask again.
        back(second.get(), asked.intent, info);
        assertTrue(BarListActivity.settings.prefs.getBoolean("prefdisclaimerconfirmed", false));
        assertNull(shadowOf(second.get()).getNextStartedActivityForResult()); // not asked again
    }

    @Test
    public void sanctionsNoticeReturnsAcceptOrCancel() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SanctionsActivity.class);
        SanctionsActivity notice = (SanctionsActivity) AppHost.start(open).get();
        // The body names the app's own package.
        assertTrue(notice.binding.textDisclaimerBody.getText().toString().contains("(com.syvarel.easybarrier)"));
        tapLink(notice.binding.textDisclaimerBody);
        // The link in the body opens a web page as a view intent.
        assertEquals(Uri.parse("https://gate-app.example/googleletter.html"), shadowOf(notice).getNextStartedActivity().getData());
        notice.binding.acceptBtnSanctions.performClick();
        assertTrue(notice.isFinishing());
        // Accept returns OK and cancel returns CANCELED, so a caller can tell the two apart by the
        // result code alone.
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        // A fresh screen is needed because the first one has finished.
        SanctionsActivity again = (SanctionsActivity) AppHost.start(open).get();
        again.binding.cancelBtnSanctions.performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
