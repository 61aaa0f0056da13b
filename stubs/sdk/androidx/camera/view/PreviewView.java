// Stand-in for CameraX's PreviewView (androidx.camera.view, not served): a FrameLayout that shows the picture of
// the camera its Preview is bound to (the stand-in's camera draws it), through getSurfaceProvider().
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    private final ImageView frameView;
    private Bitmap frame;

    private final Preview.SurfaceProvider surfaceProvider = request -> {
        final Bitmap next = request.getFrame();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(next);
        } else {
            post(() -> show(next));
        }
    };

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** The picture shown now, or null before a bound Preview showed one. */
    public Bitmap getBitmap() {
        return frame;
    }

    private void show(Bitmap next) {
        frame = next;
        frameView.setImageBitmap(next);
    }
}
