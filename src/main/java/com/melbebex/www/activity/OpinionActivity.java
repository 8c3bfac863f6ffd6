/*
 * Collects feedback text and submits it, together with the stored token, through
 * HttpRequest.getSuggestion using request code 0, with this activity as the response listener.
 * onCreate binds the views and then runs initView, initData and initEvent in that order. A click
 * on tvOpinion sends non-empty text. onHttpResponse parses the JSON reply, shows its message, and
 * closes the screen only when status_code is "200". dispatchTouchEvent hides the soft keyboard
 * when a down touch lands outside the focused EditText.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.util.SharedPreferencesUtil;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

public class OpinionActivity extends zuo.biao.library.base.BaseActivity implements View.OnClickListener,OnHttpResponseListener {
    private static final String TAG = "SettingActivity";

    /**
     * Builds an explicit intent for this screen; the caller starts it.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, OpinionActivity.class);
    }

    @InjectView(R.id.topbar_left_img)     ImageView topbarLeftImg;
    @InjectView(R.id.topbar_title)        TextView topbarTitle;
    @InjectView(R.id.topbar_right_img)    ImageView topbarRightImg;
    @InjectView(R.id.etOpinion)           EditText etOpinion;
    @InjectView(R.id.tvOpinion)           TextView tvOpinion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinion_activity);
        ButterKnife.inject(this);
        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        topbarRightImg.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        topbarTitle.setText("意见反馈");
    }

    @Override
    public void initEvent() {
        tvOpinion.setOnClickListener(this);
        etOpinion.setOnTouchListener(new EditOnTouchListener());
    }
    class EditOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == R.id.etOpinion) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etOpinion.setCursorVisible(true);
                }
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvOpinion:
                if (!"".equals(etOpinion.getText().toString())){
                    // The token is read from SharedPreferences under "token", with "" when it is
                    // absent. Request code 0 is the value onHttpResponse matches on.
                    HttpRequest.getSuggestion((String) SharedPreferencesUtil.get(context,"token",""), etOpinion.getText().toString(), 0,this);
                }else{
                    showShortToast("请填写反馈内容！");
                }
                break;
        }
    }

    /**
     * 点击空白处键盘隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a down event, the keyboard is hidden first, and the event is still passed on
        // normally, so the touched view receives it as well.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // For other events the window's views get the event first, and only an event they do
            // not consume falls back to onTouchEvent.
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle in the window. With the field at (40,200), size 300x100, the rectangle is 40..340
     * by 200..300. A touch at (100,250) gives false, and one at (100,320) gives true. The
     * comparisons are strict, so a touch exactly on an edge counts as outside. A null or
     * non-EditText focus gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a library AlertDialog from the arguments, passing each one on unchanged, and shows it
     * at once.
     */
    public void showAlertDialog(Context context, String title, String MessageStr, boolean isYesOrNo, int requestCode, AlertDialog.OnDialogButtonClickListener onDialogButtonClickListener, String tag) {
        new AlertDialog(context, title, MessageStr, isYesOrNo, requestCode, onDialogButtonClickListener, tag).show();
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        try {
            // Any parse failure or a missing field is caught below, told to the user, and leaves
            // the screen open.
            JSONObject response = JSON.parseObject(resultJson);
            // Replies with any other request code are parsed but otherwise ignored.
            if (requestCode == 0){
                showShortToast(response.getString("message"));
                // When status_code is absent, getString gives null, which passes this check but
                // fails the "200" test. The screen then stays open, as it does for every non-200
                // code, and the message toast has already been shown.
                if (!"".equals(response.getString("status_code"))){
                    if ("200".equals(response.getString("status_code"))){
                        finish();
                    }
                }

            }
        } catch (Exception e1) {
            // The log records only the message of the exception, under this class's tag.
            Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n"
                    + e1.getMessage());
            showShortToast("提交失败，请重试");
        }
    }

    /**
     * Returns this screen whenever a supertype asks for its Activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
