/*
 * Callback that receives the ParseResponse of a photo upload. It logs the file name, byte count
 * and result code, and for any code other than ok it shows a long Snackbar on the activity's root
 * view. The file name and bytes are kept only for that log line.
 */
package app.barlist;

import android.view.ViewGroup;

import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.parse.ParseRespcode;

import app.livesync.ParseResponse;

import app.settings.AppLog;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PhotoUploadContinuation extends Lambda<Unit> implements Function1<Object, Unit> {
    public final String fileName;
    public final byte[] imageBytes;
    public final BarListActivity activity;

    public PhotoUploadContinuation(String str, byte[] bArr, BarListActivity barListActivity) {
        super(1);
        this.fileName = str;
        this.imageBytes = bArr;
        this.activity = barListActivity;
    }

    @Override
    public final Unit invoke(Object parseResponse) {
        ParseResponse parseResponse2 = (ParseResponse) parseResponse;
        Intrinsics.checkNotNullParameter(parseResponse2, "it");
        // imageBytes must be non-null here, because its length is read for the log.
        AppLog.log("parse upload image " + fileName + "  -  " + imageBytes.length + " bytes, result=" + parseResponse2.code);
        ParseRespcode parseStatus = parseResponse2.code;
        // Only a code other than ok reaches the user; success is just logged.
        if (parseStatus != ParseRespcode.ok) {
            BarListActivity barListActivity = activity;
            ViewGroup rootView = barListActivity.rootView;
            // rootView is a late-initialised property. If it was never set, this throws
            // UninitializedPropertyAccessException instead of showing the message.
            if (rootView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
            }
            Snackbar.make(rootView, "save photo error", Snackbar.LENGTH_LONG).show();
        }
        return Unit.INSTANCE;
    }
}
