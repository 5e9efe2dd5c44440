/*
 * Reports the result of saving a new record to the server through an optional two-argument
 * callback, passing a ParseResponse and the converter's current objData.
 */
package app.livesync;

import com.parse.ParseException;
import com.parse.SaveCallback;
import com.syvarel.easybarrier.parse.ParseRespcode;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.Nullable;
import app.settings.AppLog;

public final class InsertSaveCallback implements SaveCallback {
    public final ParseObjectConverter dataObject;
    public final Function2 callback;

    public final void done(@Nullable ParseException er) {
        ParseObjectConverter dataObject = this.dataObject;
        Function2 myCallback = this.callback;
        if (er == null) {
            if (myCallback != null) {
                ParseRespcode parseRespcode = ParseRespcode.ok;
                String responseMessage = "online insert success";
                // The same objData is sent on success and on failure, so the caller receives the
                // record it tried to insert either way.
                Object savedData = dataObject.getObjData();
                myCallback.invoke(new ParseResponse(parseRespcode, responseMessage), savedData);
            }
        } else {
            // The error is logged even when there is no callback to report it to.
            AppLog.log("!!! insert parse error " + er);
            if (myCallback != null) {
                ParseRespcode parseRespcode2 = ParseRespcode.error;
                // The message carries the Parse code and text: code 209 with message m gives
                // "online insert error: 209 - m".
                StringBuilder responseMessage2 = new StringBuilder().append("online insert error: ").append(er.getCode()).append(" - ");
                String message = er.getMessage();
                Object failedData = dataObject.getObjData();
                myCallback.invoke(new ParseResponse(parseRespcode2, responseMessage2.append(message).toString()), failedData);
            }
        }

    }

    public InsertSaveCallback(Function2 callback, ParseObjectConverter dataObject) {
        super();
        this.callback = callback;
        this.dataObject = dataObject;
    }
}
