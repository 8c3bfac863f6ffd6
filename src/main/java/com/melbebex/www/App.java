/*
 * Sets up crash reporting, speech services and two shared typefaces when the process starts. It
 * then creates the cache folders and the two DataCache stores that other code reaches through
 * getInstance. getDiskCacheDir chooses external or internal storage and is recomputed on every
 * call, so the folders made at start and the ones emptied by clearAppCache follow the same choice.
 * clearAppCache recursively deletes everything older than the moment of the call in the files,
 * disk-cache and internal cache folders.
 */
package com.melbebex.www;

import android.bluetooth.BluetoothDevice;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.cache.DataCache;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import velmetia.demo.application.DemoApplication;
import zuo.biao.library.util.Log;

public class App extends DemoApplication {
    public DataCache userCache;//永久缓存内容到sp中 设置此变量的目的是为了加快访问速度
    private static App instance = null;
    private final String TAG = "App";
    public DataCache jsonCache = null;//json缓存 下次不在从后台取
    public static Typeface FONT_HEITI;//字体库
    public static Typeface FONT_WAWA;//字体库
    public BluetoothDevice bluetoothDevice;
    long startTime = 0;  //启动时间
    long endTime = 0; //结束时间

    /**
     * The instance is stored in the constructor, before onCreate, which is why onCreate can
     * already pass App.getInstance() to SpeechUtility.
     */
    public App() {
        instance = this;
    }

    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        SpeechUtility.createUtility(App.getInstance(), "appid=" + getString(R.string.app_id));
        super.onCreate();
        Log.d(TAG, "onCreate");
        //初始化字库
        FONT_HEITI = Typeface.createFromAsset(getAssets(), "fonts/heiti.ttf");
        FONT_WAWA = Typeface.createFromAsset(getAssets(), "fonts/wawa.ttf");
        init();

    }

    private void init() {
        createAllDir();

    }

    public DataCache getJsonCache() {
        return jsonCache;
    }

    public DataCache getUserCache() {
        return userCache;
    }

    /**
     * 创建所有文件夹和文件
     */
    private void createAllDir() {
        //——————————创建
        File cacheDir = new File(getDiskCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File pictureCache = new File(getDiskCacheDir() + "/imageUpload/");
        if (!pictureCache.exists()) {
            pictureCache.mkdirs();
        }
        File jsonfile = new File(getDiskCacheDir() + "/jsonCache/");
        if (!jsonfile.exists()) {
            jsonfile.mkdirs();
        }
        // The jsonCache folder is created before DataCache.get binds to it.
        jsonCache = DataCache.get(jsonfile);
        //——————————创建userCache
        File file = new File("/data/data/" + getPackageName().toString() + "/shared_prefs");
        if (!file.exists()) {
            file.mkdirs();
        }
        userCache = DataCache.get(file);
        //——————————创建日志文件
        File crash = new File(getDiskCacheDir() + "/crash/");
        if (!crash.exists()) {
            crash.mkdirs();
        }
        //——————————图片本地缓存
        File imageFile = new File(getDiskCacheDir() + "/imageCache/");
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

    }

    public String getDiskCacheDir() {
        String cachePath;
        // With storage available and SDK 8 or later the external cache dir is used; on older
        // versions the same /Android/data/<package>/cache/ path is built by hand; otherwise the
        // internal cache is used.
        if (App.sdCardIsAvailable()) {
            if (hasExternalCacheDir()) {
                //优先选择
                cachePath = getExternalCacheDir().getPath();
            } else {
                final String cacheDir = "/Android/data/" + getPackageName() + "/cache/";
                cachePath = Environment.getExternalStorageDirectory().getPath() + cacheDir;
            }
        } else {
            cachePath = getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 清除app缓存
     */
    public void clearAppCache() throws Exception {
        //清除数据缓存
        clearCacheFolder(getFilesDir(), System.currentTimeMillis());
        // Clearing the disk cache also removes the imageUpload, jsonCache, crash and imageCache
        // folders once they are empty; createAllDir makes them again only on the next onCreate.
        clearCacheFolder(new File(getDiskCacheDir()), System.currentTimeMillis());
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());

    }

    /**
     * 清除缓存目录
     *
     * @param dir     目录
     * @param curTime 当前系统时间
     * @return
     */
    private int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        // A null dir or a non-directory returns 0.
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    // Children are emptied first so that the folder's own delete can succeed;
                    // removed files and removed folders both add to the count.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // Only entries modified strictly before curTime are deleted, so anything
                    // written during the pass stays.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    //是否是2.2及以上
    private boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean sdCardIsAvailable() {
        String sd = Environment.getExternalStorageState();
        // A mounted volume counts, and so does built-in non-removable storage even when it is not
        // reported as mounted.
        if (Environment.MEDIA_MOUNTED.equals(sd)) {
            return true;
        } else if (!Environment.isExternalStorageRemovable()) {
            return true;
        }
        return false;
    }
}
