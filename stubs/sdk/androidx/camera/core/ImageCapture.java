// Stand-in for CameraX's ImageCapture (androidx.camera.core, not served): while bound to a camera, takePicture
// takes that camera's picture (see CameraFrames) and writes it as a JPEG file; the callback runs on the given
// Executor. Unbound, it reports an error.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Writes the JPEG file on the calling thread, before takePicture returns, and sends only the
 * callback through the executor, whereas CameraX captures and saves in the background.
 */
public final class ImageCapture extends UseCase {
    private ImageCapture() {
    }

    public void takePicture(OutputFileOptions options, Executor executor, final OnImageSavedCallback callback) {
        CameraSelector camera = getBoundCamera();
        if (camera == null) {
            final ImageCaptureException e = notBound();
            executor.execute(() -> callback.onError(e));
            return;
        }
        Bitmap picture = CameraFrames.take();
        File file = options.getFile();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException io) {
            final ImageCaptureException e =
                    new ImageCaptureException("Cannot save capture result to " + file, io);
            executor.execute(() -> callback.onError(e));
            return;
        }
        final OutputFileResults results = new OutputFileResults(Uri.fromFile(file));
        executor.execute(() -> callback.onImageSaved(results));
    }

    private static ImageCaptureException notBound() {
        return new ImageCaptureException("Not bound to a valid Camera [ImageCapture]", null);
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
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
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
