// Stand-in for CameraX's SurfaceRequest (androidx.camera.core, not served): what a Preview hands its
// SurfaceProvider. The stand-in's camera has no Surface to fill; the request carries the frame to show.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class SurfaceRequest {
    private final Bitmap frame;

    SurfaceRequest(Bitmap frame) {
        this.frame = frame;
    }

    /** Stand-in only: the picture the camera shows now. */
    public Bitmap getFrame() {
        return frame;
    }
}
