/*
 * Lets the user pick a preset category tile or type a query, searches Flickr's public photo API on
 * a background task, and shows the results as a thumbnail grid. Tapping a thumbnail downloads the
 * large image to local storage and opens StickerActivityFreeCollage with its path. The category id
 * from the launching intent chooses which name and icon arrays fill the category grid, and it also
 * decides how a tapped name becomes query text. searchText is set on the UI thread before each
 * SearchPhotosTask starts and is read by that task in the background. The parsed results are kept
 * in the photos field so that the grid's click handler can build both the license page URL and the
 * download URL from the same index.
 */
package com.km.autobackgrounderaser.naturebackgrounds.flickr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.collage.StickerActivityFreeCollage;
import com.km.autobackgrounderaser.helper.PackageChecker;
import com.km.autobackgrounderaser.helper.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Flickr search activity
public class FlickrActivity extends AppCompatActivity {

    private GridView categoryGrid;
    private TextView warnView;
    private EditText searchBox;
    private GridView photoGrid;
    /**
     * The query read by SearchPhotosTask. Each of the three search paths sets it before calling
     * execute().
     */
    private String searchText = null;
    private TextView popularCategoryView;
    private PhotoGridAdapter photoAdapter;
    /**
     * This flag and pasteMode come from intent extras. When pasteMode is true, a finished download
     * only dismisses the dialog and launches nothing.
     */
    private boolean collageMode;
    private boolean pasteMode;
    /**
     * Flickr page URL of the last tapped photo. It is set before the download starts, so
     * DownloadPhotoTask forwards the matching link as the "license" extra.
     */
    private String licenseUrl;
    AdView adView = null;
    /**
     * Valid values are 101 to 105, mapping to waterfall, forest, beach, nature and animal. Any
     * other value leaves the category grid without an adapter.
     */
    private int categoryId;
    /**
     * The download dialog, kept separate from SearchPhotosTask's own dialog field. It is created
     * by the grid click handler and dismissed by DownloadPhotoTask.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced after each successful search. The click handler indexes into it, so it must stay in
     * step with the adapter currently on the grid.
     */
    private ArrayList<FlickrPhoto> photos = new ArrayList<FlickrPhoto>();

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // If nothing has focus, a new unattached View is used so the call still has a view to take
        // a window token from.
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Returns false both when there is no active network at all (a null NetworkInfo) and when the
     * active one is not connected. It is checked before every search and every download.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The same categoryId switch appears in searchCategory. Both must list the same cases, because
     * the tapped position is used as an index into the array chosen here.
     */
    private void setupCategoryGrid() {
        switch (categoryId) {
            case 105:
                categoryGrid.setAdapter(new CategoryAdapter(this, FlickrCategories.animalNames, FlickrCategories.animalIcons));
                searchBox.setHint("Search Animal Background");
                popularCategoryView.setText("Popular Animal Category");
                break;
            case 103:
                categoryGrid.setAdapter(new CategoryAdapter(this, FlickrCategories.beachNames, FlickrCategories.beachIcons));
                searchBox.setHint("Search Beach Background");
                popularCategoryView.setText("Popular Beach Category");
                break;
            case 102:
                categoryGrid.setAdapter(new CategoryAdapter(this, FlickrCategories.forestNames, FlickrCategories.forestIcons));
                searchBox.setHint("Search Forest Background");
                popularCategoryView.setText("Popular Forest Category");
                break;
            case 104:
                categoryGrid.setAdapter(new CategoryAdapter(this, FlickrCategories.natureNames, FlickrCategories.natureIcons));
                searchBox.setHint("Search Nature Background");
                popularCategoryView.setText("Popular Nature Category");
                break;
            case 101:
                categoryGrid.setAdapter(new CategoryAdapter(this, FlickrCategories.waterfallNames, FlickrCategories.waterfallIcons));
                searchBox.setHint("Search Waterfall Background");
                popularCategoryView.setText("Popular Waterfall Category");
                break;
        }
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same names array the adapter was built from, so
                // searchCategory receives an index within that array.
                searchCategory(position);
            }

        });
    }

    /**
     * A new adapter is built for each search, replacing the whole grid contents rather than
     * appending.
     */
    public void showPhotos(ArrayList<FlickrPhoto> photos) {
        photoAdapter = new PhotoGridAdapter(this, R.layout.flickrrow, photos);
        photoGrid.setAdapter(photoAdapter);
    }

    public static ArrayList<FlickrPhoto> parsePhotos(JSONArray photos) {
        ArrayList<FlickrPhoto> photoList = new ArrayList<FlickrPhoto>();
        try {
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.getJSONObject(i);
                String imgThumbUrl = "https://farm" + photo.getString("farm") + ".staticflickr.com/" + photo.getString("server")
                        + "/" + photo.getString("id") + "_" + photo.getString("secret") + "_q.jpg";
                String imgLargeUrl = "https://farm" + photo.getString("farm") + ".staticflickr.com/" + photo.getString("server")
                        + "/" + photo.getString("id") + "_" + photo.getString("secret") + "_c.jpg";
                String photoId = photo.getString("id");
                String ownerId = photo.getString("owner");
                // The constructor takes the thumbnail URL before the large URL.
                FlickrPhoto flickrPhoto = new FlickrPhoto(photo.getString("title"), imgThumbUrl, imgLargeUrl);
                flickrPhoto.setPhotoId(photoId);
                flickrPhoto.setOwnerId(ownerId);

                photoList.add(flickrPhoto);
            }
        } catch (JSONException e) {
            // A single item with a missing field discards the entire result, including items
            // already parsed.
            return null;
        }
        return photoList;
    }

    /**
     * Turns a tapped tile into query text. Beach position 0 gives "Sunset Beach", animal position
     * 3 gives "Animal Lion" and waterfall position 0 gives "Niagara Waterfall". Forest and nature
     * names are sent unchanged.
     */
    public void searchCategory(int position) {
        String text;
        switch (categoryId) {
            case 105:
                text = "Animal " + FlickrCategories.animalNames[position];
                break;
            case 103:
                text = FlickrCategories.beachNames[position] + " Beach";
                break;
            case 102:
                text = FlickrCategories.forestNames[position];
                break;
            case 104:
                text = FlickrCategories.natureNames[position];
                break;
            case 101:
                text = FlickrCategories.waterfallNames[position] + " Waterfall";
                break;
            default:
                text = "Waterfall";
        }

        hideKeyboard(this);
        // The category panel is hidden before the network check, so when offline it stays hidden
        // and only the toast appears.
        findViewById(R.id.layout_categories).setVisibility(View.GONE);
        searchText = text;
        if (isNetworkAvailable()) {
            new SearchPhotosTask().execute();
        } else {
            Toast.makeText(FlickrActivity.this, getString(R.string.text_please_check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (d.b.a.a.f(getApplication())) {
            d.b.a.a.h();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nature_collage_flickrgrid);

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Intent intent = getIntent();
        // When the extra is absent, 104 selects the nature category.
        categoryId = intent.getIntExtra("frame_category", 104);
        categoryGrid = (GridView) findViewById(R.id.gridView_search_items);
        photoGrid = (GridView) findViewById(R.id.gridView);
        warnView = (TextView) findViewById(R.id.textWarn);
        searchBox = (EditText) findViewById(R.id.txtViewSearch);
        popularCategoryView = (TextView) findViewById(R.id.textview_popular_category);

        collageMode = intent.getBooleanExtra("isCollage", false);
        pasteMode = intent.getBooleanExtra("isForPaste", false);
        // Must follow the findViewById calls above, because it writes to categoryGrid, searchBox
        // and popularCategoryView.
        setupCategoryGrid();

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the GO action searches. Unlike the other two search paths, this one hides
                // the category panel only when the network is available.
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    searchText = searchBox.getText().toString().trim();
                    if (isNetworkAvailable()) {
                        hideKeyboard(FlickrActivity.this);
                        new SearchPhotosTask().execute();
                        findViewById(R.id.layout_categories).setVisibility(View.GONE);
                    } else {
                        Toast.makeText(FlickrActivity.this, getString(R.string.text_please_check_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Each lifecycle callback forwards to the AdView. Pause and destroy run before super, and
        // resume runs after it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Takes a View so it can be used as a click handler. A blank box still searches, because the
     * trimmed text may be empty.
     */
    public void searchPerform(View view) {
        hideKeyboard(this);
        findViewById(R.id.layout_categories).setVisibility(View.GONE);
        searchText = searchBox.getText().toString().trim();
        if (isNetworkAvailable()) {
            new SearchPhotosTask().execute();
        } else {
            Toast.makeText(FlickrActivity.this, getString(R.string.text_please_check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    // Background task for searching photos from flickr.
    public class SearchPhotosTask extends AsyncTask<Void, Void, Void> {
        /**
         * This task's own dialog, shown in onPreExecute and dismissed in onPostExecute; it is not
         * the activity's progressDialog field.
         */
        ProgressDialog progressDialog;
        /**
         * Starts out null on each new task instance and stays null if the request or parse fails.
         * In that case onPostExecute only dismisses the dialog.
         */
        JSONObject response;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The one-argument URLEncoder.encode uses the platform default charset. The %2C
                // separators are encoded commas in the license list.
                String searchUrl = "https://api.flickr.com/services/rest/?method=flickr.photos.search" +
                        "&api_key=YOUR_FLICKR_API_KEY&text=" + URLEncoder.encode(searchText) + "&safe_search=1&format=json&nojsoncallback=1&license=4%2C5%2C8";
                URL url = new URL(searchUrl);
                URLConnection urlConnection = url.openConnection();

                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = "";

                // Lines are concatenated without newlines, which leaves the JSON text intact.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();

                response = new JSONObject(stringBuilder.toString());

            } catch (Exception e) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before parsing so it closes even if parsing fails.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                if (response != null) {
                    // Expects the shape {"photos":{"photo":[...]}}. A missing key throws the
                    // JSONException caught below, leaving the grid as it was.
                    JSONArray photos = response.getJSONObject("photos").getJSONArray("photo");
                    FlickrActivity.this.photos = FlickrActivity.this.parsePhotos(photos);
                    FlickrActivity.this.showPhotos(FlickrActivity.this.photos);
                    // The handler is reinstalled after each search. It reads the photos field when
                    // the click happens, so a position maps into the current result list.
                    FlickrActivity.this.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (isNetworkAvailable()) {
                                try {
                                    // Assigns the activity's field, not the task's, because
                                    // DownloadPhotoTask dismisses
                                    // FlickrActivity.this.progressDialog.
                                    FlickrActivity.this.progressDialog = new ProgressDialog(FlickrActivity.this);
                                    FlickrActivity.this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    FlickrActivity.this.progressDialog.setMessage("Downloading  photo from Flickr.");
                                    FlickrActivity.this.progressDialog.setCancelable(false);
                                    FlickrActivity.this.progressDialog.show();
                                    DownloadPhotoTask task = new DownloadPhotoTask();
                                    licenseUrl = "https://www.flickr.com/photos/"+FlickrActivity.this.photos.get(position).getOwnerId()+"/"+FlickrActivity.this.photos.get(position).getPhotoId()+"/";
                                    task.execute(FlickrActivity.this.photos.get(position).getImageUrl());
                                    // Skips the toast below. Any exception instead falls through
                                    // to the connectivity toast, even when the network is up.
                                    return;
                                } catch (Exception e) {

                                }
                            }
                            Toast.makeText(FlickrActivity.this, getString(R.string.text_please_check_internet_connection), Toast.LENGTH_SHORT).show();
                        }

                    });
                    // The grid is shown and the warning hidden only after a response has been
                    // parsed.
                    photoGrid.setVisibility(View.VISIBLE);
                    warnView.setVisibility(View.GONE);
                    if (d.b.a.a.f(getApplication())) {
                        d.b.a.a.h();
                    }
                }
            } catch (JSONException e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(FlickrActivity.this, "", "Searching  for Public Images ..");
        }

    }

    // Background image download task.
    private class DownloadPhotoTask extends AsyncTask<String, Void, String> {

        /**
         * Null if the download, decode or write fails.
         */
        String savedPath = null;
        /**
         * True only when width exceeds height; for example, 800x600 gives true and 600x600 gives
         * false. It is passed to the editor as "isLandscape".
         */
        boolean isLandscape;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                // decodeStream returns null for data it cannot decode. In that case nothing is
                // saved and savedPath stays null, which leads to the failure toast.
                Bitmap bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
                if (bitmap != null) {
                    isLandscape = (bitmap.getWidth() > bitmap.getHeight());
                    saveBitmap(bitmap);
                }
            } catch (Exception e) {
                // Needed because saveBitmap assigns savedPath before opening the file. A write
                // failure would otherwise leave a path to a file that was never written.
                savedPath = null;
            }

            // The result is always null. onPostExecute reads the savedPath and isLandscape fields
            // instead.
            return null;
        }


        /**
         * The file name is the current time in milliseconds plus ".png". mkdirs creates the target
         * directory on first use. PNG compression is lossless, so the 90 quality hint has no
         * effect.
         */
        private void saveBitmap(Bitmap bitmap) throws FileNotFoundException {
            final String saveDir = StoragePaths.create(FlickrActivity.this).webImagesDir;
            savedPath = saveDir + File.separator + System.currentTimeMillis() + ".png";
            File file = new File(savedPath);
            file.getParentFile().mkdirs();
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            PackageChecker.closeQuietly(outputStream);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes the Runnable
            // immediately. It therefore finishes before the dismiss below.
            FlickrActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed download opens nothing. In paste mode nothing is started; only the
                    // dialog is dismissed.
                    if (savedPath == null) {
                        Toast.makeText(FlickrActivity.this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
                    } else if (!pasteMode) {
                        // Send the downloaded image path to StickerActivityFreeCollage.
                        Intent stickerIntent = new Intent(FlickrActivity.this, StickerActivityFreeCollage.class);
                        // The editor receives the saved file path, the orientation and the license
                        // link. The fixed flags set iscut to false and isGallery and
                        // isNatureCollage to true.
                        stickerIntent.putExtra("url", savedPath);
                        stickerIntent.putExtra("iscut", false);
                        stickerIntent.putExtra("isCollage", collageMode);
                        stickerIntent.putExtra("isGallery", true);
                        stickerIntent.putExtra("isNatureCollage", true);
                        stickerIntent.putExtra("isLandscape", isLandscape);
                        stickerIntent.putExtra("license", licenseUrl);
                        startActivity(stickerIntent);
                    }
                }
            });

            // The dialog is dismissed in every outcome: failure, paste mode, or an editor launch.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

}
