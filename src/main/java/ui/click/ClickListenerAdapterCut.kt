/*
 * Kind 0 of a click dispatch: target is cast to ChoiceHolder and payload to View.OnClickListener.
 * A wrong type throws ClassCastException before the listener runs.
 */
package ui.click

// Library part cut from ClickListenerAdapter: kind 0 was Material's Snackbar action wrapper
// (BaseTransientBottomBar.dispatchDismiss(DISMISS_EVENT_ACTION) after the user's listener), which
// the real Snackbar.setAction installs itself. Moved here verbatim; out of the build.
//
//        when (kind) {
            0 -> {
                val holder = target as ChoiceHolder
                val outer = payload as View.OnClickListener
                // The wrapped listener runs first, and the holder is updated with 1 only if it
                // returns without throwing.
                outer.onClick(view)
                holder.update(1)
            }
