/*
 * Drives the settings screen's version row under Robolectric. A click opens an update alert, and
 * its positive button queues a download whose id the test reads back from shared preferences,
 * while a progress dialog appears. The test then writes a file that is not an installable package
 * where the download lands, completes the progress dialog and checks that the file is deleted and
 * no activity starts. Finally a second settings screen repeats the check and must show a new
 * progress dialog of its own.
 */
package com.melbebex.www.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.dialog.ApkDownLoad;
import com.melbebex.www.dialog.DownLoadDialog;
import com.melbebex.www.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the manual update check from the settings' version row, its "版本更新" dialog and the download it starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void versionRowOffersUpdateAndDownloadsIt() throws Exception {
        SettingActivity2 activity = Host.start(SettingActivity2.class, new Intent());
        activity.findViewById(R.id.llSettingCheckVersion).performClick();
        // The alert may not exist yet when the click returns, so Host.waitFor polls until one is
        // shown rather than asserting at once.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().contains("最新版本号:1.1"));

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        // The positive button stores the queued download's id under
        // DownLoadDialog.APK_DOWNLOAD_ID, and reading it back is how the test finds that request
        // in the shadow DownloadManager.
        int id = (int) SharedPreferencesUtil.get(activity, DownLoadDialog.APK_DOWNLOAD_ID, -1);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://app.example/uploads/jcprinter-1.1.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        DownLoadDialog progress = (DownLoadDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("版本升级", ((TextView) progress.findViewById(R.id.tv_title)).getText().toString());

        // a downloaded file that is no package signed like the app is deleted, not installed
        File apk = new File(Environment.getExternalStorageDirectory(), ApkDownLoad.getDOWNLOAD_FOLDER_NAME() + "/" + ApkDownLoad.getDOWNLOAD_FILE_NAME());
        // The download folder may not exist under external storage yet, and Files.write throws
        // when the parent directory is missing.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "not a package".getBytes());
        // what ApkDownLoad tells the dialog when the download manager has the whole file
        progress.setCurrentProgress(13, 13);
        progress.setComplete();
        // Clicking the progress view after setComplete is the step under test: afterwards the file
        // must be gone and no install activity may have been started.
        progress.findViewById(R.id.cpv_view).performClick();
        assertFalse(apk.exists());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // the same check from a settings screen opened after this one closed shows its own progress dialog
        activity.finish();
        Host.idle(0);
        SettingActivity2 again = Host.start(SettingActivity2.class, new Intent());
        again.findViewById(R.id.llSettingCheckVersion).performClick();
        // The first alert stays the latest alert until a new one appears, so the wait compares
        // against it instead of against null.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != update));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        // The check shown != progress rules out the first screen's DownLoadDialog being reused by
        // the new screen.
        assertTrue(shown instanceof DownLoadDialog && shown != progress && shown.isShowing());
    }
}
