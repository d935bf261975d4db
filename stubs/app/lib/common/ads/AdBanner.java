package lib.common.ads;

import android.app.Activity;
import android.widget.FrameLayout;

// Stand-in for an ad service's SDK, which is not rebuilt here: no ad is ever ready and none shows. The banner stays empty.
public class AdBanner {

    public static void load(FrameLayout container, Activity activity) {
    }
}
