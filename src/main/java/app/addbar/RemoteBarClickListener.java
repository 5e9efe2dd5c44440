package app.addbar;

import android.view.View;
import android.widget.ProgressBar;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.barlist.DefaultUnit;

import app.bar.callbacks.RemoteBarCallback;

import app.collections.MapUtils;

import app.common.Checks;

import app.core.Pair;

import app.databinding.ActivityProximityInfoBinding;

import java.util.Map;

/**
 * kind 0 links a remote bar by its name through the "linkRemoteBar" function. Any other kind just
 * finishes the activity.
 */
public final class RemoteBarClickListener implements View.OnClickListener {
    public final int kind;
    public final AddRemoteBar remoteBar;

    public RemoteBarClickListener(AddRemoteBar remoteBar, int kind) {
        this.kind = kind;
        this.remoteBar = remoteBar;
    }

    @Override
    public final void onClick(View view) {

        int i = kind;
        AddRemoteBar barAddActivity = remoteBar;

        switch (i) {
            case 0:
                int defaultIndex = AddRemoteBar.DEFAULT_INDEX;
                Checks.checkParameter(barAddActivity, "this$0");
                // An empty name does nothing: no call is made and the progress bar stays as it
                // was.
                if (barAddActivity.name.length() > 0) {
                    String linkId = barAddActivity.name;
                    Checks.checkParameter(linkId, "foundLinkId");
                    // userid falls back to "" when no user id is known. ver comes from the
                    // httpInterfaceVersion string resource.
                    Map conversion = MapUtils.mapOf(new Pair[]{
                            new Pair("ver", barAddActivity.getResources().getString(R.string.httpInterfaceVersion)),
                            new Pair("userid", BarListActivity.userId == null ? "" : BarListActivity.userId),
                            new Pair("linkid", linkId)});

                    // binding is required. The progress bar is shown before the call, and the root
                    // stops accepting clicks afterwards, so a second tap does not start another
                    // link.
                    ActivityProximityInfoBinding linksearchBinding = barAddActivity.binding;
                    if (linksearchBinding != null) {
                        ProgressBar pbInSearch = (ProgressBar) linksearchBinding.secondView;
                        Checks.checkExpression(pbInSearch, "pbInSearch");
                        pbInSearch.setVisibility(View.VISIBLE);
                        DefaultUnit.VALUE.callFunction("linkRemoteBar", conversion,
                                new RemoteBarCallback(barAddActivity, 2));
                        linksearchBinding = barAddActivity.binding;
                        if (linksearchBinding != null) {
                            linksearchBinding.root.setClickable(false);
                            return;
                        } else {
                            Checks.throwUninitialized("bind");
                            throw null;
                        }
                    } else {
                        Checks.throwUninitialized("bind");
                        throw null;
                    }
                }
                return;
            default:
        }

        // Reached only for kinds other than 0.
        int defaultIndex = AddRemoteBar.DEFAULT_INDEX;
        Checks.checkParameter(barAddActivity, "this$0");
        barAddActivity.finish();

    }
}
