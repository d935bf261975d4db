/*
 * Runs the three AsyncTask steps in order. onPreExecute may open a progress dialog, doInBackground
 * loads the uri with the default ImageLoader (not BitmapCache), and onPostExecute closes the
 * dialog and hands the bitmap, which may be null, to the listener on the main thread.
 */
package com.km.autobackgrounderaser.collage;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.km.autobackgrounderaser.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads the picture at a uri (file:// or http) with the app's image loader and hands it back. */
public class UrlImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final Context context;
    private final String url;
    private final CollageEventListener listener;
    private final boolean showProgress;
    /**
     * It stays null unless showProgress was set.
     */
    private ProgressDialog progressDialog;

    public UrlImageLoadTask(Context context, String url, CollageEventListener listener, boolean showProgress) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.loading_image));
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // loadImageSync blocks, so it runs here off the main thread; the default loader has to be
        // initialised first.
        return ImageLoader.getInstance().loadImageSync(url);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onTextureLoaded(bitmap);
    }
}
