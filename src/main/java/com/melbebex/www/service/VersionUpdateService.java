/*
 * Downloads an APK named by the intent's url extra into the public Downloads folder on a worker
 * thread and shows progress in an ongoing notification. It then checks that the file's signing
 * certificates match the installed app and opens the system installer. onStartCommand uses the
 * isRuning flag to block overlapping downloads and builds the file name from the url. Each failure
 * posts a code to a main-thread Handler that shows a toast. The worker's finally block clears the
 * flag and stops the service, and onDestroy removes the notification.
 */
package com.melbebex.www.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.melbebex.android.jcprinter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;

import zuo.biao.library.util.Log;

public class VersionUpdateService extends Service {

    /**
     * Message codes handled by mHandler, each mapped to one toast.
     */
    private static final int CODE_DOWNLOADING = 2;//已经在进行升级了
    private static final int CODE_MEMORY_LOW = 3; //存储空间不足
    public static final int CODE_FAILED = 1;  //更新失败时下载地址为空
    public static final int CODE_FAILED2 = 4;  //更新失败时无法创建下载文件
    public static final int CODE_FAILED3 = 5;  //更新失败时HTTP请求后状态码非2xx
    public static final int CODE_FAILED4 = 6;  //更新失败时URL转换异常
    public static final int CODE_FAILED5 = 7;  //更新失败时链接失败，IO异常

    /**
     * Notification id; together with the class name as tag, it makes notify replace one progress
     * notification and lets cancel remove it.
     */
    private static final int ID = 1;//通知标志位

    /**
     * Intent extra keys: url holds the download address and title holds the text shown in the
     * notification.
     */
    public static final String URL = "url";
    /**
     * Used only for the fallback file name when the url has no slash.
     */
    public static final String SUFFIX = ".apk";
    public static final String TITLE = "title";

    private String url,title;
    /**
     * File name that keeps the leading slash from substring(index); new File(parent, child) joins
     * it under Downloads.
     */
    private String fileDes;
    /**
     * Set on the main thread in onStartCommand and cleared in the worker's finally block.
     */
    private boolean isRuning;//是否正在进行新版本的下载（下载中，不管后台还是前台都是）

    private DownloadThread mThread;
    private NotificationManager nm;
    private Notification mNotification;

    /**
     * 生命周期+回调
     */
    @Override @SuppressLint({"ShowToast", "HandlerLeak"})
    public void onCreate() {
        super.onCreate();
        Log.i("VersionUpdateService","VersionUpdateService -->onCreate()");
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotification = new Notification();//构造一个通知对象
        mNotification.icon = R.drawable.ic_launcher;//设置图标
        // The ongoing flag stops the user from swiping the progress notification away.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;//设置标志
        mNotification.tickerText = "版本更新中";//设置消息通知
    }
    /**
     * 界面逻辑
     */
    @SuppressLint("ShowToast")
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("VersionUpdateService","VersionUpdateService -->onStartCommand()");
        // A start while a download is running, or a start with a null intent, only shows the
        // already-downloading toast.
        if(!isRuning && intent != null){//是否正在进行新版本的下载（下载中，不管后台还是前台都是）
            isRuning = true;

            url = intent.getStringExtra(URL);
            Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>url =", url);
            // For a missing or empty url, the flag is reset and a failure toast is shown; no
            // thread is started.
            if(TextUtils.isEmpty(url)){//下载地址为空
                isRuning = false;//取消下载
                mHandler.sendEmptyMessage(CODE_FAILED);
                Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>CODE_FAILED =", "CODE_FAILED1");
                return super.onStartCommand(intent,flags,startId);
            }

            title = intent.getStringExtra(TITLE);

            // For a url ending in /files/new.apk, index points at the last slash and fileDes
            // becomes /new.apk; with no slash, the current milliseconds plus .apk are used.
            int index = url.lastIndexOf("/");//以/为最后一个字符
            if(index < 0){//如果分隔符还是找不到，就定义一个临时名字
                fileDes = Calendar.getInstance().getTimeInMillis()+SUFFIX;
            }else{
                fileDes = url.substring(index);
            }
            Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>fileDes =", fileDes);
            if(mThread == null){
                mThread = new DownloadThread();//下载的线程
            }
            mThread.start();//开始下载
        }else{//前台模式下，点击新版本提示则立即进入此界面，有下载标志位提示是否正在进行下载操作
            mHandler.sendEmptyMessage(CODE_DOWNLOADING);
        }

