/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/** App settings kept in SharedPreferences */
public class SettingUtil {
    private static final String KEY_SERVER_ADDRESS = "KEY_SERVER_ADDRESS";
    private static final String DEFAULT_SERVER_ADDRESS = "https://app.example/";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ZBLibrary_setting", Context.MODE_PRIVATE);
    }

    public static String getCurrentServerAddress() {
        return preferences == null ? DEFAULT_SERVER_ADDRESS
                : preferences.getString(KEY_SERVER_ADDRESS, DEFAULT_SERVER_ADDRESS);
    }
}
