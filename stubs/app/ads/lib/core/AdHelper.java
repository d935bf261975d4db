package ads.lib.core;

import android.app.Application;

// Stand-in for an ad service's SDK, which is not rebuilt here: no ad is ever ready and none shows.
public class AdHelper {

    public static boolean isLoaded(Application application) {
        return false;
    }

    public static void show() {
    }
}
