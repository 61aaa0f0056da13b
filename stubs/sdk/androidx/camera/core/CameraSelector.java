// Stand-in for CameraX's CameraSelector (androidx.camera.core, not served): which camera; the app uses the back one.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
