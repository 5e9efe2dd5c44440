/*
 * Text listener for three input fields, picked by an integer kind, with the holder and context
 * typed as Object and cast in each branch. Kind 0 validates a bar name in a TextInputLayout. Kind
 * 1 copies a lowercased code into the bar list activity and starts a countdown when the code
 * reaches four characters. Any other kind normalizes a phone number on the add-bar screen and may
 * rewrite the field once with the normalized form. It also flags format errors and numbers already
 * in the screen's list. Only onTextChanged does any work.
 */
package app.barlist;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.settings.AppLog;
import app.settings.SettingsProvider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.databinding.ActivityAddBarBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class TextChangeWatcher implements TextWatcher {
    public final int kind;

    /**
     * For kinds 0 and 1, a Ref.ObjectRef that holds the layout or EditText; for other kinds, the
     * AddBar screen.
     */
    public final Object holder;

    /**
     * For kinds 0 and 1, the BarListActivity; for other kinds, a Ref.BooleanRef that allows one
     * rewrite of the phone field.
     */
    public final Object context;

    public TextChangeWatcher(Object holder, int kind, Object context) {
        this.kind = kind;
        this.holder = holder;
        this.context = context;
    }

    /**
     * Constructor for the code field; it always sets kind 1.
     */
    public TextChangeWatcher(BarListActivity context, Ref.ObjectRef holder) {
        this.kind = 1;
        this.context = context;
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int kind = this.kind;
        Object context = this.context;
        Object holder = this.holder;
        switch (kind) {
            case 0:
                // Error order: over 20 characters gives the length error, and 0 characters or null
                // gives the no-name error. Lengths 1 to 20 clear the error, so 20 passes and 21 is
                // too long.
                if (charSequence == null || charSequence.length() <= 20) {
                    int length = charSequence != null ? charSequence.length() : 0;
                    if (length == 0) {
                        ((TextInputLayout)(((Ref.ObjectRef)holder).element)).setError(((BarListActivity) context).getText(R.string.addlocal_name_errnoname));
                        return;
                    }
                    ((TextInputLayout)(((Ref.ObjectRef)holder).element)).setError(null);
                    return;
                } else {
                    ((TextInputLayout)(((Ref.ObjectRef)holder).element)).setError(((BarListActivity) context).getText(R.string.addlocal_name_errlength));
                    return;
                }
            case 1:
                // Reads the text from the held EditText rather than from charSequence, and
                // lowercases it with the default locale.
                String text = (((EditText)(((Ref.ObjectRef)holder).element)).getText().toString().toLowerCase());
                Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String).toLowerCase()");
                ((BarListActivity) context).setExtraText(text);
                // Only exactly four characters start BarCountdownTimer with kind 2, and each edit
                // that lands on four characters starts another timer.
                if (text.length() == 4) {
                    new BarCountdownTimer(((BarListActivity) context), 2).start();
                    return;
                }
                // Kind 1 leaves through break, so the phone checks below never run for it.
                break;
            default:
                // A null charSequence becomes the text "null" here.
                String phone = String.valueOf(charSequence);
                String num = SettingsProvider.validatePhoneNumber(phone, (AddBar)(holder), ((AddBar)(holder)).phoneRegion);
                AppLog.log("phone norm = " + num);
                ActivityAddBarBinding absbinding;
                if (num == null) {
                    // The format error is shown only while the flag is false, so while it is still
                    // true an invalid number leaves the field without an error.
                    if (!(((Ref.BooleanRef)(context)).element)) {
                        absbinding = ((AddBar)(holder)).bind;
                        if (absbinding != null) {
                            ((TextInputLayout)(absbinding.phoneLayout)).setError(((AddBar)(holder)).getText(R.string.addlocal_name_errphoneformat));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("bind");
                            throw null;
                        }
                    }
                } else {
                    // The first valid number seen while the flag is true replaces the field text
                    // and moves the cursor to its end. The flag is cleared before setText, so if
                    // setText calls this watcher again, that nested call skips the rewrite.
                    if (((Ref.BooleanRef)(context)).element) {
                        ((Ref.BooleanRef)(context)).element = false;
                        ActivityAddBarBinding absbinding2 = ((AddBar)(holder)).bind;
                        if (absbinding2 != null) {
                            ((TextInputEditText)(absbinding2.phoneEdit)).setText(num);
                            absbinding2 = ((AddBar)(holder)).bind;
                            if (absbinding2 != null) {
                                ((TextInputEditText)(absbinding2.phoneEdit)).setSelection(num.length());
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("bind");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("bind");
                            throw null;
                        }
                    }
                    // A valid number clears any earlier error before the duplicate check runs.
                    absbinding = ((AddBar)(holder)).bind;
                    if (absbinding != null) {
                        ((TextInputLayout)(absbinding.phoneLayout)).setError(null);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bind");
                        throw null;
                    }
                }
                // barPhoneArray must be set by now or an uninitialized-property exception is
                // thrown; this step runs even when num is null.
                List barPhoneArray = ((AddBar)(holder)).barPhoneArray;
                if (barPhoneArray == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("barPhoneArray");
                    throw null;
                }
                // The lookup uses the normalized number, so with a null num it looks for a null
                // entry; a match replaces whatever error was set above.
                if (CollectionsKt.contains((Iterable) barPhoneArray, num)) {
                    absbinding = ((AddBar)(holder)).bind;
                    if (absbinding != null) {
                        ((TextInputLayout)(absbinding.phoneLayout)).setError(((AddBar)(holder)).getText(R.string.addlocal_name_errphoneduplicate));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bind");
                        throw null;
                    }
                }
                break;
        }
    }
}
