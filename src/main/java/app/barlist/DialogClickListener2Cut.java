/*
 * Handles a tap on an item in a list preference dialog. It records the chosen index and confirms
 * it at once, so a single tap both selects and applies the value.
 */
package app.barlist;

// Out of the build: the default branch of DialogClickListener2 (androidx.preference ListPreferenceDialogFragmentCompat item pick, merged in by R8; no app job reaches it). Kept verbatim.
final class DialogClickListener2Cut {
    void cut() {
            default:
                // target must be a ListPreferenceDialog. Any other type throws ClassCastException
                // before the index is stored.
                ListPreferenceDialog dialogFragment = (ListPreferenceDialog) target;
                // The index is stored first. onClick with -1, the positive-button code, then
                // treats the tap as a confirmed choice.
                dialogFragment.clickedIndex = which;
                dialogFragment.onClick(dialogInterface, -1);
                // The dialog is dismissed right after the choice is applied.
                dialogInterface.dismiss();
                return;
    }
}
