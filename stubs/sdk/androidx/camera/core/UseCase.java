// Stand-in for CameraX's UseCase (androidx.camera.core, not served): a use of the camera (Preview, ImageCapture)
// that ProcessCameraProvider binds to a camera. The camera is a device: the stand-in's camera draws its pictures.
package androidx.camera.core;

public abstract class UseCase {

    private CameraSelector boundCamera;

    /** The camera this use case is bound to, or null. */
    CameraSelector getBoundCamera() {
        return boundCamera;
    }

    /** Called by ProcessCameraProvider: binds to [camera], or unbinds when it is null. */
    public final void setBoundCamera(CameraSelector camera) {
        boundCamera = camera;
        onBoundCameraChanged();
    }

    void onBoundCameraChanged() {
    }
}
