/*
 * A single-argument Kotlin function object whose behaviour is picked by an integer kind fixed at
 * construction, with three shared instances for kinds 0, 1 and 2. Each branch returns Unit after
 * only checking or converting its argument. Kinds 0 and 2 cast it to ParseResponse and reject
 * null. Kind 1 unboxes it as a Number.
 */
package app.barlist;

import app.livesync.ParseResponse;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BarListLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    public static final BarListLambda ARITY_ZERO = new BarListLambda(0);
    public static final BarListLambda ARITY_ONE = new BarListLambda(1);
    public static final BarListLambda ARITY_TWO = new BarListLambda(2);
    /**
     * Selects the branch in invoke; any value other than 0 or 1 takes the ParseResponse branch,
     * the same as kind 2.
     */
    public final int arity;

    public BarListLambda(int arity) {
        // The 1 passed up is the parameter count the Kotlin Lambda base expects, not the kind.
        super(1);
        this.arity = arity;
    }

    @Override
    public final Unit invoke(Object it) {
        Unit unit = Unit.INSTANCE;
        int arity = this.arity;
        switch (arity) {
            case 0: {
                ParseResponse response = (ParseResponse) it;
                switch (arity) {
                    case 0:
                        Intrinsics.checkNotNullParameter(response, "it");
                        break;
                    default:
                        Intrinsics.checkNotNullParameter(response, "it");
                        break;
                }
                return unit;
            }
            case 1:
                ((Number) it).intValue();
                return unit;
            default: {
                ParseResponse response2 = (ParseResponse) it;
                switch (arity) {
                    case 0:
                        Intrinsics.checkNotNullParameter(response2, "it");
                        break;
                    default:
                        Intrinsics.checkNotNullParameter(response2, "it");
                        break;
                }
                return unit;
            }
        }
    }
}
