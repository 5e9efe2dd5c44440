/*
 * Builds the add-bar form from its view binding, reads the lists of existing names and phones from
 * the launching intent, and works out the SIM's country from the configuration's mobile country
 * code. BarNameWatcher and TextChangeWatcher watch typing in the name and phone fields. The accept
 * button runs AddBarInsertAction through ClickListenerAdapter, and saveBar is the check that
 * decides whether a bar may be added. saveBar reads barNameArray, barPhoneArray and phoneRegion,
 * so onCreate must run before it.
 */
package com.syvarel.easybarrier.addbar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.databinding.ActivityAddBarBinding;
import com.syvarel.easybarrier.phonenumbervalidator.PhoneNumberValidator;

import app.addbar.AddBarClickListener;
import app.addbar.AddBarInsertAction;
import app.barlist.BarNameWatcher;
import app.barlist.DefaultUnit;
import app.barlist.TextChangeWatcher;
import app.settings.AppLog;
import app.settings.SettingsProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import ui.click.ClickListenerAdapter;

/**
 * Screen that adds a local bar (name and GSM phone number). Started by BarListActivity (request
 * 3433) with the extras deviceToken, barNameArray and barPhoneArray (the names and phones of the
 * bars already in the list); finishes with RESULT_OK once the bar is inserted.
 */
public final class AddBar extends AppCompatActivity {

        /**
         * Set in onCreate, and every other member reaches the views through it, so none of them
         * may run before onCreate.
         */
        public ActivityAddBarBinding bind;
        /**
         * Copied from the intent as is; it is null when the extra is missing.
         */
        public String deviceToken;
        /**
         * Never null after onCreate, because a missing extra becomes an empty list, so saveBar can
         * call contains without a null check.
         */
        public List<String> barNameArray;
        /**
         * Follows the same rule as barNameArray. saveBar compares entries with the validated form
         * of the typed number.
         */
        public List<String> barPhoneArray;
        /** The country of the SIM (by its mobile country code), or null; stored with the bar. */
        public PhoneNumberValidator.Country country;
        /** The country whose rules check the phone number; null lets the validator ask the SIM. */
        public PhoneNumberValidator.Country phoneRegion;
        /** Set once the bar is saved, so a second tap on accept inserts nothing. */
        public boolean saved;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                bind = ActivityAddBarBinding.inflate(getLayoutInflater());
                setContentView(bind.getRoot());
                AppLog.init(this);
                deviceToken = getIntent().getStringExtra("deviceToken");
                ArrayList<String> names = getIntent().getStringArrayListExtra("barNameArray");
                barNameArray = names != null ? names : new ArrayList<>();
                ArrayList<String> phones = getIntent().getStringArrayListExtra("barPhoneArray");
                barPhoneArray = phones != null ? phones : new ArrayList<>();
                // If no Country lists this code, country stays null, and phoneRegion is null with
                // it.
                int mcc = getResources().getConfiguration().mcc;
                // The loop checks every country and does not stop at a match, so if two countries
                // list the same code, the last one in values() order wins.
                for (PhoneNumberValidator.Country c : PhoneNumberValidator.Country.values()) {
                        if (c.getMcc().contains(mcc)) {
                                country = c;
                        }
                }
                // Both fields start equal, and only phoneRegion is passed to validatePhoneNumber
                // in saveBar.
                phoneRegion = country;

                // Ref.ObjectRef boxes share one mutable slot with the watcher, so reassigning
                // element later would change what the watcher reads.
                Ref.ObjectRef nameLayout = new Ref.ObjectRef();
                nameLayout.element = bind.nameLayout;
                Ref.ObjectRef existingNames = new Ref.ObjectRef();
                // The watcher gets the same list instance that saveBar checks, so both look for
                // duplicates in one list.
                existingNames.element = barNameArray;
                bind.nameInput.addTextChangedListener(new BarNameWatcher(nameLayout, this, existingNames));
                // The flag lets the watcher write the first valid number back in normalised form.
                Ref.BooleanRef normalise = new Ref.BooleanRef();
                normalise.element = true;
                bind.phoneEdit.addTextChangedListener(new TextChangeWatcher(this, 2, normalise));
                // submit reaches this same listener through performClick, so both paths run the
                // same action.
                bind.acceptBtn.setOnClickListener(new ClickListenerAdapter(this, 1, new AddBarInsertAction(this, DefaultUnit.VALUE)));
                bind.cancelBtn.setOnClickListener(new AddBarClickListener(this, 0));
        }

        /**
         * Checks the form: a name of 1 to 20 characters that no other bar has, and a valid phone
         * number that no other bar has. Each failed check shows its error on its field.
         */
        public final boolean saveBar(String name, String phone) {
                // Every check runs even after one fails, so both fields can show an error at once.
                // valid only records whether any check failed.
                boolean valid = true;
                // The length checks use the raw text, and the duplicate check runs only if they
                // pass. For example, a 21-character name stops at the length error and is never
                // compared with the list.
                if (name.length() == 0) {
                        bind.nameLayout.setError(getText(R.string.addlocal_name_errnoname));
                        valid = false;
                } else if (name.length() > 20) {
                        bind.nameLayout.setError(getText(R.string.addlocal_name_errlength));
                        valid = false;
                } else if (barNameArray.contains(SettingsProvider.sanitizeName(name))) {
                        bind.nameLayout.setError(getText(R.string.addlocal_name_errduplicatename));
                        valid = false;
                }
                // The phone check runs whatever the name result was. A null return means the
                // number was rejected; otherwise the returned string, not the typed text, is what
                // is compared with barPhoneArray.
                String number = SettingsProvider.validatePhoneNumber(phone, this, phoneRegion);
                if (number == null) {
                        bind.phoneLayout.setError(getText(R.string.addlocal_name_errphoneformat));
                        valid = false;
                } else if (barPhoneArray.contains(number)) {
                        bind.phoneLayout.setError(getText(R.string.addlocal_name_errphoneduplicate));
                        valid = false;
                }
                // Returns true only when no error was set in this call. saveBar never clears
                // errors left from an earlier call.
                return valid;
        }

        /** Runs the accept button's path (check, then save). */
        private void submit() {
                // performClick only reaches a listener once onCreate has set it on the button.
                bind.acceptBtn.performClick();
        }

        /**
         * Static entry point, so code that holds only an AddBar can trigger the private submit.
         */
        public static void submit(AddBar addBar) {
                addBar.submit();
        }
}
