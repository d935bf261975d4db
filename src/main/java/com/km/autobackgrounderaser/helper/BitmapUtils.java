/*
 * Loads images from files or Uris at a reduced size, turns them upright by EXIF orientation and
 * fits bitmaps into a fixed box. Both decoders make a bounds-only pass, choose a subsample factor
 * and then decode again. decodeRotatedFile uses calculateInSampleSize scaled by 1.5 and its own
 * rotation, while decodeSampledBitmap uses calculateSampleSizeWithOrientation and rotateByExif.
 * resizeBitmap and rotateByExif may recycle the bitmap they receive, so callers keep only the
 * returned one.
 */
package com.km.autobackgrounderaser.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Same rule as the loader's copy. Example: 3000x2000 with 800x600 requested starts at
     * round(2000/600)=3; 6,000,000/9 is about 666,667, under the 960,000 cap, so 3 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            float fHeight = height;
            float fWidth = width;
            if (fWidth > fHeight) {
                inSampleSize = Math.round(fHeight / reqHeight);
            } else {
                inSampleSize = Math.round(fWidth / reqWidth);
            }
            float totalPixels = fWidth * fHeight;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        } else {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Takes the smaller of the two rounded side ratios. For a 90 or 270 turn it compares height
     * with reqWidth and width with reqHeight, since such a turn swaps the sides. The result is
     * then cut to a power of two: 3-4 become 2, 5-8 become 4, 9-16 become 8 and anything above 16
     * becomes 16, while 0 to 2 pass through. Example: 4000x3000 with 1080x1920 requested and
     * normal orientation gives round(3000/1920)=2 and round(4000/1080)=4, so 2.
     */
    public static int calculateSampleSizeWithOrientation(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if ((height > reqWidth || width > reqHeight) && (orientation == ExifInterface.ORIENTATION_ROTATE_270 || orientation == ExifInterface.ORIENTATION_ROTATE_90)) {
            inSampleSize = Math.round((float) height / reqWidth);
            int widthRatio = Math.round((float) width / reqHeight);
            if (widthRatio < inSampleSize) {
                inSampleSize = widthRatio;
            }
        } else if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            if (widthRatio < inSampleSize) {
                inSampleSize = widthRatio;
            }
        } else {
            inSampleSize = 1;
        }
        if (inSampleSize > 16) {
            inSampleSize = 16;
        } else if (inSampleSize > 8) {
            inSampleSize = 8;
        } else if (inSampleSize > 4) {
            inSampleSize = 4;
        } else if (inSampleSize > 2) {
            inSampleSize = 2;
        }
        return inSampleSize;
    }

    /**
     * Fits source into a bitmap of exactly maxWidth x maxHeight, keeping its aspect ratio,
     * centred, with transparent margins, then recycles source. Example: 400x200 into 300x300
     * scales by 0.75 to 300x150, drawn from y=75.
     */
    public static Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight) {
        RectF src = new RectF(0, 0, source.getWidth(),
                source.getHeight());

        RectF dst = new RectF(0, 0, maxWidth, maxHeight);

        Matrix m = new Matrix();
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        Bitmap dest = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, m, null);
        if(source!=null)
            source.recycle();
        return dest;
    }

    /**
     * Reads the file at path input through a file Uri, and an unreadable orientation tag leaves
     * the angle at 0. Returns null when the file cannot be opened or memory runs out.
     */
    public static Bitmap decodeRotatedFile(Context context, String input, int maxx, int maxy) {
        InputStream in = null;
        Bitmap bmp = null;
        Uri uri = uriFromPath(input);
        Matrix matrix = new Matrix();
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(input);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        } catch (Exception e) {
        }
        matrix.postRotate(orientation);
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            options.inSampleSize = calculateInSampleSize(options, maxx, maxy);
            // The factor is raised by half and truncated, so 2 becomes 3 and 4 becomes 6, while 1
            // stays 1.
            options.inSampleSize = (int) (options.inSampleSize * 1.5f);
            // The bounds pass consumed the stream, so it is reopened for the real decode.
            PackageChecker.closeQuietly(in);
            in = context.getContentResolver().openInputStream(uri);
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(in, null, options);
            if (orientation != 0 && bmp != null) {
                int widthPic = bmp.getWidth();
                int heightPic = bmp.getHeight();
                bmp = Bitmap.createBitmap(bmp, 0, 0, widthPic, heightPic, matrix, true);
            }
        } catch (FileNotFoundException e) {
            Log.e("retro", "file " + input + " not found");
            return null;
        } catch (OutOfMemoryError e) {
            if (bmp != null) {
                bmp.recycle();
            }
            System.gc();
            return null;
        }finally {
            PackageChecker.closeQuietly(in);
        }
        return bmp;
    }

    /**
     * With no file name, a fromUri Uri is looked up in its _data column and any other Uri gives
     * its path. A cursor with no row leaves filename null.
     */
    public static Bitmap decodeSampledBitmap(Context context, int reqWidth, int reqHeight, boolean fromUri, Uri uri, String filename) {
        int orientation = 0;
        if (filename == null) {
            if (fromUri) {
                String dataFilePath = "_data";
                String[] filePathColumn = {dataFilePath};
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        filename = cursor.getString(cursor.getColumnIndexOrThrow(dataFilePath));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                filename = uri.getPath();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        try {
            // A missing tag yields 1. An unreadable or missing (null) file leaves 0, and either
            // value keeps the unswapped size check.
            orientation = new ExifInterface(filename).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | NullPointerException e) {
        }
        // The orientation lets the size check swap width and height for images stored sideways.
        options.inSampleSize = calculateSampleSizeWithOrientation(options, reqWidth, reqHeight, orientation);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
        // A failed decode gives null, which rotateByExif returns unchanged.
        return rotateByExif(bitmap, filename);
    }

    /**
     * Builds a file-scheme Uri, which the content resolver can open as a stream.
     */
    private static Uri uriFromPath(String absPath) {
        return Uri.fromFile(new File(absPath));
    }

    /**
     * Same behaviour as the loader's rotateByExif: only 90, 180 and 270 rotate, input is recycled
     * when rotated, and any exception returns input.
     */
    public static Bitmap rotateByExif(Bitmap input, String file) {
        try {
            ExifInterface exif = new ExifInterface(file);
            int val = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            float rotationDegree = 0;
            switch (val) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegree = 270;
                    break;
            }
            if (rotationDegree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegree);
                Bitmap rotatedBitmap = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
                input.recycle();
                return rotatedBitmap;
            }
            return input;
        } catch (Exception e) {
            return input;
        }
    }
}
