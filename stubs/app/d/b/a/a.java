package d.b.a;

import android.app.Application;

// Stand-in for an ad service's SDK, which is not rebuilt here: no ad is ever ready and none shows.
public class a {

    public static boolean f(Application application) {
        return false;
    }

    public static void h() {
    }
}
