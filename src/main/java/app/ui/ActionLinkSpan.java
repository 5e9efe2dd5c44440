/*
 * A clickable text span whose click action depends on the code given at construction. Code 0 opens
 * the system request to exempt this app from battery optimization, and any other code opens a
 * fixed web page with a view intent. The host activity's runtime type must match the code: 0
 * expects an InfoActivity and every other value a SanctionsActivity, otherwise the cast in onClick
 * throws ClassCastException.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syvarel.easybarrier.utils.InfoActivity;
import com.syvarel.easybarrier.utils.SanctionsActivity;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActionLinkSpan extends ClickableSpan {
    /**
     * Chooses the branch in onClick; only 0 is singled out, and every other value takes the
     * default branch.
     */
    public final int method;
    public final AppCompatActivity activity;

    public ActionLinkSpan(AppCompatActivity activity, int method) {
        super();
        this.method = method;
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        int method = this.method;
        AppCompatActivity activityHost = activity;

        switch (method) {
            case 0: {
                Intrinsics.checkNotNullParameter(widget, "view");
                InfoActivity infoActivity = (InfoActivity) activityHost;
                // The battery-optimization request needs a "package:" URI naming the app to
                // exempt, so the app's own package name is used here.
                Uri uri2 = Uri.parse("package:" + infoActivity.getPackageName());
                infoActivity.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", uri2));
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(widget, "view");
                // A view intent with an https URI lets the system pick an app that can show the
                // page.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://gate-app.example/googleletter.html"));
                ((SanctionsActivity) activityHost).startActivity(intent);
                break;
            }
        }
    }
}
