/*
 * Menu of five downloadable background sets: waterfall, forest, beach, nature and wildlife. Each
 * click handler calls its download method, which asks BackgroundDownloader to fetch the set. When
 * the download completes, the set's local files are listed, and any whose path contains ".db" or
 * ".DB" are dropped. The set's JSON is then parsed into Frame objects, stored in the static
 * FlickrCategories.items list, and FrameSelectionScreen is launched with the paths and a category
 * number. onResume hides the download icon and separator of each set whose folder listing is not
 * null, and download failures post a toast through uiHandler.
 */
package com.km.autobackgrounderaser.naturebackgrounds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.naturebackgrounds.download.BackgroundDownloader;
import com.km.autobackgrounderaser.naturebackgrounds.download.FileUtil;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrCategories;
import com.km.autobackgrounderaser.naturebackgrounds.model.Frame;
import com.km.autobackgrounderaser.naturebackgrounds.model.FrameParser;

import sdk.ads.manager.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FramesActivity extends AppCompatActivity {
    AdView adView = null;

    /**
     * Created in onCreate; showNetworkError posts through it so the toast runs on the thread that
     * created the handler, whichever thread reports the failure.
     */
    Handler uiHandler;

    /**
     * The category number is passed on as "frame_category", and "isCollage" is always true from
     * this screen.
     */
    private void openFrameSelection(ArrayList<String> filePaths, File jsonFile, int category) {
        String jsonData = FileUtil.readFile(getApplicationContext(),jsonFile.getAbsolutePath());

        List<Frame> frames = FrameParser.parseFrames(jsonData);
        Intent intent = new Intent(FramesActivity.this, FrameSelectionScreen.class);
        intent.putExtra("isCollage", true);
        intent.putExtra("frame_category", category);
        intent.putStringArrayListExtra("filePathList", filePaths);
        List<Frame> list = FlickrCategories.items;
        // Clears the previous list before replacing it. Any holder of that same object, such as
        // FrameSelectionScreen.frameList, sees it emptied.
        if(list!=null)
            list.clear();
        // Assigned before startActivity, so the new screen's onCreate reads the frames of this
        // set.
        FlickrCategories.items = frames;
        startActivity(intent);
    }

    /**
     * A non-null listing is taken to mean the set is already on the device, so its download icon
     * and separator are hidden; otherwise both are shown. All five sets use the same check.
     */
    private void updateDownloadIcons(){
        BackgroundDownloader backgroundDownloader = new BackgroundDownloader();

        File[] waterfallFolder = backgroundDownloader.listWaterfallFrames(getApplicationContext());
        if(waterfallFolder!=null){
            findViewById(R.id.imageview_waterfall_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_waterfall).setVisibility(View.GONE);
        }else{
            findViewById(R.id.imageview_waterfall_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_waterfall).setVisibility(View.VISIBLE);
        }

        File[] forestFolder = backgroundDownloader.listForestFrames(getApplicationContext());
        if(forestFolder!=null){
            findViewById(R.id.imageview_forest_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_forest).setVisibility(View.GONE);
        }else{
            findViewById(R.id.imageview_forest_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_forest).setVisibility(View.VISIBLE);
        }

        File[] beachFolder = backgroundDownloader.listBeachFrames(getApplicationContext());
        if(beachFolder!=null){
            findViewById(R.id.imageview_beach_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_beach).setVisibility(View.GONE);
        }else{
            findViewById(R.id.imageview_beach_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_beach).setVisibility(View.VISIBLE);
        }

        File[] natureFolder = backgroundDownloader.listNatureFrames(getApplicationContext());
        if(natureFolder!=null){
            findViewById(R.id.imageview_nature_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_nature).setVisibility(View.GONE);
        }else{
            findViewById(R.id.imageview_nature_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_nature).setVisibility(View.VISIBLE);
        }

        File[] animalFolder = backgroundDownloader.listWildLifeFrames(getApplicationContext());
        if(animalFolder!=null){
            findViewById(R.id.imageview_wild_animal_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_animal).setVisibility(View.GONE);
        }else{
            findViewById(R.id.imageview_wild_animal_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_animal).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Launches the selection screen with category 103. The final true argument is passed unchanged
     * by all five download methods.
     */
    public void downloadBeachFrames(){
        BackgroundDownloader backgroundDownloader = new BackgroundDownloader();
        backgroundDownloader.downloadBeach(FramesActivity.this, new BackgroundDownloader.DownloadCallback() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadFailed() {
                showNetworkError();
            }

            @Override
            public void onDownloadComplete(String result) {
                File[] files = backgroundDownloader.listBeachFrames(getApplicationContext());
                ArrayList<String> frameThumbs = new ArrayList<String>();
                // The check matches anywhere in the absolute path: ".../beach/1.jpg" is kept,
                // while ".../beach/thumbs.db" and any file under a directory whose name contains
                // ".db" are skipped.
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        // Skip database files
                        if(files[i].getAbsolutePath().contains(".db") || files[i].getAbsolutePath().contains(".DB"))
                            continue;
                        frameThumbs.add(files[i].getAbsolutePath());
                    }
                }
                File jsonFile = backgroundDownloader.getBeachJson(getApplicationContext());
                openFrameSelection(frameThumbs,jsonFile, 103);
            }

            @Override
            public void onProgress(int count) {

            }
        },true);
    }

    /**
     * Same flow as the beach download, with category 102.
     */
    public void downloadForestFrames(){
        BackgroundDownloader backgroundDownloader = new BackgroundDownloader();

        backgroundDownloader.downloadForest(FramesActivity.this, new BackgroundDownloader.DownloadCallback() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadFailed() {
                showNetworkError();
            }

            @Override
            public void onDownloadComplete(String result) {
                File[] files = backgroundDownloader.listForestFrames(getApplicationContext());
                ArrayList<String> frameThumbs = new ArrayList<String>();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if(files[i].getAbsolutePath().contains(".db") || files[i].getAbsolutePath().contains(".DB"))
                            continue;
                        frameThumbs.add(files[i].getAbsolutePath());
                    }
                }
                File jsonFile = backgroundDownloader.getForestJson(getApplicationContext());
                openFrameSelection(frameThumbs,jsonFile, 102);
            }

            @Override
            public void onProgress(int count) {

            }
        },true);
    }

    /**
     * Same flow with category 104, which is also the default FrameSelectionScreen uses when no
     * category is sent.
     */
    public void downloadNatureFrames() {
        BackgroundDownloader backgroundDownloader = new BackgroundDownloader();
        backgroundDownloader.downloadNature(FramesActivity.this, new BackgroundDownloader.DownloadCallback() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadFailed() {
                showNetworkError();
            }

            @Override
            public void onDownloadComplete(String result) {
                File[] files = backgroundDownloader.listNatureFrames(getApplicationContext());
                ArrayList<String> frameThumbs = new ArrayList<String>();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if(files[i].getAbsolutePath().contains(".db") || files[i].getAbsolutePath().contains(".DB"))
                            continue;
                        frameThumbs.add(files[i].getAbsolutePath());
                    }
                }
                File jsonFile = backgroundDownloader.getNatureJson(getApplicationContext());
                openFrameSelection(frameThumbs,jsonFile, 104);
            }

            @Override
            public void onProgress(int count) {

            }
        },true);
    }

    /**
     * Same flow with category 101. Unlike the other four sets, the screen opens only when the JSON
     * file exists; otherwise a completed download ends with nothing shown.
     */
    public void downloadWaterfallFrames(){
        BackgroundDownloader backgroundDownloader = new BackgroundDownloader();
        backgroundDownloader.downloadWaterfall(FramesActivity.this, new BackgroundDownloader.DownloadCallback() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadFailed() {
                showNetworkError();
            }

            @Override
            public void onDownloadComplete(String result) {
                File[] files = backgroundDownloader.listWaterfallFrames(getApplicationContext());
                ArrayList<String> frameThumbs = new ArrayList<String>();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if(files[i].getAbsolutePath().contains(".db") || files[i].getAbsolutePath().contains(".DB"))
                            continue;
                        frameThumbs.add(files[i].getAbsolutePath());
                    }
                }
                File jsonFile = backgroundDownloader.getWaterfallJson(getApplicationContext());
                if (jsonFile != null && jsonFile.exists())
                    openFrameSelection(frameThumbs, jsonFile, 101);
            }

            @Override
            public void onProgress(int count) {

            }
        },true);
    }

    /**
     * Same flow for the wildlife set, with category 105.
     */
    public void downloadAnimalFrames(){
        BackgroundDownloader backgroundDownloader = new BackgroundDownloader();
        backgroundDownloader.downloadWildLife(FramesActivity.this, new BackgroundDownloader.DownloadCallback() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadFailed() {
                showNetworkError();
            }

            @Override
            public void onDownloadComplete(String result) {
                File[] files = backgroundDownloader.listWildLifeFrames(getApplicationContext());
                ArrayList<String> frameThumbs = new ArrayList<String>();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if(files[i].getAbsolutePath().contains(".db") || files[i].getAbsolutePath().contains(".DB"))
                            continue;
                        frameThumbs.add(files[i].getAbsolutePath());
                    }
                }
                File jsonFile = backgroundDownloader.getWildLifeJson(getApplicationContext());
                openFrameSelection(frameThumbs,jsonFile, 105);
            }

            @Override
            public void onProgress(int count) {

            }
        },true);
    }

    /**
     * Shows the check_ntwrk string as a short toast. This is the only handling of a failed
     * download in any of the five sets.
     */
    protected void showNetworkError() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.check_ntwrk), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each of the five View-taking handlers only starts the matching download; the View argument
     * is not used.
     */
    public void onAnimal(View view) {
        downloadAnimalFrames();
    }

    @Override
    public void onBackPressed() {
        if(AdHelper.isInterstitialReady(getApplication())) {
            AdHelper.showInterstitial();
        }
        super.onBackPressed();
    }

    public void onBeache(View view) {
        downloadBeachFrames();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);

        // Look up the AdView as a resource and load a request.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Created before any download can start, so showNetworkError always has a handler to post
        // to.
        uiHandler = new Handler();

        if(AdHelper.isInterstitialReady(getApplication())) {
            AdHelper.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        if(adView!=null)
            adView.destroy();
        super.onDestroy();
    }

    public void onForest(View view) {
        downloadForestFrames();
    }

    public void onNature(View view) {
        downloadNatureFrames();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Runs on every return to the screen, so coming back after a finished download hides that
        // set's download icon.
        updateDownloadIcons();

        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    public void onWaterfall(View view) {
        downloadWaterfallFrames();
    }
}
