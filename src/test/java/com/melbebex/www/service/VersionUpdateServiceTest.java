/*
 * Runs VersionUpdateService under Robolectric with mounted external storage, a Downloads folder
 * and registered free space, all set up before each test. The helper start builds the service with
 * title and url extras, sends one start command, waits until the service stops itself and idles a
 * little longer, so every check sees the finished run. The first test reads the update url from
 * the resource endpoint, then inspects the progress notification, the Downloads folder, the
 * activity queue and the last toast. The second test covers a start with no url and a url whose
 * file is not served. Each failure path ends in its own toast text, which is how the tests tell
 * them apart.
 */
package com.melbebex.www.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the update service downloads the server's update file with a progress notification, then checks its signature. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateServiceTest {

    private Application app;

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
        app = RuntimeEnvironment.getApplication();
        // the device: mounted storage with a Download folder and free space
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // Gives the storage root 100000 total, free and available blocks, so a StatFs query there
        // reports space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /**
     * Returns only after the service has stopped itself; Host.idle(100) then lets work still
     * queued at the stop run before the caller checks toasts or activities.
     */
    private VersionUpdateService start(String url) {
        Intent intent = new Intent(app, VersionUpdateService.class);
        intent.putExtra("title", "标签打印1.1");
        intent.putExtra("url", url);
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, intent)
                .create().startCommand(0, 1).get();
        assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf()));
        Host.idle(100);
        return service;
    }

    @Test
    public void downloadsWithProgressThenRefusesAFileNotSignedLikeTheApp() throws Exception {
        // The url comes from the resource endpoint's JSON at data.resource.url rather than being
        // written here, so the test downloads whatever file the server offers.
        HttpURLConnection con = (HttpURLConnection) new URL("http://app.example/index/resource").openConnection();
        con.setRequestMethod("POST");
        String url;
        try (InputStream in = con.getInputStream()) {
            // The \A delimiter makes next() return the whole body as one token.
            url = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("data").getJSONObject("resource").getString("url");
        }

        start(url);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by tag, the service's class name, and id 1.
        Notification n = shadowOf(nm).getNotification(VersionUpdateService.class.getName(), 1);
        assertNotNull(n);
        assertEquals("版本更新中", n.tickerText);
        View content = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("标签打印1.1", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        // The progress text must read 100 once the download has finished.
        assertEquals("100", ((TextView) content.findViewById(R.id.tv_progress)).getText().toString());

        // the stand-in's update file is no package signed like the app: deleted, no installer, "failed" toast
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                url.substring(url.lastIndexOf('/') + 1));
        assertFalse(file.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("更新失败,请重试2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failsWithAToastWhenTheUrlIsMissingOrTheFileIsNotServed() {
        Intent intent = new Intent(app, VersionUpdateService.class);
        // Started with no url extra and only idled, since the service isn't awaited here.
        Robolectric.buildService(VersionUpdateService.class, intent).create().startCommand(0, 1);
        Host.idle(100);
        assertEquals("更新失败,请重试", ShadowToast.getTextOfLatestToast());

        // The toast here ends differently from the missing-url one and from the first test's, so
        // each marks its own failure path.
        start("http://app.example/uploads/no-such-update.apk");
        assertEquals("更新失败,请重试3", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
