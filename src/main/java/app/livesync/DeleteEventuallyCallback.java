/*
 * Turns the end of a Parse delete into a ParseResponse for an optional callback: ok on success,
 * error otherwise, with a message that names the mode and the record's ID.
 */
package app.livesync;

import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.syvarel.easybarrier.parse.ParseRespcode;
import kotlin.jvm.functions.Function1;

public final class DeleteEventuallyCallback implements DeleteCallback {
    public final boolean offline;
    public final Function1 callback;
    public final BaseDbObject dataObject;

    public DeleteEventuallyCallback(Function1 callback, boolean offline, BaseDbObject dataObject) {
        super();
        this.callback = callback;
        this.offline = offline;
        this.dataObject = dataObject;
    }

    public final void done(ParseException er) {
        BaseDbObject baseDbObject = dataObject;
        // The offline flag changes only the message text, for example "offline delete success (id
        // = 42)" versus "online delete success (id = 42)".
        boolean bOffline = offline;
        Function1 c = callback;
        // A null callback makes both outcomes silent, and the error message does not carry the
        // exception's code or text.
        if (er == null) {
            if (c != null) {
                c.invoke(new ParseResponse(ParseRespcode.ok, "" + (bOffline ? "offline" : "online") + " delete success (id = " + baseDbObject.get_id() + ')'));
            }
        } else if (c != null) {
            c.invoke(new ParseResponse(ParseRespcode.error, "" + (bOffline ? "offline" : "online") + " delete error (id = " + baseDbObject.get_id() + ')'));
        }
    }
}
