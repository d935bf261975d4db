/*
 * Shows an image picker with three tabs: the device gallery, a Flickr text search, and a set of
 * background categories. It hands the chosen image back to the activity that started it. Each
 * tab's view is inflated the first time the tab is picked and added at index 0 of the container;
 * later switches only change visibility, so each tab keeps its state. Picks made inside the tabs
 * reach returnImagePath, either directly or through onImageSelected. A Flickr pick first runs
 * FlickrSearchTask and then ImageDownloadTask, which saves the photo and passes its page URL along
 * as the licence. onActivityResult turns paths coming back from other activities into a result URI
 * and finishes.
 */
package com.km.autobackgrounderaser.tabswipenew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.customgallery.GalleryListener;
import com.km.autobackgrounderaser.customgallery.GalleryPresenter;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrPhoto;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.PhotoGridAdapter;
import com.km.autobackgrounderaser.helper.PackageChecker;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.webimages.BgImageController;
import ads.common.core.AdHelper;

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

/**
 * Serves as its own ImageSelectionListener and GalleryListener. The gallery presenter and the
 * background controller receive this instance, so their picks come back into these methods.
 */
public class MainActivityTab extends AppCompatActivity implements ImageSelectionListener,GalleryListener  {

    private View container;
    private GridView gridView;
    private TextView warnText;
    private TextView emptyWarning;
    private EditText searchField;
    private ImageView searchButton;

    private ProgressDialog progressDialog;
    private PhotoGridAdapter flickrAdapter;
    private RelativeLayout remotePhotoLayout;
    /**
     * Holds the last Flickr search results; the grid click handler indexes into it by position, so
     * it must match the adapter's list.
     */
    private ArrayList<FlickrPhoto> flickrPhotos = new ArrayList<>();
    private BgImageController bgController;
    /**
     * Set just before each download starts and read in ImageDownloadTask.onPostExecute. It
     * therefore always holds the page of the most recently clicked photo.
     */
    private String flickrPageUrl;
    /**
     * When true, the top background tab is left without a click handler and keeps its layout
     * visibility. It comes from the "isCutSelected" extra and is also set for external image
     * intents.
     */
    private boolean cutSelected = false ;
    /**
     * This activity as the listener interface. Calls from the inner tasks reach this activity's
     * own returnImagePath.
     */
    private ImageSelectionListener selfListener = this;
    /**
     * True when the activity was opened with an image MIME type. In that mode returnImagePath only
     * records the path and does not finish.
     */
    private boolean fromOutsideApp = false;
    private LinearLayout galleryLayout;
    /**
     * searchText is the trimmed query read by FlickrSearchTask on its worker thread;
     * selectedCategory is the category last passed to bgController.
     */
    String searchText = null, selectedCategory ;
    private TextView titleView;
    private Button natureButton,forestButton,tajButton,waterfallButton;
    private String title;
    /**
     * Set only in the external-intent mode of returnImagePath; nothing shown here reads it back.
     */
    String galleryImagePath;

    /**
     * Lazily inflated roots of the three tabs; a null value means that tab has never been opened,
     * and the show methods check for null before hiding.
     */
    private View galleryView,flickrView,backgroundView;
    private TextView galleryTab ;
    private TextView webSearchTab ;
    private TextView topBackgroundTab ;
    /**
     * The three flags act as one selection: each click handler sets exactly one true, and a click
     * on the already selected tab does nothing.
     */
    private boolean galleryTabSelected = true;
    private boolean webSearchTabSelected = false;
    private boolean topBackgroundTabSelected = false;

