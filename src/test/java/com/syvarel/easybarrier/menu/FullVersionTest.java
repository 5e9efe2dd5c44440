/*
 * Drives the full-version purchase path of the main screen in a test environment where Play
 * Billing never connects. Every step reads the same static state on BarListActivity (fullVersion,
 * billingDetails, fullVersionPurchase, settings) and the shared AppLog entries, so the assertions
 * depend on the order of the steps: launch, a product forced in, a reported purchase, an owned
 * purchase, then the debug consume. The log is counted as well as searched, to tell how many
 * connection attempts were made.
 */
package com.syvarel.easybarrier.menu;

import static com.syvarel.easybarrier.menu.MenuSteps.*;
import static java.util.Collections.frequency;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.settings.AppLog;
import app.ui.BillingManager;
import app.ui.PurchaseResultHandler;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.BarListActivity;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The full version. Play Billing cannot connect here, so the app stays unpaid; a purchase that
 * Play reports is refused, since its signature can't be checked without the app's licence key.
 */
@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {
    /**
     * The exact line BillingManager logs when setup fails. Both counts below match it word for
     * word, so a change in its wording breaks them.
     */
    private static final String SETUP_FAILED = "Setup finished, ResponseCode: 3"; // BILLING_UNAVAILABLE
    /**
     * One template for two purchases: the %s takes "false" or "true" for acknowledged, giving both
     * a fresh purchase and an owned one.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"fullversion\","
            + "\"purchaseState\":0,\"purchaseToken\":\"tok\",\"acknowledged\":%s}";

    @Before
    public void setUp() {
        // Runs before the test, so it starts from AppHost.boot()'s state and not from whatever
        // static state an earlier test left behind.
        AppHost.boot();
    }

    /**
     * Copies the entries under the lock the list itself is synchronized on. An append from another
     * thread then can't change the list while frequency or contains walks the copy.
     */
    private static List<String> log() {
        synchronized (AppLog.logEntries) {
            return new ArrayList<>(AppLog.logEntries);
        }
    }

    /**
     * Unpaid only when all three places agree. payPrefs must hold an explicit FALSE, so a missing
     * key (null) fails this check. The stored preference defaults to false.
     */
    private static boolean unpaid() {
        return !BarListActivity.fullVersion && Boolean.FALSE.equals(BarListActivity.settings.payPrefs.get("fullversion"))
                && !BarListActivity.settings.prefs.getBoolean("fullversion", false);
    }

    @Test
    public void theAppStaysUnpaidAndRefusesWhatItCannotVerify() throws Exception {
        BarListActivity main = launchMain();
        BillingManager billing = BarListActivity.billingManager;
        assertFalse(billing.connected);
        // Exactly one failed setup after launch. The second one counted further down comes from
        // the buy tap.
        assertEquals(1, frequency(log(), SETUP_FAILED));
        assertNull(BarListActivity.billingDetails);
        assertTrue(unpaid());
        assertFalse(openMenu(main).contains("Buy the full version")); // no product known

        // had Play answered the product query: "buy" asks, then the purchase waits for a connection
        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        details.setAccessible(true);
        BarListActivity.billingDetails = details.newInstance("{\"productId\":\"fullversion\",\"type\":\"inapp\"}");
        assertTrue(openMenu(main).contains("Buy the full version"));
        // The buy item starts no activity itself; it only opens the confirmation dialog read next.
        assertNull(tap(main, "Buy the full version"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Full version", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles long enough for the new connection attempt to log its failure before the count is
        // checked.
        AppHost.idle(1000);
        assertFalse(ask.isShowing());
        assertEquals(2, frequency(log(), SETUP_FAILED)); // it tried to connect again
        assertNull(shadowOf(main).getNextStartedActivity()); // no purchase flow
        assertTrue(unpaid());

        // a purchase reported by Play is not verified, so it is not acknowledged
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The second argument is the signature. The log line checked below shows BillingManager
        // refuses it.
        Purchase bought = new Purchase(String.format(PURCHASE, "false"), "c2ln");
        // Called directly, in the way the billing client reports an update.
        billing.onPurchasesUpdated(ok, singletonList(bought));
        AppHost.idle(500);
        assertTrue(log().contains("BillingManager Got a purchase: " + bought + "; but signature is bad."));
        // The absence of this line shows that no acknowledge was made for the refused purchase.
        assertFalse(log().contains("do acknowledge purchase rc=0"));
        assertTrue(unpaid());
        // an owned purchase in Play's list: kept, but unverified it doesn't lift the limits
        Purchase owned = new Purchase(String.format(PURCHASE, "true"), "c2ln");
        // The handler for Play's list of owned purchases stores the purchase on BarListActivity
        // even though it stays unverified.
        new PurchaseResultHandler(billing).onPurchasesResponse(ok, singletonList(owned));
        assertSame(owned, BarListActivity.fullVersionPurchase);
        assertTrue(unpaid());

        // the debug item consumes the stored purchase and closes the app; again, with none stored
        BarListActivity.settings.releaseDebug = true;
        assertTrue(openMenu(main).contains("!!delete shopping"));
        tap(main, "!!delete shopping");
        assertNull(BarListActivity.fullVersionPurchase);
        // Consuming the purchase also finishes the main screen.
        assertTrue(main.isFinishing());
        // A second tap with nothing stored must not throw, and the field stays null.
        tap(main, "!!delete shopping");
        assertNull(BarListActivity.fullVersionPurchase);
    }
}
