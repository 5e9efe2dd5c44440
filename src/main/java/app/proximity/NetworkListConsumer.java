package app.proximity;

import java.util.ArrayList;

/**
 * Interface for components that want to be notified
 * when a list of network names is updated.
 */
public interface NetworkListConsumer {

    /**
     * Called when the list of network names is updated.
     *
     * @param ssids The updated list of names.
     */
    void onNetworkListUpdated(ArrayList ssids);
}
