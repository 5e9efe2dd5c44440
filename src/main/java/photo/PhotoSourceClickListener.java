/*
 * Forwards a tap on a photo-source row to the handler, with the position and source fixed when the
 * row was built; the tapped view is ignored.
 */
package photo;

import android.view.View;

import app.barlist.InstallReferrerHandler;

/**
 * A row of the photo-source dialog: source 0 is the gallery, 1 the camera. The handler closes the
 * dialog and opens ImagePickerActivity for the bar at position.
 */
public final class PhotoSourceClickListener implements View.OnClickListener {
    /**
     * Final fields: one listener instance stands for one row and one source.
     */
    public final int position;
    public final int source;
    public final InstallReferrerHandler handler;

    public PhotoSourceClickListener(int position, int source, InstallReferrerHandler handler) {
        this.position = position;
        this.source = source;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        this.handler.onPhotoSource(this.position, this.source);
    }
}
