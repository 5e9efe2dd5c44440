/*
 * Abstract binder stub for LocationCallbackApi, built with a null descriptor and id 0;
 * DEFAULT_FLAGS is zero.
 */
package app.location;

import binder.BaseStub;

public abstract class LocationCallbackBase extends BaseStub implements LocationCallbackApi {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected LocationCallbackBase() {
        super(null, 0);
    }
}
