/*
 * Runs the settings screen: it shows the connected Bluetooth printer, edits five numeric print
 * settings, binds a phone number and opens other screens. The printer label follows the global App
 * bluetoothDevice, refreshed on resume, on a "noBluetoothDevice" EventBus message and on ACL
 * disconnects caught between onStart and onStop. Each numeric setting has an int counter, an
 * EditText and reduce/add icons; onClick changes the counter and writes it as text, and the
 * field's EditChangedListener parses the text back into the counter and, except for scale, into
 * the user DataCache. A successful phone check stores the returned token in SharedPreferences.
 */
package com.melbebex.www.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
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

import com.melbebex.android.jcprinter.R;
import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.App;
import com.melbebex.www.blue.DeviceListActivity;
import com.melbebex.www.cache.DataCache;
import com.melbebex.www.dialog.LoginDialog;
import com.melbebex.www.http.HttpManager2;
import com.melbebex.www.http.OnHttpResponseListener;
import com.melbebex.www.http.Parameter;
import com.melbebex.www.utils.FastDialogUtils2;
import com.melbebex.www.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;


/**
 * One onClick serves every clickable view registered in addListeners, dispatched on the view id.
 */
public class SettingActivity2 extends BaseActivity implements
        View.OnClickListener {

    /**
     * Injected fields are package-visible because SettingActivity2$$ViewInjector assigns them
     * directly; renaming one or making it private breaks that injector.
     */
    @InjectView(R.id.tv_top_title)
    TextView mTvTitle;
    @InjectView(R.id.iv_back_operate)
    ImageView mIvBack;
    @InjectView(R.id.tv_left_operate)
    TextView mTvLeftOperate;
    @InjectView(R.id.iv_right_operate)
    ImageView mViewRight;
    @InjectView(R.id.tv_right_operate)
    TextView mTvRightOperate;
    @InjectView(R.id.ll_right)
    LinearLayout mViewRightLinearLayout;
    @InjectView(R.id.ll_left)
    LinearLayout mViewLeftLinearLayout;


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
    @InjectView(R.id.llSettingPrintBack)
    LinearLayout llSettingPrintBack;
    @InjectView(R.id.ivSettingBackReduce)
    ImageView ivSettingBackReduce;
    @InjectView(R.id.etSettingPrintBack)
    EditText etSettingPrintBack;
    @InjectView(R.id.ivSettingBackAdd)
    ImageView ivSettingBackAdd;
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
    @InjectView(R.id.llSettingShare)
    LinearLayout llSettingShare;
    @InjectView(R.id.llSettingOperate)
    LinearLayout llSettingOperate;
    @InjectView(R.id.llSettingCase)
    LinearLayout llSettingCase;
    @InjectView(R.id.llSettingBinding)
    LinearLayout llSettingBinding;
    @InjectView(R.id.llSettingCheckVersion)
    LinearLayout llSettingCheckVersion;
    @InjectView(R.id.tvSettingVersion)
    TextView tvSettingVersion;
    @InjectView(R.id.llSettingOpinion)
    LinearLayout llSettingOpinion;
    @InjectView(R.id.test1)
    TextView test1;
    /**
     * Counters mirroring the five EditTexts. The watcher sets each from the parsed text and the
     * icons step them from their current value, so an icon tap continues from whatever the user
     * last typed; printScale is set only by the watcher.
     */
    private int printNum, printBack, printScale, printHorizontal, printVertical;
    /**
     * Fetched in init and used by EditOnTouchListener to open the keyboard for a touched field.
     */
    private InputMethodManager inputMethodManager;
    /**
     * The per-user cache from App, assigned at the start of initCacheData; the watchers write the
     * print keys into it.
     */
    private DataCache dataCache;
    private static final String TAG = "SettingActivity2";

    /**
     * ButterKnife.inject needs the layout set first and must run before anything reads a view
     * field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.inject(this);
        findViews();
        // The watchers are attached first, so initCacheData's setText calls also set the counters.
        addListeners();
        init();

        // Registers onBluetoothMessage; the matching unregister is in onDestroy, so the
        // subscription lasts for the whole life of the activity, including while it is stopped.
        EventBus.getDefault().register(this);
    }


    /**
     * Handles only ACL disconnects. Any Bluetooth link dropping fires it, so it first asks the
     * printer library whether a printer is still connected before showing the no-device text and
     * clearing the global device that onResume and onBluetoothMessage read.
     */
    private BroadcastReceiver remoteBluetoothDisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())){
                return;
            }

            if(!JCPrinter.isPrinterConnected(SettingActivity2.this)){
                tvSettingPrint.setText("无连接设备");
                App.getInstance().bluetoothDevice = null;
            }
        }
    };


    /**
     * The receiver is registered here and removed in onStop, so it only sees disconnects while the
     * screen is visible; onResume rereads the global device on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter disconnectFilter = new IntentFilter();
        disconnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(remoteBluetoothDisconnectReceiver, disconnectFilter);
    }

    /**
     * Rebuilds the printer label each time the screen comes forward, so a change made to the
     * global device by another screen shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(App.getInstance().bluetoothDevice == null){
            tvSettingPrint.setText("无连接设备");
        }else{
            tvSettingPrint.setText(App.getInstance().bluetoothDevice.getName());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(remoteBluetoothDisconnectReceiver);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the exact string "noBluetoothDevice" has an effect; other String events posted to the
     * bus are ignored. The label is recomputed from the global device rather than set blindly, so
     * a device present at that moment still shows its name.
     */
    @Subscribe
    public void onBluetoothMessage(String event){
        if("noBluetoothDevice".equals(event)){
            if(App.getInstance().bluetoothDevice == null){
                tvSettingPrint.setText("无连接设备");
            }else{
                tvSettingPrint.setText(App.getInstance().bluetoothDevice.getName());
            }
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        mTvTitle.setText("设置");
        mIvBack.setImageResource(R.drawable.bt_general_back_selector);
        mTvLeftOperate.setText("返回");
        String versionCode = (String) SharedPreferencesUtil.get(this, "versionCode",
                "");
        tvSettingVersion.setText("当前版本为 " + App.getInstance().getAppVersion());
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initCacheData();
    }

    /**
     * 注册监听
     */
    @Override
    public void addListeners() {

        mViewLeftLinearLayout.setOnClickListener(this);
        llSettingPrint.setOnClickListener(this);
        ivSettingNumReduce.setOnClickListener(this);
        etSettingPrintNum.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintNum.addTextChangedListener(new EditChangedListener(
                etSettingPrintNum));
        ivSettingNumAdd.setOnClickListener(this);
        ivSettingHorizontalReduce.setOnClickListener(this);
        etSettingPrintHorizontal.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintHorizontal
                .addTextChangedListener(new EditChangedListener(
                        etSettingPrintHorizontal));
        ivSettingHorizontalAdd.setOnClickListener(this);
        ivSettingVerticalReduce.setOnClickListener(this);
        etSettingPrintVertical.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintVertical.addTextChangedListener(new EditChangedListener(
                etSettingPrintVertical));
        ivSettingVerticalAdd.setOnClickListener(this);
        ivSettingBackReduce.setOnClickListener(this);
        etSettingPrintBack.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintBack.addTextChangedListener(new EditChangedListener(
                etSettingPrintBack));
        ivSettingBackAdd.setOnClickListener(this);
        ivSettingScaleReduce.setOnClickListener(this);
        etSettingPrintScale.setOnTouchListener(new EditOnTouchListener());
        etSettingPrintScale.addTextChangedListener(new EditChangedListener(
                etSettingPrintScale));
        ivSettingScaleAdd.setOnClickListener(this);

        llSettingFont.setOnClickListener(this);
        llSettingShare.setOnClickListener(this);
        llSettingOperate.setOnClickListener(this);
        llSettingCase.setOnClickListener(this);
        llSettingBinding.setOnClickListener(this);
        llSettingOpinion.setOnClickListener(this);
        llSettingCheckVersion.setOnClickListener(this);

        test1.setOnClickListener(this);
    }

    /**
     * 初始化本地缓存的值
     */
    private void initCacheData() {
        dataCache = App.getInstance().getUserCache();
        //打印份数
        if (dataCache.getAsString("print_num") != null && !("").equals(dataCache.getAsString("print_num"))) {
            etSettingPrintNum.setText(dataCache.getAsString("print_num"));
        } else {
            dataCache.put("print_num", "0");
        }
        //水平偏移
        if (dataCache.getAsString("print_hon_offset") != null && !("").equals(dataCache.getAsString("print_hon_offset"))) {
            etSettingPrintHorizontal.setText(dataCache.getAsString("print_hon_offset"));
        } else {
            dataCache.put("print_hon_offset", "0");
        }
        //垂直偏移
        if (dataCache.getAsString("print_ver_offset") != null && !("").equals(dataCache.getAsString("print_ver_offset"))) {
            etSettingPrintVertical.setText(dataCache.getAsString("print_ver_offset"));
        } else {
            dataCache.put("print_ver_offset", "0");
        }
        //打印背景浓度
        if (dataCache.getAsString("print_back") != null && !("").equals(dataCache.getAsString("print_back"))) {
            etSettingPrintBack.setText(dataCache.getAsString("print_back"));
        } else {
            dataCache.put("print_back", "0");
        }
        //缩放
        if (dataCache.getAsString("print_scale") != null && !("").equals(dataCache.getAsString("print_scale"))) {
            etSettingPrintScale.setText(dataCache.getAsString("print_scale"));
        } else {
            dataCache.put("print_scale", "0");
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.llSettingPrint:
                // Opens the device list; the printer label is refreshed from the global device in
                // onResume when this screen returns.
                Intent intent = new Intent(this, DeviceListActivity.class);
                startActivity(intent);
                break;
            case R.id.ivSettingNumReduce:
                // Steps copies down while above 1; at 1 or below the field is set to "0", which
                // the watcher turns into printNum 0. Example: 3 becomes 2, 1 becomes 0, and 0
                // stays 0.
                if (printNum > 1) {
                    printNum--;
                    etSettingPrintNum.setText(String.valueOf(printNum));
                } else {
                    etSettingPrintNum.setText("0");
                }
                break;
            case R.id.ivSettingNumAdd:
                // Upper bound 999, matching maxValue in EditChangedListener. At 999 only the
                // toast is shown.
                if (printNum < 999) {
                    printNum++;
                    etSettingPrintNum.setText(String.valueOf(printNum));
                } else {
                    showToast(R.string.print_num);
                }
                break;
            case R.id.ivSettingBackReduce:
                // Same rule for background: 5 becomes 4, and 1 becomes 0.
                if (printBack > 1) {
                    printBack--;
                    etSettingPrintBack.setText(String.valueOf(printBack));
                } else {
                    etSettingPrintBack.setText("0");
                }
                break;
            case R.id.ivSettingBackAdd:
                // Background stops at 20, the same bound the watcher uses before caching; at 20
                // only the toast is shown.
                if (printBack < 20) {
                    printBack++;
                    etSettingPrintBack.setText(String.valueOf(printBack));
                } else {
                    showToast(R.string.print_black);
                }
                break;
            case R.id.ivSettingHorizontalReduce:
                // Offsets have no bound in either direction; a negative counter is written as, for
                // example, "-1", which the watcher parses back with Integer.valueOf and caches as
                // print_hon_offset.
                printHorizontal--;
                etSettingPrintHorizontal.setText(String.valueOf(printHorizontal));
                break;
            case R.id.ivSettingHorizontalAdd:
                printHorizontal++;
                etSettingPrintHorizontal.setText(String.valueOf(printHorizontal));
                break;
            case R.id.ivSettingVerticalReduce:
                // Vertical offset works like the horizontal one and is cached as print_ver_offset.
                printVertical--;
                etSettingPrintVertical.setText(String.valueOf(printVertical));
                break;
            case R.id.ivSettingVerticalAdd:
                printVertical++;
                etSettingPrintVertical.setText(String.valueOf(printVertical));
                break;
            // The scale icons change nothing and only show the developing toast; printScale moves
            // only when the user types.
            case R.id.ivSettingScaleReduce:
                showToast(R.string.developing);
                break;
            case R.id.ivSettingScaleAdd:
                showToast(R.string.developing);
                break;

            case R.id.llSettingFont:
                showToast(R.string.developing);
                break;
            case R.id.llSettingOperate:
                showToast(R.string.developing);
                break;
            case R.id.llSettingCase:
                showToast(R.string.developing);
                break;
            case R.id.llSettingCheckVersion:
                getResource(true);
                break;
            case R.id.llSettingBinding:
                // Opens the binding dialog with two callbacks, each given the phone and code from
                // the dialog: the first checks the code and binds the user, the second asks the
                // server to send a code. Both use request id 0.
                FastDialogUtils2.getInstance().createCustomDialog2(this, "取消", "确定", new FastDialogUtils2.OnClichBackListener() {
                    @Override
                    public void OnClichBack(String phone, String verifycode) {
                        //验证验证码
                        checkVerifycode(phone, verifycode, 0);
                        //判断返回的值是成功还是失败,成功则关闭界面,失败toast提示错误信息
                    }
                }, new FastDialogUtils2.OnClichBackListener() {
                    @Override
                    public void OnClichBack(String phone, String verifycode) {
                        //发送验证码
                        sendVerifycode(phone, 0);
                    }
                }, null);
                break;
            case R.id.llSettingOpinion:
                // A non-empty saved token, which checkVerifycode stores after a successful
                // binding, opens OpinionActivity; with no token, the LoginDialog activity opens
                // with a prompt asking the user to bind a phone number first so templates are kept
                // after changing phones.
                if (!"".equals((String) SharedPreferencesUtil.get(this, "token", ""))) {
                    intent = new Intent(this, OpinionActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginDialog.class);
                    intent.putExtra("title", "为了方便您换机后仍然保存模板，请先绑定手机号!");
                    startActivity(intent);
                }
                break;
            case R.id.llSettingShare:
                showToast(R.string.developing);
                break;
            case R.id.test1:
                intent = new Intent(this, VoiceDistinguishActivity3.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void updateDeviceConnection(){
        tvSettingPrint.setText("未连接");
    }

    /**
     * 发送验证码
     *
     * @param phoneNum
     * @param requestWhat
     */
    private <T> void sendVerifycode(String phoneNum, int requestWhat) {
        mDialogHelper.startProgressDialog();
        ArrayList<Parameter> list = new ArrayList<Parameter>();
        Parameter.addExistParameter(list, "phone", phoneNum);
        HttpManager2.getInstance().post(
                SettingActivity2.this, list,
                "https://api.example/index/sendVerifycode", requestWhat,
                new OnHttpResponseListener() {

                    @Override
                    public void onHttpResponse(int requestWhat, String result,
                                               Exception e) {
                        mDialogHelper.stopProgressDialog();
                        if (result != null) {
                            JSONObject info = null;
                            try {
                                info = new JSONObject(result);
                                if (("").equals(info.getString("status_code")) || !"200".equals(info.getString("status_code"))) {
                                    //请求失败
                                    showToast(info.getString("message"));
                                } else {
                                    showToast(info.getString("message"));
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                showToast("验证码发送失败");
                            }
                        } else {
                            showToast("验证码发送失败");
                        }
                    }
                });
    }

    /**
     * 校验验证码并绑定用户
     *
     * @param phoneNum
     * @param verifycode
     * @param requestWhat
     */
    private <T> void checkVerifycode(String phoneNum, String verifycode, int requestWhat) {
        mDialogHelper.startProgressDialog();
        ArrayList<Parameter> list = new ArrayList<Parameter>();
        Parameter.addExistParameter(list, "phone", phoneNum);
        Parameter.addExistParameter(list, "verifycode", verifycode);
        HttpManager2.getInstance().post(
                SettingActivity2.this, list,
                "https://api.example/index/checkVerifycode", requestWhat,
                new OnHttpResponseListener() {

                    @Override
                    public void onHttpResponse(int requestWhat, String result,
                                               Exception e) {
                        mDialogHelper.stopProgressDialog();
                        if (result != null) {
                            JSONObject info = null;
                            try {
                                info = new JSONObject(result);
                                if (("").equals(info.getString("status_code")) || !"200".equals(info.getString("status_code"))) {
                                    //请求失败
                                    showToast(info.getString("message"));
                                } else {
                                    showToast("用户绑定成功");
                                    // This is reached after the success toast, so if data or token
                                    // is absent the JSON exception skips both the token store and
                                    // finish().
                                    JSONObject data = info == null ? null : info.getJSONObject("data");
                                    //将token存入SharedPreferences
                                    SharedPreferencesUtil.put(SettingActivity2.this,
                                            "token", data.getString("token"));
                                    finish();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 输入框内容监听
     *
     * @ClassName: EditChangedListener
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;// 监听前的文本
        /**
         * Cursor positions read at the start of afterTextChanged; after an over-limit edit, the
         * character just before editStart is deleted and the cursor is put back at editStart.
         */
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private String overLimitMessage;
        private EditText view;
        /**
         * Upper bound for the current field: 999 for copies, 20 for background and 500 for scale.
         * The offset listeners never set it and never check it.
         */
        private int maxValue;// 最大输入值

        public EditChangedListener(EditText view) {
            super();
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        /**
         * Parses the new text into the field's counter, caches it where that field allows, then
         * undoes an over-limit keystroke for capped fields. Example on copies: "99" plus a typed
         * "9" gives 999, which is cached; one more "9" gives 9999, which is not cached, and the
         * new digit is deleted, re-running this watcher with "999". Text that is not an integer,
         * such as a lone "-" or a value past int range, makes Integer.valueOf throw; the catch
         * prints it, and the counter and cache keep their earlier values.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                int EditNum = 0;
                // 获取光标位置
                editStart = view.getSelectionStart();
                editEnd = view.getSelectionEnd();
                // 打印份数输入框
                if (view.equals(etSettingPrintNum)) {
                    overLimitMessage = getResources().getString(R.string.print_num);
                    maxValue = 999;

                    // Empty text counts as 0, so clearing copies sets printNum 0 and caches an
                    // empty string, which initCacheData later replaces with "0".
                    EditNum = s.toString().equals("") || s == null ? 0 : Integer
                            .valueOf(s.toString());

                    printNum = EditNum;
                    // The value is cached up to 999; a larger one is cut back below.
                    if (printNum <= maxValue) {
                        dataCache.put("print_num", s.toString());
                    }

                }
                // 打印背景输入框
                if (view.equals(etSettingPrintBack)) {
                    maxValue = 20;

                    EditNum = s.toString().equals("") || s == null ? 0 : Integer
                            .valueOf(s.toString());

                    printBack = EditNum;
                    // Up to 20, as for copies.
                    if (printBack <= maxValue) {
                        dataCache.put("print_back", s.toString());
                    }

                }
                // 缩放输入框
                if (view.equals(etSettingPrintScale)) {
                    // Scale is parsed and capped at 500 but never written to the cache, so a typed
                    // scale is not kept under print_scale.
                    maxValue = 500;

                    EditNum = s.toString().equals("") || s == null ? 0 : Integer
                            .valueOf(s.toString());

                    printScale = EditNum;

                }
                // 偏移输入框不做上限检查
                boolean hasUpperLimit = false;
                // 水平方向输入框
                if (view.equals(etSettingPrintHorizontal)) {
                    hasUpperLimit = false;
                    EditNum = s.toString().equals("") || s == null ? 0 : Integer
                            .valueOf(s.toString());
                    printHorizontal = EditNum;
                    dataCache.put("print_hon_offset", s.toString());
                } else {
                    // The else marks every field other than horizontal as capped for the moment;
                    // the vertical branch below clears the flag again, leaving copies, background
                    // and scale as the only capped fields.
                    hasUpperLimit = true;
                }
                // 垂直方向输入框
                if (view.equals(etSettingPrintVertical)) {
                    hasUpperLimit = false;
                    EditNum = s.toString().equals("") || s == null ? 0 : Integer
                            .valueOf(s.toString());
                    printVertical = EditNum;
                    dataCache.put("print_ver_offset", s.toString());
                }
                // EditNum holds the value parsed for this listener's own field, because each
                // branch above assigns it only when view matches.
                if (hasUpperLimit == true) {
                    if (EditNum > maxValue) {
                        //当输入值超过上限时，删除刚输入的字符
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

    // 编辑框的触摸监听
    class EditOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {

                // 水平输入框
                case R.id.etSettingPrintHorizontal:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        etSettingPrintHorizontal.setCursorVisible(true);
                        etSettingPrintHorizontal.setFocusable(true);
                        etSettingPrintHorizontal.setFocusableInTouchMode(true);
                        etSettingPrintHorizontal.requestFocus();
                        inputMethodManager.showSoftInput(
                                etSettingPrintHorizontal, 0);
                    }
                    break;
                // 垂直输入框
                case R.id.etSettingPrintVertical:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        etSettingPrintVertical.setCursorVisible(true);
                        etSettingPrintVertical.setFocusable(true);
                        etSettingPrintVertical.setFocusableInTouchMode(true);
                        etSettingPrintVertical.requestFocus();
                        inputMethodManager.showSoftInput(etSettingPrintVertical,
                                0);
                    }
                    break;
                // 背景浓度输入框
                case R.id.etSettingPrintBack:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        etSettingPrintBack.setCursorVisible(true);
                        etSettingPrintBack.setFocusable(true);
                        etSettingPrintBack.setFocusableInTouchMode(true);
                        etSettingPrintBack.requestFocus();
                        inputMethodManager.showSoftInput(etSettingPrintBack, 0);
                    }
                    break;
                // 缩放输入框
                case R.id.etSettingPrintScale:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        etSettingPrintScale.setCursorVisible(true);
                        etSettingPrintScale.setFocusable(true);
                        etSettingPrintScale.setFocusableInTouchMode(true);
                        etSettingPrintScale.requestFocus();
                        inputMethodManager.showSoftInput(etSettingPrintScale, 0);
                    }
                    break;
                // 打印份数输入框
                case R.id.etSettingPrintNum:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        etSettingPrintNum.setCursorVisible(true);
                        etSettingPrintNum.setFocusable(true);
                        etSettingPrintNum.setFocusableInTouchMode(true);
                        etSettingPrintNum.requestFocus();
                        inputMethodManager.showSoftInput(etSettingPrintNum, 0);
                    }
                    break;


                default:
                    break;
            }
            // Returning false leaves the event to the EditText's own handling, so normal taps and
            // cursor placement still work.
            return false;
        }
    }

    /**
     * Empty because the view fields are filled by ButterKnife.inject in onCreate.
     */
    @Override
    public void findViews() {

    }


    /**
     * Handles only request 104 with RESULT_OK and non-null data. Scan type 101 opens the result
     * dialog as editable, 102 and 103 open it read-only, and any other type, including the default
     * 0 when RESULT_TAG is absent, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描结果回调
        if(requestCode == 104 && resultCode == RESULT_OK){
            if(data != null){
                Bundle bundle = data.getExtras();

                int scanType = bundle.getInt("RESULT_TAG", 0);
                String resultStr = bundle.getString("RESULT_CONTENT");
                switch (scanType) {
                    case 101:
                        showFastDialog(resultStr, true);
                        break;
                    case 102:
                        showFastDialog(resultStr, false);
                        break;
                    case 103:
                        showFastDialog(resultStr, false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows the scanned text in a single-choice dialog titled "scan result", with options to
     * generate text, a barcode or a QR code; isEditable is passed through unchanged.
     */
    public void showFastDialog(String result, boolean isEditable) {


        FastDialogUtils2.getInstance().createSingleChoiceDialog2(this, "扫描结果", result, "生成文本", "生成条码",
                "生成二维码", isEditable, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, null);
    }
}
