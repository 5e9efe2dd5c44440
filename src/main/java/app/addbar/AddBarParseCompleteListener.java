/*
 * Logs each parse result after a fixed prefix. It is a stateless one-argument function shared
 * through INSTANCE.
 */
package app.addbar;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.settings.AppLog;

public final class AddBarParseCompleteListener extends Lambda<Unit> implements Function1<Object, Unit> {
    public static final AddBarParseCompleteListener INSTANCE;

    static {
        INSTANCE = new AddBarParseCompleteListener(1);
    }

    @Override
    public final Unit invoke(Object message) {
        // A null result fails this check, and a result that is not a String fails the cast below.
        Intrinsics.checkNotNullParameter(message, "parseResult");
        AppLog.log("AddBarCompleteListenerParse: ".concat(((String) message)));
        return Unit.INSTANCE;
    }

    public AddBarParseCompleteListener(int arity) {
        super(arity);
    }

}
