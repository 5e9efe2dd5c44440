/*
 * Adapts a Parse cloud-function callback to a two-argument Kotlin function that receives either
 * the result map or an error message.
 */
package app.livesync;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class FunctionCallback2 implements FunctionCallback {
    public final Function2 callback;
    
    public FunctionCallback2(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void done(Object o, ParseException e) {
        Map result = (Map) o;
        Function2 callback = this.callback;
        // A non-null result wins even when an exception is also present. Otherwise the callback
        // gets null and the exception message, which is also null when e is null.
        if (result != null) {
            Log.d("mylogs", "parse func return ok: " + result);
            callback.invoke(result, null);
        } else {
            Log.d("mylogs", "parse func return error " + (e != null ? e.toString() : null));
            callback.invoke(null, e != null ? e.getMessage() : null);
        }

    }

    @Override
    public final void done(Object o, Throwable e) {
        done(o, (ParseException) e);
    }
}