        return super.onStartCommand(intent,flags,startId);
    }
    /**
     * 界面逻辑
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_FAILED:
                    Toast.makeText(getApplicationContext(),"更新失败,请重试",Toast.LENGTH_SHORT).show();
                    break;
                case CODE_DOWNLOADING:
                    Toast.makeText(getApplicationContext(),"已在下载，请稍等..",Toast.LENGTH_SHORT).show();
                    break;
                case CODE_MEMORY_LOW:
                    Toast.makeText(getApplicationContext(),"磁盘空间不足",Toast.LENGTH_SHORT).show();
                    break;
                case CODE_FAILED2:
                    Toast.makeText(getApplicationContext(),"更新失败,请重试2",Toast.LENGTH_SHORT).show();
                    break;
                case CODE_FAILED3:
                    Toast.makeText(getApplicationContext(),"更新失败,请重试3",Toast.LENGTH_SHORT).show();
                    break;
                case CODE_FAILED4:
                    Toast.makeText(getApplicationContext(),"更新失败,请重试4",Toast.LENGTH_SHORT).show();
                    break;
                case CODE_FAILED5:
                    Toast.makeText(getApplicationContext(),"更新失败,请重试5",Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };

    private class DownloadThread extends Thread{
        /**
         * 获取入口参数
         * 下载的线程
         */
        public void run() {
            // totlen counts the bytes written so far and drives the progress bar.
            int totlen = 0;
            int len = 0;//读取下载内容的长度
            int responseCode;
            try {
                URL downloadUrl = new URL(url);//转换到网络定位器(统一资源定位)
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();//根据统一资源定位,连接URL
                // Each limit is 3 s, for connecting and for each read; a longer stall throws an
                // IOException and reports CODE_FAILED5.
                connection.setConnectTimeout(3000);//联网超时设定(联网超3s则返回）
                connection.setReadTimeout(3000);//读数据超时设定
                connection.setRequestMethod("GET");//下载方式为GET
                connection.connect();// 建立连接
                Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>con =", "con");

                responseCode = connection.getResponseCode();// 获取响应码
                // Integer division keeps the hundreds digit: 200 to 299 pass, while 404 / 100 = 4
                // fails.
                if (responseCode / 100 != 2) {// 不是2xx
                    mHandler.sendEmptyMessage(CODE_FAILED3);
                    Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>CODE_FAILED =", "CODE_FAILED3>>>");
                    return;
                }

                // This is -1 when the server sends no length; -1 passes the space check and later
                // makes the progress bar indeterminate.
                int max = connection.getContentLength();// 获取要下载的文件总长度
                // Available space is 0 when external storage is not mounted, so any known positive
                // length fails here.
                if(max > getStorageAccount()){//判断空间是否足够
                    mHandler.sendEmptyMessage(CODE_MEMORY_LOW);
                    return;
                }

                // Returns null when external storage is not mounted or the Downloads folder does
                // not exist.
                File file = initFileCache(fileDes);//初始化文件缓存
                if(file == null){
                    mHandler.sendEmptyMessage(CODE_FAILED2);
                    Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>CODE_FAILED =", "CODE_FAILED2>>>");
                    return;
                }
                OutputStream outputStream = new FileOutputStream(file);// 文件流,给文件写东西
                InputStream inputStream = connection.getInputStream();// 获取输入流
                // A 512 KB buffer is used; each chunk read triggers one notification update.
                byte[] bytes = new byte[1024 * 512];//每次循环读512kb(缓冲区)
                while ((len = inputStream.read(bytes)) != -1) {//之前定义的读取的长度
                    outputStream.write(bytes, 0, len);// 一开始,从0开始写,写到读取的数据长度位置
                    totlen += len;

                    // Rebuilds and re-posts the whole notification once per chunk.
                    updateProgressBar(max, totlen);
                }
                inputStream.close();//关流
                outputStream.close();
                // The streams are closed first, so the file is complete when PackageManager parses
                // it.
                if (!hasSameSignature(VersionUpdateService.this, file.getAbsolutePath())) {//安装包签名与当前应用不一致
                    // A package with mismatched signatures is deleted and reported with the same
                    // code as a file-creation failure.
                    file.delete();
                    mHandler.sendEmptyMessage(CODE_FAILED2);
                    Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>CODE_FAILED =", "CODE_FAILED2>>>signature");
                    return;
                }
                installNewAPP(file.getAbsolutePath()); //安装新的版本文件

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(CODE_FAILED4);
                Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>CODE_FAILED =", "CODE_FAILED4>>>"+e.toString());
                return;
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(CODE_FAILED5);
                Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>VersionUpdateService>>>>CODE_FAILED =", "CODE_FAILED5>>>"+e.toString());
                return;
            } finally{
                isRuning = false;
                stopSelf();//停止服务
            }
        }
    }

    /**
     * 读写SD卡权限判断和创建文件夹路径
     */
    @SuppressLint("NewApi") private File initFileCache(String fileDes) {
        File file = null;
        // Needs mounted external storage and an existing Downloads directory; otherwise null is
        // returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())// 存储状态为挂在则有权限
                && Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists()) {//获取下载目录
            file = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),//File(文件父类，文件路径)
                    fileDes);
            // Any earlier file with the same name is replaced.
            if (file.exists()) {// 文件已存在
                file.delete();
            }
            // A failed createNewFile is only printed; the File is still returned, and
            // FileOutputStream then tries to open it.
            try {
                file.createNewFile();// 创建一个新的空文件
                file.setReadable(true);//允许读
                file.setWritable(true);//允许写
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 读写SD卡权限判断和获取磁盘可用空间
     */
    private long getStorageAccount() {
        long size = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();//文件目录定位
            StatFs sf = new StatFs(file.getPath());
            // Free bytes = block size × available blocks in long math, for example 4096 × 250000 =
            // 1,024,000,000; the result is 0 when storage is not mounted.
            long bsize = sf.getBlockSize();	//每一个数据块的大小
            long bavail = sf.getAvailableBlocks();//可用的数据块数
            size = bsize * 1 * bavail;
        }
        return size;
    }

    /**
     * 判断安装包的签名是否与当前应用的签名一致
     */
    @SuppressWarnings("deprecation")
    public static boolean hasSameSignature(Context context, String path) {
        // Compares the archive's and the installed package's certificate arrays element by
        // element. An unparsable archive, an empty signature list or an unknown package name
        // yields false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装APK
     * 安装新的版本文件：启动新版本的安装界面
     */
    private void installNewAPP(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);//安装
        // From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content
        // URI with read permission granted is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0 以上版本安装程序
            // NEW_TASK is required because the activity is started from a service rather than an
            // Activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkURI = FileProvider.getUriForFile(getApplicationContext(), "com.melbebex.android.jcprinter.fileProvider", file);
            intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
        } else {  //Android 7.0 以下版本安装程序
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
    /**
     * 通知栏显示进度框
     */
    public void updateProgressBar(int max, int totlen) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.cs_download_progress_layout);
        contentView.setProgressBar(R.id.pb_progress,
                max,//文件总长度
                totlen,//缓冲总数据长度
                max <= 0);//总长度未知时不定进度
        contentView.setTextViewText(R.id.tv_title, title);
        // The percentage is computed in long math, so 3,000,000 of 6,000,000 bytes gives 50
        // without overflow; the text is empty when the length is unknown.
        contentView.setTextViewText(R.id.tv_progress, max > 0 ? String.valueOf(totlen*100L/max) : "");
        mNotification.contentView = contentView;//通知栏显示进度布局
        // Using the same tag and ID updates one notification in place instead of posting new ones.
        nm.notify(getClass().getName(), ID, mNotification);//通过通知+标志位启动
    }

    /**
     * 生命周期
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * 生命周期
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("VersionUpdateService","VersionUpdateService -->onDestroy()");
        // Removes the progress notification using the same tag and ID that notify used.
        nm.cancel(getClass().getName(), ID);//取消通知
        nm = null;
        mNotification = null;
        mHandler = null;
    }

}
