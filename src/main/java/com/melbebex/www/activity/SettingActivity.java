/*
 * A settings screen for the printer app. It edits the copy count and the horizontal and vertical
 * print offsets, stores them in the per-user DataCache, and opens the Bluetooth connection, share,
 * feedback, phone-binding and version-check flows. onCreate binds views, wires listeners and then
 * loads the cached values. Stepper buttons change the int fields and write the new number into the
 * matching EditText; the EditChangedListener parses that text back into the same field and saves
 * it, so field and text stay in step through the watcher. Dialog buttons and HttpRequest replies
 * are routed by small integer codes (0, 1, 2), which tie each request to the branch that handles
 * its reply.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.App;
import com.melbebex.www.AppUtil;
import com.melbebex.www.blue.DeviceListActivity;
import com.melbebex.www.cache.DataCache;
import com.melbebex.www.dialog.ApkDownLoad;
import com.melbebex.www.dialog.DistinguishDialog;
import com.melbebex.www.model.AppResource;
import com.melbebex.www.service.VersionUpdateService;
import com.melbebex.www.util.SPUtils;
import com.melbebex.www.util.SharedPreferencesUtil;
import com.melbebex.www.utils.Tools;
import com.melbebex.www.view.FastDialogUtils;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

/**
 * 設(shè)置界面
 */
@Deprecated
public class SettingActivity extends zuo.biao.library.base.BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener, OnHttpResponseListener {

    /**
     * Tag for the error log written when an HTTP reply cannot be handled.
     */
    private static final String TAG = "SettingActivity";

    @InjectView(R.id.topbar_left_img)
    ImageView topbarLeftImg;
    @InjectView(R.id.topbar_title)
    TextView topbarTitle;
    @InjectView(R.id.topbar_right_img)
    ImageView topbarRightImg;

    @InjectView(R.id.llSettingPrint)
    LinearLayout llSettingPrint;
    @InjectView(R.id.tvSettingPrint)
    TextView tvSettingPrint;
    @InjectView(R.id.llSettingPrintNum)
    LinearLayout llSettingPrintNum;
    @InjectView(R.id.ivSettingNumReduce)
    ImageView ivSettingNumReduce;
    @InjectView(R.id.etSettingPrintNum)
    EditText etSettingPrintNum;
    @InjectView(R.id.ivSettingNumAdd)
    ImageView ivSettingNumAdd;
    @InjectView(R.id.llSettingPrintHorizontal)
    LinearLayout llSettingPrintHorizontal;
    @InjectView(R.id.ivSettingHorizontalReduce)
    ImageView ivSettingHorizontalReduce;
    @InjectView(R.id.etSettingPrintHorizontal)
    EditText etSettingPrintHorizontal;
    @InjectView(R.id.ivSettingHorizontalAdd)
    ImageView ivSettingHorizontalAdd;
    @InjectView(R.id.llSettingPrintVertical)
    LinearLayout llSettingPrintVertical;
    @InjectView(R.id.ivSettingVerticalReduce)
    ImageView ivSettingVerticalReduce;
    @InjectView(R.id.etSettingPrintVertical)
    EditText etSettingPrintVertical;
    @InjectView(R.id.ivSettingVerticalAdd)
    ImageView ivSettingVerticalAdd;
    @InjectView(R.id.llSettingPrintBack)
    LinearLayout llSettingPrintBack;
    @InjectView(R.id.ivSettingBackReduce)
    ImageView ivSettingBackReduce;
    @InjectView(R.id.etSettingPrintBack)
    EditText etSettingPrintBack;
    @InjectView(R.id.ivSettingBackAdd)
    ImageView ivSettingBackAdd;
    @InjectView(R.id.llSettingPrintScale)
    LinearLayout llSettingPrintScale;
    @InjectView(R.id.ivSettingScaleReduce)
    ImageView ivSettingScaleReduce;
    @InjectView(R.id.etSettingPrintScale)
    EditText etSettingPrintScale;
    @InjectView(R.id.ivSettingScaleAdd)
    ImageView ivSettingScaleAdd;
    @InjectView(R.id.llSettingFont)
    LinearLayout llSettingFont;
    @InjectView(R.id.llSettingLanguage)
    LinearLayout llSettingLanguage;

    @InjectView(R.id.llSettingShare)
    LinearLayout llSettingShare;
    @InjectView(R.id.llSettingOperate)
    LinearLayout llSettingOperate;
    @InjectView(R.id.llSettingCase)
    LinearLayout llSettingCase;

