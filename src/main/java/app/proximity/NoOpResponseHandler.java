/*
 * One-argument Kotlin function that discards its input and returns Unit; DEFAULT is a shared
 * stateless instance for any place that needs a callback.
 */
package app.proximity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpResponseHandler extends Lambda implements Function1 {
    public static final NoOpResponseHandler DEFAULT = new NoOpResponseHandler(1);

    public NoOpResponseHandler(int arity) {
        super(arity);
    }

    // Ignores the response.
    @Override
    public final Object invoke(Object p1) {
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
