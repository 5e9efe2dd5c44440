/*
 * Gives a SaveCallback whose done does nothing, so any save error is dropped without a trace.
 */
package callbacks;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * A save callback that ignores the outcome.
 */
public final class EmptySaveCallback implements SaveCallback {
    @Override
    public void done(ParseException e) {
    }
}
