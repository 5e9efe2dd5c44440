/*
 * Maps the checked chip id to one of ShareActivity's four period variants and updates the
 * activity's period state.
 */
package listeners

import com.google.android.material.chip.ChipGroup
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.share.ShareActivity

/**
 * The period chips of ShareActivity. A chip the user picks becomes periodValue (the one before it
 * is kept in periodValueCopy, so the date picker's cancel can go back to it); a fixed period sets
 * periodEnd and, once a share exists, its expiry on the server. The date chip only records the
 * choice: the date picker sets periodEnd.
 */
class PeriodCheckListener(val activity: ShareActivity) : ChipGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
        // Other ids, such as the one reported when the selection is cleared, return before any
        // state changes.
        val variant = when (checkedId) {
            R.id.chip1day -> activity.periodVariants[0]
            R.id.chip1month -> activity.periodVariants[1]
            R.id.chip1year -> activity.periodVariants[2]
            R.id.chipdate -> activity.periodVariants[3]
            else -> return
        }
        // selectPeriod checks the chip of the value already held; that changes nothing.
        if (variant == activity.periodValue) return
        // Copied before overwriting, or the previous choice would be lost.
        activity.periodValueCopy = activity.periodValue
        activity.periodValue = variant
        // A date choice stops here: periodEnd and the server wait for the picker.
        if (variant == "date") return
        // Computed first, so the server update below sends the new periodEnd.
        activity.computePeriodExpiry(variant)
        activity.selectPeriod(variant)
        if (activity.secretId != "") {
            activity.updateShareExpiry(activity.periodEnd, activity.periodValue)
        }
    }
}
