package app.barlist;

import android.view.ViewGroup;

import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.parse.ParseRespcode;

import app.livesync.ParseResponse;

import app.settings.AppLog;

import app.util.LambdaBase;

import functions.DataListener;

import support.Checks;

import ui.click.ChoiceHolder;

import values.VoidResult;

public final class PhotoUploadContinuation extends LambdaBase implements DataListener {
    public final String fileName;
    public final byte[] imageBytes;
    public final BarListActivity activity;

    public PhotoUploadContinuation(String str, byte[] bArr, BarListActivity barListActivity) {
        super(1);
        this.fileName = str;
        this.imageBytes = bArr;
        this.activity = barListActivity;
    }

    /**
     * Logs every upload result, then shows an error message only when the code is not ok.
     */
    @Override
    public final Object invoke(Object parseResponse) {
        ParseResponse parseResponse2 = (ParseResponse) parseResponse;
        Checks.checkParam(parseResponse2, "it");
        float diff = BarListActivity.densityScale;
        // imageBytes must be non-null, because its length is always read.
        AppLog.log("parse upload image " + fileName + "  -  " + imageBytes.length + " bytes, result=" + parseResponse2.code);
        ParseRespcode parseStatus = parseResponse2.code;
        if (parseStatus != ParseRespcode.ok) {
            BarListActivity barListActivity = activity;
            ViewGroup rootView = barListActivity.rootView;
            // An unset rootView throws through throwUninitialized, and no message is shown.
            if (rootView == null) {
                Checks.throwUninitialized("rootView");
                throw null;
            }
            ChoiceHolder.make(rootView, "save photo error", 0).show();
        }
        return VoidResult.INSTANCE;
    }
}
