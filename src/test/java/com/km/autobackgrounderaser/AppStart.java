/*
 * A Robolectric test that runs the app's own launch path. It starts the local TierServer and
 * points FirstTimeUserTask.API_URL at it, builds the launcher activity and waits until that
 * activity starts the next one. It then builds that next activity, asserts that it is HomeScreen
 * and opens its drawer. Each stage is saved as a PNG whose numbered prefix keeps the files in step
 * order, and the server is stopped in finally even when an assertion fails.
 */
package com.km.autobackgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.km.autobackgrounderaser.helper.FirstTimeUserTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.TierServer;

/**
 * The app's start on Robolectric, the host here (README): launches the manifest's launcher
 * activity, lets it open the home screen, and writes a PNG of each screen it reaches, and of the
 * home screen's drawer, to target/screens. It starts the tier stand-in for the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static void shoot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = TestSupport.draw(screen);
        File file = TestSupport.save(picture, new File("target/screens", name + ".png"));
        System.out.println("Screen: " + file.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The activity class is resolved from the intent's component name, so the intent must be
        // explicit. This lets the same helper build the launcher activity and whatever it starts.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and becoming visible before it
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        TierServer tier = new TierServer();
        // The URL is set before the splash screen is built, so anything the splash requests during
        // setup goes to the local server.
        FirstTimeUserTask.API_URL = tier.url();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            shoot(splash, "1-" + splash.getClass().getSimpleName());
            // Waits until the splash screen has asked for its next activity.
            // getNextStartedActivity then takes that intent off the queue.
            TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Activity home = start(shadowOf(splash).getNextStartedActivity());
            assertEquals(HomeScreen.class, home.getClass());
            shoot(home, "2-HomeScreen");
            ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            TestSupport.waitFor(() -> true);
            shoot(home, "3-HomeScreen-drawer");
        } finally {
            tier.stop();
        }
    }
}
