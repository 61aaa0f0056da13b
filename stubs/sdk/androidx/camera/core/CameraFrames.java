// Part of the CameraX stand-in (androidx.camera.core, not served): the camera is a device, so the stand-in's
// camera draws its pictures: a light backdrop with a card-shaped panel.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

final class CameraFrames {
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    private CameraFrames() {
    }

    static Bitmap take() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(210, 222, 236));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        RectF card = new RectF(WIDTH * 0.15f, HEIGHT * 0.2f, WIDTH * 0.85f, HEIGHT * 0.8f);
        canvas.drawRoundRect(card, 16f, 16f, paint);
        paint.setColor(Color.rgb(120, 140, 160));
        canvas.drawRect(card.left + 24f, card.top + 24f, card.left + 144f, card.bottom - 24f, paint);
        return bitmap;
    }
}
