/*
 * Handles taps on the remote-bar screen, chosen by kind. Kind 0 asks for a remote bar to be linked
 * using the activity's name as the link id; any other kind closes the activity. Linking passes
 * version, user id and link id to the function named linkRemoteBar, and
 * RemoteBarCallback(activity, 2) is the callback for the call.
 */
package app.addbar;

import android.view.View;
import android.widget.ProgressBar;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.barlist.DefaultUnit;

import app.bar.callbacks.RemoteBarCallback;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import com.syvarel.easybarrier.databinding.ActivityAddRemoteBarBinding;

import java.util.Map;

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
        AddRemoteBar activity = remoteBar;

        switch (i) {
            case 0:
                // An empty name does nothing, so the tap is ignored until a name is set.
                if (activity.name.length() > 0) {
                    String linkId = activity.name;
                    // Parameters: ver comes from the httpInterfaceVersion string resource, userid
                    // comes from BarListActivity.currentUserId or an empty string when that is
                    // null, and linkid comes from the name.
                    Map conversion = MapsKt.mapOf(new Pair[]{
                            new Pair("ver", activity.getResources().getString(R.string.httpInterfaceVersion)),
                            new Pair("userid", BarListActivity.currentUserId == null ? "" : BarListActivity.currentUserId),
                            new Pair("linkid", linkId)});

                    // binding is required. The progress bar is shown before the call, and the accept
                    // button is disabled afterwards, so a second tap does not start another link.
                    ActivityAddRemoteBarBinding binding = activity.binding;
                    if (binding != null) {
                        ProgressBar pbInSearch = (ProgressBar) binding.pbInSearch;
                        pbInSearch.setVisibility(View.VISIBLE);
                        DefaultUnit.VALUE.callFunction("linkRemoteBar", conversion,
                                new RemoteBarCallback(activity, 2));
                        binding = activity.binding;
                        if (binding != null) {
                            binding.acceptBtnRemote.setEnabled(false);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("bind");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bind");
                        throw null;
                    }
                }
                return;
            default:
        }

        // Only kinds other than 0 reach this line, since kind 0 always returns before it.
        activity.finish();

    }
}
