/*
 * Resolves the launch intent from the package manager and starts the activity it names. It then
 * advances the main clock in steps to pin the splash delay, checks the screen that follows and
 * polls until that screen lists an industry.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1: the launcher's splash gives way after 1 s to the industry screen, which shows the server's industries. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void launcherOpensIndustriesAfterSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // Read from the manifest's launcher entry, so this also checks which activity the app
        // opens with.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Host.start(SplashActivity.class, launch);

        // 900 ms is too early and the extra 100 ms reaches 1000 ms, so the delay is more than 900
        // and at most 1000 ms.
        Host.idle(900);
        assertFalse(splash.isFinishing());
        Host.idle(100);
        assertTrue(splash.isFinishing());
        final Activity shown = Host.next(splash);
        assertTrue(shown instanceof IndustryActivity);

        Host.idle(1000);
        assertTrue(Host.waitFor(() -> IndustryActivityTest.names(shown).contains("通讯行业")));
    }
}
