/*
 * Hosts the label editor: a template passed in the launching intent is laid out in a
 * PrintTagLayout and edited through the fixed toolbar buttons, a horizontal strip of command cells
 * and the PrintMenuConcrete sub-menus, then printed over Bluetooth or saved to the server. The
 * first onResume reads the template and wires every listener; later resumes merge size, type and
 * rotation changes carried back as a "template" extra. Printer state lives in blue_name,
 * blue_address and isMachineOnline, kept current by EventBus posts, an ACL broadcast receiver and
 * the device stored in App. Printing runs printEx, then showPrintDialog, then printAction, then
 * doPrint, which renders the layout bitmap, scales it by template millimetres and stored offsets,
 * and sends each copy through JCPrinter. Saving a cloud template first asks the server for a copy
 * with its own id, then uploads or updates it.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melbebex.android.jcprinter.R;
import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.App;
import com.melbebex.www.AppUtil;
import com.melbebex.www.blue.DeviceListActivity;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.data.TemplatePrintBean;
import com.melbebex.www.dialog.DistinguishDialog;
import com.melbebex.www.fragment.TemplateCloudAllFragment;
import com.melbebex.www.utils.Tools;
import com.melbebex.www.view.BaseItemView;
import com.melbebex.www.view.CustomDialog;
import com.melbebex.www.view.CustomHorizontalScrollView;
import com.melbebex.www.view.FastDialogUtils;
import com.melbebex.www.view.MScrollView;
import com.melbebex.www.view.PrintItem;
import com.melbebex.www.view.PrintMenuConcrete;
import com.melbebex.www.view.PrintTagLayout;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.DataKeeper;
import zuo.biao.library.util.ImageUtil;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.SettingUtil;

/**
 * The fixed toolbar buttons report to this activity's onClick; the command cells in the horizontal
 * strip use dynamicOnClick instead.
 */
public class PrintActivity extends PrintBaseActivity implements View.OnClickListener {
    private final static String TAG = "PrintActivity";

    /**
     * Request codes for startActivityForResult. onActivityResult branches on them, and
     * startPhotoZoom chooses between REQUEST_CUT_PHOTO and REQUEST_CUT_BACKGROUND_PHOTO by the
     * requested crop width.
     */
    public static final int REQUEST_BLUE_ADDRESS = 21;
    public static final int REQUEST_BACKGROUND_LOCAL = 22;
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CUT_PHOTO = 20;
    public static final int REQUEST_CUT_BACKGROUND_PHOTO = 23;

    public static final int REQUEST_TO_BOTTOM_MENU = 10;

    /**
     * Set to 1 when saving a cloud template starts, and back to 0 when the screen closes after a
     * successful save or a discard. It is static, so it outlives this activity instance.
     */
    public static int isBarcodeEdit;

    ImageView iv_text_add_bt, iv_code_add_bt,
            iv_enlarge, iv_narrow, iv_radio,
            iv_delete, iv_print_now_bt, iv_save_print_bt,
            iv_review_print_bt, machineIsOnline,
            imageViewGestureLeft, imageViewGestureRight, templateBt;

    EditText ed_input;
    FrameLayout edit_layout, flScrollMenu;
    MScrollView scrollView;
    LinearLayout mDynamic;
    CustomHorizontalScrollView mScrollView;
    TextView tv_input_sure, title_tv;
    PrintMenuConcrete print_menu_concrete;
    PrintTagLayout printLayout;
    View printTitleLayout, mainMenu, ll_menu, menu_layout;
    private InputMethodManager imm;

    /**
     * Name and address of the printer in use. printAction passes both to JCPrinter.openPrinter,
     * and doPrint checks the name for "T8". An empty name means no known device.
     */
    String blue_name = "";
    String blue_address = "";
    String backImageUrl = "";

    /**
     * Template being edited. It stays null until the first onResume reads it from the intent, and
     * that null is what makes onResume run initData and initEvent.
     */
    TemplateBean templateBean;
    TextView iv_background_bt;

    boolean cantClick = false;
    /**
     * While true, onClick and the canvas touch handler refuse edits and offer an unlock action,
     * and dynamicOnClick lets only the lock cell through.
     */
    boolean isLock = false;
    /**
     * Preview mode. The preview button toggles it and the back key clears it; while it is set, the
     * menus are hidden, the layout is locked and canvas touches are ignored.
     */
    boolean isView = false;
    boolean isMachineOnline = false;
    /**
     * Read from the is_cloud extra. When true, saving goes through downTemplate first so the
     * template gets an id of its own.
     */
    boolean isCloud = false;

    private final int TAKE_PHOTO = 900;

    //动态按钮
    int[] imageResource = {
            R.drawable.revoke_selector,
            R.drawable.recovery_selector,
            R.drawable.bt_rotate_selector,
            R.drawable.bt_alignment_selector,
            R.drawable.bt_copy_selector,
            R.drawable.bt_locking_selector,
            R.drawable.bt_excel_selector,
            R.drawable.bt_picture_selector,
            R.drawable.bt_frame_selector,
            R.drawable.bt_date_selector,
            R.drawable.bt_identification_selector
    };

    float oldMenuScaleValue = 1.0f;

    /**
     * Numbered-print state set by setTextUp. While needUp is true, doPrint prints copy i with the
     * text baseNum + offsetNum * i; the print dialog's dismiss listener and doPrint both clear it.
     */
    boolean needUp;
    int baseNum;
    int offsetNum;

