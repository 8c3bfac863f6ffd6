/*
 * Downloads an APK with DownloadManager to a fixed file in the public Download folder. It first
 * deletes the earlier file and cancels the previously recorded download id. Progress is polled
 * every 500 ms on the main thread and shown in DownLoadDialog. On success, install runs; if
 * VersionUpdateService reports a different signature, it deletes the file instead of installing
 * it. The download id is kept in SharedPreferences across runs.
 */
package com.melbebex.www.dialog;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.melbebex.www.service.VersionUpdateService;
import com.melbebex.www.utils.SharedPreferencesUtil;

import java.io.File;

/**
 * 用系统DownloadManager下载新版APK到 外部存储/Download/JCPrinter.apk，DownLoadDialog显示进度，完成后安装；
 * 签名与当前应用不一致的安装包被删除，不安装
 */
public class ApkDownLoad {

    private static final String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;
    private static final String DOWNLOAD_FILE_NAME = "JCPrinter.apk";
    private static final String AUTHORITY = "com.melbebex.android.jcprinter.fileProvider";
    /**
     * Milliseconds between progress queries.
     */
    private static final long POLL_INTERVAL = 500;

    private final Context context;
    private final String url;
    private final String name;
    private final String title;
    /**
     * Uses the main looper, so the polling runnable runs on the UI thread and may update the
     * dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApkDownLoad(Context context, String url, String name, String title) {
        this.context = context;
        this.url = url;
        this.name = name;
        this.title = title;
    }

    public static String getDOWNLOAD_FOLDER_NAME() {
        return DOWNLOAD_FOLDER_NAME;
    }

    public static String getDOWNLOAD_FILE_NAME() {
        return DOWNLOAD_FILE_NAME;
    }

    /**
     * 开始下载；地址不是http(s)时DownloadManager.Request抛IllegalArgumentException
     */
    public void execute() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        final File apk = new File(Environment.getExternalStorageDirectory(),
                DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME);
        apk.getParentFile().mkdirs();
        // Clears the fixed path before the download starts.
        apk.delete();
        request.setDestinationUri(Uri.fromFile(apk));
        request.setTitle(title);
        request.setDescription(name);
        request.setMimeType("application/vnd.android.package-archive");

        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 重新下载时先取消上一次
        int oldId = (int) SharedPreferencesUtil.get(context, DownLoadDialog.APK_DOWNLOAD_ID, -1);
        if (oldId != -1) {
            downloadManager.remove(oldId);
        }
        final long downloadId = downloadManager.enqueue(request);
        // Saves the new id so the next execute can cancel this download.
        SharedPreferencesUtil.put(context, DownLoadDialog.APK_DOWNLOAD_ID, (int) downloadId);

        final DownLoadDialog dialog = DownLoadDialog.getInstance(context, true);
        dialog.show();
        dialog.setTitle(title);
        // The runnable posts itself again after POLL_INTERVAL while the download is pending,
        // running or paused. It stops on success, on failure, or when the row is gone.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                if (cursor == null) {
                    return;
                }
                try {
                    // 已被取消
                    if (!cursor.moveToFirst()) {
                        // An empty cursor means the download no longer exists, for example after
                        // it was removed, so polling ends.
                        return;
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // The total size is -1 until the server reports it, so the progress bar is
                    // updated only once the total is known.
                    if (total > 0) {
                        dialog.setCurrentProgress((int) soFar, (int) total);
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        dialog.setComplete();
                        install(context, apk.getAbsolutePath());
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // Polling ends here, and the dialog stays open with the failure title.
                        dialog.setTitle("下载失败");
                    } else {
                        handler.postDelayed(this, POLL_INTERVAL);
                    }
                } finally {
                    cursor.close();
                }
            }
        });
    }

    public static void install(Context context, String apkPath) {
        File file = new File(apkPath);
        // The file is deleted and not installed when its signature differs from this app's.
        if (!VersionUpdateService.hasSameSignature(context, apkPath)) {
            file.delete();
            Toast.makeText(context, "更新失败,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