    @InjectView(R.id.llSettingBinding)
    LinearLayout llSettingBinding;
    @InjectView(R.id.tvSettingCheckVersion)
    TextView tvSettingCheckVersion;
    @InjectView(R.id.llSettingCheckVersion)
    LinearLayout llSettingCheckVersion;
    @InjectView(R.id.tvSettingVersion)
    TextView tvSettingVersion;
    @InjectView(R.id.llSettingOpinion)
    LinearLayout llSettingOpinion;
    /**
     * Each test row opens a scan screen, an OCR screen, or one FastDialogUtils dialog or popup
     * with empty or null arguments.
     */
    @InjectView(R.id.test1)
    TextView test1;
    @InjectView(R.id.test2)
    TextView test2;
    @InjectView(R.id.test3)
    TextView test3;
    @InjectView(R.id.test4)
    TextView test4;
    @InjectView(R.id.test5)
    TextView test5;
    @InjectView(R.id.test6)
    TextView test6;
    @InjectView(R.id.test7)
    TextView test7;
    @InjectView(R.id.test8)
    TextView test8;
    @InjectView(R.id.test9)
    TextView test9;
    @InjectView(R.id.test10)
    TextView test10;
    @InjectView(R.id.test11)
    TextView test11;
    @InjectView(R.id.test12)
    TextView test12;
    @InjectView(R.id.test13)
    TextView test13;
    @InjectView(R.id.test14)
    TextView test14;


    /**
     * In-memory copies of the edit fields. They start at 0 and only the watchers and stepper
     * buttons update them; initData fills them indirectly by setting text that the watchers then
     * parse.
     */
    private int printNum;  //打印張數(shù)
    private int printHorizontal; //水平偏移
    private int printVertical; //垂直偏移
    /**
     * printBack and printScale change only when the user types, because their stepper buttons just
     * show a toast.
     */
    private int printBack; //背景偏移
    private int printScale; //打印縮放比
    /**
     * Assigned in initData before any cached text is set, so the watchers always have it when they
     * save.
     */
    private DataCache dataCache;
    /**
     * Obtained in initView; used to show the keyboard on touch and to hide it before a
     * verification code is sent.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Filled from the version-check reply and read when building the update dialog.
     */
    private AppResource appResource;


