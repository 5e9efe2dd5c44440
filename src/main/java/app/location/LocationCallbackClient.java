/*
 * Client-side binder proxy for LocationCallbackApi, handing remote, descriptor and id straight to
 * BaseProxy.
 */
package app.location;

import android.os.IBinder;

import binder.BaseProxy;

public final class LocationCallbackClient extends BaseProxy implements LocationCallbackApi {
    public LocationCallbackClient(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
