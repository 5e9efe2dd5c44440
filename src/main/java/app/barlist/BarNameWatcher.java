/*
 * Validates a bar name as it is typed and shows the result as the error text of a TextInputLayout.
 * The layout and the list of existing names are read through Ref holders on every change, so both
 * can be filled in after the watcher is built. Only onTextChanged does any work.
 */
package app.barlist;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.settings.SettingsProvider;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class BarNameWatcher implements TextWatcher {
    public final Context activity;
    public final Ref.ObjectRef existingNamesHolder;
    public final Ref.ObjectRef inputLayoutHolder;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int p, int p1, int p2) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int p, int before, int count) {
        Context context = activity;
        Ref.ObjectRef layoutHolder = inputLayoutHolder;
        // Checks run in order: too long (over 20 characters), then duplicate, then empty, with
        // null counted as empty. A 21-character name gets the length error even if it also
        // duplicates an existing one.
        if (s != null && s.length() > 20) {
            ((TextInputLayout) layoutHolder.element).setError(context.getText(R.string.addlocal_name_errlength));
        } else if (s != null && s.length() != 0) {
            ArrayList names = (ArrayList) existingNamesHolder.element;
            // The typed text is passed through SettingsProvider.sanitizeName before the lookup, so
            // a match is found only if the list holds the sanitized form. Setting the error to
            // null marks the name as valid.
            if (names.contains(SettingsProvider.sanitizeName(String.valueOf(s)))) {
                ((TextInputLayout) layoutHolder.element).setError(context.getText(R.string.addlocal_name_errduplicatename));
            } else {
                ((TextInputLayout) layoutHolder.element).setError(null);
            }
        } else {
            ((TextInputLayout) layoutHolder.element).setError(context.getText(R.string.addlocal_name_errnoname));
        }
    }

    @Override
    public final void afterTextChanged(Editable p0) {
    }

    public BarNameWatcher(Ref.ObjectRef inputLayoutHolder, Context activity, Ref.ObjectRef existingNamesHolder) {
        this.inputLayoutHolder = inputLayoutHolder;
        this.activity = activity;
        this.existingNamesHolder = existingNamesHolder;
    }
}