    /**
     * Returns an explicit intent for this screen; the caller is responsible for starting it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id bound by @InjectView, or inject fails.
        setContentView(R.layout.setting_activity2);
        ButterKnife.inject(this);
        initView();
        // initEvent must run before initData: the watchers need to be registered when initData
        // sets the cached text, so that text flows into printNum, printHorizontal and
        // printVertical.
        initEvent();
        initData();
    }

    @Override
    public void initView() {
        topbarRightImg.setVisibility(View.GONE);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void initData() {
        // Fixed title text, plus a fixed "not connected" status for the printer row.
        topbarTitle.setText("\u8bbe\u7f6e");
        tvSettingPrint.setText("\u672a\u8fde\u63a5");//設(shè)置為沒連接
        //獲取版本更新
        int serverVersionCode = (int) SPUtils.get(SettingActivity.this, "versionCode", 0);
        int localVersionCode = Tools.getVersionCode(SettingActivity.this);
        if (localVersionCode < serverVersionCode) {
            tvSettingVersion.setText("\u70b9\u51fb\u66f4\u65b0\u81f3\u6700\u65b0\u7248\u672c");
        } else {
            tvSettingVersion.setText("\u5f53\u524d\u4e3a\u6700\u65b0\u7248\u672c " + App.getInstance().getAppVersion());
        }

        // Settings are read from and written to the cache of the current user.
        dataCache = App.getInstance().getUserCache();

        // A non-empty cached count is put into the field, and the watcher then copies it into
        // printNum. Otherwise "0" is stored, so later reads find a value, while the field keeps
        // its layout default and printNum stays 0.
        if (dataCache.getAsString("print_num") != null && !"".equals(dataCache.getAsString("print_num"))) {
            etSettingPrintNum.setText(dataCache.getAsString("print_num"));
        } else {
            dataCache.put("print_num", "0");
        }
        // Both offsets follow the same load-or-default rule as the count. The background and scale
        // fields are not loaded from the cache.
        if (dataCache.getAsString("print_hon_offset") != null && !"".equals(dataCache.getAsString("print_hon_offset"))) {
            etSettingPrintHorizontal.setText(dataCache.getAsString("print_hon_offset"));
        } else {
            dataCache.put("print_hon_offset", "0");
        }
        if (dataCache.getAsString("print_ver_offset") != null && !"".equals(dataCache.getAsString("print_ver_offset"))) {
            etSettingPrintVertical.setText(dataCache.getAsString("print_ver_offset"));
        } else {
            dataCache.put("print_ver_offset", "0");
        }
    }

    @Override
    public void initEvent() {
        llSettingPrint.setOnClickListener(this);
        ivSettingNumReduce.setOnClickListener(this);
        // Each edit field gets its own touch listener and its own watcher instance, and the
        // watcher keeps per-field selection and limit state.
        etSettingPrintNum.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintNum.addTextChangedListener(new EditChangedListener(etSettingPrintNum));
        ivSettingNumAdd.setOnClickListener(this);
        ivSettingHorizontalReduce.setOnClickListener(this);
        etSettingPrintHorizontal.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintHorizontal.addTextChangedListener(new EditChangedListener(etSettingPrintHorizontal));
        ivSettingHorizontalAdd.setOnClickListener(this);
        ivSettingVerticalReduce.setOnClickListener(this);
        etSettingPrintVertical.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintVertical.addTextChangedListener(new EditChangedListener(etSettingPrintVertical));
        ivSettingVerticalAdd.setOnClickListener(this);
        ivSettingBackReduce.setOnClickListener(this);
        etSettingPrintBack.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintBack.addTextChangedListener(new EditChangedListener(etSettingPrintBack));
        ivSettingBackAdd.setOnClickListener(this);
        ivSettingScaleReduce.setOnClickListener(this);
        etSettingPrintScale.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintScale.addTextChangedListener(new EditChangedListener(etSettingPrintScale));
        ivSettingScaleAdd.setOnClickListener(this);

        llSettingFont.setOnClickListener(this);
        llSettingLanguage.setOnClickListener(this);

        llSettingShare.setOnClickListener(this);
        llSettingOperate.setOnClickListener(this);
        llSettingCase.setOnClickListener(this);

        llSettingBinding.setOnClickListener(this);
        llSettingCheckVersion.setOnClickListener(this);
        llSettingOpinion.setOnClickListener(this);

        test1.setOnClickListener(this);
        test2.setOnClickListener(this);
        test3.setOnClickListener(this);
        test4.setOnClickListener(this);
        test5.setOnClickListener(this);
        test6.setOnClickListener(this);
        test7.setOnClickListener(this);
        test8.setOnClickListener(this);
        test9.setOnClickListener(this);
        test10.setOnClickListener(this);
        test11.setOnClickListener(this);
        test12.setOnClickListener(this);
        test13.setOnClickListener(this);
        test14.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        String fieldText;

        switch (v.getId()) {
            case R.id.llSettingPrint:
                DeviceListActivity.createIntent(this); //連接藍(lán)牙打印機(jī)
                break;
            case R.id.ivSettingNumReduce:
                // Lower bound for the count. For example, from 2 it goes to 1; from 1 (or 0) the
                // text is set to "0" and the watcher then sets printNum to 0.
                if (printNum > 1) {
                    printNum--;
                    fieldText = String.valueOf(printNum);
                } else {
                    fieldText = "0";
                }
                // setText fires the watcher, which reassigns printNum and saves the text to the
                // cache.
                etSettingPrintNum.setText(fieldText);
                break;

            case R.id.ivSettingNumAdd:
                // Upper bound of 999, which matches the watcher's limit. For example, from 998 a
                // press shows 999, and the next press only shows a toast.
                if (printNum < 999) {
                    printNum++;
                    fieldText = String.valueOf(printNum);
                    etSettingPrintNum.setText(fieldText);
                } else {
                    showShortToast(R.string.print_num);
                }
                break;

            case R.id.ivSettingHorizontalReduce:
                // The offsets have no bounds in either direction. A negative value such as "-3" is
                // written as text and parsed back by the watcher.
                printHorizontal--;
                fieldText = String.valueOf(printHorizontal);
                etSettingPrintHorizontal.setText(fieldText);
                break;

            case R.id.ivSettingHorizontalAdd:
                printHorizontal++;
                fieldText = String.valueOf(printHorizontal);
                etSettingPrintHorizontal.setText(fieldText);
                break;

            case R.id.ivSettingVerticalReduce:
                printVertical--;
                fieldText = String.valueOf(printVertical);
                etSettingPrintVertical.setText(fieldText);

                break;

            case R.id.ivSettingVerticalAdd:
                printVertical++;
                fieldText = String.valueOf(printVertical);
                etSettingPrintVertical.setText(fieldText);
                break;

            case R.id.ivSettingBackReduce:
                // The background and scale steppers, as well as the font, language, operate and
                // case rows, only show a toast.
                showShortToast(R.string.developing);
                break;

            case R.id.ivSettingBackAdd:
                showShortToast(R.string.developing);
                break;

            case R.id.ivSettingScaleReduce:
                showShortToast(R.string.developing);
                break;

            case R.id.ivSettingScaleAdd:
                showShortToast(R.string.developing);
                break;

            case R.id.llSettingOperate:
                showShortToast(R.string.developing);
                break;

            case R.id.llSettingCase:
                showShortToast(R.string.developing);
                break;

            case R.id.llSettingShare:
                toActivity(ShareActivity.createIntent(this));
                break;

            case R.id.llSettingFont:
                showShortToast(R.string.developing);
                break;

            case R.id.llSettingLanguage:
                showShortToast(R.string.developing);
                break;

            case R.id.llSettingBinding:
                // The numbers passed as type here and below (0, 1, 2, 100) are the same values
                // onDialogButtonClick switches on. Type 1 is the phone and code entry step.
                showAlertDialog(this, "", "", true, 1, this, "TYPE_PHONE");
                break;

            case R.id.llSettingCheckVersion:
                // Sends the stored token, or "" when none is stored. Request code 2 routes the
                // reply to case 2 of onHttpResponse.
                HttpRequest.getResource((String) SharedPreferencesUtil.get(context, "token", ""), 2, this);
                break;

            case R.id.llSettingOpinion:

                // Feedback requires a logged-in user; otherwise dialog 0 asks first, and a
                // positive answer leads on to the phone binding dialog.
                if (AppUtil.isLogin(this)) {
                    toActivity(OpinionActivity.createIntent(this));
                } else {
                    showAlertDialog(this, "", "", true, 0, this, "TYPE_BINDING");
                }
                break;

            case R.id.test1:
                // Request code 104 is the one onActivityResult checks for the scan result.
                startActivityForResult(DistinguishDialog.createIntent(this), 104);
                break;
            case R.id.test2:
                toActivity(new Intent(this, OcrActivity.class));
                break;
            case R.id.test3:
                FastDialogUtils.getInstance().createCustomDialog2(this, "", null);
                break;
            case R.id.test4:
                FastDialogUtils.getInstance().createCustomDialog2(this, "", "", "", "",null);
                break;
            case R.id.test5:
                FastDialogUtils.getInstance().createSingleChoiceDialog(this,"","",null,null);
                break;
            case R.id.test6:
                FastDialogUtils.getInstance().createSingleButtonDialog(this,"");
                break;
            case R.id.test7:
                FastDialogUtils.getInstance().createSingleButtonDialog(this,"","","");
                break;
            case R.id.test8:
                FastDialogUtils.getInstance().createSingleButtonDialog(this,"","","",null);
                break;
            case R.id.test9:
                FastDialogUtils.getInstance().createHeadPopupWindow(this,llSettingShare,null,null);
                break;
            case R.id.test10:
                FastDialogUtils.getInstance().createHeadPopupWindow(this,llSettingShare,"","",null,null);
                break;
            case R.id.test11:
                FastDialogUtils.getInstance().createHeadPopupWindow2(this,llSettingShare,null);
                break;
            case R.id.test12:
                FastDialogUtils.getInstance().createHeadPopupWindow2(this,llSettingShare,"","",null);
                break;
            case R.id.test13:
                FastDialogUtils.getInstance().initHeadPopupWindow(this,"","",null,null);
                break;
            case R.id.test14:
                FastDialogUtils.getInstance().initHeadPopupWindow2(this,"","",null);
                break;

        }
    }

    /**
     * On ACTION_DOWN the keyboard is hidden when the tap falls outside the focused EditText, and
     * the event is then dispatched normally. For other actions this does the same as Activity's
     * default dispatch, so child views still receive their events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();//獲取當(dāng)前得到焦點(diǎn)的View
            if (isShouldHideInput(v, event)) {//判定是否需要隱藏
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//強(qiáng)制隱藏鍵盤
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否則所有的組件都不會有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * 根據(jù)EditText所在坐標(biāo)和用戶點(diǎn)擊的坐標(biāo)相對比，來判斷是否隱藏鍵盤，因為當(dāng)用戶點(diǎn)擊EditText時(shí)沒必要隱藏
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused field's rectangle in window coordinates. For
        // example, a field at left 100, top 400, sized 300x80: a tap at (250,450) is inside, so
        // the keyboard stays; a tap at (250,600) is outside, so it is hidden. The comparisons are
        // strict, so a tap exactly on an edge counts as outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //獲取輸入框當(dāng)前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 點(diǎn)擊的是輸入框區(qū)域，保留點(diǎn)擊EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // With no focused view, or a focused view that is not an EditText, nothing is hidden.
        return false;
    }

    /**
     * On ACTION_DOWN it shows the cursor, makes the touched field focusable and focused, and opens
     * the keyboard for it.
     */
    class EditOnTouchListener implements View.OnTouchListener {
        @Override