    public static Intent createIntent(Context context) {
        return new Intent(context, PrintActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        SettingUtil.init(this);
        setContentView(R.layout.print_activity);
        // Registers for the String and BluetoothDevice posts handled by onBluetoothMessage and
        // onDeviceConnected; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Only views are looked up here. Data and listeners wait for onResume because they depend
        // on templateBean.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume reads this intent's extras instead of
        // the launching one's.
        setIntent(intent);
    }

    /**
     * 蓝牙开关状态通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothMessage(String message) {
        // Any message marks the printer offline and clears the name. Both recognised values show
        // the offline icon; any other string changes only the fields.
        isMachineOnline = false;
        blue_name = "";
        if (message.equals("openBlue")) {
            machineIsOnline.setBackgroundResource(R.drawable.ic_print_machine_offline);
        }
        if (message.equals("closeBlue")) {
            machineIsOnline.setBackgroundResource(R.drawable.ic_print_machine_offline);
        }
    }

    /**
     * 连接成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
        // A posted connection records the device, so later prints and the T8 check in doPrint use
        // its name and address.
        isMachineOnline = true;
        blue_name = bluetoothDevice.getName();
        blue_address = bluetoothDevice.getAddress();
        machineIsOnline.setBackgroundResource(R.drawable.ic_print_machine_online);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the printer state from App's stored device on every resume, before the
        // template logic below.
        getBondBlueInfo();
        Log.d(TAG, "onResume");
        // On the first resume, read the template and wire the listeners. On later resumes, keep
        // the existing items and only merge layout settings from a returned template.
        if (templateBean == null) {
            initData();
            initEvent();
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                TemplateBean newTemplateBean = bundle.getParcelable("template");
                android.util.Log.e(TAG, "onResume: " + new Gson().toJson(templateBean));
                android.util.Log.d(TAG, "测试高度0 " + templateBean.getJson());
                // Only name, size, type, rotation and cable fields are copied; the id and the
                // items of the current template stay as they are. Removing the extra from the
                // intent stops the same values from being merged again on the next resume.
                if (newTemplateBean != null) {
                    getIntent().removeExtra("template");
                    bundle.clear();
                    templateBean.setName(newTemplateBean.getName());
                    templateBean.setWidth(newTemplateBean.getWidth());
                    templateBean.setHeight(newTemplateBean.getHeight());
                    templateBean.setType(newTemplateBean.getType());
                    templateBean.setRotate(newTemplateBean.getRotate());
                    templateBean.setCable_length(newTemplateBean.getCable_length());
                    templateBean.setCable_direction(newTemplateBean.getCable_direction());

                    // Resizes the canvas to the new millimetre size without reloading the items.
                    printLayout.setWidthAndHeight(templateBean.getWidth(), templateBean.getHeight());
                }
            }
        }
    }

    @Override
    public void initView() {
        // Views looked up with this as the second argument are the ones whose ids onClick handles.
        iv_text_add_bt = findView(R.id.iv_text_add_bt, this);
        iv_code_add_bt = findView(R.id.iv_code_add_bt, this);
        iv_enlarge = findView(R.id.iv_enlarge, this);
        iv_narrow = findView(R.id.iv_narrow, this);
        iv_radio = findView(R.id.iv_radio, this);
        iv_delete = findView(R.id.iv_delete, this);
        mScrollView = findView(R.id.scroller);
        flScrollMenu = findView(R.id.fl_scroll_menu);
        imageViewGestureLeft = findView(R.id.iv_gesture_left, this);
        imageViewGestureRight = findView(R.id.iv_gesture_right, this);
        printLayout = findView(R.id.print_layout);
        mDynamic = findView(R.id.ll_layout_menu);
        edit_layout = findView(R.id.edit_layout);
        ed_input = findView(R.id.ed_input);
        tv_input_sure = findView(R.id.tv_input_sure, this);
        print_menu_concrete = findView(R.id.print_menu_concrete);
        scrollView = findView(R.id.scroll_view);
        mainMenu = findView(R.id.main_menu);
        iv_save_print_bt = findView(R.id.iv_save_print_bt, this);
        iv_review_print_bt = findView(R.id.iv_review_print_bt, this);
        iv_print_now_bt = findView(R.id.iv_print_now_bt, this);
        printTitleLayout = findView(R.id.print_title_layout);
        machineIsOnline = findView(R.id.machine_is_online_bt, this);
        templateBt = findView(R.id.template_bt, this);
        menu_layout = findView(R.id.menu_layout);
        ll_menu = findView(R.id.ll_menu);
        iv_background_bt = findView(R.id.iv_background_bt, this);
    }

    @Override
    public void initData() {
        // The extras carry the template parcel and the is_cloud flag. With no extras, templateBean
        // stays null and the post in initEvent returns without loading anything.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            templateBean = bundle.getParcelable("template");
            android.util.Log.d(TAG, "测试高度1 " + templateBean.getJson());
            isCloud = bundle.getBoolean("is_cloud", false);
            bundle.remove("template");
            bundle.clear();
        }

        // imm is first set here, so showInputViewAndKeyBoard and hideInputView can only work once
        // initData has run.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Clears the strip first so a second call does not duplicate cells. Each cell from
        // imageResource is tagged with its drawable id, and dynamicOnClick and
        // setmDynamicSelectTrue use that tag as the command key; the array order is only the
        // display order.
        mDynamic.removeAllViews();
        for (int resId : imageResource) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            RelativeLayout menuCell = (RelativeLayout) View.inflate(context, R.layout.editor_menu_layout, null);
            ImageView iv_image = menuCell.findViewById(R.id.iv_image);
            setResource(iv_image, resId);
            mDynamic.addView(menuCell, lp);
            menuCell.setTag(resId);
            menuCell.setOnClickListener(dynamicOnClick);
        }
    }

    /**
     * Marks each cell whose tag equals resId. The int is boxed, so equals compares values. Other
     * cells keep their state, so callers that want a single highlight call setmDynamicSelectFalse
     * first.
     */
    private void setmDynamicSelectTrue(int resId) {
        for (int i = 0; i < mDynamic.getChildCount(); i++) {
            if (mDynamic.getChildAt(i).getTag().equals(resId)) {
                mDynamic.getChildAt(i).setSelected(true);
            }
        }
    }

    private void setmDynamicSelectFalse() {
        for (int i = 0; i < mDynamic.getChildCount(); i++) {
            mDynamic.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Runs once, from the first onResume and after initData. It wires the canvas, input and menu
     * callbacks, schedules the template load and registers the Bluetooth receiver.
     */
    @Override
    public void initEvent() {
        imageViewGestureRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showShortToast("111111");
            }
        });
        // The two arrows show which way the strip can still scroll. The right arrow appears only
        // at the left end, the left arrow only at the right end, and neither appears while the
        // strip is scrolled in between.
        mScrollView.setScrollStateListener(new CustomHorizontalScrollView.IScrollStateListener() {
            @Override
            public void onScrollMostLeft() {
                imageViewGestureRight.setVisibility(View.VISIBLE);
                imageViewGestureLeft.setVisibility(View.GONE);
            }

            @Override
            public void onScrollFromMostLeft() {
                imageViewGestureRight.setVisibility(View.GONE);
                imageViewGestureLeft.setVisibility(View.GONE);
            }

            @Override
            public void onScrollMostRight() {
                imageViewGestureRight.setVisibility(View.GONE);
                imageViewGestureLeft.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollFromMostRight() {
                imageViewGestureRight.setVisibility(View.GONE);
                imageViewGestureLeft.setVisibility(View.GONE);
            }
        });

        printLayout.setPrintTagLayoutShowInputListen(new PrintTagLayout.PrintTagLayoutShowInputListen() {
            @Override
            public void seekChange(PrintItem printItem) {
                // Keeps the size slider in step with the selected item's width over its scale.
                // Traced: a QR code 195 wide at scale 1 gives 195 * 300 / 130 = 450, and an image
                // 260 wide at scale 1 gives 260 * 300 / 260 = 300. Other item types leave the
                // slider alone.
                switch (printItem.getTagType()) {
                    case BaseItemView.PRINT_TYPE_IMAGE:
                        print_menu_concrete.setSeekBarProgress((int) (printItem.getWidth() * 300 / (260f * printItem.getScaleValue())));
                        break;
                    case BaseItemView.PRINT_TYPE_QR_CODE:
                        print_menu_concrete.setSeekBarProgress((int) (printItem.getWidth() * 300 / (130 * printItem.getScaleValue())));
                        break;
                }
            }

            @Override
            public void showInput(PrintItem printItem) {
                switch (printLayout.getSelectViewType()) {
                    case BaseItemView.PRINT_TYPE_QR_CODE:
                        showInputViewAndKeyBoard();
                        mainMenu.setVisibility(View.GONE);
                        print_menu_concrete.showQrCodeInput((int) (printItem.getWidth() * 300 / (130 * printItem.getScaleValue())));
                        break;
                    case BaseItemView.PRINT_TYPE_ONED_CODE:
                        showInputViewAndKeyBoard();
                        mainMenu.setVisibility(View.GONE);
                        print_menu_concrete.showOnedCodeInput();
                        break;
                    case BaseItemView.PRINT_TYPE_TEXT:
                    case BaseItemView.PRINT_TYPE_DATE_TEXT:
                        showInputViewAndKeyBoard();
                        mainMenu.setVisibility(View.GONE);
                        print_menu_concrete.showTextMenu();

                        break;
                    case BaseItemView.PRINT_TYPE_IMAGE:
                        mainMenu.setVisibility(View.GONE);
                        print_menu_concrete.showImageInput((int) (printItem.getWidth() * 300 / (260 * printItem.getScaleValue())));
                        hideInputView();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void setString(PrintItem printItem) {
                switch (printLayout.getSelectViewType()) {
                    case BaseItemView.PRINT_TYPE_QR_CODE:
                        mainMenu.setVisibility(View.GONE);
                        print_menu_concrete.showQrCodeInput((int) (printItem.getWidth() * 300 / (130 * printItem.getScaleValue())));
                        iv_code_add_bt.setSelected(true);
                        iv_text_add_bt.setSelected(false);
                        break;
                    case BaseItemView.PRINT_TYPE_ONED_CODE:
                        android.util.Log.d(TAG, "setString: 条形码");
                        mainMenu.setVisibility(View.GONE);
                        print_menu_concrete.showOnedCodeInput();
                        iv_code_add_bt.setSelected(true);
                        iv_text_add_bt.setSelected(false);
                        break;
                    case BaseItemView.PRINT_TYPE_TEXT:
                    case BaseItemView.PRINT_TYPE_DATE_TEXT:
                        mainMenu.setVisibility(View.GONE);
                        print_menu_concrete.showTextMenu();
                        iv_text_add_bt.setSelected(true);
                        iv_code_add_bt.setSelected(false);
                        break;
                    case BaseItemView.PRINT_TYPE_IMAGE:
                        mainMenu.setVisibility(View.GONE);
                        print_menu_concrete.showImageInput((int) (printItem.getWidth() * 300 / (260 * printItem.getScaleValue())));
                        hideInputView();
                        setmDynamicSelectTrue(R.drawable.bt_picture_selector);
                        break;
                    default:
                        break;
                }
                // The font wheel and the step menu close for every type, including types the
                // switch does not handle.
                print_menu_concrete.hideWheelChooseFont();
                print_menu_concrete.hideUpOrLessMenu();
                // Fills the input with the item's current string and selects all of it, so typing
                // replaces the old content.
                ed_input.setText(printItem.getString());
                ed_input.selectAll();
            }

            @Override
            public void hideInput() {
                hideInputViewAndKeyBoard();
                setmDynamicSelectFalse();
            }
        });

        // The emoji filter rejects a whole insertion that contains a matching character.
        // MyEditTextChangeListener does nothing, so typed text reaches the item only through
        // tv_input_sure.
        ed_input.setFilters(new InputFilter[]{emojiFilter});
        ed_input.addTextChangedListener(new MyEditTextChangeListener());

        // Touches on the canvas background. In preview the handler returns true at once, leaving
        // the selection and menus untouched. Otherwise it deselects items and closes input; if the
        // screen is locked, it offers unlock on ACTION_DOWN and returns false.
        scrollView.setOnTouchListen(new MScrollView.onTouchListen() {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (isView) return true;
                printLayout.removeSelect();
                hideInputViewAndKeyBoard();
                //如果界面是锁定情况下
                if (isLock) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {//如果手指按下就提示已锁定
                        Snackbar.make(mainMenu, "界面已锁定", Snackbar.LENGTH_SHORT).setAction("解锁", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The unlock action toggles the lock back off and also clears the
                                // strip highlight, which includes the lock cell.
                                isLock = !isLock;
                                printLayout.setLock(isLock);
                                setmDynamicSelectFalse();
                            }
                        }).show();
                    }
                    return false;
                }
                setmDynamicSelectFalse();
                return true;
            }
        });

