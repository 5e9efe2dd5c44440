/*
 * Parcelable view state that carries one Bundle alongside the super state.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.state.AbsSavedState;
import app.widget.SavedStateCreator;

public final class SavedState extends AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(12);
    public Bundle bundle;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // The bundle is read last to match writeToParcel, which writes the super state first and
        // the bundle second; changing either order breaks restoring.
        this.bundle = source.readBundle(loader);
    }

    public SavedState(Parcelable baseState) {
        super(baseState);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
        out.writeBundle(this.bundle);
    }

}
