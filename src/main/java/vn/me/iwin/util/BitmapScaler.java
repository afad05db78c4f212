/*
 * Produces a bitmap of exactly width by height from rawBitmap through one static call that holds
 * no state. When isBackground is set, or the source is at least as large as the target on both
 * axes, the source is stretched to the target size and then centre-cropped. Otherwise it is drawn
 * unscaled and centred on a new transparent ARGB_8888 canvas. The caller's Matrix is overwritten
 * whenever scaling happens.
 */
package vn.me.iwin.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public final class BitmapScaler {

    // Perform scaling or centering on a bitmap
    public final static Bitmap fitBitmap(Matrix matrix, Bitmap rawBitmap,
                                         int width, int height, boolean isBackground) {
        Bitmap scaledBitmap;
        int wDiff = rawBitmap.getWidth() - width;
        int hDiff = rawBitmap.getHeight() - height;
        // A background is always stretched, even when it is smaller than the target.
        if (isBackground || (wDiff >= 0 && hDiff >= 0)) {
            // Scaling
            final float scaleX = (float) width / rawBitmap.getWidth();
            final float scaleY = (float) height / rawBitmap.getHeight();
            // An identity scale skips the extra copy and uses the raw bitmap directly.
            if (scaleX != scaleY || scaleX != 1.0F) {
                matrix.setScale(scaleX, scaleY);
            } else {
                matrix = null;
            }
            Bitmap sourceBitmap = rawBitmap;
            if (matrix != null)
                sourceBitmap = Bitmap.createBitmap(rawBitmap, 0, 0,
                                                rawBitmap.getWidth(), rawBitmap.getHeight(), matrix,
                                                true);
            // After scaling to exactly width by height these differences are normally 0, so the
            // crop below starts at the origin.
            wDiff = Math.max(0, sourceBitmap.getWidth() - width);
            hDiff = Math.max(0, sourceBitmap.getHeight() - height);
            scaledBitmap = Bitmap.createBitmap(sourceBitmap, wDiff / 2,
                                               hDiff / 2, width, height);
            // Only the intermediate scaled copy is recycled, never the caller's bitmap.
            if (sourceBitmap != rawBitmap)
                sourceBitmap.recycle();
        } else {
            scaledBitmap = Bitmap.createBitmap(width, height,
                                               Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            // Here at least one difference is negative. For example, a 100x50 source on a 80x80
            // target gives src (10,0)-(90,50), drawn at (0,15) in the target.
            int x1 = Math.max(0, wDiff / 2);
            int y1 = Math.max(0, hDiff / 2);
            Rect src = new Rect(x1, y1, x1 + Math.min(width, rawBitmap.getWidth()),
                                y1 + Math.min(height, rawBitmap.getHeight()));
            x1 = (width - src.width()) / 2;
            y1 = (height - src.height()) / 2;
            canvas.drawBitmap(rawBitmap, src,
                              new Rect(x1, y1, x1 + src.width(), y1 + src.height()), null);
        }
        return scaledBitmap;
    }
}
