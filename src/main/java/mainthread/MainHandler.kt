/*
 * Builds asynchronous Handlers, whose messages are not held back by sync barriers, by reaching the
 * async factory method or constructor through reflection.
 */
package mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

import kotlinx.coroutines.android.HandlerContext

object MainHandler {

    /**
     * The handler is created once when the object is initialised, and runCatching swallows any
     * reflection failure.
     */
    init {
        // The created main thread handler is not kept
        runCatching {
            HandlerContext(createHandler(Looper.getMainLooper()))
        }.getOrNull()
    }

    @Volatile
    private var choreographer: Choreographer? = null

    // Asynchronous handler: createAsync on API 28+, otherwise the hidden (Looper, Callback, async) constructor
    @Suppress("DEPRECATION")
    fun createHandler(looper: Looper): Handler {
        val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val createAsync = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            // createAsync is static, so it is invoked with a null receiver.
            createAsync.invoke(null, looper)
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                    .newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // If the hidden constructor is absent, this falls back to an ordinary Handler
                // whose messages are synchronous.
                Handler(looper)
            }
        } as Handler

        return handler
    }

}
