package com.adlib.core;

import android.app.Application;

// Stand-in for an ad service's SDK, which is not rebuilt here: no ad is ever ready and none shows.
public class AdManager {

    public static boolean isAdAvailable(Application application) {
        return false;
    }

    public static void showAd() {
    }
}