        public boolean onTouch(View v, MotionEvent event) {

            switch (v.getId()) {

                case R.id.etSettingPrintNum:

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        //setCursorVisible設(shè)置光標(biāo)顯示

                        etSettingPrintNum.setCursorVisible(true);

                        //獲取焦點(diǎn)
                        etSettingPrintNum.setFocusable(true);
                        etSettingPrintNum.setFocusableInTouchMode(true);
                        etSettingPrintNum.requestFocus();

                        inputMethodManager.showSoftInput(etSettingPrintNum, 0);

                    }

                    break;
                case R.id.etSettingPrintHorizontal:

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        //setCursorVisible設(shè)置光標(biāo)顯示

                        etSettingPrintHorizontal.setCursorVisible(true);
                        etSettingPrintHorizontal.setFocusable(true);
                        etSettingPrintHorizontal.setFocusableInTouchMode(true);

                        //獲取焦點(diǎn)
                        etSettingPrintHorizontal.requestFocus();

                        inputMethodManager.showSoftInput(etSettingPrintHorizontal, 0);

                    }

                    break;
                case R.id.etSettingPrintVertical:

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        etSettingPrintVertical.setCursorVisible(true);
                        etSettingPrintVertical.setFocusable(true);
                        etSettingPrintVertical.setFocusableInTouchMode(true);

