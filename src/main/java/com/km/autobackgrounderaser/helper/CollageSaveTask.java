package com.km.autobackgrounderaser.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import ads.client.core.AdHelper;

import com.km.autobackgrounderaser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Trims the bitmap and writes it as a PNG to a cache file, then copies that file to gallery
 * storage. The callback receives the gallery Uri and both paths.
 */
public class CollageSaveTask extends AsyncTask<Void, Void, Boolean> {
    private Bitmap bitmap;
    private final Activity activity;
    private final String fileName;
    private final File cacheDir;
    private File savedFile, cacheFile;
    private Uri savedUri;
    private final SaveCallback callback;
    private final int width, height;
    private ProgressDialog progressDialog;

    public CollageSaveTask(Activity activity, Bitmap bitmap, SaveCallback callback) {
        this.activity = activity;
        // Dimensions are read here, before doInBackground replaces the bitmap with a trimmed copy.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // The same timestamp name is used for both the cache file and the gallery file.
        fileName = System.currentTimeMillis() + ".png";

        cacheDir = new File(StoragePaths.create(activity).viewCreationDir);
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // onPostExecute reports a null result as a failure, the same as false.
        if (width == 0 || height == 0)
            return null;
        bitmap=BitmapTrimmer.trimTransparent(bitmap);
        File photoDir = BitmapTrimmer.getSaveDir();
        if (!photoDir.exists())
            photoDir.mkdirs();
        cacheFile = new File(cacheDir, fileName);
        savedFile = new File(photoDir, fileName);
        if (bitmap.isRecycled()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // From Android 10 the image goes through MediaStore into DCIM/<app name>. On this
            // branch savedFile supplies only the display name and is not written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = activity.getContentResolver();

                // Create a new object ContentValues. Its content will be inserted in MediaStore.
                ContentValues contentValues = new ContentValues();
                // Insert the file name, mime_type and album name for the creation of the empty MediaStore file (then fill the file through the outputStream)
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, savedFile.getName());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.Images.Media.ALBUM, activity.getString(R.string.app_name));
                // Specify the relative path (used instead of DATA field)
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + activity.getString(R.string.app_name));
                // Insert the ContentValues in MediaStore which returns MediaStore Uri
                savedUri = resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), contentValues);

                // Open an output stream through the resolver (this supplies us the OutputStream corresponding to the new MediaStore file)
                out = resolver.openOutputStream(savedUri);
            } else {
                // Before Android 10 the file is written directly to the public directory and its
                // path is registered in the media database. The Uri comes from a FileProvider
                // whose authority must be <package>.FileProvider.
                out = new FileOutputStream(savedFile);
                // insert file info into media db
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, savedFile.getPath());
                values.put(MediaStore.Images.Media.DATE_TAKEN, savedFile.lastModified());
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                savedUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", savedFile);
            }
            // The compressed image goes to the cache file first and is then streamed into out, so
            // the cache copy stays available through cachePath.
            FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // copy the cached image into the output target
            in = new FileInputStream(cacheFile);
            // The copy runs in 1 KB chunks until read returns -1 at end of file.
            int size = 1024;

            byte buf[] = new byte[size];
            int i = 0;
            while ((i = in.read(buf)) > 0) {
                out.write(buf, 0, i);
            }
            out.flush();
            out.close();
            in.close();

            activity.getContentResolver().notifyChange(savedUri, null);
            return true;
        } catch (Exception e) {
            // Any exception ends in a null result, which is reported as a save failure.
            e.printStackTrace();
        } finally {
            PackageChecker.closeQuietly(in);
            PackageChecker.closeQuietly(out);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Boolean.TRUE.equals handles the null result without unboxing.
        if (Boolean.TRUE.equals(result)) {
            if (callback != null) {
                callback.onSaved(savedUri, savedFile != null ? savedFile.getAbsolutePath() : null, cacheFile != null ? cacheFile.getAbsolutePath() : null);
            }

            // An ad is shown instead of the toast when one is ready.
            if (AdHelper.isAdReady(activity.getApplication())) {
                AdHelper.showAd();
            } else {
                Toast.makeText(activity, activity.getString(R.string.text_saving_process), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.text_saving_failed), Toast.LENGTH_SHORT).show();
        }
        // onPreExecute has already created the dialog, because it runs before this on the UI
        // thread.
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.text_saving_image));
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }

    public interface SaveCallback {
        void onSaved(Uri fileUri, String savedPath, String cachePath);
    }
}
