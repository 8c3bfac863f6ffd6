/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.util;

import android.content.Context;

import java.io.File;

/** Folders the app keeps its files in */
public class DataKeeper {

    /** Writable picture folder, ending with "/" */
    public static String imagePath;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        File image = new File(root != null ? root : context.getFilesDir(), "image");
        image.mkdirs();
        imagePath = image.getAbsolutePath() + "/";
    }
}
