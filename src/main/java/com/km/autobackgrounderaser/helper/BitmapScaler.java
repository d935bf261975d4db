/*
 * Scales a bitmap to a target size in one of two modes. In CROP mode getCropRect takes a centered
 * region of the source that has the target's aspect ratio, and the output is exactly the target
 * size. In FIT mode the whole source is used, and getFitRect shrinks one side of the target so the
 * source's aspect ratio is kept. scaleBitmap draws the chosen source rect into the fit rect on a
 * new ARGB_8888 bitmap.
 */
package com.km.autobackgrounderaser.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {
    public enum ScaleMode {
        CROP, FIT
    }

    public static Rect getFitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode sc) {
        if (sc == ScaleMode.FIT) {
            float aspect = (float) srcWidth / srcHeight;
            // A source wider than the target keeps the full width, e.g. a 400x200 source fitted
            // into 300x300 gives 300x150.
            if (aspect > (float) dstWidth / dstHeight) {
                return new Rect(0, 0, dstWidth, (int) (dstWidth / aspect));
            } else {
                return new Rect(0, 0, (int) (dstHeight * aspect), dstHeight);
            }
        } else {
            return new Rect(0, 0, dstWidth, dstHeight);
        }

    }

    public static Rect getCropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode sc) {
        if (sc == ScaleMode.CROP) {
            float aspectSrc = (float) srcWidth / srcHeight;
            float aspectDest = (float) dstWidth / dstHeight;
            // Cuts equal strips off both sides of the wider source, e.g. 400x200 cropped for
            // 100x100 gives xoffset 200, x 100 and Rect(100, 0, 300, 200).
            if (aspectSrc > aspectDest) {
                int xoffset = (int) (srcHeight * aspectDest);
                int x = (srcWidth - xoffset) / 2;
                return new Rect(x, 0, xoffset + x, srcHeight);
            } else {
                int yoffset = (int) (srcWidth / aspectDest);
                int y = (srcHeight - yoffset) / 2;
                return new Rect(0, y, srcWidth, yoffset + y);
            }
        } else {
            return new Rect(0, 0, srcWidth, srcHeight);
        }

    }


    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode sc) {
        Rect cropRect = getCropRect(bitmap.getWidth(), bitmap.getHeight(), width, height, sc);
        Rect fitRect = getFitRect(bitmap.getWidth(), bitmap.getHeight(), width, height, sc);
        Bitmap scaledBitmap = Bitmap.createBitmap(fitRect.width(), fitRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(bitmap, cropRect, fitRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The input bitmap is recycled here, so callers must not draw or read it after this call.
        bitmap.recycle();
        return scaledBitmap;
    }
}
