package lib.ads.core;

import android.app.Activity;
import android.app.Application;

// Stand-in for an ad service's SDK, which is not rebuilt here: no ad is ever ready and none shows.
public class AdHelper {

    public static long adInterval;

    public interface AdCloseListener {
        void onAdClosed();
    }

    public static void init(Activity activity, Application application, boolean enabled, AdCloseListener listener) {
    }

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static void showAd() {
    }
}
