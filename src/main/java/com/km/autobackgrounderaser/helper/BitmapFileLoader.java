/*
 * Decodes an image from a content Uri at a reduced size and turns it upright. loadBitmapFromUri
 * copies the stream into a temp file under the app's pictures directory and reads the image bounds
 * from that copy. It then picks a factor with calculateInSampleSize, decodes a second stream from
 * the Uri with it, and lets rotateByExif read the orientation from the same temp file. Every call
 * reuses one temp path and overwrites it.
 */
package com.km.autobackgrounderaser.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapFileLoader {
    /**
     * Only an image larger than requested on some side is subsampled, and the starting factor is
     * the rounded ratio of the shorter side. Example: 4000x3000 with 1000x1000 requested starts at
     * round(3000/1000)=3; 12,000,000/9 is about 1.33 million, under the 2,000,000 cap, so 3 is
     * returned. A start of 0, as for 1200x400, makes the float division infinite, so the loop
     * lifts it to 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            final float fHeight = height;
            final float fWidth = width;

            if (fWidth > fHeight) {
                inSampleSize = Math.round(fHeight / reqHeight);
            } else {
                inSampleSize = Math.round(fWidth / reqWidth);
            }

            // Keep raising the sample size while the total pixel count
            // is above twice the requested one
            final float totalPixels = fWidth * fHeight;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        } else {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Returns null when the Uri or the temp file cannot be opened, or when memory runs out. The
     * empty catch in finally also absorbs the NullPointerException raised when the first open
     * failed and in is still null.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        InputStream in = null;
        Bitmap bmp = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // The image is copied to a temp file so its EXIF orientation can be read
            File temp = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "tempfile.tmp");
            OutputStream fOut = new FileOutputStream(temp);
            byte[] buf = new byte[1024];
            try {
                int read;
                while ((read = in.read(buf)) != -1) {
                    fOut.write(buf, 0, read);
                }
            } catch (IOException e) {
                Log.e("path", e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Bounds are decoded from the temp file, as the copy has read the stream to its end
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bmp = BitmapFactory.decodeFile(temp.getAbsolutePath(), options);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // Without this branch options2 keeps a sample size of 0, which the decoder treats as
            // 1, meaning full size.
            if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
                options2.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            }
            // Pixels are decoded from a fresh stream on the Uri, and the temp file is read again
            // only for its orientation tag.
            PackageChecker.closeQuietly(in);
            in = context.getContentResolver().openInputStream(uri);
            bmp = BitmapFactory.decodeStream(in, null, options2);
            return rotateByExif(bmp, temp.getAbsolutePath());
        } catch (FileNotFoundException e) {
            return null;
        } catch (OutOfMemoryError e) {
            if (bmp != null) {
                bmp.recycle();
            }
            System.gc();
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the 90, 180 and 270 orientation values rotate; flipped, normal or missing tags and any
     * exception return input as is. On rotation input is recycled, so callers keep only the
     * returned bitmap.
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
