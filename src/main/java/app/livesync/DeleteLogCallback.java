/*
 * Logs the outcome of unpinning one ParseObject: its objectId, plus the Parse error code and
 * message when the operation failed, or nulls for both on success.
 */
package app.livesync;

import app.settings.AppLog;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public final class DeleteLogCallback implements DeleteCallback {
    public final ParseObject object;

    public DeleteLogCallback(ParseObject parseObject) {
        this.object = parseObject;
    }

    @Override
    public final void done(ParseException parseException) {
        ParseObject parseObject = this.object;
        AppLog.log("deleting  " + parseObject.getObjectId() + " error " + (parseException != null ? Integer.valueOf(parseException.getCode()) : null) + "  " + (parseException != null ? parseException.getMessage() : null) + " ");
    }
}
