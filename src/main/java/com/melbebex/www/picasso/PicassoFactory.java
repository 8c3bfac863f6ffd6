/*
 * Lazily builds one shared Picasso image loader that downloads through OkHttp into an imageCache
 * folder under the app's disk cache directory and keeps decoded images in an LRU memory cache
 * whose size comes from a constant; later calls return the same instance.
 */
package com.melbebex.www.picasso;

import android.content.Context;

import com.melbebex.www.App;
import com.melbebex.www.utils.constant.Constant;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片加载
 */
public class PicassoFactory {

    private static Picasso sPicasso;

    public static Picasso createPicasso(Context context) {
        // The context argument is used only when the instance is first built; later calls ignore
        // it.
        if (sPicasso == null) {
            File cacheDir = new File(App.getInstance().getDiskCacheDir() + "/imageCache/");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            sPicasso = new Picasso.Builder(context)
                    .downloader(new OkHttpDownloader(cacheDir))
                    .memoryCache(new LruCache(Constant.MAX_MEMORY_CACHE_SIZE))
                    .build();
            // Turns off Picasso's debug colour markers that show where each image was loaded from.
            sPicasso.setIndicatorsEnabled(false);
        }
        return sPicasso;
    }


}
