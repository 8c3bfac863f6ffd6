/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.base;

import android.app.Application;
import android.content.pm.PackageManager;

import zuo.biao.library.R;
import zuo.biao.library.util.DataKeeper;
import zuo.biao.library.util.SettingUtil;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SettingUtil.init(this);
        DataKeeper.init(this);
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public String getAppVersion() {
        return getString(R.string.app_version);
    }

    /** versionCode from the manifest */
    public int getAppVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
