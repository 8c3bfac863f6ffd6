/*
 * Shows progress for an app-update download as a circular view with current and total megabyte
 * labels plus cancel and re-download buttons. A caller passes byte counts to setCurrentProgress,
 * which sets the circle directly and posts label updates to myHandler. At 100 percent it posts a
 * message that sets the finished title and dismisses the dialog. setComplete turns the circle into
 * an install trigger, cancel removes the DownloadManager job whose id is kept in shared
 * preferences, and re-download starts a new ApkDownLoad from the stored URL.
 */
package com.melbebex.www.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melbebex.www.App;
import com.melbebex.www.utils.SharedPreferencesUtil;
import com.melbebex.www.view.CircleProgressView;

import java.io.File;
import java.text.DecimalFormat;

import zuo.biao.library.R;

/**
 * dialog
 */

public class DownLoadDialog extends Dialog implements View.OnClickListener {

    private static DownLoadDialog instance;
    private CircleProgressView cpvProgress;
    private TextView tvTitle;
    private TextView tvCurrent;
    private TextView tvTotal;
    private TextView btCanceldownload;
    private TextView btRedownload;
    private Context context;

    /**
     * Reuses the cached dialog while the context matches; a new one is built only when isshow is
     * true and none exists or the context changed. With isshow false the result may be null or a
     * dialog bound to another context.
     */
    public static DownLoadDialog getInstance(Context mcontext, boolean isshow) {
        if ((instance == null || instance.context != mcontext) && isshow) {
            instance = new DownLoadDialog(mcontext);
        }
        return instance;
    }

    private DownLoadDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first shown, and the view fields are assigned only
        // here, so the progress and title setters need the dialog shown first.
        setContentView(com.melbebex.android.jcprinter.R.layout.download_dialog);
        cpvProgress = (CircleProgressView) this.findViewById(com.melbebex.android.jcprinter.R.id.cpv_view);
        tvTitle = (TextView) this.findViewById(com.melbebex.android.jcprinter.R.id.tv_title);
        tvCurrent = (TextView) this.findViewById(com.melbebex.android.jcprinter.R.id.tv_current);
        btCanceldownload = (Button) this.findViewById(com.melbebex.android.jcprinter.R.id.bt_canceldownload);
        btRedownload = (Button) this.findViewById(com.melbebex.android.jcprinter.R.id.bt_redownload);
        btCanceldownload.setOnClickListener(this);
        btRedownload.setOnClickListener(this);
        downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        tvTotal = (TextView) this.findViewById(com.melbebex.android.jcprinter.R.id.tv_total);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Preferences key for the DownloadManager id of the running APK download; -1 is read as no
     * download.
     */
    public static String APK_DOWNLOAD_ID = "apkDownloadIdJC_client";
    private DownloadManager downloadManager;

    double currentMb;
    double totalMb;
    DecimalFormat df;

    /**
     * 设置当前进度
     */
    public void setCurrentProgress(int current, int total) {
        // Keeps two decimals, for example 1572864 bytes, which is 1.5 MB, prints as 1.50.
        df = new DecimalFormat("######0.00");
        if (current > 0) {
            // Divides twice by 1024: 1048576 bytes becomes 1.00 MB.
            currentMb = (current / 1024.0) / 1024.0;
            myHandler.sendEmptyMessage(0);
        }
        if (total > 0) {
            totalMb = (total / 1024.0) / 1024.0;
            myHandler.sendEmptyMessage(1);
        }
        // For example, current 524288 and total 1048576 give 50.0, so the circle shows 50; exactly
        // 100 needs current equal to total.
        progress = (double) current / total * 100.0;
        cpvProgress.setCurrentPercent((int) progress);
        if (progress == 100) {
            myHandler.sendEmptyMessage(2);
        }

    }

    /**
     * Last computed percentage; setComplete compares its integer part with 100.
     */
    private double progress;

    public void setComplete() {
        if ((int) progress == 100) {
            cpvProgress.setComplete();
            cpvProgress.setOnClickListener(this);
        }
    }

    /**
     * Handler(Callback) uses the looper of the thread that builds the dialog. Message 0 updates
     * the current label, 1 the total label, and 2 sets the finished title and dismisses.
     */
    public Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvCurrent.setText(df.format(currentMb) + "mb");
                    break;
                case 1:
                    tvTotal.setText(" 共" + df.format(totalMb) + "mb");
                    break;
                case 2:
                    tvTitle.setText("下载完成");
                    dismiss();
                    break;
            }
            return false;
        }
    });


    /**
     * 设置Title
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //完成弹出安装
            case com.melbebex.android.jcprinter.R.id.cpv_view:
                // Rebuilds the APK path from the external storage root and ApkDownLoad's folder
                // and file names, then passes it to ApkDownLoad.install.
                String appPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separator)
                        .append(ApkDownLoad.getDOWNLOAD_FOLDER_NAME())
                        .append(File.separator)
                        .append(ApkDownLoad.getDOWNLOAD_FILE_NAME()).toString();
                ApkDownLoad.install(context,appPath);
                break;
            case com.melbebex.android.jcprinter.R.id.bt_canceldownload:
                dismiss();
                // The id is read as an int and, when present, both the download job and its
                // preferences key are removed.
                int apkDownloadId = (int) SharedPreferencesUtil.get(context,APK_DOWNLOAD_ID,-1);
                if(apkDownloadId!=-1){
                    downloadManager.remove(apkDownloadId);
                    SharedPreferencesUtil.remove(context,APK_DOWNLOAD_ID);
                }
                break;
            case com.melbebex.android.jcprinter.R.id.bt_redownload:
                // Resets the label before starting a fresh ApkDownLoad with the URL stored under
                // UpdateUrl.
                tvCurrent.setText("00.00mb");
                new ApkDownLoad(context, (String) SharedPreferencesUtil.get(context,"UpdateUrl",""),
                        App.getInstance().getAppName(), "版本升级").execute();
                break;
        }
    }

    /**
     * Overrides Dialog.onKeyDown without calling super, so no key press, Back included, is handled
     * here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        return false;
    }
}