                        //獲取焦點(diǎn)
                        etSettingPrintVertical.requestFocus();

                        inputMethodManager.showSoftInput(etSettingPrintVertical, 0);

                    }

                    break;
                case R.id.etSettingPrintBack:

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        //setCursorVisible設(shè)置光標(biāo)顯示

                        etSettingPrintBack.setCursorVisible(true);
                        etSettingPrintBack.setFocusable(true);
                        etSettingPrintBack.setFocusableInTouchMode(true);

                        //獲取焦點(diǎn)
                        etSettingPrintBack.requestFocus();

                        inputMethodManager.showSoftInput(etSettingPrintBack, 0);

                    }
                    break;
                case R.id.etSettingPrintScale:

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        etSettingPrintScale.setCursorVisible(true);
                        etSettingPrintScale.setFocusable(true);
                        etSettingPrintScale.setFocusableInTouchMode(true);

                        //獲取焦點(diǎn)
                        etSettingPrintScale.requestFocus();

                        inputMethodManager.showSoftInput(etSettingPrintScale, 0);

                    }

                    break;
            }

            // Returning false lets the EditText still handle the touch itself, for example to
            // place the cursor.
            return false;
        }
    }

    /**
     * Parses each edit of one field into an int, updates the matching field, saves the count and
     * offsets to the cache, and enforces an upper limit on the count, background and scale fields.
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Holds the text passed to beforeTextChanged.
         */
        private CharSequence temp;
        private EditText view;
        /**
         * Limit for the current field: 999 for the count, 20 for background, 500 for scale. The
         * offsets skip the check through prType.
         */
        private int maxValue;
        private int editStart;
        private int editEnd;
        /**
         * Set only for the count field.
         */
        private String overLimitMessage;

        public EditChangedListener(EditText editText) {
            this.view = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The selection is read before any change, so an over-limit edit can remove the
                // character just before the cursor.
                editStart = view.getSelectionStart();
                editEnd = view.getSelectionEnd();
                // Empty text counts as 0. Text that is not an integer, such as a lone "-", throws
                // here and is caught below before any field is updated.
                int value = (s.toString().equals("") ? 0 : Integer.valueOf(s.toString()));
                // the offset fields have no upper limit check
                int prType = 1;
                if (view.equals(etSettingPrintNum)) {
                    overLimitMessage = context.getResources().getString(R.string.print_num);
                    printNum = value;
                    maxValue = 999;
                    // The count is saved only when it is within the limit, so an entry of 1000 is
                    // not stored.
                    if (value <= maxValue) {
                        dataCache.put("print_num", s.toString());
                    }
                }
                if (view.equals(etSettingPrintBack)) {
                    printBack = value;
                    maxValue = 20;
                }
                if (view.equals(etSettingPrintScale)) {
                    printScale = value;
                    maxValue = 500;
                }
                if (view.equals(etSettingPrintHorizontal)) {
                    printHorizontal = value;
                    // Offsets are saved as typed, with no range check.
                    dataCache.put("print_hon_offset", s.toString());
                    prType = 0;
                }
                if (view.equals(etSettingPrintVertical)) {
                    printVertical = value;
                    dataCache.put("print_ver_offset", s.toString());
                    prType = 0;
                }
                // For an over-limit value the last typed character is removed. For example, "9999"
                // with the cursor at 4 gives delete(3,4) and "999", and the trimmed text re-enters
                // this watcher, where it passes the check and is saved.
                if (prType != 0) {
                    if (value > maxValue) {
                        showShortToast(overLimitMessage);
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        view.setText(s);
                        view.setSelection(tempSelection);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息提示和確認(rèn)取消對話框
     *
     * @param context
     * @param title
     * @param message
     * @param cancelable
     * @param type
     * @param onDialogButtonClickListener
     * @param tag
     */
    public void showAlertDialog(Context context, String title, String message, boolean cancelable, int type,
                                AlertDialog.OnDialogButtonClickListener onDialogButtonClickListener, String tag) {
        // Builds and shows the library AlertDialog; its buttons report back through
        // onDialogButtonClick with this activity as the listener.
        new AlertDialog(context, title, message, cancelable, type, onDialogButtonClickListener, tag).show();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        switch (requestCode) {
            // Code 0 asks the user to log in; a positive answer opens the phone and code dialog
            // (code 1).
            case 0:
                if (isPositive) {
                    //發(fā)起登陸綁定
                    showAlertDialog(this, "", "", true, 1, this, "TYPE_PHONE");
                }
                break;
            // Code 1: the positive button submits the phone and code for checking, and the reply
            // arrives at case 1 of onHttpResponse, which saves the token. The negative button
            // hides the keyboard and requests a new code, whose reply arrives at case 0.
            case 1:
                //發(fā)起請求
                if (isPositive) {
                    HttpRequest.checkVerifycode(AlertDialog.editPhone.getText().toString(), AlertDialog.editCode.getText().toString(), 1, this);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(AlertDialog.editCode.getWindowToken(), 0);
                    HttpRequest.sendVerifycode(AlertDialog.editPhone.getText().toString(), 0, this);
                }
                break;
            // Code 2 is the update dialog: a positive answer downloads the package from the "url"
            // value in the "config" preferences. A failure only prints a message and that URL.
            case 2:
                if (isPositive) {
                    try {
                        new ApkDownLoad(this, getSharedPreferences("config", Context.MODE_PRIVATE).getString("url", ""), App.getInstance().getAppName(), "\u7248\u672c\u5347\u7ea7").execute();
                    } catch (Exception e) {
                        System.out.println("\u4e0b\u8f7d\u5730\u5740\u4e0d\u6b63\u786e");
                        System.out.println(getSharedPreferences("config", Context.MODE_PRIVATE).getString("url", ""));
                    }

                }
                break;
            // Covers code 100, the up-to-date notice, which needs no action.
            default:
                break;
        }
    }

    /**
     * 開啟更新服務(wù)
     */
    private void startUpdateServer(AppResource appResource) {
        // Starts the update service with a title made of the app name followed by the version
        // number, and the package URL from the reply.
        Intent intent = new Intent(SettingActivity.this, VersionUpdateService.class);
        intent.putExtra("title", App.getInstance().getAppName() + appResource.getVersion());
        intent.putExtra("url", appResource.getUrl());
        startService(intent);
    }

    /**
     * http請求返回解析
     *
     * @param resultCode
     * @param json
     * @param e
     */
    @Override
    public void onHttpResponse(int resultCode, String json, Exception e) {
        // resultCode is the request code passed to HttpRequest (0 send code, 1 check code, 2
        // version). Any exception, whether from bad JSON or missing fields, is logged and ends
        // with a fixed failure toast.
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
            switch (resultCode) {
                case 0:
                    // Only a status_code of "200" counts as success; for the send-code reply,
                    // other codes show nothing.
                    if (!"".equals(object.getString("status_code")) && "200".equals(object.getString("status_code"))) {
                        showShortToast(object.getString("message"));
                    }
                    break;
                case 1:
                    // A successful binding stores the returned token under "token", which the
                    // version check sends as its token.
                    if (!"".equals(object.getString("status_code")) && "200".equals(object.getString("status_code"))) {
                        showShortToast("\u7528\u6237\u7ed1\u5b9a\u6210\u529f");
                        JSONObject jsonObject = object != null ? object.getJSONObject("data") : null;
                        SharedPreferencesUtil.put(SettingActivity.this, "token", jsonObject.getString("token"));
                    } else {
                        showShortToast(object.getString("message"));
                    }
                    break;
                case 2:
                    // The resource object is mapped to AppResource, and its version is compared
                    // with the installed version code.
                    if (!"".equals(object.getString("status_code")) && "200".equals(object.getString("status_code"))) {
                        JSONObject dataObj = object == null ? null : object.getJSONObject("data");
                        JSONObject resource = dataObj == null ? null : dataObj.getJSONObject("resource");
                        appResource = JSON.parseObject(resource, AppResource.class);
                        //判斷
                        if (appResource.getVersion() > App.getInstance().getAppVersionCode()) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("\u7248\u672c\u53f7:");
                            if (!TextUtils.isEmpty("" + appResource.getVersion())) {
                                sb.append("V" + appResource.getVersion());
                            }
                            sb.append("\n");
                            sb.append("\u66f4\u65b0\u65f6\u95f4:");
                            if (!TextUtils.isEmpty(appResource.getRelease_time())) {
                                sb.append(appResource.getRelease_time());
                            }
                            sb.append("\n");
                            sb.append("\u66f4\u65b0\u5185\u5bb9:");
                            if (!TextUtils.isEmpty(appResource.getRelease_description())) {
                                sb.append(appResource.getRelease_description());
                            }

                            // Saving versionCode here lets initData show the update prompt on
                            // later visits without another request.
                            SPUtils.put(SettingActivity.this, "versionCode", appResource.getVersion());
                            SPUtils.put(SettingActivity.this, "url", appResource.getUrl());
                            SPUtils.put(SettingActivity.this, "mustUpdate", appResource.getRelease_description());
                            // Dialog code 2 leads to the download in onDialogButtonClick; code 100
                            // below only informs the user.
                            showAlertDialog(context, "\u7248\u672c\u66f4\u65b0", sb.toString(), true, 2, this, "TYPE_SHOW");
                        } else {
                            showAlertDialog(context, "\u63d0\u793a", "\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c", true, 100, this, "TYPE_SHOW");
                        }
                    }
                    break;
            }
        } catch (Exception e1) {
            Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e1.getMessage());
            showShortToast("请求失败，请重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 104 that carries data is handled.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK && data != null){
            Bundle bundle = data.getExtras();
            int tag = bundle.getInt("RESULT_TAG", 0);
            String content = bundle.getString("RESULT_CONTENT");
            // Tag 101 opens the result dialog with editable content; tags 102 and 103 open it
            // read-only, and other tags are ignored.
            switch (tag) {
                case 101:
                    showFastDialog(content, true);
                    break;
                case 102:
                    showFastDialog(content, false);
                    break;
                case 103:
                    showFastDialog(content, false);
                    break;
            }
        }
    }

    public void showFastDialog(String content, boolean isEditable) {
        // Shows the scanned content with three fixed option labels; isEditable controls whether
        // the content can be edited.
        FastDialogUtils.getInstance().createSingleChoiceDialog2(this,"\u626b\u63cf\u7ed3\u679c",content,"\u751f\u6210\u6587\u672c","\u751f\u6210\u6761\u7801","\u751f\u6210\u4e8c\u7ef4\u7801",isEditable,true ,new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        },null);
    }

    /**
     * Supplies this activity to the base class and the library callbacks that ask for it.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
