/*
 * Applies the rename typed into a dialog when its button is clicked: the text is sanitized,
 * checked against names already taken, written to the bar's name field, and then the service is
 * asked to refresh the bars. The edit field, the list of taken names and the old name are read
 * from holders at click time.
 */
package app.barlist

import android.content.DialogInterface

import com.google.android.material.textfield.TextInputEditText
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DbQueryCode

import app.settings.AppLog
import app.settings.SettingsProvider

import kotlin.jvm.internal.Ref

internal class BarNameDialogListener constructor(
    private val position: Int,
    private val activity: BarListActivity,
    private val etBarNameTxt: Ref.ObjectRef<*>,
    private val barNameArray: Ref.ObjectRef<*>,
    private val nameOld: Ref.ObjectRef<*>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val rawName = (etBarNameTxt.element as TextInputEditText).text.toString()
        val sanitizedName = SettingsProvider.sanitizeName(rawName)
        var nameToUse: Any? = sanitizedName
        // Empty or already used names fall back to the old name
        if (sanitizedName.isEmpty() || (barNameArray.element as ArrayList<*>).contains(sanitizedName)) {
            nameToUse = nameOld.element
        }
        val bar = activity.adapter.getBar(position)
        if (bar != null) {
            val newName = nameToUse as String
            AppLog.log("in update bar name. pos $position  (${bar.name}->$newName)")
            // Only the name field is sent for update, from a copy of the bar.
            DefaultUnit.VALUE.updateObject(bar.copy(name = newName), listOf("name"), DbQueryCode.barAll)
        }
        // The refresh is requested even when no bar is found at position.
        activity.sendTaskToService("refreshbars")
    }
}
