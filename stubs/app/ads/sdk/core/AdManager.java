package ads.sdk.core;

import android.app.Activity;
import android.app.Application;

// Stand-in for an ad service's SDK, which is not rebuilt here: no ad is ever ready and none shows.
public class AdManager {

    public static boolean shouldLoadInterstitial(Application application) {
        return false;
    }

    public static void loadInterstitial() {
    }

    public static boolean canShowInterstitial(Application application) {
        return false;
    }

    public static void showInterstitial(Activity activity) {
    }
}