        print_menu_concrete.setPrintMenuEvent(new PrintMenuConcrete.PrintMenuEvent() {
            @Override
            public void createCodeOned() {
                // createCodeOned hides the whole menu before adding a CODE_128 item at (5, 5),
                // while createCodeQr below leaves the menus visible.
                hideMenu();
                printLayout.addOnedCodeTagItem(5, 5, BarcodeFormat.CODE_128);
                ed_input.setText("");
                showInputViewAndKeyBoard();
            }

            @Override
            public void createCodeQr() {
                printLayout.addQrCodeTagItem(5, 5);
                ed_input.setText("");
                showInputViewAndKeyBoard();
            }

            @Override
            public void changeFontLocation(int location) {
                printLayout.setFontLocation(location);
            }

            @Override
            public void setFont(int fontIndex, int isBold, float size) {
                printLayout.setFont(fontIndex, isBold, size);
            }

            @Override
            public int[] getFont() {
                return printLayout.getFont();
            }

            @Override
            public void changeCodeType(BarcodeFormat format) {
                printLayout.setOnedCodeType(format);
            }

            @Override
            public void createFrame(int type) {
                printLayout.addFrameTagItem(5, 5, type);
            }

            @Override
            public void hideImm() {
                hideInputView();
            }

            @Override
            public void inputClick() {
                if (edit_layout.getVisibility() == View.VISIBLE) {
                    hideInputView();
                } else {
                    showInputViewAndKeyBoard();
                }
            }

            @Override
            public void takePhoto(boolean fromCamera) {
                if (fromCamera) {
                    //相机拍照
                    takePicFromCamera();
                } else {
                    //从本地选择
                    selectPicFromLocal();
                }

            }

            @Override
            public void seekScaleStart() {
                printLayout.setItemWHStart();
            }

            @Override
            public void seekScale(float scale) {
                printLayout.setScale(scale);
            }

            @Override
            public void seekScaleEnd() {
                printLayout.setItemWHEnd();
            }

            @Override
            public void setAlignment(int type) {
                printLayout.setAlignment(type);
            }

            @Override
            public void setTextUp(boolean isUp, int base, int num) {
                needUp = true;
                baseNum = base;
                if (!isUp) {
                    offsetNum = -num;
                } else {
                    offsetNum = num;
                }

                showPrintDialog();
            }

            @Override
            public void setTextAlignment(int type) {
                printLayout.setTextAlignment(type);
            }
        });

        // Posting defers sizing and item loading to a later pass of the main thread's message
        // loop, after this setup has returned.
        printLayout.post(new Runnable() {
            @Override
            public void run() {
                if (templateBean == null) {
                    return;
                }
                // Sizes the canvas from the template's millimetres before the items are loaded, so
                // items are placed on a canvas of the right size.
                printLayout.setWidthAndHeight(templateBean.getWidth(), templateBean.getHeight());
                jsonToPrintLayout();
            }
        });


        // One receiver is registered for three actions, but onReceive acts only on
        // ACL_DISCONNECTED; connected and adapter-state broadcasts arrive and are ignored.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(mReceiver, filter);

        filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        // Picks up a device that was connected before this screen opened; getBondBlueInfo repeats
        // this on every resume.
        if (App.getInstance().bluetoothDevice != null) {
            blue_name = App.getInstance().bluetoothDevice.getName();
            blue_address = App.getInstance().bluetoothDevice.getAddress();
            machineIsOnline.setBackgroundResource(R.drawable.ic_print_machine_online);
            isMachineOnline = true;
        }

