/*
 * Tears down the activity's referrer client. It sets the client state to 3, unbinds the service
 * connection if one is held, and clears the service reference.
 */
package app.barlist;

// Out of the build: InstallReferrerClient.endConnection() as R8 inlined it into InstallReferrerHandler (now the real endConnection call). Kept verbatim.
final class InstallReferrerHandlerCut {
    void cut() {
                // The client is torn down whether or not a code was found: state 3, unbind, then
                // drop the service.
                ReferrerClient referrerClient2 = activity.referrerClient;
                // A null client means there is nothing to release, so the whole teardown is
                // skipped.
                if (referrerClient2 != null) {
                    referrerClient2.clientState = 3;
                    if (referrerClient2.serviceConnection != null) {
                        com.bumptech.glide.d_2.u("Unbinding from service.");
                        referrerClient2.context.unbindService(referrerClient2.serviceConnection);
                        // Nulling the connection after unbinding keeps a second teardown from
                        // unbinding it again, which Context.unbindService would reject for a
                        // connection that is no longer registered.
                        referrerClient2.serviceConnection = null;
                    }
                    referrerClient2.service = null;
                }
    }
}