    /**
     * Returns the file as a content URI in the result data, then finishes. The data is null when
     * the file neither exists nor is indexed.
     */
    private void finishWithPath(String path) {
        Intent resultIntent = new Intent();
        Uri contentUri = fileToMediaUri(this, new File(path));
        resultIntent.setData(contentUri);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Gives the forest button the sub-tab background and clears the other three. This matches the
     * default "forest" category that showBackgroundTab sets after calling this.
     */
    private void resetSubtabStyles(){
        forestButton.setBackgroundResource(R.drawable.bg_subtabs);
        natureButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        tajButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        waterfallButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        forestButton.setTextColor(getResources().getColor(R.color.black_color));
        natureButton.setTextColor(getResources().getColor(R.color.black_color));
        tajButton.setTextColor(getResources().getColor(R.color.black_color));
        waterfallButton.setTextColor(getResources().getColor(R.color.black_color));
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and builds a
     * content URI from its _ID. If no row matches but the file exists, it falls back to a
     * FileProvider URI; otherwise it returns null.
     */
    public static Uri fileToMediaUri(Context context, File file) {
        String value = file.getAbsolutePath();

        // The trailing space in the selection is harmless; the single "?" is bound to the absolute
        // path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { value }, null);
        // Only the first matching row is used; if the same path were indexed twice, the first id
        // wins.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // A file that is neither indexed nor present on disk falls through to null. Callers
            // then send a result with no data.
            if (file.exists()) {
                // Since Android 10 the media store refuses a file path on insert, so a file that
                // it does not hold, such as a download in the app's own folder, goes through the
                // app's FileProvider.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            } else {
                // Returning null here is what leaves the result data empty in finishWithPath and
                // returnImagePath.
                return null;
            }
        }
    }

    /**
     * Looks up the three tab labels and shows the gallery tab first. It then attaches click
     * handlers that move the highlight and swap the visible content view.
     */
    private void initTabs() {
        galleryTab = findViewById(R.id.galleryTab);
        webSearchTab = findViewById(R.id.webSearchTab);
        topBackgroundTab = findViewById(R.id.topBackgroundTab);

        // Matches the initial value of galleryTabSelected, so the first gallery click is ignored
        // as a reselect.
        galleryTab.setBackgroundResource(R.drawable.tab_selectbackground_selected);
        showGalleryTab();
        galleryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops repeated clicks from re-running showGalleryTab and resetting the
                // other tabs' highlights for no reason.
                if(!galleryTabSelected) {
                    galleryTabSelected = true;
                    webSearchTabSelected = false;
                    topBackgroundTabSelected = false;
                    galleryTab.setBackgroundResource(R.drawable.tab_selectbackground_selected);
                    webSearchTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    topBackgroundTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    showGalleryTab();
                }
            }
        });

        webSearchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!webSearchTabSelected) {
                    galleryTabSelected = false;
                    webSearchTabSelected = true;
                    topBackgroundTabSelected = false;
                    webSearchTab.setBackgroundResource(R.drawable.tab_selectbackground_selected);
                    galleryTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    topBackgroundTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    showWebSearchTab();
                }
            }
        });

        // cutSelected must already be read from the intent before this runs, because onCreate
        // calls initTabs right after reading the extra.
        if(!cutSelected){
            topBackgroundTab.setVisibility(View.VISIBLE);
            topBackgroundTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!topBackgroundTabSelected) {
                        galleryTabSelected = false;
                        webSearchTabSelected = false;
                        topBackgroundTabSelected = true;

                        topBackgroundTab.setBackgroundResource(R.drawable.tab_selectbackground_selected);
                        galleryTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                        webSearchTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                        showBackgroundTab();
                    }
                }
            });
        }
    }

    /**
     * Reports whether an active network exists and is connected; a null active network counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Creates the gallery view and its presenter on the first call; later calls only make it
     * visible again. In both cases the other two tab views are hidden.
     */
    private void showGalleryTab() {
        if(galleryView==null){
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the view gets its size from the MATCH_PARENT params
            // given to addView below.
            galleryView = inflater.inflate(R.layout.gallery,null);

            galleryLayout = galleryView.findViewById(R.id.layoutGalleryPhoto);
            // The presenter is not kept in a field. It fills galleryLayout and reports picks to
            // this activity as its GalleryListener.
            GalleryPresenter presenter = new GalleryPresenter(getBaseContext(),galleryLayout,this);
            // Each tab view is inserted at index 0 of the container, below any children already
            // there, and all three stay attached from then on.
            container = findViewById(R.id.container);
            ((ViewGroup) container).addView(galleryView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }else{
            // The view already exists, so its gallery content and scroll position are reused
            // rather than rebuilt.
            galleryView.setVisibility(View.VISIBLE);
        }

        // Only views that have been inflated are hidden; tabs never opened are still null.
        if(flickrView!=null){
            flickrView.setVisibility(View.GONE);
        }
        if(backgroundView!=null){
            backgroundView.setVisibility(View.GONE);
        }
    }

    /**
     * On first use it inflates the category layout, wires the four category buttons and creates
     * the BgImageController with forest preselected. Later calls only make the view visible again.
     * The other tab views are hidden either way.
     */
    private void showBackgroundTab() {
        if(backgroundView==null){
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            backgroundView = inflater.inflate(R.layout.activity_bg,null);
            remotePhotoLayout = (RelativeLayout)backgroundView.findViewById(R.id.layout_remote_photo);

            natureButton = (Button) backgroundView.findViewById(R.id.imageButtonNature);
            forestButton = (Button) backgroundView.findViewById(R.id.imageButtonForest);
            tajButton = (Button) backgroundView.findViewById(R.id.imageButtonTaj);
            waterfallButton = (Button) backgroundView.findViewById(R.id.imageButtonWaterFall);

            // Sets the forest highlight before any click, so it matches the default category set
            // below.
            resetSubtabStyles();
            // Each category button records its name, passes it to the controller and moves the
            // highlight. The controller is created a few lines below but before the view is added,
            // so it exists by the time a click can arrive.
            natureButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedCategory = "nature";
                    bgController.setCategory(selectedCategory);
                    highlightButton(v.getId());
                }
            });

            forestButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedCategory = "forest";
                    bgController.setCategory(selectedCategory);
                    highlightButton(v.getId());
                }
            });

            tajButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedCategory = "taj";
                    bgController.setCategory(selectedCategory);
                    highlightButton(v.getId());
                }
            });

            waterfallButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedCategory = "waterfall";
                    bgController.setCategory(selectedCategory);
                    highlightButton(v.getId());
                }
            });

            // The controller draws into remotePhotoLayout and is given this activity as its
            // listener, so a picked background returns through this class.
            bgController = new BgImageController(this, remotePhotoLayout, this);
            // "forest" is the starting category, in line with resetSubtabStyles above.
            selectedCategory = "forest";
            bgController.setCategory(selectedCategory);
            container = findViewById(R.id.container);
            ((ViewGroup) container).addView(backgroundView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

        }else{
            backgroundView.setVisibility(View.VISIBLE);
        }

        if(galleryView!=null){
            galleryView.setVisibility(View.GONE);
        }
        if(flickrView!=null){
            flickrView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the Flickr search view on first use and wires the search button and the keyboard Go
     * action. Both start a FlickrSearchTask when the network is up. Later calls only make the view
     * visible again.
     */
    private void showWebSearchTab() {

        if(flickrView==null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            flickrView = inflater.inflate(R.layout.flickrgrid,null);
            gridView = flickrView.findViewById(R.id.gridView);
            warnText = flickrView.findViewById(R.id.textWarn);
            emptyWarning = flickrView.findViewById(R.id.textWarn2);
            searchField = flickrView.findViewById(R.id.txtViewSearch);

            searchButton = flickrView.findViewById(R.id.btnSearch);

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // searchText is shared with FlickrSearchTask, which reads it when it builds
                    // the query URL.
                    searchText = searchField.getText().toString().trim();

                    // An input of only spaces trims to length 0 and gets the "enter some text"
                    // toast instead of a search.
                    if (searchText != null && searchText.length() > 0) {
                        if (isNetworkAvailable()) {
                            new FlickrSearchTask(MainActivityTab.this).execute();
                        } else {
                            Toast.makeText(getBaseContext(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Please enter some text to search.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Go action starts a search; this path skips the empty-text check
                    // made by the button.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        searchText = searchField.getText().toString().trim();
                        if (isNetworkAvailable()) {
                            new FlickrSearchTask(MainActivityTab.this).execute();
                        } else {
                            Toast.makeText(getBaseContext(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning false lets the editor carry on with its default handling of the
                    // action.
                    return false;
                }
            });

            container = findViewById(R.id.container);
            ((ViewGroup) container).addView(flickrView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }else{
            flickrView.setVisibility(View.VISIBLE);
        }


        if(galleryView!=null){
            galleryView.setVisibility(View.GONE);
        }
        if(backgroundView!=null){
            backgroundView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears all four buttons to a transparent background with black text, then gives only the
     * clicked button the sub-tab background. An unknown id leaves all four cleared.
     */
    private void highlightButton(int buttonId) {
        forestButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        natureButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        tajButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        waterfallButton.setBackgroundColor(getResources().getColor(R.color.transparent));

        forestButton.setTextColor(getResources().getColor(R.color.black_color));
        natureButton.setTextColor(getResources().getColor(R.color.black_color));
        tajButton.setTextColor(getResources().getColor(R.color.black_color));
        waterfallButton.setTextColor(getResources().getColor(R.color.black_color));

        // Switching on resource ids requires them to be constants, as they are in an app module's
        // R class.
        switch (buttonId) {
            case R.id.imageButtonNature:
                natureButton.setBackgroundResource(R.drawable.bg_subtabs);
                natureButton.setTextColor(getResources().getColor(R.color.black_color));
                break;
            case R.id.imageButtonForest:
                forestButton.setBackgroundResource(R.drawable.bg_subtabs);
                forestButton.setTextColor(getResources().getColor(R.color.black_color));
                Log.e("lp","forest");
                break;
            case R.id.imageButtonTaj:
                tajButton.setBackgroundResource(R.drawable.bg_subtabs);
                tajButton.setTextColor(getResources().getColor(R.color.black_color));
                break;
            case R.id.imageButtonWaterFall:
                waterfallButton.setBackgroundResource(R.drawable.bg_subtabs);
                waterfallButton.setTextColor(getResources().getColor(R.color.black_color));
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new adapter on each call, so each search replaces the grid contents rather than
     * adding to them.
     */
    public void showFlickrPhotos(ArrayList<FlickrPhoto> flickrPhotos) {
        flickrAdapter = new PhotoGridAdapter(MainActivityTab.this, R.layout.flickrrow, flickrPhotos);
        gridView.setAdapter(flickrAdapter);
    }

    @Override
    public void onImageSelected(String imageName) {
        // Passes a null licence, so results from this route carry no "licence" extra.
        selfListener.returnImagePath(imageName,null);
    }


    /**
     * Both branches start from a path that may be null. In external mode the path is only stored;
     * otherwise the activity returns it and finishes.
     */
    @Override
    public void returnImagePath(final String imagePath, String licenseKeyName) {

        Log.e("Tab","Rached");
        Log.e("Path",imagePath+"");
        // In external mode the activity stays open after a pick, and only a null path sets
        // RESULT_CANCELED.
        if (fromOutsideApp) {


            // The stored path is the only effect; no result is set for a non-null path in this
            // branch.
            if(imagePath!=null){
                Log.e("Inside","Outside App");
                galleryImagePath = imagePath;
                Log.e("GalleryImagePath",imagePath);
            }else {
                setResult(RESULT_CANCELED);
            }

        } else {

            // The caller gets the file as a content URI in the data, the path in "path" and, for
            // Flickr images, the page URL in "licence". The activity finishes here even when the
            // path is null, and then the data stays empty.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("path",imagePath);
            if (imagePath != null) {
                returnIntent.setData(fileToMediaUri(this, new File(imagePath)));
            }
            if(licenseKeyName != null) {
                returnIntent.putExtra("licence", licenseKeyName);
            }
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }


    /**
     * Handles results only when resultCode is RESULT_OK; any exception in the cases below is
     * caught and printed, so a bad result leaves the activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            try {
                Log.e("Inside","Set Result OK");
                Log.e("Result","Ok");

                switch (requestCode){

                    case 300:
                        if(data!=null) {

                            String pathReceived = data.getStringExtra("path");
                            // A missing "path" extra makes the File constructor throw, and the
                            // outer catch then absorbs the error.
                            Uri uri = Uri.fromFile(new File(pathReceived));
                            Log.e("Cut Path",uri+"");
                            Intent returnIntent=new Intent();
                            returnIntent.setData(Uri.fromFile(new File(pathReceived)));
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }

                        break;
                    // Request code 20 finishes with the path before the log lines below run.
                    // finish only schedules the close, so those lines still run afterwards.
                    case 20:
                            Log.e("Gallery path","Inside");
                            String path = data.getStringExtra("path");
                            Log.e("Path","hello"+path);
                            finishWithPath(path);
                        Log.e("Gallery path",path);
                        if(path==null){
                            Log.e("Path","Received");
                        }
                        break;

                    // Request code 30 finishes only when the "path" extra is present; otherwise
                    // the activity stays open.
                    case 30:
                        Log.e("Gallery path","Inside");
                        String advancedPath = data.getStringExtra("path");
                        if(advancedPath != null) {
                            Log.e("Advanced Path", "Received");
                            finishWithPath(advancedPath);
                        }
                        break;



                }
            } catch (Exception e) {
                // The catch covers every case above, so no result is set when an exception occurs.
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives AdHelper a chance to show an ad before the normal back handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (AdHelper.shouldShowAd(getApplication())) {
            AdHelper.showAd();
        }
        super.onBackPressed();
    }

    /**
     * Reads the cut flag before building the tabs, then sets the title from "titleKey". If the
     * intent carries an image MIME type, it switches to external mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tab_swipe_2);
        // Read before initTabs, because initTabs decides from it whether the top background tab
        // gets a click handler.
        cutSelected = getIntent().getBooleanExtra("isCutSelected",false);
        titleView = findViewById(R.id.txtTitle);

        // Builds and shows the gallery tab at once, before the intent type is checked below.
        initTabs();

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("titleKey");
            titleView.setText(title);
        }

        if(intent != null && (intent.getType()!=null)  && (intent.getType().indexOf("image/") != -1)){
            Log.e("Image","Intent");
            fromOutsideApp = true;
            // initTabs has already run by this point, so setting the flag here does not change the
            // top tab's handler.
            cutSelected = true;
            titleView.setText(getString(R.string.choose_image));
        }

        if (AdHelper.shouldShowAd(getApplication())) {
            AdHelper.showAd();
        }
    }

    /**
     * Only defers to the superclass; no task or dialog is cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns each element of the search result array into a FlickrPhoto with a thumbnail URL, a
     * larger image URL, the id and the owner. Any missing key makes the whole result null rather
     * than a partial list.
     */
    public ArrayList<FlickrPhoto> parseFlickrPhotos(JSONArray flickrPhotosJson) {
        ArrayList<FlickrPhoto> flickrPhotos = new ArrayList<FlickrPhoto>();
        try {
            for (int i = 0; i < flickrPhotosJson.length(); i++) {
                JSONObject photoJsonObject = flickrPhotosJson.getJSONObject(i);

                // Both URLs are built from the farm, server, id and secret fields and differ only
                // in the size suffix; the grid uses the thumbnail and the click handler downloads
                // the other.
                String thumbUrl =
                        "https://farm" + photoJsonObject.getString("farm") + ".staticflickr.com/"
                                + photoJsonObject.getString("server") + "/" + photoJsonObject.getString("id") + "_"
                                + photoJsonObject.getString("secret") + "_q.jpg";

                String imageUrl = "https://farm" + photoJsonObject.getString("farm") + ".staticflickr.com/"
                        + photoJsonObject.getString("server") + "/" + photoJsonObject.getString("id") + "_"
                        + photoJsonObject.getString("secret") + "_c.jpg";

                String photoId = photoJsonObject.getString("id");
                String photoOwner = photoJsonObject.getString("owner");


                FlickrPhoto photo = new FlickrPhoto(photoJsonObject.getString("title"), thumbUrl, imageUrl);
                photo.setPhotoId(photoId);
                photo.setOwnerId(photoOwner);
                flickrPhotos.add(photo);
            }
        } catch (JSONException e) {
            // A null return reaches showFlickrPhotos and the click handler, which then index into
            // a null list.
            flickrPhotos = null;
        }
        return flickrPhotos;
    }


    /**
     * Downloads one image URL on a worker thread, writes it as a PNG into the web images folder,
     * and returns its path through returnImagePath. The download result is kept in the imagePath
     * field, not in the task's return value.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Stays null unless saveBitmap succeeds; onPostExecute uses null as the failure signal.
         */
        String imagePath = null;

        /**
         * Each download goes to the same file name, so a new pick overwrites the previous image.
         */
        private void saveBitmap(Bitmap bitmap) throws FileNotFoundException {
            imagePath = StoragePaths.create(MainActivityTab.this).webImagesDir
                    + "/" + "fbsource.png";
            final File file = new File(imagePath);
            // Creates the folder on first use; if it already exists the call simply returns false.
            file.getParentFile().mkdirs();
            FileOutputStream outStream = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            PackageChecker.closeQuietly(outStream);
        }

        /**
         * Takes the image URL as its first parameter and always returns null.
         */
        @Override
        protected String doInBackground(String... params) {
            Bitmap bmp = null;
            try {
                URL picUrl = new URL(params[0]);
                // The cast relies on the URL's content handler returning a stream for an image
                // response; any other result throws and is caught below.
                InputStream in = (InputStream) picUrl.getContent();
                bmp = BitmapFactory.decodeStream(in);
                PackageChecker.closeQuietly(in);
                // A stream that cannot be decoded gives a null bitmap, and imagePath then stays
                // null.
                if (bmp != null) {
                    saveBitmap(bmp);
                }
            } catch (Exception e) {
                // A failed download or write leaves no path to return
                imagePath = null;
            }
            return null;
        }

        /**
         * Runs on the main thread, so it can dismiss the dialog and call back into the activity's
         * UI.
         */
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The Flickr page URL is passed as the licence key, so the caller receives it in the
            // "licence" extra. If the download, decode or write failed, the picker stays open.
            if (imagePath == null) {
                Toast.makeText(MainActivityTab.this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
            } else {
                selfListener.returnImagePath(imagePath,flickrPageUrl);
            }
        }
    }

    /**
     * Queries the Flickr search API for searchText and shows a progress dialog while the request
     * runs. When results arrive it fills the grid and sets up downloads on item click.
     */
    public class FlickrSearchTask extends AsyncTask<Void, Void, Void> {

        /**
         * This dialog shadows the activity's progressDialog field and belongs to the search only;
         * the download uses the activity's own field.
         */
        ProgressDialog progressDialog;
        Context context;
        /**
         * Stays null if the request or JSON parsing fails, and onPostExecute then does nothing.
         */
        JSONObject response;

        public FlickrSearchTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created from the context given to the constructor, which the button handlers pass as
            // this activity.
            progressDialog = ProgressDialog.show(context, "", "Searching Flickr for Public Images ..");
        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url;
            try {
                // The query asks for JSON without a callback wrapper, with safe search on and a
                // fixed licence filter. The text is URL-encoded with the platform default charset.
                url =
                        new URL(
                                "https://api.flickr.com/services/rest/?"
                                        + "method=flickr.photos.search"
                                        + "&api_key=YOUR_FLICKR_API_KEY"
                                        + "&text=" + URLEncoder.encode(searchText) + "&safe_search=1"
                                        + "&format=json&nojsoncallback=1&"
                                        + "license=4%2C5%2C8");

                // The whole response body is read line by line into one string before parsing;
                // line breaks are dropped, which JSON does not need.
                URLConnection connection = url.openConnection();
                StringBuilder builder = new StringBuilder();
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                System.out.println("Builder string => " + builder.toString());
                // Any failure above, network or parse, skips this assignment, and the catch leaves
                // response null.
                response = new JSONObject(builder.toString());
            } catch (Exception e) {
            }
            // The result is handed over through the response field rather than the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog was created in onPreExecute, so it is expected to be non-null here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // With a null response the grid, warnings and click handler are left as they were.
            if (response != null) {
                JSONObject responseJsonObject;
                try {
                    // A response without "photos" or "photo" throws here, and the empty catch at
                    // the end leaves the view unchanged.
                    responseJsonObject = response.getJSONObject("photos");
                    JSONArray flickrPhotosJsonArray = responseJsonObject.getJSONArray("photo");
                    // Replaces the activity's list, which the click handler below reads by grid
                    // position.
                    flickrPhotos = parseFlickrPhotos(flickrPhotosJsonArray);
                    showFlickrPhotos(flickrPhotos);

                    System.out.println("Result array length => " + flickrPhotosJsonArray.length());
                    // An empty array still gets an adapter, so the grid is cleared and the notice
                    // shown.
                    if (flickrPhotosJsonArray.length() == 0) {
                        emptyWarning.setVisibility(View.VISIBLE);
                    } else {
                        emptyWarning.setVisibility(View.GONE);
                    }

                    // Set again after each search; the handler reads the current flickrPhotos, so
                    // it always matches the latest adapter.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                            if (isNetworkAvailable()) {
                                // The activity's dialog, dismissed when the download finishes
                                MainActivityTab.this.progressDialog = new ProgressDialog(context);
                                MainActivityTab.this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                MainActivityTab.this.progressDialog.setMessage("Downloading " + " photo from Flickr.");
                                MainActivityTab.this.progressDialog.show();

                                // A new task per click, because an AsyncTask instance can be
                                // executed only once.
                                ImageDownloadTask imgTask = new ImageDownloadTask();
                                flickrPageUrl = "https://www.flickr.com/photos/" + flickrPhotos.get(position).getOwnerId() + "/" + flickrPhotos.get(position).getPhotoId() + "/";
                                imgTask.execute(flickrPhotos.get(position).getImageUrl());
                            } else {
                                Toast.makeText(getBaseContext(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Shows the grid and hides the initial warning once a response has been
                    // parsed.
                    gridView.setVisibility(View.VISIBLE);
                    warnText.setVisibility(View.GONE);
                } catch (JSONException e) {
                }
            }
        }
    }
}
