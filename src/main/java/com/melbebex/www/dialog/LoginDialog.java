/*
 * Shows a two-button prompt built by FastDialogUtils2 in an untitled activity, using the "title"
 * extra as its message. "Bind now" opens a phone and code form: requesting a code posts the phone
 * through sendVerifycode, and confirming posts phone and code through checkVerifycode, which
 * stores the returned token under "token" and finishes on status "200". "Later" sets RESULT_OK and
 * finishes, and cancelling the form also finishes. Both requests share mDialogHelper's progress
 * dialog, which is started before each post and stopped first in each response.
 */
package com.melbebex.www.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melbebex.www.AppManager;
import com.melbebex.www.activity.BaseActivity;
import com.melbebex.www.http.HttpManager2;
import com.melbebex.www.http.OnHttpResponseListener;
import com.melbebex.www.http.Parameter;
import com.melbebex.www.utils.FastDialogUtils2;
import com.melbebex.www.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginDialog extends BaseActivity{

    private static final String TAG = "LoginDialog";
    /**
     * Callers must add the "title" extra themselves; without it getStringExtra yields null as the
     * prompt's message.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginDialog.class);
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉dialog的标题，需要在setContentView()之前
        // findViews and addListeners are empty here, so all of the UI comes from the dialogs that
        // init builds.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void init() {
        // The two listeners belong to the "bind now" and "later" buttons, in that order.
        FastDialogUtils2.getInstance().createSingleChoiceDialog2(LoginDialog.this, getIntent().getStringExtra("title"), "立即绑定", "我知道了，稍后绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastDialogUtils2.getInstance().createCustomDialog2(LoginDialog.this, "取消", "确定", new FastDialogUtils2.OnClichBackListener() {
                    @Override
                    public void OnClichBack(String phone, String verifycode) {
                        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f; // 0.0-1.0
                        getWindow().setAttributes(lp);
                        // Request code 0 comes back unchanged to the response listener, and that
                        // listener ignores it.
                        checkVerifycode(phone, verifycode, 0);
                    }
                }, new FastDialogUtils2.OnClichBackListener() {
                    @Override
                    public void OnClichBack(String phone, String verifycode) {
                        sendVerifycode(phone, 0);
                    }
                }, new FastDialogUtils2.OnDialogDismissListener() {
                    @Override
                    public void onDialogDismiss(boolean isCancel) {
                        // Only a cancel closes the activity. A dismiss after confirming leaves it
                        // open until checkVerifycode succeeds or the user backs out.
                        if (isCancel){
                            finish();
                        }
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path sets a result. A successful bind finishes without one, so the
                // caller gets Android's default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        }, null);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every way out (back, "later", a cancelled form, a successful bind), so
        // AppManager never keeps a finished LoginDialog.
        AppManager.getAppManager().finishActivity(LoginDialog.class);
    }
    @Override
    public void addListeners() {

    }

    @Override
    public void findViews() {

    }

    /**
     * The server's message is shown for any non-empty status; no reply or an unreadable one shows
     * a failure toast after the progress dialog stops.
     */
    private <T> void sendVerifycode(String phone, int requestCode) {
        mDialogHelper.startProgressDialog();
        ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
        Parameter.addExistParameter(parameterList, "phone", phone);
        HttpManager2.getInstance().post(this, parameterList, "https://api.service-host.example/index/sendVerifycode", requestCode,  new OnHttpResponseListener(){
            @Override public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // If the "status_code" key is missing, getString throws, so the catch shows
                    // the failure toast instead of a server message.
                    if (!"".equals(jsonObject.getString("status_code"))) {
                        showToast(jsonObject.getString("message"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    showToast("验证码发送失败");
                }
            }
        });
    }
    /**
     * Binding succeeds only when status_code reads as "200". For example,
     * {"status_code":200,"data":{"token":"abc"}} stores "abc" and finishes, while
     * {"status_code":"401","message":"m"} logs and toasts "m" and leaves the form's activity open.
     */
    private <T> void checkVerifycode(String phone,String verifycode, int requestCode) {
        mDialogHelper.startProgressDialog();
        ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
        Parameter.addExistParameter(parameterList, "phone", phone);
        Parameter.addExistParameter(parameterList, "verifycode", verifycode);
        HttpManager2.getInstance().post(this, parameterList, "https://api.service-host.example/index/checkVerifycode", requestCode,  new OnHttpResponseListener(){
            @Override public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                mDialogHelper.stopProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (!"".equals(jsonObject.getString("status_code")) && "200".equals(jsonObject.getString("status_code"))) {
                        JSONObject data = jsonObject == null ? null : jsonObject.getJSONObject("data");
                        // A missing "data" object or "token" field throws here and is caught
                        // below, so nothing is stored, a failure toast shows and the activity stays open.
                        SharedPreferencesUtil.put(LoginDialog.this, "token", data.getString("token"));
                        showToast("用户绑定成功");
                        finish();
                    } else {
                        // A non-200 status, and also an empty one, takes this branch, so the
                        // server's message is both logged and shown.
                        Log.d(TAG, "onHttpResponse: "+jsonObject.getString("message"));
                        showToast(jsonObject.getString("message"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    showToast("用户绑定失败");
                }
            }
        });
    }
}
