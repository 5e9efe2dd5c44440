/*
 * Reports the outcome of a background save to a Kotlin function; kind decides how. For kind 0, the
 * save of a files record, success is only logged. Only a failure reaches the two-argument sink, as
 * an error response with an empty id, because FileSaveCallback already reported success when it
 * queued the save. Any other kind reports both success and failure to a one-argument listener.
 */
package app.livesync;

import app.settings.AppLog;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.syvarel.easybarrier.parse.ParseRespcode;
import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SaveResultCallback implements SaveCallback {
    // 0: file upload, target is a Function2 sink; otherwise object save, target is a Function1 listener
    public final int kind;
    public final Function target;

    public SaveResultCallback(Function resultListener, int kind) {
        this.kind = kind;
        this.target = resultListener;
    }

    @Override
    public final void done(ParseException e) {
        int i = this.kind;
        Function resultListener = this.target;
        switch (i) {
            case 0:
                if (e == null) {
                    AppLog.log("parse upload file ok " + e);
                    return;
                }
                AppLog.log("parse upload file error " + e);
                // A null target is allowed in both branches and simply skips the notification.
                Function2 fileResultSink = (Function2) resultListener;
                if (fileResultSink != null) {
                    fileResultSink.invoke(new ParseResponse(ParseRespcode.error, "online File insert error"), "");
                    return;
                }
                return;
            default:
                if (e == null) {
                    Function1 dataListener = (Function1) resultListener;
                    if (dataListener != null) {
                        dataListener.invoke(new ParseResponse(ParseRespcode.ok, "online insert success"));
                        return;
                    }
                    return;
                }
                Function1 errorListener = (Function1) resultListener;
                if (errorListener != null) {
                    errorListener.invoke(new ParseResponse(ParseRespcode.error, "online insert error"));
                    return;
                }
                return;
        }
    }
}
