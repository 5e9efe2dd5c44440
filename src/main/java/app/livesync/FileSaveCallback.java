/*
 * Runs after a ParseFile upload. On success with a logged-in user, it records the file in a
 * "files" object owned by that user. The listener hears of success, with the new object's id,
 * before that object is saved. A SaveResultCallback of kind 0 later reports only a failed save to
 * the same listener.
 */
package app.livesync;

import app.settings.AppLog;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.syvarel.easybarrier.parse.FileType;
import com.syvarel.easybarrier.parse.ParseRespcode;

import java.util.UUID;

import kotlin.jvm.functions.Function2;

public final class FileSaveCallback implements SaveCallback {
    public final String fileName;
    public final FileType fileType;
    public final ParseFile file;
    public final Function2 listener;

    public FileSaveCallback(String fileName, FileType fileType, ParseFile parseFile, Function2 listener) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.file = parseFile;
        this.listener = listener;
    }

    @Override
    public final void done(ParseException parseException) {
        Function2 fileResultSink = this.listener;
        // A missing current user is handled like a failed upload: the listener gets an error
        // response and an empty id, and no object is created.
        if (parseException != null || ParseUser.getCurrentUser() == null) {
            AppLog.log("parse save file error " + parseException);
            if (fileResultSink != null) {
                fileResultSink.invoke(new ParseResponse(ParseRespcode.error, "no Network"), "");
                return;
            }
            return;
        }
        AppLog.log("parse save file ok " + parseException);
        ParseObject obj = new ParseObject("files");
        obj.setACL(new ParseACL(ParseUser.getCurrentUser()));
        // The id is generated on the client, which lets the listener receive it before
        // saveEventually has reached the server.
        String uuid = UUID.randomUUID().toString();
        obj.setObjectId(uuid);
        obj.put("user", ParseUser.getCurrentUser());
        obj.put("name", this.fileName);
        obj.put("type", this.fileType.name());
        obj.put("data", this.file);
        AppLog.log("debug save before pin");
        if (Parse.isLocalDatastoreEnabled()) {
            obj.pinInBackground();
        }
        if (fileResultSink != null) {
            fileResultSink.invoke(new ParseResponse(ParseRespcode.ok, "offline File insert success"), uuid);
        }
        obj.saveEventually(new SaveResultCallback(fileResultSink, 0));
    }
}
