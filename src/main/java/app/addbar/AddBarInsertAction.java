/*
 * Saves a new local bar from the add-bar form when invoked. It logs the entered phone and name,
 * builds a Bar from them and the selected country, and inserts it; on success it records the new
 * id with its phone in the bar list's preferences. Then it hides the keyboard and finishes the
 * AddBar activity with RESULT_OK. The activity's bind must be set before invoke, because each read
 * of it throws when it is null.
 */
package app.addbar;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.textfield.TextInputEditText;
import com.syvarel.easybarrier.addbar.AddBar;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.phonenumbervalidator.PhoneNumberValidator;
import com.syvarel.easybarrier.utils.FBTimestamp;

import app.barlist.DefaultUnit;

import app.bar.callbacks.RemoteBarCallback;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import com.syvarel.easybarrier.databinding.ActivityAddBarBinding;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.livesync.BaseDbObject;
import app.livesync.ParseCommon;

import app.settings.AppLog;
import app.settings.SettingsProvider;

import app.ui.AppPreferences;
import app.ui.FBTimestampFactory;

public final class AddBarInsertAction extends Lambda<Unit> implements Function0<Unit> {

    public final ParseCommon repository;
    public final AddBar addBar;

    public AddBarInsertAction(AddBar addBar, ParseCommon barRepository) {
        super(0);
        this.addBar = addBar;

        repository = barRepository;
    }

    @Override
    public final Unit invoke() {
        StringBuilder builder = new StringBuilder("phone");
        ActivityAddBarBinding binding = addBar.bind;
        // Every read of bind repeats this check; the uninitialized-property exception ends invoke,
        // so the throw null after it is never reached.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }

        // phoneEdit holds the phone and nameInput the name.
        CharSequence string = ((TextInputEditText) binding.phoneEdit).getText();
        builder = builder.append(string).append(" name:");

        binding = addBar.bind;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }

        string = ((TextInputEditText) binding.nameInput).getText();
        builder = builder.append(string);
        // Logs the raw text with no space after the prefix, e.g. phone 123 and name Gate give
        // phone123 name:Gate.
        AppLog.log(builder.toString());

        binding = addBar.bind;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }

        string = ((TextInputEditText) binding.phoneEdit).getText();
        // String.valueOf turns a null text into the string "null" rather than failing.
        String phone = String.valueOf(string);
        binding = addBar.bind;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }

        string = ((TextInputEditText) binding.nameInput).getText();
        String name = String.valueOf(string);
        // The stored name is the sanitized form, while the log above shows the raw input.
        String barName = SettingsProvider.sanitizeName(name);
        PhoneNumberValidator.Country country = addBar.country;
        name = country == null ? null : country.getCountryName();
        // No selected country, or a country with no name, stores an empty country string.
        if (name == null) {
            name = "";
        }

        String countryName = name;
        AddBarParseCompleteListener logListener = AddBarParseCompleteListener.INSTANCE;
        ParseCommon barRepository = repository;
        // Throws NullPointerException when the repository is null.
        barRepository.getClass();
        Intrinsics.checkNotNullParameter(barName, "barName");
        // The time of the insert becomes the bar's order code.
        FBTimestamp timestamp = FBTimestampFactory.now();
        // Only name, phone, showphoto, type, ordercode, geolocal and country are given; every other
        // field keeps its default (autoopenenabled true).
        Bar bar = new Bar();
        bar.setName(barName); bar.setPhone(phone); bar.setShowphoto("yes"); bar.setType("Local");
        bar.setOrdercode(timestamp); bar.setGeolocal("no"); bar.setCountry(countryName);
        // AddBarParseCompleteListener is handed to the callback as its listener.
        BaseDbObject inserted = DefaultUnit.VALUE.insertObject(bar, bar.queryCode(), new RemoteBarCallback(logListener, 1));
        // A null return skips the log and the preferences write, but the activity still closes
        // with RESULT_OK below.
        if (inserted != null) {
            AppLog.log("inserted bar " + ((Bar) inserted).getName() + "  id =" + inserted.get_id());
            AppPreferences preferences = BarListActivity.settings;
            // The id-to-phone pair is kept only while BarListActivity.settings is set.
            if (preferences != null) {
                preferences.putBarToPass(inserted.get_id(), phone);
            }
        }

        // Any exception while hiding the keyboard is ignored, so the result is still set and the
        // activity still finishes.
        try {
            Window window = addBar.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }

        Intent resultIntent = new Intent();
       addBar.setResult(Activity.RESULT_OK, resultIntent);
       addBar.finish();
        return Unit.INSTANCE;
    }

}
