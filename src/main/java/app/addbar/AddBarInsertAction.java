package app.addbar;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.textfield.TextInputEditText;
import com.syvarel.easybarrier.addbar.AddBar;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.phonenumbervalidator.PhoneNumberValidator$Country;
import com.syvarel.easybarrier.utils.FBTimestamp;

import app.barlist.DefaultUnit;

import app.bar.callbacks.RemoteBarCallback;

import app.common.Checks;

import app.core.Unit;

import app.data.BarRepository;

import app.databinding.ActivityProximityInfoBinding;

import app.functions.ZeroArgAction;

import app.util.LambdaBase;

import app.livesync.BaseDbObject;
import app.livesync.ParseCommon;

import app.settings.AppLog;
import app.settings.SettingsProvider;

import app.ui.AppPreferences;
import app.ui.FBTimestampFactory;

/**
 * Builds a Bar from the form, inserts it, records the phone under the new id, hides the keyboard
 * and finishes with RESULT_OK.
 */
public final class AddBarInsertAction extends LambdaBase implements ZeroArgAction {

    public final BarRepository repository;
    public final AddBar addBar;

    public AddBarInsertAction(AddBar addBar, BarRepository barRepository) {
        super(0);
        this.addBar = addBar;

        repository = barRepository;
    }

    @Override
    public final Object invoke() {
        float density = BarListActivity.densityScale;
        StringBuilder builder = new StringBuilder("phone");
        ActivityProximityInfoBinding barddBinding = addBar.bind;
        // bind must be set before this runs. Each read of it is re-checked, and throwUninitialized
        // is expected to throw.
        if (barddBinding == null) {
            Checks.throwUninitialized("bind");
            throw null;
        }

        // secondView holds the phone and firstView the name.
        CharSequence string = ((TextInputEditText) barddBinding.secondView).getText();
        builder = builder.append(string).append(" name:");

        barddBinding = addBar.bind;
        if (barddBinding == null) {
            Checks.throwUninitialized("bind");
            throw null;
        }

        string = ((TextInputEditText) barddBinding.firstView).getText();
        builder = builder.append(string);
        AppLog.log(builder.toString());

        barddBinding = addBar.bind;
        if (barddBinding == null) {
            Checks.throwUninitialized("bind");
            throw null;
        }

        string = ((TextInputEditText) barddBinding.secondView).getText();
        // String.valueOf turns null text into the string "null".
        String phone = String.valueOf(string);
        int defaultIndex = AddBar.DEFAULT_INDEX;
        barddBinding = addBar.bind;
        if (barddBinding == null) {
            Checks.throwUninitialized("bind");
            throw null;
        }

        string = ((TextInputEditText) barddBinding.firstView).getText();
        String name = String.valueOf(string);
        String barName = SettingsProvider.sanitizeName(name);
        PhoneNumberValidator$Country country = addBar.country;
        // With no country chosen, the stored country name is "" rather than null.
        name = country == null ? null : country.getCountryName();
        if (name == null) {
            name = "";
        }

        String iso3Country = name;
        AddBarParseCompleteListener geCompletionListener = AddBarParseCompleteListener.INSTANCE;
        BarRepository barRepository = repository;
        barRepository.getClass();
        Checks.checkParameter(barName, "barName");
        FBTimestamp timestamp = FBTimestampFactory.now();
        // The constructor arguments are positional. The literal values are written into every new
        // bar as given.
        Bar bar =
                new Bar(null, false, barName, phone, "yes", "Local", null, null, null, null, null,
                        null, null, null, null, 0, timestamp, "no", iso3Country, 65475, null);
        // When insert returns null, no id is recorded, yet the activity still finishes with
        // RESULT_OK.
        BaseDbObject inserted = ParseCommon.insert(DefaultUnit.VALUE, bar, new RemoteBarCallback(geCompletionListener, 1), 2);
        if (inserted != null) {
            AppLog.log("inserted bar " + ((Bar) inserted).getName() + "  id =" + inserted.get_id());
            AppPreferences preferences = BarListActivity.preferences;
            if (preferences != null) {
                preferences.putBarToPass(inserted.get_id(), phone);
            }
        }

        // Any failure while hiding the keyboard is ignored, so the result is still set and the
        // activity finishes.
        try {
            Window window = addBar.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }

        Intent resultIntent = new Intent();
       addBar.setResult(-1, resultIntent);
       addBar.finish();
        return Unit.INSTANCE;
    }

}
