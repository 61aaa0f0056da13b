// Stand-in for CameraX's ImageCapture (androidx.camera.core, not served): while bound to a camera, takePicture
// takes that camera's picture (see CameraFrames) and writes it as a JPEG file, or hands it over in memory; the
// callback runs on the given Executor. Unbound, it reports ERROR_INVALID_CAMERA.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public static final int ERROR_INVALID_CAMERA = 4;

    private final int captureMode;

    private ImageCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void takePicture(OutputFileOptions options, Executor executor, final OnImageSavedCallback callback) {
        CameraSelector camera = getBoundCamera();
        if (camera == null) {
            final ImageCaptureException e = notBound();
            executor.execute(() -> callback.onError(e));
            return;
        }
        Bitmap picture = CameraFrames.take(camera);
        File file = options.getFile();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, captureMode == CAPTURE_MODE_MAXIMIZE_QUALITY ? 95 : 80, out);
        } catch (IOException io) {
            final ImageCaptureException e =
                    new ImageCaptureException(ERROR_FILE_IO, "Cannot save capture result to " + file, io);
            executor.execute(() -> callback.onError(e));
            return;
        }
        final OutputFileResults results = new OutputFileResults(Uri.fromFile(file));
        executor.execute(() -> callback.onImageSaved(results));
    }

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        CameraSelector camera = getBoundCamera();
        if (camera == null) {
            final ImageCaptureException e = notBound();
            executor.execute(() -> callback.onError(e));
            return;
        }
        final Bitmap picture = CameraFrames.take(camera);
        final ImageProxy image = new ImageProxy() {
            @Override public int getWidth() { return picture.getWidth(); }
            @Override public int getHeight() { return picture.getHeight(); }
            @Override public int getFormat() { return ImageFormat.JPEG; }
            @Override public Bitmap toBitmap() { return picture; }
            @Override public void close() { }
        };
        executor.execute(() -> callback.onCaptureSuccess(image));
    }

    private static ImageCaptureException notBound() {
        return new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera [ImageCapture]",
                null);
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class OutputFileOptions {
        private final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode);
        }
    }
}