        title_tv = findView(R.id.title_tv, this);
    }

    public class MyEditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Rebuilds the canvas from templateBean's JSON. When getPrintItemsByJson returns null, the
     * layout keeps whatever it already has.
     */
    private void jsonToPrintLayout() {
        TemplatePrintBean templatePrintBean = templateBean.getPrintItemsByJson();
        if (templatePrintBean != null) {

            backImageUrl = templatePrintBean.getBackground();
            // If the template has a background URL, it is loaded asynchronously and applied when
            // ready. uploadTemplate reuses the URL rather than the bitmap while backImageUrl is
            // not empty; a newly chosen background clears it.
            if (!backImageUrl.isEmpty()) {
                Glide.with(context)
                        .asBitmap()
                        .load(backImageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                printLayout.setBackGround(resource);
                            }
                        });
            }

            // Items are created with this activity as context and replace the layout's items in
            // one updateItems call. A remote background can arrive after the items, once Glide
            // finishes.
            SparseArray<PrintItem> tags = templatePrintBean.getActionModel().getPrintItemSparseArray(getActivity());
            printLayout.updateItems(tags);
        }
    }

    private static boolean isEmojiCharacter(char codePoint) {
        Log.d("aaaaa", (new Character(codePoint)).hashCode() + "");
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }


    @Override
    public void onClick(View view) {
        // The lock check runs before the switch. While locked, every toolbar button, including
        // save, print and preview, only shows the unlock prompt.
        if (isLock) {
            Snackbar.make(mainMenu, "界面已锁定", Snackbar.LENGTH_SHORT).setAction("解锁", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLock = !isLock;
                    printLayout.setLock(isLock);
                }
            }).show();
            return;
        }
        switch (view.getId()) {
            // Adds a text item at (5, 5), clears the input and opens the text menu with the
            // keyboard. The typed text is applied to the item when tv_input_sure is pressed.
            case R.id.iv_text_add_bt:
                iv_text_add_bt.setSelected(true);
                iv_code_add_bt.setSelected(false);
                printLayout.addTextTagItem(5, 5);
                ed_input.setText("");
                hideMenu();
                print_menu_concrete.showTextMenu();
                showInputViewAndKeyBoard();
                break;
            // Only opens the barcode or QR chooser; the item itself is created later by
            // createCodeOned or createCodeQr.
            case R.id.iv_code_add_bt:

                hideInputViewAndKeyBoard();
                iv_text_add_bt.setSelected(false);
                iv_code_add_bt.setSelected(true);
                mainMenu.setVisibility(View.GONE);
                print_menu_concrete.showCodeChooseMenu();
                break;
            case R.id.iv_enlarge:
                printLayout.setTextSize(true);
                break;
            case R.id.iv_narrow:
                printLayout.setTextSize(false);
                break;
            case R.id.iv_delete:
                printLayout.delete();
                break;
            case R.id.iv_radio:
                // setMultiselect toggles the mode, and the icon is then set from isMultiselect so
                // it always matches the layout's state.
                printLayout.setMultiselect();
                if (printLayout.isMultiselect()) {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.bt_multiselect_selector));
                } else {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.bt_radio_selector));
                }
                break;
            case R.id.iv_background_bt:
                // Picks a background from the gallery. The result is cropped to the canvas size
                // and comes back as REQUEST_CUT_BACKGROUND_PHOTO.
                toActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_BACKGROUND_LOCAL);
                break;
            case R.id.template_bt:
                // The template button leaves the editor the same way the back key does: it closes
                // at once with nothing to undo, and otherwise asks about saving.
                showExitDialog();
                break;
            case R.id.title_tv:
                Intent labelSettingsIntent = CreateLabelActivity.createIntent(getActivity());
                labelSettingsIntent.putExtra("template", templateBean);
                // Opens label settings with the current template. onResume merges a returned
                // "template" extra into the template being edited.
                toActivity(labelSettingsIntent);
                break;
            case R.id.machine_is_online_bt:
                startBlueActivity();
                break;
            case R.id.iv_print_now_bt://点击立即打印
                // isPrint blocks a second press while printEx runs. printEx resets it before
                // returning, because the dialog it opens does not block.
                if (!isPrint) {
                    isPrint = true;
                    printEx();
                }
                break;

            case R.id.iv_save_print_bt://保存
                android.util.Log.d(TAG, "测试高度0 " + templateBean.getJson());
                // Cloud templates get their own server id through downTemplate before uploading;
                // local ones upload directly.
                if (isCloud) {
                    downTemplate();
                } else {
                    uploadTemplate();
                }

                break;
            case R.id.iv_review_print_bt://预览
                // Enters or leaves preview. Entering hides the menus, tints the canvas background
                // and locks the layout; leaving restores them. mainMenu is made visible in both
                // directions.
                mainMenu.setVisibility(View.VISIBLE);
                isView = !isView;
                if (isView) {
                    android.util.Log.d(TAG, "预览: 1");
                    menu_layout.setVisibility(View.GONE);
                    ll_menu.setVisibility(View.GONE);
                    scrollView.setBackgroundColor(getResources().getColor(R.color.result_view));
                    printLayout.setLock(true);
                } else {
                    printLayout.setLock(false);
                    menu_layout.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);
                    scrollView.setBackgroundColor(getResources().getColor(zuo.biao.library.R.color.white_slight));
                }
                break;

            case R.id.tv_input_sure:
                hideInputViewAndKeyBoard();
                setmDynamicSelectFalse();
                // The trimmed text goes to the selected item only on confirm.
                printLayout.setText(ed_input.getText().toString().trim());
                break;
        }
    }


    private void setResource(ImageView iv, int resId) {
        iv.setBackgroundResource(resId);
    }


    private View.OnClickListener dynamicOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the drawable id set in initData. While locked, only the lock cell passes;
            // all highlights are cleared before the chosen cell may set its own.
            int resId = (int) v.getTag();

            if (isLock) {
                if (resId != R.drawable.bt_locking_selector) {
                    showShortToast("界面已锁定");
                    return;
                }
            }
            setmDynamicSelectFalse();
            switch (resId) {
                case R.drawable.bt_picture_selector:
                    hideInputViewAndKeyBoard();
                    v.setSelected(true);
                    mainMenu.setVisibility(View.GONE);
                    // 300 is the slider value that seekChange gives for an image 260 wide at scale
                    // 1.
                    print_menu_concrete.showImageInput(300);
                    break;
                case R.drawable.bt_date_selector:
                    // Adds a date text item at (5, 5) and shows the text menu without opening the
                    // keyboard.
                    printLayout.addTimeTextTagItem(5, 5);
                    print_menu_concrete.showTextMenu();
                    break;
                case R.drawable.bt_locking_selector:
                    // Toggles the lock and mirrors it on the cell's selected state. Input is
                    // closed and the main menu shown, so no half-open editor remains while locked.
                    isLock = !isLock;
                    if (isLock) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }

                    printLayout.setLock(isLock);
                    hideInputViewAndKeyBoard();
                    mainMenu.setVisibility(View.VISIBLE);
                    break;
                case R.drawable.bt_frame_selector:
                    hideInputViewAndKeyBoard();
                    v.setSelected(true);
                    mainMenu.setVisibility(View.GONE);
                    print_menu_concrete.showFrameInputMenu();
                    break;
                case R.drawable.revoke_selector:
                    printLayout.revoke();
                    break;
                case R.drawable.recovery_selector:
                    printLayout.recovery();
                    break;
                case R.drawable.bt_alignment_selector:
                    hideInputViewAndKeyBoard();
                    mainMenu.setVisibility(View.GONE);
                    v.setSelected(true);
                    print_menu_concrete.showAlignmentView();
                    break;
                case R.drawable.bt_rotate_selector:
                    printLayout.setRotate();
                    break;
                case R.drawable.bt_copy_selector:
                    printLayout.copy();
                    break;
                case R.drawable.bt_identification_selector:
                    // Launches the scan screen. Its result returns as request code 104, and
                    // showFastDialog turns it into a text, barcode or QR item.
                    Intent intent = DistinguishDialog.createIntent(getActivity());
                    startActivityForResult(intent, 104);
                    break;
            }
        }
    };

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
     * calling this with the keyboard already open can close it. The title bar is hidden until
     * hideInputView restores it.
     */
    private void showInputViewAndKeyBoard() {
        print_menu_concrete.setInputBtType(true);
        edit_layout.setVisibility(View.VISIBLE);
        ed_input.setFocusable(true);
        ed_input.setFocusableInTouchMode(true);
        ed_input.requestFocus();
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        printTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Hides or shows the three menu areas together; hideMenu clears the space while a new item is
     * being filled in.
     */
    private void hideMenu() {
        mainMenu.setVisibility(View.GONE);
        ll_menu.setVisibility(View.GONE);
        flScrollMenu.setVisibility(View.GONE);
    }

    private void showMenu() {
        mainMenu.setVisibility(View.VISIBLE);
        ll_menu.setVisibility(View.VISIBLE);
        flScrollMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Full reset of the editing UI: closes the input row and keyboard, clears both add-button
     * highlights, closes any sub-menu and shows all menus.
     */
    private void hideInputViewAndKeyBoard() {
        hideInputView();
        iv_text_add_bt.setSelected(false);
        iv_code_add_bt.setSelected(false);
        print_menu_concrete.hideMenu();
        mainMenu.setVisibility(View.VISIBLE);
        showMenu();
    }

    /**
     * Closes only the input row and keyboard and keeps any sub-menu open; the image branches
     * depend on this to keep the size slider on screen.
     */
    private void hideInputView() {
        print_menu_concrete.setInputBtType(false);
        edit_layout.setVisibility(View.GONE);
        imm.hideSoftInputFromWindow(ed_input.getWindowToken(), 0);
        printTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set before the camera is launched and read in onActivityResult to find the shot.
     */
    private File cameraFile;

    /**
     * 拍照
     */
    public void takePicFromCamera() {
        // 判断存储卡是否可用，存储照片文件
        if (CommonUtil.isExitsSdcard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The timestamp gives each shot its own file under DataKeeper.imagePath, and mkdirs
            // creates the folder the first time.
            cameraFile = new File(DataKeeper.imagePath, "photo" + System.currentTimeMillis() + ".png");
            cameraFile.getParentFile().mkdirs();
            //!需要使用FileProvider
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            } else {
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.melbebex.android.jcprinter.fileProvider", cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            showShortToast("SD卡不存在，不能拍照");
        }
    }

    /**
     * 选择本地
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Before KitKat the picker uses ACTION_GET_CONTENT with an image type; later versions pick
        // straight from the media store. Both return REQUEST_CODE_LOCAL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        toActivity(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 大图切割
     */
    private String picturePath = "";


    /**
     * Sends the image to the system crop activity, which writes a PNG of width x height to a new
     * file under DataKeeper.imagePath. picturePath keeps that path for onActivityResult, so the
     * latest call's file is the one read back.
     */
    public void startPhotoZoom(Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);

        File imgFile = new File(DataKeeper.imagePath, "output_image" + System.currentTimeMillis() + ".png");
        picturePath = imgFile.getAbsolutePath();
        intent.putExtra("scale", true);
        //是否返回数据
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("crop", "true");
        //outputuri：指定图片输出路径
        intent.putExtra("output", Uri.fromFile(imgFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Routing depends on the width alone. 260 marks an item image; any other width, such as
        // the canvas width for a background, returns as REQUEST_CUT_BACKGROUND_PHOTO.
        if (width != 260) {
            toActivity(intent, REQUEST_CUT_BACKGROUND_PHOTO);
        } else {
            toActivity(intent, REQUEST_CUT_PHOTO);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is judged by whether the photo file exists, not by resultCode. The
        // shot is then cropped to 260 x 260 like a gallery image for an item.
        if (requestCode == REQUEST_CODE_CAMERA) {//相机
            if (cameraFile != null && cameraFile.exists()) {
                picturePath = cameraFile.getAbsolutePath();
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(cameraFile);
                } else {
                    uri = FileProvider.getUriForFile(getActivity(), "com.melbebex.android.jcprinter.fileProvider", cameraFile);
                }
                startPhotoZoom(uri, 260, 260);
            }
        } else if (requestCode == REQUEST_CODE_LOCAL || requestCode == REQUEST_BACKGROUND_LOCAL) {//本地
            if (data != null) {
                Uri originalUri = data.getData();
                if (requestCode == REQUEST_BACKGROUND_LOCAL) {
                    if (originalUri != null) {
                        // A background crop uses the canvas's current size in pixels.
                        startPhotoZoom(originalUri, printLayout.getWidth(), printLayout.getHeight());
                    }
                } else {
                    if (originalUri != null) {
                        startPhotoZoom(originalUri, 260, 260);
                    }
                }
            }
        } else if (requestCode == REQUEST_CUT_PHOTO || requestCode == REQUEST_CUT_BACKGROUND_PHOTO) {
            // Only a successful crop is read. The bitmap is decoded from picturePath, not taken
            // from the intent, because return-data was set to false.
            if (resultCode == RESULT_OK) {
                try {
                    Log.i(TAG, " picturePath = " + picturePath);
                    // The cropped file is read from picturePath.
                    Bitmap bitmap;
                    try (FileInputStream in = new FileInputStream(picturePath)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (requestCode == REQUEST_CUT_PHOTO) {
                        // A cropped picture becomes a new image item at (10, 10); a background
                        // crop replaces the canvas background instead.
                        printLayout.addImageItem(10, 10, bitmap);
                    } else {
                        backImageUrl = "";
                        printLayout.setBackGround(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (REQUEST_BLUE_ADDRESS == requestCode) {

        } else if (requestCode == 104) {//扫一扫识别
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle b = data.getExtras();
                // RESULT_TAG defaults to 0, which matches no case, so such a result is ignored.
                // Tag 101 passes isText true to the dialog; 102 and 103 pass false.
                int resultTag = b.getInt("RESULT_TAG", 0);
                String resultString = b.getString("RESULT_CONTENT");

                switch (resultTag) {
                    case 101:
                        showFastDialog(resultString, true);
                        break;
                    case 102:
                        showFastDialog(resultString, false);
                        break;
                    case 103:
                        showFastDialog(resultString, false);
                        break;
                }
            }
        }
    }


    /**
     * 调到蓝牙mac地址获取界面
     */
    private void startBlueActivity() {
        cantClick = true;

        DeviceListActivity.createIntent(getActivity());
    }

    boolean isPrint = false;

    /**
     * @param printNum 打印张数
     */
    private void printAction(int printNum, boolean fromDialog) {

        // Prints over a live connection; otherwise tries to open the printer by the remembered
        // name and address. Any failure, whether the open fails or no copy prints, leads to
        // startBlueActivity; only a failed open also marks the printer offline.
        if (JCPrinter.isPrinterConnected(getActivity())) {//蓝牙已连接
            if (!doPrint(printNum)) {
                startBlueActivity();
            }
        } else {
            //通过打开蓝牙尝试连接打印机 蓝牙名称 蓝牙地址 活动
            if (JCPrinter.openPrinter(blue_name, blue_address, getActivity())) {
                if (!doPrint(printNum)) {
                    startBlueActivity();
                }
            } else {
                startBlueActivity();
                machineIsOnline.setBackgroundResource(R.drawable.ic_print_machine_offline);
                isMachineOnline = false;
            }
        }
    }

    private boolean doPrint(int printNum) {
        // Sets print concentration to 5 before every job.
        JCPrinter.setPrintConcentration(5);
        // The offsets come from the print dialog's watchers, which store integers from -99 to 99;
        // an absent or empty value counts as 0.
        String verStr = App.getInstance().userCache.getAsString("print_ver_offset");
        if (verStr == null || verStr.isEmpty()) {
            verStr = "0";
        }

        String honStr = App.getInstance().userCache.getAsString("print_hon_offset");
        if (honStr == null || honStr.isEmpty()) {
            honStr = "0";
        }

        // Integer.valueOf throws on text that is not an integer; the watchers only ever store
        // String.valueOf of an int under these keys.
        int nHon = Integer.valueOf(honStr);
        int nVer = Integer.valueOf(verStr);
        //打印
        boolean printSuccess = false;
        // dotsPerMm is pixels per millimetre: 8 by default, 12 when the connected device name
        // contains "T8". Template width and height are in millimetres, so a 50 x 30 template
        // becomes 400 x 240 pixels at 8, or 600 x 360 at 12.
        int dotsPerMm = 8;//每毫米像素
        if (!TextUtils.isEmpty(blue_name) && blue_name.contains("T8")) {
            dotsPerMm = 12;
        }
        // For template types 5 and 3 printed with rotate 0, the horizontal offset is reduced
        // by one before scaling, for single and numbered prints. A stored offset of 0 therefore
        // reaches the image step as -1.
        if (templateBean.getType() == 5 || templateBean.getType() == 3) {//如果是旋转打印
            if (templateBean.getRotate() == 0) {
                //偏移一个像素
                nHon -= 1;
            }

        }
        // needUp chooses between one bitmap reused for every copy and a new bitmap rendered for
        // each copy.
        if (!needUp) {

            // Scales the layout bitmap to template millimetres times dotsPerMm, then applies the
            // stored horizontal and vertical offsets, the rotation and the cable settings.
            Bitmap bitmap = ImageUtil.zoomImgAndOffsetAndRotate(printLayout.getPrintBitmap(),
                    nHon, nVer,
                    templateBean.getWidth() * dotsPerMm, templateBean.getHeight() * dotsPerMm,
                    templateBean.getRotate(), templateBean.getCable_direction(), templateBean.getCable_length());

            // Types 5 and 3 also lose a strip of 5 * dotsPerMm pixels from the top in getBlack. The
            // size sent to the printer is computed after this crop, so it is 5 mm shorter than the
            // template.
            if (templateBean.getType() == 5 || templateBean.type == 3) {//如果是旋转打印
                bitmap = getBlack(bitmap, templateBean.getRotate(), dotsPerMm);
            }


            for (int i = 0; i < printNum; i++) {
                // Width and height go to the printer in millimetres, found by dividing the pixel
                // size by dotsPerMm with integer division. The bitmap is built once and reused for
                // every copy.
                String printResult = JCPrinter.printerResources(bitmap.getWidth() / dotsPerMm, bitmap.getHeight() / dotsPerMm, 0, ImageUtil.compressImage(bitmap), templateBean.getType(), getActivity());
                // A copy counts only when the printer returns exactly "SUCCESS". printSuccess ends
                // true if at least one copy succeeded; a failed copy only shows a toast, and the
                // next copy is still tried.
                boolean isSuccess = printResult.equals("SUCCESS");
                if (!isSuccess) {
                    showShortToast("打印失败~请重试");
                } else {
                    printSuccess = true;
                }
            }

            // Recycled only after the loop, because every copy sends the same bitmap.
            bitmap.recycle();
        } else {

            // Numbered printing: copy i shows baseNum + offsetNum * i. With base 100 and a step of
            // -2, three copies print 100, 98 and 96. Each copy is rendered again from the layout,
            // so setUpText has to run before getPrintBitmap. Types 5 and 3 get the same crop as a
            // single print.
            for (int i = 0; i < printNum; i++) {
                printLayout.setUpText((baseNum + (offsetNum * i)) + "");
                Bitmap bitmap = ImageUtil.zoomImgAndOffsetAndRotate(printLayout.getPrintBitmap(),
                        nHon, nVer,
                        templateBean.getWidth() * dotsPerMm, templateBean.getHeight() * dotsPerMm,
                        templateBean.getRotate(), templateBean.getCable_direction(), templateBean.getCable_length());
                if (templateBean.getType() == 5 || templateBean.type == 3) {//如果是旋转打印
                    bitmap = getBlack(bitmap, templateBean.getRotate(), dotsPerMm);
                }

                String printResult = JCPrinter.printerResources(bitmap.getWidth() / dotsPerMm, bitmap.getHeight() / dotsPerMm, 0, ImageUtil.compressImage(bitmap), templateBean.getType(), getActivity());
                boolean isSuccess = printResult.equals("SUCCESS");
                if (!isSuccess) {
                    showShortToast("打印失败~请重试");
                } else {
                    printSuccess = true;
                }
                // Each numbered copy has its own bitmap, so it is recycled straight after sending.
                bitmap.recycle();
            }
            // Also cleared here, besides on dialog dismissal, so the next print is plain unless
            // setTextUp runs again.
            needUp = false;
        }
        return printSuccess;
    }

    /**
     * Both branches crop the same band: rows from 5 * dotsPerMm to the bottom, e.g. 40 px at 8
     * px/mm. The bitmap must be taller than 5 * dotsPerMm, or createBitmap fails.
     */
    private Bitmap getBlack(Bitmap bitmap, int rotate, int dotsPerMm) {
        if (rotate == 0) {
            return Bitmap.createBitmap(bitmap, 0, 5 * dotsPerMm, bitmap.getWidth(), bitmap.getHeight() - 5 * dotsPerMm);
        } else {
            return Bitmap.createBitmap(bitmap, 0, 5 * dotsPerMm, bitmap.getWidth(), bitmap.getHeight() - 5 * dotsPerMm);
        }
    }


    /**
     * With no stored device the user is sent to device selection. Otherwise the print dialog
     * opens, and printAction runs from its confirm button.
     */
    private void printEx() {
        //判断是否存在蓝牙
        if (App.getInstance().bluetoothDevice == null) {
            startBlueActivity();
        } else {

            showPrintDialog();

        }

        isPrint = false;

    }

    @Override
    protected void onDestroy() {
        // Releases the layout, the receiver registered in initEvent and the EventBus registration
        // made in onCreate.
        super.onDestroy();
        printLayout.destroy();
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Saving a cloud template. With status 200, the returned id replaces the local one and isCloud
     * is cleared before uploadTemplate, so later saves update that copy. Status 1004 uploads under
     * the current id, 902 and 900 go to AppUtil.bindingLogin, and other codes show the server
     * message. A null reply counts as a network failure.
     */
    private void downTemplate() {
        isBarcodeEdit = 1;
        showProgressDialog("加载中");
        HttpRequest.getTempleteDownload(context, templateBean.getId(), 200, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int resultCode, String resultJson, Exception e) {
                dismissProgressDialog();
                if (resultJson != null) {
                    JSONObject jsonObject = JSON.parseObject(resultJson);
                    if (jsonObject != null) {
                        int status_code = jsonObject.getIntValue("status_code");
                        if (status_code == 200) {
                            TemplateBean newTemplateBean = JSON.parseObject(jsonObject.getString("data"), TemplateBean.class);
                            if (newTemplateBean != null) {
                                templateBean.setId(newTemplateBean.getId());
                                isCloud = false;
                                uploadTemplate();
                            } else {
                                showShortToast("请求云模板失败");
                            }
                        } else if (status_code == 1004) {
                            uploadTemplate();
                        } else {
                            if (status_code == 902 || status_code == 900) {
                                AppUtil.bindingLogin(context, "" + status_code);
                            } else {
                                showShortToast(jsonObject.getString("message"));
                            }
                        }
                    } else {
                        showShortToast("请求云模板失败");
                    }

                } else {
                    showShortToast("网络异常");
                }

            }
        });
    }


    /**
     * Serialises the current items into templateBean first, with the background as a bitmap or,
     * while backImageUrl is set, as that URL. An id of -1 calls createTemplate, and a 1001 reply
     * falls back to updateTemplate; any other id updates directly. Both requests also send
     * printLayout.getSaveBitmap().
     */
    private void uploadTemplate() {

        if (backImageUrl.isEmpty()) {
            templateBean.toJsonByPrintItems(printLayout.getBackGround(), printLayout.getmTagItems());
        } else {
            templateBean.toJsonByPrintItems(backImageUrl, printLayout.getmTagItems());
        }
        showProgressDialog("上传中");
        if (templateBean.getId() == -1) {
            HttpRequest.createTemplate(getActivity(), templateBean, printLayout.getSaveBitmap(), new OnHttpResponseListener() {
                @Override
                public void onHttpResponse(int resultCode, String resultJson, Exception e) {
                    Log.d(TAG, resultCode + ":" + resultJson);
                    dismissProgressDialog();
                    // On success, resets isBarcodeEdit, sets
                    // TemplateCloudAllFragment.isNeedRefresh and closes the screen.
                    if (resultCode == 200) {
                        isBarcodeEdit = 0;
                        showShortToast("上传成功");
                        TemplateCloudAllFragment.isNeedRefresh = 1;
                        finish();//上传成功 页面结束
                    } else if (resultCode == 1001) {

                        // The progress dialog was already dismissed above when the update starts
                        // from this branch.
                        updateTemplate(templateBean);
                    } else {
                        if (resultJson != null) {
                            if (902 == resultCode || 900 == resultCode) {
                                AppUtil.bindingLogin(context, "" + resultCode);
                            } else {
                                showShortToast(resultJson);
                            }
                        } else {
                            showShortToast("网络异常");
                        }

                    }
                }
            });
        } else {//更新
            updateTemplate(templateBean);
        }
    }

    /**
     * Handles replies like createTemplate does, except that there is no 1001 fallback.
     */
    private void updateTemplate(TemplateBean templateBean) {
        HttpRequest.updateTemplate(getActivity(), templateBean, printLayout.getSaveBitmap(), new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int resultCode, String resultJson, Exception e) {
                Log.d(TAG, resultCode + ":" + resultJson);
                dismissProgressDialog();
                if (resultCode == 200) {
                    isBarcodeEdit = 0;
                    showShortToast("上传成功");
                    TemplateCloudAllFragment.isNeedRefresh = 1;
                    finish();//上传成功 页面结束
                } else {
                    if (resultJson != null) {
                        if (902 == resultCode || 900 == resultCode) {
                            AppUtil.bindingLogin(context, "" + resultCode);
                        } else {
                            showShortToast(resultJson);
                        }
                    } else {
                        showShortToast("网络异常");
                    }

                }
            }
        });
    }

    /**
     * Syncs the icon, flag and name with App's stored device. The address is kept when there is no
     * device, but an empty name already marks the printer as unknown.
     */
    private void getBondBlueInfo() {
        if (App.getInstance().bluetoothDevice != null) {
            machineIsOnline.setBackgroundResource(R.drawable.ic_print_machine_online);
            isMachineOnline = true;
            blue_name = App.getInstance().bluetoothDevice.getName();
            blue_address = App.getInstance().bluetoothDevice.getAddress();
        } else {
            machineIsOnline.setBackgroundResource(R.drawable.ic_print_machine_offline);
            isMachineOnline = false;
            blue_name = "";
        }
    }


    private void showPrintDialog() {
        showPrintDialog(false);
    }

    private void showPrintDialog(boolean fromDialog) {

        // A new dialog is built on every call. Its fields start from the cached print_num,
        // print_hon_offset and print_ver_offset values, and the watchers write back to the cache
        // on each change, so edits stay even when the dialog is cancelled.
        CustomDialog customDialog = new CustomDialog(context, zuo.biao.library.R.style.custom_dialog_style, R.layout.print_info_dialog);

        customDialog.setCanceledOnTouchOutside(true);//触摸范围外关闭
        customDialog.setCancelable(true);
        customDialog.show();

        View iv_print_num_minus = customDialog.findViewById(R.id.iv_print_num_minus);
        EditText ed_print_num = customDialog.findViewById(R.id.ed_print_num);

        // print_num defaults to "0", which the confirm button rejects until a positive count is
        // entered.
        String printNumStr = App.getInstance().getUserCache().getAsString("print_num");

        if (printNumStr == null || printNumStr.isEmpty()) {
            printNumStr = "0";
        }

        ed_print_num.setText(printNumStr);
        ed_print_num.setSelection(printNumStr.length());

        ImageView iv_print_num_plus = customDialog.findViewById(R.id.iv_print_num_plus);
        // Minus and plus only rewrite the text, and printNumChangeListener clamps the result.
        // Pressing minus at 0 writes -1, which the watcher turns back into 0.
        iv_print_num_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int printNum = Integer.valueOf(ed_print_num.getText().toString());
                ed_print_num.setText(String.valueOf((printNum - 1)));
            }
        });

        iv_print_num_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int printNum = Integer.valueOf(ed_print_num.getText().toString());
                ed_print_num.setText(String.valueOf(printNum + 1));
            }
        });
        ed_print_num.addTextChangedListener(new printNumChangeListener(ed_print_num));

        // Offsets follow the same pattern, clamped to -99..99 by numChangeListener. Pressing minus
        // at -99 writes -100, which is shown and stored as -99.
        View iv_print_horizontal_offset_minus = customDialog.findViewById(R.id.iv_print_horizontal_offset_minus);
        EditText et_print_horizontal_offset = customDialog.findViewById(R.id.et_print_horizontal_offset);
        String honStr = App.getInstance().userCache.getAsString("print_hon_offset");

        if (honStr == null || honStr.isEmpty()) {
            honStr = "0";
        }

        et_print_horizontal_offset.setText(honStr);
        et_print_horizontal_offset.setSelection(honStr.length());

        View iv_print_horizontal_offset_plus = customDialog.findViewById(R.id.iv_print_horizontal_offset_plus);
        iv_print_horizontal_offset_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int nHon = Integer.valueOf(et_print_horizontal_offset.getText().toString());
                nHon--;
                et_print_horizontal_offset.setText(String.valueOf(nHon));
            }
        });
        iv_print_horizontal_offset_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int nHon = Integer.valueOf(et_print_horizontal_offset.getText().toString());
                nHon++;
                et_print_horizontal_offset.setText(String.valueOf(nHon));
            }
        });
        et_print_horizontal_offset.addTextChangedListener(new numChangeListener(et_print_horizontal_offset, true));


        View iv_print_vertical_offset_minus = customDialog.findViewById(R.id.iv_print_vertical_offset_minus);
        EditText et_print_vertical_offset = customDialog.findViewById(R.id.et_print_vertical_offset);
        String verStr = App.getInstance().userCache.getAsString("print_ver_offset");

        if (verStr == null || verStr.isEmpty()) {
            verStr = "0";
        }

        et_print_vertical_offset.setText(verStr);
        et_print_vertical_offset.setSelection(verStr.length());

        View iv_print_vertical_offset_plus = customDialog.findViewById(R.id.iv_print_vertical_offset_plus);
        iv_print_vertical_offset_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int nVer = Integer.valueOf(et_print_vertical_offset.getText().toString());
                nVer--;
                et_print_vertical_offset.setText(String.valueOf(nVer));
            }
        });

        iv_print_vertical_offset_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int nVer = Integer.valueOf(et_print_vertical_offset.getText().toString());
                nVer++;
                et_print_vertical_offset.setText(String.valueOf(nVer));
            }
        });
        et_print_vertical_offset.addTextChangedListener(new numChangeListener(et_print_vertical_offset, false));


        TextView cancel_bt = customDialog.findViewById(R.id.cancel_bt);
        TextView sure_bt = customDialog.findViewById(R.id.sure_bt);
        // 编号只用于这一次打印，取消后下次打印不再编号
        customDialog.setOnDismissListener(dialog -> needUp = false);

        cancel_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        // Prints before dismissing, so the dismiss listener clears needUp only after doPrint has
        // used it.
        sure_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.valueOf here relies on the watcher having left an integer in the field.
                if (Integer.valueOf(ed_print_num.getText().toString()) <= 0) {
                    showShortToast("请输入打印张数");
                } else {
                    printAction(Integer.valueOf(ed_print_num.getText().toString()), fromDialog);
                    customDialog.dismiss();
                }
            }
        });
    }


    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Normalises the copy count as the user types and stores it under print_num. The listener
     * removes itself during onTextChanged so its own setText calls do not re-enter it. Traced: "0"
     * plus a typed 5 gives "05", stripped to "5"; "0" plus 0 gives "00", cut back to "0"; "15"
     * plus 0 gives 150, clamped to 99; deleting everything fails to parse and becomes "0".
     */
    public class printNumChangeListener implements TextWatcher {

        EditText ed;
        int num = 0;
        String oldSt = "";

        public printNumChangeListener(EditText ed) {
            this.ed = ed;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text from before the change for the check on "0" below.
            oldSt = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ed.removeTextChangedListener(this);
            try {
                String sString = s.toString();
                if (oldSt.equals("0")) {
                    if (sString.endsWith("0")) {
                        sString = sString.substring(0, sString.length() - 1);
                        ed.setText(sString);
                    }
                }

                try {
                    num = Integer.valueOf(sString);
                } catch (NumberFormatException e) {
                    num = 0;
                    ed.setText(String.valueOf(num));
                }
                if (sString.startsWith("0")) {
                    if (num != 0) {
                        sString = sString.substring(1);
                        ed.setText(sString);
                    }
                }
            } catch (NumberFormatException e) {
                num = 0;
                ed.setText(String.valueOf(num));
            }

            // The count stays within 0 to 99.
            if (num > 99) {
                num = 99;
                ed.setText(String.valueOf(num));
            } else if (num < 0) {
                num = 0;
                ed.setText(String.valueOf(num));
            }

            // Places the cursor after the digits of num.
            ed.setSelection(String.valueOf(num).length());

            // Stored on every change, so the last value shown is what the next dialog starts with.
            App.getInstance().getUserCache().put("print_num", String.valueOf(num));
            ed.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Parses num again from the final text; text that does not parse gives 0.
            try {
                num = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
                num = 0;
            }

        }
    }

    /**
     * Returning "" drops the whole insertion and shows a toast when the first pattern finds a
     * match anywhere in it. Returning null keeps the input as typed, as InputFilter defines.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Pattern p = Pattern.compile("/[\u1f60-\u1f64]|[\u2702-\u27b0]|[\u1f68-\u1f6c]|[\u1f30-\u1f70]|[\u2600-\u26ff]/g");

        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(getActivity(), "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }

            Matcher pMatcher = p.matcher(source);
            if (pMatcher.matches()) {
                Toast.makeText(getActivity(), "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }

            return null;
        }
    };


    /**
     * Works like printNumChangeListener, but the range is -99 to 99 and the value goes to
     * print_hon_offset or print_ver_offset, chosen by isHon; doPrint reads these keys. A lone "-"
     * does not parse and is replaced by "0", so negative values come from the minus button or from
     * typing the sign in front of existing digits.
     */
    public class numChangeListener implements TextWatcher {

        EditText ed;
        boolean isHon = false;
        int num = 0;
        String oldSt = "";

        public numChangeListener(EditText ed, boolean isHon) {
            this.ed = ed;
            this.isHon = isHon;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            oldSt = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ed.removeTextChangedListener(this);
            try {
                String sString = s.toString();
                if (oldSt.equals("0")) {
                    if (sString.endsWith("0")) {
                        sString = sString.substring(0, sString.length() - 1);
                        ed.setText(sString);
                    }
                }

                try {
                    num = Integer.valueOf(sString);
                } catch (NumberFormatException e) {
                    num = 0;
                    ed.setText(String.valueOf(num));
                }
                if (sString.startsWith("0")) {
                    if (num != 0) {
                        sString = sString.substring(1);
                        ed.setText(sString);
                    }
                }
            } catch (NumberFormatException e) {
                num = 0;
                ed.setText(String.valueOf(num));
            }

            // Offsets are clamped to -99..99 before they are stored.
            if (num > 99) {
                num = 99;
                ed.setText(String.valueOf(num));
            } else if (num < -99) {
                num = -99;
                ed.setText(String.valueOf(num));
            }

            ed.setSelection(String.valueOf(num).length());

            if (isHon) {
                App.getInstance().userCache.put("print_hon_offset", String.valueOf(num));
            } else {
                App.getInstance().userCache.put("print_ver_offset", String.valueOf(num));
            }
            ed.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                num = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
                num = 0;
                ed.setText(String.valueOf(num));
            }

        }
    }

    /**
     * Acts only when JCPrinter reports no connection and the disconnected device's name equals
     * blue_name. It then marks the printer offline and clears App's stored device, so the next
     * printEx goes to device selection.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {//结束了蓝牙连接
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The name is checked for null before equals, because a device may report none.
                if (JCPrinter.isPrinterConnected(PrintActivity.this) == false && device.getName() != null && device.getName().equals(blue_name)) {
                    //断开连接时刷新为离线状态
                    machineIsOnline.setBackgroundResource(R.drawable.ic_print_machine_offline);
                    blue_name = "";
                    blue_address = "";
                    isMachineOnline = false;
                    App.getInstance().bluetoothDevice = null;
                }
            }
        }
    };


    /**
     * Back is consumed in both cases. In preview it leaves preview the way the preview button
     * does; otherwise it asks about saving. Other keys fall through with false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isView) {
                    isView = false;
                    printLayout.setLock(false);
                    menu_layout.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);
                    scrollView.setBackgroundColor(getResources().getColor(zuo.biao.library.R.color.white_slight));
                } else {
                    showExitDialog();
                }

                return true;
        }
        return false;
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {

        // With nothing in the layout's undo history, the screen closes without asking and
        // isBarcodeEdit is reset.
        if (printLayout.undoSize() <= 0) {
            isBarcodeEdit = 0;
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否需要保存当前编辑");
        builder.setNegativeButton("不需要", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isBarcodeEdit = 0;
                dialog.dismiss();
                finish();
            }

        });
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//保存
                dialog.dismiss();
                // Uses the same save path as the save button; the screen closes only when the
                // upload reports success.
                if (isCloud) {
                    downTemplate();
                } else {
                    uploadTemplate();
                }
            }
        });
        builder.create().show();
    }


    /**
     * Offers the scanned string as a new text, CODE_128 barcode or QR item at (5, 5). isText is
     * passed to the dialog and is true only for result tag 101. For the barcode, when
     * Tools.isFormat accepts the string, Tools.getFormat's result is used instead.
     */
    public void showFastDialog(String resultString, boolean isText) {


        FastDialogUtils.getInstance().createSingleChoiceDialog2(this, "扫描结果", resultString,
                "生成文本", "生成条码", "生成二维码", isText, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        printLayout.addTextTagItem(5, 5);
                        printLayout.setText(resultString);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String codeText = resultString;
                        if (Tools.isFormat(resultString)) {
                            codeText = Tools.getFormat(resultString);
                        }
                        printLayout.addOnedCodeTagItem(5, 5, BarcodeFormat.CODE_128);
                        printLayout.setText(codeText);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        printLayout.addQrCodeTagItem(5, 5);
                        printLayout.setText(resultString);
                    }
                }, null);
    }


    public static void saveBitmap(Bitmap b) {

        File file = new File("/sdcard/123.jpg");
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
