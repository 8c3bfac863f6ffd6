/*
 * Robolectric tests for the second industry screen, run against the server on port 80. One test
 * walks the screen in order, beginning with a denied camera permission that gives a toast. The
 * server list then fills the RecyclerView, and row and tile taps open TemplateSelectActivity with
 * a "type" extra. The gear opens SettingActivity, and accepting the update dialog queues a
 * download whose id is kept in shared preferences. The other test checks which industry a shown
 * row opens after a refresh that brought no industries.
 */
package com.melbebex.www.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.dialog.DownLoadDialog;
import com.melbebex.www.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the ZBLibrary industry screen: server list, row tap, tiles, gear, update check, permissions. */
@RunWith(RobolectricTestRunner.class)
public class IndustrySelectActivityTest {

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void industriesTilesUpdateAndPermissions() {
        IndustrySelectActivity activity = Host.start(IndustrySelectActivity.class, IndustrySelectActivity.createIntent(RuntimeEnvironment.getApplication()));

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The screen asks for its permissions on start with request code 10000, and the answer
        // sent back denies only the first permission.
        assertEquals(10000, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        results[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals("需要授权！请在设置中手动赋予权限", ShadowToast.getTextOfLatestToast());

        RecyclerView rows = activity.findViewById(R.id.rvBaseRecycler);
        // At least eleven items must arrive, and the first row must show the first industry from
        // the server.
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 11));
        Host.idle(100);
        TextView first = rows.getChildAt(0).findViewById(R.id.tvIndustryViewName);
        assertEquals("通讯行业", first.getText().toString());
        // The second row opens type 2.
        rows.getChildAt(1).performClick();
        Host.idle(500);
        Intent templates = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateSelectActivity.class.getName(), templates.getComponent().getClassName());
        assertEquals(2, templates.getIntExtra("type", 0));

        activity.findViewById(R.id.retail_industry).performClick();
        // The retail tile opens type 3.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        activity.findViewById(R.id.topbar_right_img).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) update.findViewById(R.id.tvAlertDialogTitle)).getText().toString());
        update.findViewById(R.id.tvAlertDialogPositive).performClick();
        Host.idle(100);
        // The positive button stores the DownloadManager request id under APK_DOWNLOAD_ID, with -1
        // read back if nothing was stored. The request's URI must be the APK named in the update
        // answer.
        int id = (int) SharedPreferencesUtil.get(activity, DownLoadDialog.APK_DOWNLOAD_ID, -1);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://app.example/uploads/jcprinter-1.1.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownLoadDialog);
    }

    @Test
    public void rowTappedAfterAnEmptyRefreshOpensTheFirstIndustry() {
        IndustrySelectActivity activity = Host.start(IndustrySelectActivity.class, IndustrySelectActivity.createIntent(RuntimeEnvironment.getApplication()));
        RecyclerView rows = activity.findViewById(R.id.rvBaseRecycler);
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 11));
        Host.idle(100);
        // a refresh that the server answers with no industries keeps the rows shown
        activity.onHttpResponse(0, "{\"status_code\":200,\"message\":\"\",\"data\":[]}", null);
        rows.getChildAt(1).performClick();
        Host.idle(500);
        // After the empty refresh, the same second row opens type 1 instead of the type 2 seen in
        // the first test.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }
}
