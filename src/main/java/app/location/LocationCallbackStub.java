/*
 * Receiving side of LocationCallbackInterface. dispatchTransaction decodes incoming binder calls
 * and forwards them to the LocationCallbackImpl that this stub is cast to. Code 1 carries a
 * LocationResult and code 2 a LocationAvailability. Each is wrapped in a LocationNotifier tagged
 * with that same number and passed to the listener holder. Code 3 calls flush, and any other code
 * returns false, so the transaction counts as unhandled.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import binder.BaseStub;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import listener.LocationCallbackImpl;
import listener.LocationNotifier;
import listener.ParcelUtil;

public abstract class LocationCallbackStub extends BaseStub implements LocationCallbackInterface {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    public LocationCallbackStub(String descriptor, int id) {
        super(descriptor, id);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        Parcelable parcelable = null;
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return false;
                }
                ((LocationCallbackImpl) this).flush();
            } else {
                Parcelable.Creator<LocationAvailability> creator = LocationAvailability.CREATOR;
                int marker = ParcelUtil.MARKER;
                // The parcel holds an int flag before the object: zero means null, and non-zero
                // means a parcelled object follows. checkConsumed then runs on the parcel after
                // the read.
                LocationAvailability availability = (LocationAvailability) (data.readInt() != 0
                        ? (Parcelable) creator.createFromParcel(data) : parcelable);
                ParcelUtil.checkConsumed(data);
                ((LocationCallbackImpl) this).listenerSource.getHolder().notifyListener(new LocationNotifier(availability, 2));
            }
        } else {
            Parcelable.Creator<LocationResult> creator = LocationResult.CREATOR;
            int marker = ParcelUtil.MARKER;
            LocationResult locationResult = (LocationResult) (data.readInt() != 0
                    ? (Parcelable) creator.createFromParcel(data) : parcelable);
            ParcelUtil.checkConsumed(data);
            ((LocationCallbackImpl) this).listenerSource.getHolder().notifyListener(new LocationNotifier(locationResult, 1));
        }
        return true;
    }
}
