/*
 * Runs one menu action for the bar at position, chosen by kind. kind 0 opens a rename dialog with
 * a length counter and a watcher that checks the other bars' names. kinds 1 and 2 hand off to the
 * activity's photo-source and shortcut helpers. kind 3 asks for delete confirmation, kind 4 turns
 * auto-opening off, and any other kind turns it on. Each branch reads the bar from
 * activity.adapter when invoked, so position must still point at the intended bar when the action
 * runs.
 */
package app.barlist

import app.settings.AppLog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import java.util.Locale
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BarMenuAction(
    val activity: BarListActivity,
    val position: Int,
    val kind: Int,
) : Lambda<Unit>(0), () -> Unit {

    @Suppress("deprecation", "UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                // Values are kept in Ref.ObjectRef boxes so the listener and watcher built here see
                // contents filled in later, such as oldBarNames after the loop below.
                val oldBarNames   = Ref.ObjectRef<Any?>(); oldBarNames.element = arrayListOf<Any>()
                // A missing bar or name starts the dialog with an empty string.
                val oldName       = Ref.ObjectRef<Any?>(); oldName.element = activity.adapter.getBar(position)?.name ?: ""
                val dialogView  = activity.layoutInflater.inflate(R.layout.dialogeditname, null)
                val changeBarName = Ref.ObjectRef<Any?>(); changeBarName.element = dialogView.findViewById(R.id.etBarNameEdit)
                val mEtBarName    = Ref.ObjectRef<Any?>()
                mEtBarName.element = dialogView.findViewById(R.id.etBarNameTxtEdit)
                // The listener receives the same boxes as the watcher, so it reads the text field
                // and name list as they are when OK is pressed.
                val listener = BarNameDialogListener(position, activity, mEtBarName, oldBarNames, oldName)
                val dialog   = MaterialAlertDialogBuilder(activity.context)
                dialog.setTitle(activity.getString(R.string.menumisc_editname_title))
                dialog.setBackground(activity.getDrawable(R.color.colorDialogBack))
                dialog.setView(dialogView)
                dialog.setPositiveButton(activity.getString(R.string.ok), listener)
                dialog.setNegativeButton(activity.getString(R.string.cancel), null)
                // The dialog is shown before its fields are filled; the inflated views already
                // exist, so the later setup still reaches them.
                dialog.create().show()
                (changeBarName.element as TextInputLayout).counterMaxLength = 20
                (mEtBarName.element as TextInputEditText).setText(oldName.element as CharSequence)
                (mEtBarName.element as TextInputEditText).setSelection((mEtBarName.element as TextInputEditText).getText().toString().length)
                (mEtBarName.element as TextInputEditText).requestFocus()
                // Collects the names of every bar except the one being renamed, with missing names
                // added as empty strings.
                for (i in 0..activity.adapter.bars.size - 1) {
                    if (i != position)
                        (oldBarNames.element as ArrayList<Any>).add(activity.adapter.getBar(i)?.name ?: "")
                }
                // The watcher is attached only when the layout wraps an edit text.
                if ((changeBarName.element as TextInputLayout).getEditText() != null) {
                    (changeBarName.element as TextInputLayout).getEditText()!!.addTextChangedListener(
                        BarNameWatcher(changeBarName, activity, oldBarNames))
                }
            }

            1 -> BarListActivity.showPhotoSourceDialog(activity, position)

            2 -> BarListActivity.createShortCut(activity, position, null)

            3 -> {
                MaterialAlertDialogBuilder(activity.context)
                    .setTitle(
                        activity.getString(
                            R.string.menumisc_delete_dialog,
                            activity.adapter.getBar(position)?.name ?: "")
                    )
                    .setBackground(activity.getDrawable(R.color.colorDialogBack))
                    .setPositiveButton(activity.getString(R.string.yes),
                        DialogClickListener(activity, position, 0))
                    .setNegativeButton(activity.getString(R.string.no),
                        DismissDialogListener(1))
                    .show()
            }

            4 -> {
                // The update runs only when a bar exists at position, but the Snackbar below is
                // shown either way.
                activity.adapter.getBar(position)?.let {
                    AppLog.log("update bar autoopenenabled false. pos " + position + "  (" + it.name + ")")
                    // Only the autoopenenabled field is listed for writing, taken from a copy with
                    // the flag cleared.
                    DefaultUnit.VALUE.updateObject(it.copy(autoopenenabled = false),
                        listOf("autoopenenabled"), DbQueryCode.barAll)
                }
                Snackbar
                    .make(activity.rootView,
                        activity.adapter.getBar(position)?.name + " -  " +
                                activity.getString(R.string.menumisc_autoopening_switch_message_set_off).lowercase(Locale.getDefault()),
                        Snackbar.LENGTH_LONG)
                    .show()
            }

            else -> {
                activity.adapter.getBar(position)?.let {
                    AppLog.log("update bar autoopenenabled true. pos " + position + "  (" + it.name + ")")
                    // Mirrors kind 4 with the flag set to true; only autoopenenabled is listed for
                    // the update.
                    DefaultUnit.VALUE.updateObject(it.copy(autoopenenabled = true),
                        listOf("autoopenenabled"), DbQueryCode.barAll)
                }
                Snackbar
                    .make(activity.rootView,
                        activity.adapter.getBar(position)?.name + " - " +
                                activity.getString(R.string.menumisc_autoopening_switch_message_set_on).lowercase(Locale.getDefault()),
                        Snackbar.LENGTH_LONG)
                    .show()
            }
        }
    }
}
