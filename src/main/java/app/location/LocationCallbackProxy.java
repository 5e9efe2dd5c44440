/*
 * Proxy side of LocationCallbackInterface, handing the remote binder, descriptor and id to
 * BaseProxy.
 */
package app.location;

import android.os.IBinder;

import binder.BaseProxy;

public final class LocationCallbackProxy extends BaseProxy implements LocationCallbackInterface {
    public LocationCallbackProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }

    @Override
    public final void flush() {
        throw null;
    }
}
