/*
 * Shows the splash layout and opens HomeScreen once, on whichever comes first of the tier request
 * finishing, a five-second timer or the ad helper reporting an ad closed. openHomeScreen sets
 * homeOpened and each trigger checks it, so later triggers do nothing. Each opening also
 * increments the stored launch count, which picks the first-launch path and the ad interval on
 * later starts.
 */
package com.km.autobackgrounderaser;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.helper.AppPrefs;
import com.km.autobackgrounderaser.helper.FirstTimeUserTask;
import com.km.autobackgrounderaser.helper.UserTierInfo;
import com.km.gallerywithstickerlibrary.gallery.NetworkUtils;

import lib.ads.core.AdHelper;

public class SplashScreen extends AppCompatActivity implements AdHelper.AdCloseListener {

    /**
     * Set by openHomeScreen. The tier result, the timer and the ad callback check it so HomeScreen
     * is not started twice.
     */
    private boolean homeOpened = false;

    /**
     * When true on a returning launch, ads are initialised and HomeScreen opens at once, with no
     * timer.
     */
    boolean adEnabled = false;


    private void loadRemoteData() {

        // The tier is fetched only when none is stored and the device is connected; otherwise only
        // the timer or the ad callback can open HomeScreen.
        if (!TextUtils.isEmpty(AppPrefs.getSetTier(SplashScreen.this)) ||
                !NetworkUtils.isConnected(this)) {
            return;
        }

        new FirstTimeUserTask(this,
                new FirstTimeUserTask.Callback() {

                    @Override
                    public void onResult(UserTierInfo result) {

                        if (!homeOpened) {
                            openHomeScreen();
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                FirstTimeUserTask.API_URL);
    }


    private void incrementLaunchCount() {

        int launchCount = AppPrefs.getLaunchCount(this);

        launchCount++;
        AppPrefs.setLaunchCount(this, launchCount);
    }


    public void openHomeScreen() {

        incrementLaunchCount();

        homeOpened = true;

        Intent openMainActivity = new Intent(this, HomeScreen.class);
        startActivity(openMainActivity);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        loadRemoteData();

        int launchCount = AppPrefs.getLaunchCount(this);

        // A launch count of 0 or a set first-launch flag takes the first-launch path, whose timer
        // clears that flag after five seconds.
        if (launchCount == 0 || AppPrefs.isFirstTimeLaunch(this)) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    AppPrefs.setFirstTimeLaunch(SplashScreen.this, false);

                    if (!SplashScreen.this.homeOpened) {
                        openHomeScreen();
                    }
                }
            }, 5000);

            AdHelper.init(this, getApplication(), adEnabled, this);

        } else {

            if (adEnabled) {

                AdHelper.init(this, getApplication(), true, this);
                openHomeScreen();

                return;
            }

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (!homeOpened) {

                        openHomeScreen();
                    }
                }
            }, 5000);

            // Later launches get shorter ad spacing: a count of 6 or more sets 30,000 ms,
            // otherwise 45,000 ms.
            if (launchCount > 5) {
                AdHelper.adInterval = 30 * 1000;
            } else {
                AdHelper.adInterval = 45 * 1000;
            }

            AdHelper.init(this, getApplication(), false, this);
        }
    }


    @Override
    public void onAdClosed() {

        // The ad can close before the timer fires; the flag keeps the timer and tier callback from
        // opening HomeScreen again.
        if (!homeOpened) {

            openHomeScreen();
        }
    }
}
