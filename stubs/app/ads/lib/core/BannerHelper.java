package ads.lib.core;

import android.app.Activity;
import android.widget.FrameLayout;

// Stand-in for an ad service's SDK, which is not rebuilt here: no ad is ever ready and none shows. The banner stays empty.
public class BannerHelper {

    public static void loadBanner(FrameLayout container, Activity activity) {
    }
}
