package app.proximity;

import java.util.ArrayList;

/**
 * Interface for receiving list change events.
 */
public interface NetworkListCallback {

    /**
     * Called when the list has been updated.
     *
     * @param networkList The updated list of names.
     */
    void onNetworkListChanged(ArrayList networkList);
}
