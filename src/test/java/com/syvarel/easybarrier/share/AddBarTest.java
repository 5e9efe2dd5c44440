/*
 * Runs the add-local-bar flow end to end under a Russian SIM configuration. The main screen opens
 * AddBar, input is validated and normalized, the result goes back to main, and the bar then
 * appears in the list and in the store of numbers to call. A second pass checks that a duplicate
 * name and phone are refused and that cancel leaves the list alone. A separate test calls
 * SettingsProvider.validatePhoneNumber directly, country by country.
 */
package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import app.settings.SettingsProvider;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddBar;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.phonenumbervalidator.PhoneNumberValidator.Country;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: adding a local bar from the main screen's "+" (a phone in Russia: mcc 250). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01")
public class AddBarTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void addLocalBar() throws Exception {
        BarListActivity main = ShareSteps.launchMain();
        Intent open = ShareSteps.openAddBar(main);
        assertEquals(AddBar.class.getName(), open.getComponent().getClassName());
        AddBar add = (AddBar) AppHost.start(open).get();
        EditText name = add.findViewById(R.id.nameInput), phone = add.findViewById(R.id.phoneEdit);
        name.setText("Gate");
        // Five digits are too short, so accept sets the phone format error and the screen stays
        // open.
        phone.setText("12345");
        add.findViewById(R.id.acceptBtn).performClick();
        assertEquals(add.getString(R.string.addlocal_name_errphoneformat), String.valueOf(add.bind.phoneLayout.getError()));
        assertFalse(add.isFinishing());
        // Setting the text alone triggers the rewrite, before any click.
        phone.setText("8 916 123-45-67");
        assertEquals("+79161234567", phone.getText().toString());     // written back in international form
        add.findViewById(R.id.acceptBtn).performClick();
        assertTrue(add.isFinishing());
        // back hands AddBar's result to the main screen, which then adds the bar.
        ShareSteps.back(main, open, add);

        assertEquals(1, main.getAdapter().bars.size());
        Bar bar = main.getAdapter().getBar(0);
        assertEquals("Local", bar.getType());
        assertEquals("+79161234567", BarListActivity.settings.getBarToPass(bar.get_id()));   // the number calls use
        // The list must be laid out for findViewHolderForAdapterPosition to return a holder;
        // position 0 is the only bar.
        TextView title = main.bind.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_name);
        assertEquals("Gate", title.getText().toString());

        // a second bar: the name and the number of the first are taken; cancel leaves the list as it is
        Intent again = ShareSteps.openAddBar(main);
        // Existing bar names travel in the intent as barNameArray.
        assertEquals(Arrays.asList("Gate"), again.getStringArrayListExtra("barNameArray"));
        AddBar add2 = (AddBar) AppHost.start(again).get();
        ((EditText) add2.findViewById(R.id.nameInput)).setText("Gate");
        ((EditText) add2.findViewById(R.id.phoneEdit)).setText("+7 916 123 45 67");
        // Both errors show while typing, before accept: the name is already in the list, and +7
        // 916 123 45 67 normalizes to the first bar's number.
        assertEquals(add2.getString(R.string.addlocal_name_errduplicatename), String.valueOf(add2.bind.nameLayout.getError()));
        assertEquals(add2.getString(R.string.addlocal_name_errphoneduplicate), String.valueOf(add2.bind.phoneLayout.getError()));
        // Accept is refused while errors remain, so the screen stays open.
        add2.findViewById(R.id.acceptBtn).performClick();
        assertFalse(add2.isFinishing());
        add2.findViewById(R.id.cancelBtn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add2).getResultCode());
        ShareSteps.back(main, again, add2);
        assertEquals(1, main.getAdapter().bars.size());
    }

    /** The number rules per country of the SIM; numbers of other countries keep their digits and '+'. */
    @Test public void phoneNumberRules() {
        Context c = RuntimeEnvironment.getApplication();
        // Domestic prefixes become the country code: 8 turns into +7 for Russia and Kazakhstan,
        // and 0 turns into +380 for Ukraine; a Belarusian number already in +375 form only loses
        // its separators.
        assertEquals("+79161234567", SettingsProvider.validatePhoneNumber("8 (916) 123-45-67", c, Country.RUSSIA));
        assertEquals("+380501234567", SettingsProvider.validatePhoneNumber("050 123 4567", c, Country.UKRAINE));
        assertEquals("+77011234567", SettingsProvider.validatePhoneNumber("87011234567", c, Country.KAZAKHSTAN));
        assertEquals("+375291234567", SettingsProvider.validatePhoneNumber("+375 29 123-45-67", c, Country.BELARUS));
        // Too-short input gives null for a known country; with no country, 1 is refused too, while
        // a full international number keeps its plus and digits.
        assertNull(SettingsProvider.validatePhoneNumber("12345", c, Country.RUSSIA));
        assertNull(SettingsProvider.validatePhoneNumber("1", c, null));
        assertEquals("+4930123456", SettingsProvider.validatePhoneNumber("+49 30 123456", c, null));
    }
}
