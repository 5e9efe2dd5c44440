/*
 * Returns a value chosen by kind: kind 0 gets the window manager from the host's context, and any
 * other kind dismisses the host's popup, clears its content view and returns Unit.
 */
package app.call

import android.content.Context
import android.view.WindowManager
import kotlin.jvm.internal.Lambda

class PopupWindowAction(val host: PopupHost, val kind: Int) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> host.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            else -> {
                host.popup.also { popup ->
                    popup.dismiss()
                    popup.contentView = null
                }
                Unit
            }
        }
    }
}
