/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class CommonUtil {
    private static final String TAG = "CommonUtil";

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showShortToast(Context context, String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    /** Saves the bitmap as dir/name.ext and returns the file's path, or null if it failed */
    public static String savePhotoToSDCard(String dir, String name, String ext, Bitmap bitmap) {
        File file = new File(dir, name + "." + ext);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress("png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "savePhotoToSDCard: " + e.getMessage());
            return null;
        }
    }
}
