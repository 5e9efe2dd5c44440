/*
 * Handles button taps on the add-bar screen. Kind 0 cancels: it finishes the AddBar activity with
 * RESULT_CANCELED and an empty intent. Any other kind calls AddBar.submit on that activity.
 */
package app.addbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvarel.easybarrier.addbar.AddBar;

public final class AddBarClickListener implements View.OnClickListener {
    public final int kind;
    public final AddBar addBar;

    public AddBarClickListener(AddBar addBar, int kind) {
        this.kind = kind;
        this.addBar = addBar;
    }

    @Override
    public final void onClick(View view) {

        int i = kind;
        AddBar activity = addBar;

        // Kind 1 and every unlisted kind end in the same submit call, so only kind 0 leaves
        // without saving.
        switch (i) {
            case 0:
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
                return;
            case 1:
                AddBar.submit(activity);
                return;
            default:
        }

        AddBar.submit(activity);

    }
}
