package com.melbebex.www;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the server stand-in, App as Android creates it, the launcher activity of the
 * manifest, then each activity the app starts; the screen shown is written to target/screens/.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the app, so the app's requests find a server.
        ServerStandIn.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // Follows at most five chained starts, so activities that keep starting others cannot loop
        // forever.
        for (int i = 0; i < 5; i++) {
            // 2 s of looper time lets delayed starts happen.
            Host.idle(2000);
            Activity next = Host.next(shown);
            if (next == null) {
                break;
            }
            shown = next;
        }
        // Wall time for the app's threads to fill the final screen.
        Host.settle(3000);
        System.out.println("screen: " + Host.screenshot(shown, shown.getClass().getSimpleName()).getAbsolutePath());
    }
}
