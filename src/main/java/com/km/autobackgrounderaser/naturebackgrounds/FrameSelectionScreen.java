/*
 * Shows a set of locally stored images in a looping ViewPager, with small previews of the
 * neighbouring images on each side. The paths arrive in the "filePathList" intent extra and are
 * sorted ignoring case. The matching frame sizes are read from the shared static
 * FlickrCategories.items list at the same index. A tap on the pager opens
 * StickerActivityFreeCollage for the current image, and the search button opens FlickrActivity.
 * The paused and currentPosition fields let onResume rebuild the pager after a pause, and an
 * interstitial ad is shown on create, back, next and previous whenever one is ready.
 */
package com.km.autobackgrounderaser.naturebackgrounds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.collage.StickerActivityFreeCollage;
import com.km.autobackgrounderaser.naturebackgrounds.adapter.ImagePagerAdapter;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrActivity;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrCategories;
import com.km.autobackgrounderaser.naturebackgrounds.model.Frame;

import sdk.ads.manager.AdHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FrameSelectionScreen extends AppCompatActivity {
    /**
     * Read from the "paste_photo" extra and forwarded to the search screen as "isForPaste".
     */
    private boolean pasteMode = false;
    private boolean collageMode;
    /**
     * Falls back to 104 when the launching intent carries no "frame_category" extra.
     */
    private int frameCategory;
    ArrayList<String> filePaths;
    /**
     * Same list object as FlickrCategories.items, not a copy; openSticker indexes it with the
     * pager position, just as it indexes filePaths.
     */
    private List<Frame> frameList;

    private ViewPager pager;
    ImagePagerAdapter pagerAdapter;
    private int selectedPage;
    private int scrollState;
    /**
     * Set by every onPageScrolled callback and cleared by the touch listener, so that an ACTION_UP
     * after a swipe is not treated as a tap.
     */
    private boolean pageScrolling;
    boolean paused;

    private ImageLoader imageLoader;
    private ImageView nextImage;
    private ImageView prevImage;
    /**
     * Updated only in openSticker, so onResume returns the pager to the image last opened for
     * editing, or to 0 if none was opened.
     */
    int currentPosition;

    AdView adView = null;

    /**
     * A new adapter is built only when paths exist; with a null or empty list the pager keeps no
     * adapter and the previews stay unset.
     */
    private void setupPager() {
        if (filePaths != null && filePaths.size() > 0) {
            pagerAdapter = new ImagePagerAdapter(this, filePaths);
            pagerAdapter.refresh();
            pager.setAdapter(pagerAdapter);
            preloadAdjacentImages();
        }
    }

    /**
     * An image counts as landscape when its width is at least its height, so a square 800x800
     * frame is sent as landscape.
     */
    public void openSticker() {
        currentPosition = pager.getCurrentItem();
        Intent intent = new Intent(FrameSelectionScreen.this, StickerActivityFreeCollage.class);
        boolean isLandscape = frameList.get(currentPosition).getWidth() >= frameList.get(currentPosition).getHeight();
        intent.putExtra("isCollage", collageMode);
        intent.putExtra("isNatureCollage", true);
        intent.putExtra("isLandscape", isLandscape);
        intent.putExtra("filePath", filePaths.get(currentPosition));
        startActivity(intent);
    }

    /**
     * Fills the side previews with wrap-around: with 5 paths, position 0 shows index 4 and index
     * 1; position 4 shows index 3 in prevImage and index 0 in nextImage. With one path, both
     * previews show index 0. Any exception from the lookups or the loader is swallowed.
     */
    public void preloadAdjacentImages() {
        int pos = pager.getCurrentItem();
        int pathCount = filePaths.size();
        if (pathCount <= 0)
            return;

        try {
            if (pos <= 0) {
                imageLoader.displayImage("file://" + filePaths.get(pathCount - 1), prevImage);
            } else {
                imageLoader.displayImage("file://" + filePaths.get(pos - 1), prevImage);
            }
            if (pos >= pathCount - 1) {
                nextImage.setImageResource(0);
                String prev = "file://" + filePaths.get(Math.max(pathCount - 2, 0));
                String next = "file://" + filePaths.get(0);
                imageLoader.displayImage(prev, prevImage);
                imageLoader.displayImage(next, nextImage);
            } else {
                imageLoader.displayImage("file://" + filePaths.get(pos + 1), nextImage);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (AdHelper.isInterstitialReady(getApplication())) {
            AdHelper.showInterstitial();
        }
        super.onBackPressed();
    }

    public void onClickSearch(View view) {
        Intent intent = new Intent(FrameSelectionScreen.this, FlickrActivity.class);
        intent.putExtra("isCollage", collageMode);
        intent.putExtra("frame_category", frameCategory);
        intent.putExtra("isForPaste", pasteMode);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame_selection);

        // Look up the AdView as a resource and load a request.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        imageLoader = ImageLoader.getInstance();

        Intent intent = getIntent();
        pasteMode = intent.getBooleanExtra("paste_photo", false);
        collageMode = intent.getBooleanExtra("isCollage", false);
        frameCategory = intent.getIntExtra("frame_category", 104);

        pager = findViewById(R.id.pager);
        nextImage = findViewById(R.id.imgView_nextImage);
        prevImage = findViewById(R.id.imgView_prevImage);

        // Makes the pager loop: when scrolling comes to rest on the first or last page, it jumps
        // to the other end.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Jumps to the opposite end so the pager loops around.
            private void wrapAround() {
                // With 5 pages, lastPos is 4: resting on page 0 moves to page 4 without animation,
                // and resting on page 4 moves to page 0.
                int lastPos = pager.getAdapter().getCount() - 1;
                if (selectedPage == 0) {
                    pager.setCurrentItem(lastPos, false);
                } else if (selectedPage == lastPos) {
                    pager.setCurrentItem(0, false);
                }
            }

            private void wrapIfNotSettling() {
                if (!isSettling()) {
                    wrapAround();
                }
            }

            private boolean isSettling() {
                return scrollState == ViewPager.SCROLL_STATE_SETTLING;
            }

			// Wraps only on reaching IDLE, and only when the previous state was not SETTLING; a
			// fling (DRAGGING, SETTLING, IDLE) does not wrap, but a drag released in place
			// (DRAGGING, IDLE) does.
			private void handleState(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    wrapIfNotSettling();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageScrolling = true;
                preloadAdjacentImages();
            }

            @Override
            public void onPageSelected(int pos) {
                selectedPage = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // handleState must run before scrollState is overwritten, because isSettling has
                // to see the state before this change.
                handleState(state);
                scrollState = state;
            }
        });

        // Always returns false, so the ViewPager still gets the whole gesture. An ACTION_UP with
        // no scroll since the last reset calls performClick, which reaches openSticker. An
        // ACTION_UP after scrolling returns early and leaves the flag set until the next
        // ACTION_DOWN clears it.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if(pageScrolling)
                            return false;
                        v.performClick();
                        break;
                    }
                    default:
                        return false;
                }
                pageScrolling = false;
                return false;
            }
        });

        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSticker();
            }
        });

        Bundle args = getIntent().getExtras();
        // Sorted in place, so the pager order is alphabetical by full path with case ignored.
        filePaths = args.getStringArrayList("filePathList");
        Collections.sort(filePaths, new Comparator<String>() {
            @Override
            public int compare(String object1, String object2) {
                return object1.compareToIgnoreCase(object2);
            }
        });

        frameList = FlickrCategories.items;

        setupPager();

        if (AdHelper.isInterstitialReady(getApplication())) {
            AdHelper.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the list taken from the intent extras once the screen is gone.
        if (filePaths.size() > 0)
            filePaths.clear();
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Wraps from the last page to page 0; otherwise it moves forward one page with animation.
     */
    public void onNext(View view) {
        if (pager.getCurrentItem() == filePaths.size() - 1)
            pager.setCurrentItem(0);
        else
            pager.setCurrentItem(pager.getCurrentItem() + 1);

        if (AdHelper.isInterstitialReady(getApplication())) {
            AdHelper.showInterstitial();
        }
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        paused = true;
        super.onPause();
    }

    /**
     * Wraps from page 0 to the last page; otherwise it moves back one page.
     */
    public void onPrevious(View view) {
        if (pager.getCurrentItem() == 0)
            pager.setCurrentItem(filePaths.size() - 1);
        else
            pager.setCurrentItem(pager.getCurrentItem() - 1);

        if (AdHelper.isInterstitialReady(getApplication())) {
            AdHelper.showInterstitial();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows onPause rebuilds the adapter and restores currentPosition;
        // the first resume after onCreate skips this.
        if (paused) {
            paused = false;
            setupPager();
            pager.setCurrentItem(currentPosition);
        }
        if (adView != null)
            adView.resume();
    }
}
