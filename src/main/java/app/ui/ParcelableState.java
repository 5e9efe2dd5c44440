/*
 * A state object with two flags and two counters that is written to a Parcel as four ints, with
 * each boolean stored as 1 or 0. CREATOR supplies the factory that the platform uses to rebuild
 * instances.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.SwitchCreator;

import kotlin.jvm.internal.Intrinsics;

public final class ParcelableState implements Parcelable {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new SwitchCreator(28);
    public boolean enabled;
    public boolean paused;
    public int level;
    public int count;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int i) {
        Intrinsics.checkNotNullParameter(dest, "parcel");
        // The order is enabled, paused, level, count; the reading side must read the four ints in
        // exactly this order.
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeInt(this.paused ? 1 : 0);
        dest.writeInt(this.level);
        dest.writeInt(this.count);
    }
}
