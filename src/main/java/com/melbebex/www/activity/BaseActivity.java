/*
 * Base class for the app's screens. On create, each activity registers with AppManager, gets a
 * DialogHelper and registers its own connectivity receiver; onDestroy undoes these. Network state
 * is kept in the static isNetworkConneted and pushed to two static listener slots that any
 * activity may fill; a slot is cleared when the activity set in it is destroyed. The class also
 * adds custom animations to every start and finish and styles the status bar on each resume. It
 * hides the keyboard on taps outside a focused EditText, offers click listeners that drop repeat
 * clicks, and asks the server whether a newer app version exists.
 */
package com.melbebex.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.AppManager;
import com.melbebex.www.dialog.ApkDownLoad;
import com.melbebex.www.http.HttpManager2;
import com.melbebex.www.http.OnHttpResponseListener;
import com.melbebex.www.http.Parameter;
import com.melbebex.www.http.StringUtil;
import com.melbebex.www.model.AppResource;
import com.melbebex.www.utils.DialogHelper;
import com.melbebex.www.utils.FastDialogUtils2;
import com.melbebex.www.utils.SharedPreferencesUtil;
import com.melbebex.www.utils.StatusBarUtil;
import com.melbebex.www.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * One Gson shared by all activities, used to parse the update response.
     */
    public static Gson mGson = new Gson();
    public ConnectionChangeReceiver receiver;
    public DialogHelper mDialogHelper;
    /**
     * 0 means no color was set, and the default status bar color applies.
     */
    private int statusBarColorResource = 0;//状态栏颜色
    /**
     * Subclasses can change these two flags before onResume runs; they decide whether the status
     * bar is styled and how.
     */
    protected boolean isUseSystemBar = true;
    protected boolean isStatusBarImmerged = true;
    /**
     * Tracks whether this activity is in front, so only a visible screen shows network toasts.
     */
    private boolean isForceground = true;
    /**
     * 初始化View
     */
    public abstract void findViews();

    /**
     * 初始化Listener
     */
    public abstract void addListeners();

    /**
     * 初始化一些数据信息
     */
    public abstract void init();

    /**
     * Static, so every activity and receiver reads and writes the same value; it reads as
     * connected until a broadcast says otherwise.
     */
    public static boolean isNetworkConneted = true; //网络状况，默认true表示连接

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);

        mDialogHelper = new DialogHelper(this);

        // Each activity registers its own receiver, so with several activities alive one broadcast
        // reaches all of them.
        registerReceiver();
    }

    protected void onDestroy() {
        super.onDestroy();
        isForceground = false;
        AppManager.getAppManager().finishActivity(this);

        unregisterReceiver();
        // A static slot is cleared only when this activity itself was set in it, so destroying one
        // screen leaves another screen's listener in place.
        if (onNetworkListener == this)
            onNetworkListener = null;
        if (onSelfNetworkListener == this)
            onSelfNetworkListener = null;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 消息提示
     *
     * @param resId 资源
     */
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void finish() {
        super.finish();
        // The custom exit animation replaces the default after every finish, including finishes
        // called by subclasses.
        this.overridePendingTransition(R.anim.scale_small_in, R.anim.out_left_right);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_right_left, R.anim.scale_small_out);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_right_left, R.anim.scale_small_out);
    }

    protected void onResume() {
        super.onResume();
        isForceground = true;
        if (isUseSystemBar) {
            // Immersive mode with a transparent bar is the default; turning isStatusBarImmerged
            // off uses the color from setStatusBarColorResource, or statusbar_general_color when
            // none was set.
            if (!isStatusBarImmerged) {
                if (statusBarColorResource == 0)
                    StatusBarUtil.initSystemBar(this, R.color.statusbar_general_color);
                else
                    StatusBarUtil.initSystemBar(this, statusBarColorResource);
            } else //默认是沉浸式状态栏
                StatusBarUtil.initSystemBarWithImmerged(this, android.R.color.transparent);
        }
    }

    /**
     * 设置状态栏背景色
     *
     * @param colorResId
     */
    public void setStatusBarColorResource(int colorResId) {
        this.statusBarColorResource = colorResId;
    }

    protected void onPause() {
        super.onPause();
        isForceground = false;
    }

    /**
     * 监听Touch事件，点击EditText以外的区域时，关闭输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press, the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it; the event is then dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event))
            return true;
        return onTouchEvent(event);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; null and other views return false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. For an EditText
            // at (20, 100) sized 200 by 50, a tap at (30, 120) keeps the keyboard and a tap at
            // (250, 120) hides it.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /*
     * 注册广播：网络连接变化
     */
    private void registerReceiver() {
        // Listens for CONNECTIVITY_ACTION broadcasts until onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectionChangeReceiver();
        registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    public interface OnNetworkListener {
        void onNetworkAction(boolean networkConnected);
    }

    /**
     * One slot shared by all activities; a later setOnNetworkListener call replaces the earlier
     * listener.
     */
    public static OnNetworkListener onNetworkListener;

    public void setOnNetworkListener(OnNetworkListener onNetworkListener) {
        BaseActivity.onNetworkListener = onNetworkListener;
    }

    public interface OnSelfNetworkListener {
        void onSelfNetworkAction(boolean networkConnected);
    }

    /**
     * A second, independent slot that is notified in the same way.
     */
    public static OnSelfNetworkListener onSelfNetworkListener;

    public void setOnSelfNetworkListener(OnSelfNetworkListener onSelfNetworkListener) {
        BaseActivity.onSelfNetworkListener = onSelfNetworkListener;
    }


    /**
     * Each listener instance keeps its own last click time, so separate buttons block each other
     * only if they share one instance.
     */
    public abstract class NoDoubleClick implements View.OnClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // A click goes through only if more than 1000 ms have passed since the last accepted
            // one. After an accepted click at 5000 ms, clicks at 5800 and at exactly 6000 are
            // dropped and one at 6001 is handled; dropped clicks do not reset the timer.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }


    public abstract class NoDoubleItemClick implements AdapterView.OnItemClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Same rule as NoDoubleClick, applied to list item clicks.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleItemClick(parent, v, position, id);
            }
        }

        protected abstract void onNoDoubleItemClick(AdapterView<?> parent, View v, int position, long id);
    }

    /**
     * 网络监听
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // If neither mobile nor Wi-Fi info exists, the flag is left as it is and no listener
            // is called.
            if (mobNetInfo == null && wifiNetInfo == null) {
                return;
            }
            // Offline means neither network is connected. Each receiver that gets the broadcast
            // sets the flag, calls the listeners and shows a toast if its activity is in front, so
            // listeners can hear false more than once.
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                isNetworkConneted = false;
                if (onNetworkListener != null) {
                    onNetworkListener.onNetworkAction(false);
                }
                if (onSelfNetworkListener != null) {
                    onSelfNetworkListener.onSelfNetworkAction(false);
                }
                //判断当前页面是否显示
                if (isForceground)
                    showToast(R.string.network_no);
            } else {
                // The reconnect toast and callbacks fire only on a change from offline. The flag
                // is set to true afterwards, so with several receivers only the first one to run
                // sends them.
                if (!isNetworkConneted && isForceground) {
                    showToast(R.string.network);
                }
                if (onNetworkListener != null && !isNetworkConneted) {
                    onNetworkListener.onNetworkAction(true);
                }
                if (onSelfNetworkListener != null && !isNetworkConneted) {
                    onSelfNetworkListener.onSelfNetworkAction(true);
                }
                isNetworkConneted = true;
            }
        }
    }


    /**
     * 检查更新
     *
     * @param isManualCheck 是否为手动检查升级，如果是手动检查则即使没有升级版本也点一个弹窗，告诉用户“已经是最新版本啦"
     */
    public void getResource(final boolean isManualCheck) {
        // Uses the saved token, or an empty string when none is saved, which the overload replaces
        // with "version".
        getResource(isManualCheck, (String) SharedPreferencesUtil.get(this, "token", ""), 0);

    }

    /**
     * @param isManualCheck 是否为手动检查升级
     * @param token         用户token，为空时使用"version"
     * @param code          请求码
     */
    public <T> void getResource(final boolean isManualCheck, String token, int code) {
        List<Parameter> paramList = new ArrayList<>();
        // A token that StringUtil.isEmpty counts as empty is sent as "version".
        Parameter.addExistParameter(paramList,
                "token", StringUtil.isEmpty(token, true) ? "version" : token);//请求参数
        // code is passed through as the request code handed back to the callback.
        HttpManager2.getInstance().post(
                this, paramList, "https://app.labelprint.example/index/resource",
                code,
                new OnHttpResponseListener() { //异步请求
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        JSONObject jsonObject = null;
                        String statusCode;
                        // A null response does nothing, so even a manual check shows no message.
                        if (resultJson != null) {
                            try {
                                jsonObject = new JSONObject(resultJson);
                                //判断是否出错
                                statusCode = jsonObject.getString("status_code");// 这里的值应该是200
                                // Any status other than "200" shows the server's message and
                                // stops. A missing key makes getString throw, which the catch
                                // below turns into a failure toast on manual checks.
                                if ("".equals(statusCode) || !("200".equals(statusCode))) { // 加这个句子，可以在服务器错误的情况下避免json转换出错
                                    showToast(jsonObject.getString("message"));
                                    return;
                                }
                                //判断是否有升级项
                                JSONObject data = (jsonObject == null ? null : jsonObject.getJSONObject("data"));// data项中获取资源更新内容
                                AppResource appResource = null;

                                // resource is one JSON object, parsed into a single AppResource
                                // and wrapped in a one-element list, so get(0) returns that
                                // object; it can be null, which the check below skips.
                                String resourceJson = data.getString("resource");
                                List<AppResource> resources = Collections.singletonList(mGson.fromJson(resourceJson, AppResource.class));


                                if (resources != null && resources.size() > 0) {
                                    appResource = resources.get(0);
                                    if (appResource != null) {
                                        // An update is offered only when the installed version
                                        // code is lower than the server's: installed 12 against
                                        // server 13 shows the dialog, while 13 against 13 does
                                        // not.
                                        if (Tools.getVersionCode(BaseActivity.this) < appResource.version) {
                                            StringBuilder stringBuilder = new StringBuilder();
                                            stringBuilder.append("最新版本号:"); //最新版本号
                                            if (!TextUtils.isEmpty("" + appResource.name)) {
                                                stringBuilder.append(appResource.name);
                                            }
                                            stringBuilder.append("\n");
                                            stringBuilder.append("当前版本号:"); //当前版本号
                                            stringBuilder.append(Tools.getVersionName(BaseActivity.this));
                                            stringBuilder.append("\n");
                                            stringBuilder.append("更新内容:");    //更新内容
                                            if (!TextUtils.isEmpty(appResource.release_description))
                                                stringBuilder.append(appResource.release_description);
                                            // The URL and details are saved first because the
                                            // confirm button reads the URL back from preferences
                                            // when tapped.
                                            SharedPreferencesUtil.put(BaseActivity.this, "versionCode", "" + appResource.version);
                                            SharedPreferencesUtil.put(BaseActivity.this, "UpdateUrl", appResource.url);
                                            SharedPreferencesUtil.put(BaseActivity.this, "UpdateContent", appResource.release_description);
                                            // Cancel passes no listener. Confirm starts
                                            // ApkDownLoad with the saved URL, and a failure there
                                            // is only printed.
                                            FastDialogUtils2.getInstance().createCustomDialog3(BaseActivity.this, "版本更新", stringBuilder.toString(), "取消", "确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        new ApkDownLoad(BaseActivity.this, (String) SharedPreferencesUtil.get(BaseActivity.this, "UpdateUrl", ""), Tools.getVersionName(BaseActivity.this), "版本升级").execute();
                                                    } catch (Exception ex) {
                                                        System.out.println("下载地址不正确");
                                                    }
                                                }
                                            }, null);
                                            return;

                                        } else if (isManualCheck) {
                                            // Reached only when no newer version exists and the
                                            // check was manual.
                                            FastDialogUtils2.getInstance().createSingleButtonDialog(BaseActivity.this, "", "当前已是最新版本", "确定", null);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                // Parsing and dialog errors end here; only a manual check tells
                                // the user.
                                ex.printStackTrace();
                                if (isManualCheck)
                                    showToast("检查更新失败");
                            }
                        }//end of if(resultJson != null)
                    }
                }); //end of onHttpResponse
    }


}
