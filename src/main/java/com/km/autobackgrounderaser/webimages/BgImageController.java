/*
 * Puts a three-column grid of Flickr search results into the given layout and downloads a picture
 * when it is tapped. setCategory runs a background search whose results replace the shared photos
 * list on the UI thread. A tap starts a save task that decodes the picture, writes it as a PNG and
 * passes the file path and the photo page's address to the listener. The adapter and the click
 * handler both read the same photos list, so a grid position always maps to the photo shown there.
 */
package com.km.autobackgrounderaser.webimages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrActivity;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrPhoto;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.PhotoGridAdapter;
import com.km.autobackgrounderaser.tabswipenew.ImageSelectionListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The backgrounds tab: a category's pictures, found with the photo search the way the nature
 * screens search a popular category. A tap saves the picture to webImagesDir and hands its path,
 * with the photo's page as its licence, to the listener.
 */
public class BgImageController {

    private final Activity activity;
    private final GridView grid;
    private final ImageSelectionListener listener;
    /**
     * Owned by this controller and handed to the adapter, so it is changed only in onPostExecute
     * on the UI thread, followed by notifyDataSetChanged.
     */
    private final ArrayList<FlickrPhoto> photos = new ArrayList<>();

    public BgImageController(Activity activity, RelativeLayout layout, ImageSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
        grid = new GridView(activity);
        grid.setNumColumns(3);
        layout.addView(grid, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        grid.setAdapter(new PhotoGridAdapter(activity, R.layout.flickrrow, photos));
        // The position indexes photos directly, and that list holds whatever the last finished
        // search put there.
        grid.setOnItemClickListener((parent, view, position, id) -> new SaveTask().execute(photos.get(position)));
    }

    /**
     * Each call starts its own search, and whichever search finishes last fills the grid.
     */
    public void setCategory(String category) {
        new SearchTask().execute(category);
    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<FlickrPhoto>> {
        @Override
        protected ArrayList<FlickrPhoto> doInBackground(String... category) {
            ArrayList<FlickrPhoto> found = new ArrayList<>();
            try {
                // The category text is URL-encoded, so spaces and symbols in a name reach the
                // search intact.
                URL url = new URL("https://api.flickr.com/services/rest/?method=flickr.photos.search&api_key=YOUR_FLICKR_API_KEY&text="
                        + URLEncoder.encode(category[0], "UTF-8") + "&safe_search=1&format=json&nojsoncallback=1&license=4%2C5%2C8");
                // The \A delimiter makes the whole response body a single token. An empty body
                // makes next() throw, and the catch below turns that into an empty result.
                String body = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
                ArrayList<FlickrPhoto> parsed = FlickrActivity.parsePhotos(new JSONObject(body).getJSONObject("photos").getJSONArray("photo"));
                // The null check means a parser that returns null gives an empty list, not a
                // crash.
                if (parsed != null) {
                    found.addAll(parsed);
                }
            } catch (Exception e) {
                // No answer leaves the grid empty.
            }
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<FlickrPhoto> found) {
            // Clearing first makes a new category replace the old pictures rather than add to
            // them.
            photos.clear();
            photos.addAll(found);
            ((PhotoGridAdapter) grid.getAdapter()).notifyDataSetChanged();
        }
    }

    private class SaveTask extends AsyncTask<FlickrPhoto, Void, String> {
        /**
         * Set on the background thread and read in onPostExecute, which runs after doInBackground
         * has returned.
         */
        private String licence;

        @Override
        protected String doInBackground(FlickrPhoto... photo) {
            // The page address is built before the download, so it is ready even though only a
            // successful save hands it on.
            licence = "https://www.flickr.com/photos/" + photo[0].getOwnerId() + "/" + photo[0].getPhotoId() + "/";
            try (InputStream in = new URL(photo[0].getImageUrl()).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The millisecond timestamp as the name keeps successive saves from overwriting
                // each other.
                File file = new File(StoragePaths.create(activity).webImagesDir, System.currentTimeMillis() + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                // Any exception from the download, decode, folder creation or write ends here with
                // null, which onPostExecute reports as a failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // A failed download keeps the picker open
            if (path == null) {
                Toast.makeText(activity, activity.getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
            } else {
                listener.returnImagePath(path, licence);
            }
        }
    }
}
