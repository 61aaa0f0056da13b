// Stand-in for CameraX's ImageProxy (androidx.camera.core, not served): a picture taken in memory.
package androidx.camera.core;

import android.graphics.Bitmap;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    int getFormat();

    Bitmap toBitmap();

    @Override
    void close();
}
