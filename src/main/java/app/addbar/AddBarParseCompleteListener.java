package app.addbar;

import com.syvarel.easybarrier.barlist.BarListActivity;

import app.common.Checks;
import app.core.Unit;
import app.functions.DataListener;
import app.util.LambdaBase;
import app.settings.AppLog;

/**
 * Singleton callback that only logs the parse result. The argument must be a non-null String, or
 * the check or cast fails.
 */
public final class AddBarParseCompleteListener extends LambdaBase implements DataListener {
    public static final AddBarParseCompleteListener INSTANCE;

    static {
        INSTANCE = new AddBarParseCompleteListener(1);
    }

    @Override
    public final Object invoke(Object receipt) {
        Checks.checkParameter(receipt, "parseResult");
        float density = BarListActivity.densityScale;
        AppLog.log("AddBarCompleteListenerParse: ".concat(((String) receipt)));
        return Unit.INSTANCE;
    }

    /**
     * Arity 1: invoke takes one argument.
     */
    public AddBarParseCompleteListener(int arity) {
        super(arity);
    }

}
