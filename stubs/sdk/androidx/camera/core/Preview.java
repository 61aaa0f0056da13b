// Stand-in for CameraX's Preview (androidx.camera.core, not served): while bound to a camera, it hands that
// camera's picture to its SurfaceProvider (a PreviewView's).
package androidx.camera.core;

public final class Preview extends UseCase {

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        requestSurface();
    }

    @Override
    void onBoundCameraChanged() {
        requestSurface();
    }

    private void requestSurface() {
        CameraSelector camera = getBoundCamera();
        if (camera != null && surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(new SurfaceRequest(CameraFrames.take()));
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
