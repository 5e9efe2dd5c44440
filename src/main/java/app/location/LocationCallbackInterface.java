/*
 * Binder interface for location callbacks that declares a single flush operation.
 */
package app.location;

import android.os.IInterface;

public interface LocationCallbackInterface extends IInterface {
    void flush();
}
