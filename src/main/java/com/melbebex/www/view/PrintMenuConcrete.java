/*
 * Custom RelativeLayout that inflates a label-editing toolbar and forwards the user's choices to a
 * host through the PrintMenuEvent callback interface. Each top-level show method makes one of six
 * panels visible and hides the other five. Inside the text and code panels, paired sub-menus close
 * each other, and their toggle buttons' selected state tracks which one is open. Construction runs
 * initViews, init and initEvents in that order. Clicks, wheel changes and seek-bar drags become
 * calls on the listener set through setPrintMenuEvent, which is null until that call.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.data.JCValue;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;

import zuo.biao.library.util.CommonUtil;

/**
 * Implements OnClickListener itself, so every button found through the three-argument findView
 * shares the single onClick switch, which dispatches on the view id.
 */
public class PrintMenuConcrete extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "PrintMenuConcrete";

    /**
     * Kept from the constructor for the layout inflater; the pickers use getContext instead, which
     * returns the same object passed to super.
     */
    Context context;
    //一维码调整
    View printMenuOnedInput;
    LinearLayout oned_location_menu_layout;
    ImageView iv_oned_bottom_bt;
    ImageView iv_oned_top_bt;
    ImageView iv_oned_no_text_bt;
    SeekBar onedSeekBar;
    //二位码调整
    View printMenuQrInput;
    SeekBar qrSeekBar;
    //文本调整
    View printMenuTextInput;
    ImageView iv_text_input_bt;
    ImageView iv_text_up_num_bt;
    ImageView iv_text_font_bt;
    /**
     * Container the font picker is attached to as its decor view, so toggling this frame's
     * visibility is what shows or hides the three font wheels.
     */
    FrameLayout fontWheelChooseView;
    RelativeLayout text_up_num_layout;
    TextView tv_text_up_bt;
    TextView tv_text_less_bt;
    EditText ed_text_up_base_num;
    EditText ed_text_up_offset_bt;
    TextView tv_text_up_base_sure;
    //图框调整
    View printMenuFrameInput;
    ImageView iv_frame_vertical_bt;
    ImageView iv_frame_horizontal_bt;
    ImageView iv_frame_square_num_bt;
    //拍照
    View printMenuImageInput;
    ImageView iv_take_photo_bt;
    ImageView iv_choose_photo_bt;
    SeekBar imageSeekBar;
    //创建编码
    ImageView iv_code_oned_bt;
    ImageView iv_code_qr_bt;
    ImageView iv_code_input_bt;
    ImageView iv_code_font_location_bt;
    ImageView iv_code_type_bt;
    LinearLayout create_code_choose_layout;
    LinearLayout create_code_input_layout;
    //九宫格对齐
    View printMenuAlignmentInput;
    ImageView iv_alignment_left_bt;
    ImageView iv_alignment_center_h_bt;
    ImageView iv_alignment_right_bt;
    ImageView iv_alignment_center_v_bt;
    ImageView iv_alignment_center_v_order_bt;
    ImageView iv_alignment_text_left_bt;
    ImageView iv_alignment_text_right_bt;
    ImageView iv_alignment_text_center_bt;
    /**
     * Decor container for the barcode-type picker; showChangeCodeTypeMenu and
     * hideChangeCodeTypeMenu toggle its visibility.
     */
    FrameLayout oned_code_choose_view;

    /**
     * Host callback; stays null until setPrintMenuEvent is called, so the constructor and the
     * first picker build run without a listener.
     */
    PrintMenuEvent printMenuEvent;

    private OptionsPickerView textFontCustomOptions;
    private OptionsPickerView onedCodeCustomOptions;
    /**
     * Label lists for the three font wheels: font family, style and size. The wheel indices the
     * picker reports are positions in these lists.
     */
    private ArrayList<String> fonts = new ArrayList<>();
    private ArrayList<String> fontTypes = new ArrayList<>();
    private ArrayList<String> fontSizes = new ArrayList<>();

    /**
     * Direction of the last confirmed step: 0 until a confirm succeeds, then 1 for increasing and
     * 2 for decreasing.
     */
    int upOrLessIndex = 0;
    /**
     * Last parsed base number and step, written only by the confirm branch in onClick.
     */
    int upOrLessBaseNum = 0;
    int upOrLessOffset = 0;

    /**
     * Display names for the barcode wheel, built in init by calling toString on each entry of
     * JCValue.onedCodeTypeValue in order, so wheel position i names the format at index i of that
     * list.
     */
    private ArrayList<String> codeTypeValue = new ArrayList<>();

    /**
     * Inflation constructor. The three steps must run in this order: initEvents builds pickers
     * from the lists init fills and attaches them to views that initViews finds.
     */
    public PrintMenuConcrete(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initViews();
        init();
        initEvents();
    }

    /**
     * The four-argument super constructor only exists from API 21, hence the annotation;
     * defStyleRes is passed as 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PrintMenuConcrete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        initViews();
        init();
        initEvents();
    }

    protected void initViews() {
        // Inflates with attachToRoot true, so the returned view is this layout itself and every
        // lookup below searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.print_menu_concrete, this, true);
        printMenuOnedInput = view.findViewById(R.id.print_menu_oned_input);
        printMenuQrInput = view.findViewById(R.id.print_menu_qr_input);
        printMenuTextInput = view.findViewById(R.id.print_menu_text_input);
        printMenuFrameInput = findView(view, R.id.print_menu_frame_input);
        printMenuImageInput = findView(view, R.id.print_menu_image_input);
        fontWheelChooseView = findView(view, R.id.font_choose_view);
        printMenuAlignmentInput = findView(view, R.id.print_menu_alignment_input);

        create_code_choose_layout = findView(view, R.id.create_code_choose_layout);
        create_code_input_layout = findView(view, R.id.create_code_input_layout);
        text_up_num_layout = findView(view, R.id.text_up_num_layout);
        //创建编码
        iv_code_oned_bt = findView(view, R.id.iv_code_oned_bt, this);
        iv_code_qr_bt = findView(view, R.id.iv_code_qr_bt, this);
        iv_code_input_bt = findView(view, R.id.iv_code_input_bt, this);
        iv_code_font_location_bt = findView(view, R.id.iv_code_font_location_bt, this);
        iv_code_type_bt = findView(view, R.id.iv_code_type_bt, this);
        //文本输入
        iv_text_input_bt = findView(view, R.id.iv_text_input_bt, this);
        iv_text_font_bt = findView(view, R.id.iv_text_font_bt, this);
        iv_text_up_num_bt = findView(view, R.id.iv_text_up_num_bt, this);
        //图框
        iv_frame_vertical_bt = findView(view, R.id.iv_frame_vertical_bt, this);
        iv_frame_horizontal_bt = findView(view, R.id.iv_frame_horizontal_bt, this);
        iv_frame_square_num_bt = findView(view, R.id.iv_frame_square_num_bt, this);
        //拍照
        iv_take_photo_bt = findView(view, R.id.iv_take_photo_bt, this);
        iv_choose_photo_bt = findView(view, R.id.iv_choose_photo_bt, this);
        imageSeekBar = findView(view, R.id.seek_image_size);
        //增减
        tv_text_up_base_sure = findView(view, R.id.tv_text_up_base_sure, this);
        tv_text_up_bt = findView(view, R.id.tv_text_up_bt, this);
        // The increase option starts selected, so the confirm button sends an increasing step
        // unless the user picks decrease first.
        tv_text_up_bt.setSelected(true);
        tv_text_less_bt = findView(view, R.id.tv_text_less_bt, this);
        ed_text_up_base_num = findView(view, R.id.ed_text_up_base_num);
        ed_text_up_offset_bt = findView(view, R.id.ed_text_up_offset_bt);
        //一位码调整
        oned_location_menu_layout = findView(view, R.id.oned_location_menu_layout);
        iv_oned_bottom_bt = findView(view, R.id.iv_oned_bottom_bt, this);
        iv_oned_top_bt = findView(view, R.id.iv_oned_top_bt, this);
        iv_oned_no_text_bt = findView(view, R.id.iv_oned_no_text_bt, this);
        onedSeekBar = findView(view, R.id.seek_oned_image_size);
        qrSeekBar = findView(view, R.id.seek_qr_image_size);
        oned_code_choose_view = findView(view, R.id.oned_code_choose_view);
        iv_alignment_left_bt = findView(view, R.id.iv_alignment_left_bt, this);
        iv_alignment_center_h_bt = findView(view, R.id.iv_alignment_center_h_bt, this);
        iv_alignment_right_bt = findView(view, R.id.iv_alignment_right_bt, this);
        iv_alignment_center_v_bt = findView(view, R.id.iv_alignment_center_v_bt, this);
        iv_alignment_center_v_order_bt = findView(view, R.id.iv_alignment_center_v_order_bt, this);
        iv_alignment_text_left_bt = findView(view, R.id.iv_alignment_text_left_bt, this);
        iv_alignment_text_right_bt = findView(view, R.id.iv_alignment_text_right_bt, this);
        iv_alignment_text_center_bt = findView(view, R.id.iv_alignment_text_center_bt, this);
    }

    /**
     * Sets the text panel visible and the other five GONE; callers switch tools by calling the
     * matching show method.
     */
    public void showTextMenu() {
        printMenuOnedInput.setVisibility(GONE);
        printMenuFrameInput.setVisibility(GONE);
        printMenuTextInput.setVisibility(VISIBLE);
        printMenuImageInput.setVisibility(GONE);
        printMenuQrInput.setVisibility(GONE);
        printMenuAlignmentInput.setVisibility(GONE);
    }

    /**
     * Opens the one-dimensional code panel on its type chooser: both code sub-menus are closed and
     * the choose row replaces the input row.
     */
    public void showCodeChooseMenu() {
        printMenuTextInput.setVisibility(GONE);
        printMenuFrameInput.setVisibility(GONE);
        printMenuOnedInput.setVisibility(VISIBLE);
        printMenuImageInput.setVisibility(GONE);
        printMenuQrInput.setVisibility(GONE);
        printMenuAlignmentInput.setVisibility(GONE);
        hideChangeCodeTextLocationMenu();
        hideChangeCodeTypeMenu();
        create_code_choose_layout.setVisibility(VISIBLE);
        create_code_input_layout.setVisibility(GONE);

    }

    /**
     * Opens the same panel as showCodeChooseMenu, but lands on the input row through
     * showCodeInputMenu.
     */
    public void showOnedCodeInput() {
        printMenuTextInput.setVisibility(GONE);
        printMenuFrameInput.setVisibility(GONE);
        printMenuOnedInput.setVisibility(VISIBLE);
        printMenuImageInput.setVisibility(GONE);
        printMenuQrInput.setVisibility(GONE);
        printMenuAlignmentInput.setVisibility(GONE);
        showCodeInputMenu();
    }

    /**
     * qrScale is written to the QR seek bar without a seekScale callback, because a programmatic
     * setProgress reports fromUser false to the shared listener.
     */
    public void showQrCodeInput(int qrScale) {
        printMenuTextInput.setVisibility(GONE);
        printMenuFrameInput.setVisibility(GONE);
        printMenuOnedInput.setVisibility(GONE);
        printMenuImageInput.setVisibility(GONE);
        printMenuQrInput.setVisibility(VISIBLE);
        qrSeekBar.setProgress(qrScale);
        printMenuAlignmentInput.setVisibility(GONE);
    }

    /**
     * Only swaps rows inside the code panel and closes its sub-menus; it does not change which of
     * the six panels is visible.
     */
    public void showCodeInputMenu() {
        hideChangeCodeTextLocationMenu();
        hideChangeCodeTypeMenu();
        create_code_choose_layout.setVisibility(GONE);
        create_code_input_layout.setVisibility(VISIBLE);
    }


    public void showFrameInputMenu() {
        printMenuTextInput.setVisibility(GONE);
        printMenuOnedInput.setVisibility(GONE);
        printMenuFrameInput.setVisibility(VISIBLE);
        printMenuImageInput.setVisibility(GONE);
        printMenuQrInput.setVisibility(GONE);
        printMenuAlignmentInput.setVisibility(GONE);
    }

    /**
     * Works like showQrCodeInput for the image panel; for example, imageScale 150 puts the bar
     * where a drag would report scale 0.5.
     */
    public void showImageInput(int imageScale) {
        printMenuTextInput.setVisibility(GONE);
        printMenuOnedInput.setVisibility(GONE);
        printMenuFrameInput.setVisibility(GONE);
        printMenuImageInput.setVisibility(VISIBLE);
        printMenuQrInput.setVisibility(GONE);
        imageSeekBar.setProgress(imageScale);
        printMenuAlignmentInput.setVisibility(GONE);
    }

    public void showAlignmentView() {
        printMenuTextInput.setVisibility(GONE);
        printMenuOnedInput.setVisibility(GONE);
        printMenuFrameInput.setVisibility(GONE);
        printMenuImageInput.setVisibility(GONE);
        printMenuQrInput.setVisibility(GONE);
        printMenuAlignmentInput.setVisibility(VISIBLE);
    }

    /**
     * Hides all six panels and also closes the four sub-menus, resetting their toggle buttons to
     * unselected, so reopening a panel shows none of its sub-menus open.
     */
    public void hideMenu() {
        printMenuTextInput.setVisibility(GONE);
        printMenuOnedInput.setVisibility(GONE);
        printMenuFrameInput.setVisibility(GONE);
        printMenuImageInput.setVisibility(GONE);
        printMenuQrInput.setVisibility(GONE);
        printMenuAlignmentInput.setVisibility(GONE);
        hideWheelChooseFont();
        hideUpOrLessMenu();
        hideChangeCodeTextLocationMenu();
        hideChangeCodeTypeMenu();
    }


    /**
     * The step sub-menu and the font wheel share the text panel and exclude each other: each show
     * method hides the other. Both ask the host to hideImm, so a listener must already be set.
     */
    public void showUpOrLessMenu() {
        iv_text_up_num_bt.setSelected(true);
        text_up_num_layout.setVisibility(VISIBLE);
        hideWheelChooseFont();
        printMenuEvent.hideImm();
    }

    public void hideUpOrLessMenu() {
        iv_text_up_num_bt.setSelected(false);
        text_up_num_layout.setVisibility(GONE);
    }

    public void showWheelChooseFont() {
        iv_text_font_bt.setSelected(true);
        hideUpOrLessMenu();
        fontWheelChooseView.setVisibility(VISIBLE);
        // getFont must return at least three entries, the font, style and size wheel positions, so
        // the wheels open on the current settings.
        int[] font = printMenuEvent.getFont();
        textFontCustomOptions.setSelectOptions(font[0], font[1], font[2]);
        printMenuEvent.hideImm();
    }

    public void hideWheelChooseFont() {
        iv_text_font_bt.setSelected(false);
        fontWheelChooseView.setVisibility(GONE);
    }

    /**
     * The text-position and code-type sub-menus of the code panel exclude each other the same way;
     * the toggle button's selected state tracks which one is open.
     */
    public void showChangeCodeTextLocationMenu() {
        iv_code_font_location_bt.setSelected(true);
        oned_location_menu_layout.setVisibility(VISIBLE);
        printMenuEvent.hideImm();
        hideChangeCodeTypeMenu();
    }

    public void hideChangeCodeTextLocationMenu() {
        iv_code_font_location_bt.setSelected(false);
        oned_location_menu_layout.setVisibility(GONE);
    }

    public void showChangeCodeTypeMenu() {
        iv_code_type_bt.setSelected(true);
        oned_code_choose_view.setVisibility(VISIBLE);
        hideChangeCodeTextLocationMenu();
        printMenuEvent.hideImm();
    }

    public void hideChangeCodeTypeMenu() {
        iv_code_type_bt.setSelected(false);
        oned_code_choose_view.setVisibility(GONE);
    }

    /**
     * Keeps exactly one of the increase and decrease buttons selected; the confirm branch in
     * onClick reads tv_text_up_bt.isSelected to choose the direction.
     */
    private void setIsUp(boolean isUp) {
        if (isUp) {
            tv_text_up_bt.setSelected(true);
            tv_text_less_bt.setSelected(false);
        } else {
            tv_text_up_bt.setSelected(false);
            tv_text_less_bt.setSelected(true);
        }
    }

    /**
     * Builds two wheel pickers that render into frames of this layout via setDecorView. Selection
     * changes are reported live through the change listeners, while the confirm listeners do
     * nothing.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        textFontCustomOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                // The size wheel shows labels from JCValue.FontSizeKey, but the callback sends
                // JCValue.FontSizeValue at the same index, so those two lists must stay aligned.
                // Family and style go out as raw wheel indices.
                String tx = "options1:" + fonts.get(options1)
                        + "\noptions2:" + fontTypes.get(options2)
                        + "\noptions3:" + fontSizes.get(options3);
                Log.d(TAG, "textFontCustomOptions onOptionsSelectChanged: " + tx);
                printMenuEvent.setFont(options1, options2, JCValue.FontSizeValue.get(options3));
            }
        }).setLayoutRes(R.layout.print_menu_font_input, new CustomListener() {

            @Override
            public void customLayout(View v) {
            }
        }).setDividerColor(zuo.biao.library.R.color.divider)
                .setDecorView(fontWheelChooseView)
                .setOutSideCancelable(true)
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();

        // setNPicker gives three independent wheels, unlike a linked picker where later lists
        // depend on the first choice.
        textFontCustomOptions.setNPicker(fonts, fontTypes, fontSizes);

        // show attaches the picker to its decor frame here; after that, visibility is controlled
        // through fontWheelChooseView.
        textFontCustomOptions.show();

        onedCodeCustomOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                // options1 indexes both codeTypeValue and JCValue.onedCodeTypeValue, which line up
                // because init builds the former from the latter.
                String tx = "codeType:" + codeTypeValue.get(options1);
                Log.d(TAG, "onedCodeCustomOptions onOptionsSelectChanged: " + tx);
                printMenuEvent.changeCodeType(JCValue.onedCodeTypeValue.get(options1));
            }
        }).setLayoutRes(R.layout.print_menu_font_input, new CustomListener() {

            @Override
            public void customLayout(View v) {

            }
        }).setDividerColor(zuo.biao.library.R.color.divider)
                .setDecorView(oned_code_choose_view)
                .setOutSideCancelable(false)
                .setSelectOptions(1, 1, 1)  //设置选择的三级单位
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();

        // Single-wheel picker; only options1 carries meaning in its change callback.
        onedCodeCustomOptions.setPicker(codeTypeValue);

        onedCodeCustomOptions.show();
    }

    /**
     * Fills the picker label lists. The isEmpty check on fonts guards all four lists together, so
     * a second call appends no duplicates.
     */
    protected void init() {
        if (fonts.isEmpty()) {
            fonts.add("黑体");
            fonts.add("娃娃篆");
            fontTypes.add("默认");
            fontTypes.add("加粗");
            fontTypes.add("倾斜");
            fontTypes.add("下划线");
            fontTypes.add("加粗+倾斜");
            fontTypes.add("加粗+下划线");
            fontTypes.add("倾斜+下划线");
            fontTypes.add("加粗+倾斜+下划线");
            fontSizes.addAll(JCValue.FontSizeKey);
            for (BarcodeFormat barcodeFormat : JCValue.onedCodeTypeValue) {
                codeTypeValue.add(barcodeFormat.toString());
            }
        }
    }

    /**
     * Requires initViews and init to have run. Both seek bars share one listener, so image and QR
     * drags produce the same scale callbacks.
     */
    protected void initEvents() {
        initCustomOptionPicker();
        imageSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        qrSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Sets both bars at once; as programmatic changes these only move the thumbs and send no
     * seekScale.
     */
    public void setSeekBarProgress(int progress) {
        imageSeekBar.setProgress(progress);
        qrSeekBar.setProgress(progress);
    }

    /**
     * Shared by the image and QR bars. Progress is divided by 300, so 300 means scale 1.0, 150
     * gives 0.5 and 450 gives 1.5. Only user drags are forwarded, and the start and end callbacks
     * bracket each drag.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && printMenuEvent != null) {
                printMenuEvent.seekScale(progress / 300.0f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (printMenuEvent != null) {
                printMenuEvent.seekScaleStart();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (printMenuEvent != null) {
                printMenuEvent.seekScaleEnd();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id across the buttons registered with this listener in
        // initViews.
        switch (v.getId()) {
            //文字输入
            case R.id.iv_text_input_bt:
                //创建编码
            case R.id.iv_code_input_bt:
                // The text and code input buttons share this branch: every sub-menu is closed
                // before the host opens its input.
                hideWheelChooseFont();
                hideUpOrLessMenu();
                hideChangeCodeTextLocationMenu();
                hideChangeCodeTypeMenu();
                printMenuEvent.inputClick();
                break;
            case R.id.iv_text_up_num_bt:
                showUpOrLessMenu();
                break;
            case R.id.iv_text_font_bt:
                showWheelChooseFont();
                break;
            //图框调整
            case R.id.iv_frame_vertical_bt:
                if (printMenuEvent != null) {
                    printMenuEvent.createFrame(FrameTagView.VERTICAL_TYPE);
                }
                break;
            case R.id.iv_frame_horizontal_bt:
                if (printMenuEvent != null) {
                    printMenuEvent.createFrame(FrameTagView.HORIZONTAL_TYPE);
                }
                break;
            case R.id.iv_frame_square_num_bt:
                if (printMenuEvent != null) {
                    printMenuEvent.createFrame(FrameTagView.SQUARE_TYPE);
                }
                break;
            //拍照
            case R.id.iv_take_photo_bt:
                if (printMenuEvent != null) {
                    printMenuEvent.takePhoto(true);
                }
                break;
            case R.id.iv_choose_photo_bt:
                if (printMenuEvent != null) {
                    printMenuEvent.takePhoto(false);
                }
                break;
            case R.id.tv_text_up_base_sure:
                // Confirm for the step sub-menu: both fields must be non-empty and parse as int
                // before anything is sent. For base 10 and offset 2 with increase selected, the
                // host receives setTextUp(true, 10, 2) and upOrLessIndex becomes 1.
                String base = ed_text_up_base_num.getText().toString();
                String offset = ed_text_up_offset_bt.getText().toString();
                if (base.isEmpty() || offset.isEmpty()) {
                    CommonUtil.showShortToast(getContext(), "请输入默认值和递变值");
                    return;
                }
                // A value beyond the int range gets the same toast.
                try {
                    // The offset is stored before the base is parsed, so a base that fails to
                    // parse leaves the new offset in upOrLessOffset while the toast is shown.
                    upOrLessOffset = Integer.valueOf(offset);
                    upOrLessBaseNum = Integer.valueOf(base);
                } catch (NumberFormatException e) {
                    CommonUtil.showShortToast(getContext(), "请输入默认值和递变值");
                    return;
                }
                boolean up = tv_text_up_bt.isSelected();
                printMenuEvent.setTextUp(up, upOrLessBaseNum, upOrLessOffset);
                if (up) {
                    upOrLessIndex = 1;
                } else {
                    upOrLessIndex = 2;
                }
                break;
            //一维码编辑
            case R.id.iv_oned_no_text_bt:
                // Text placement constants come from OnedImageTagView and are passed through
                // unchanged.
                printMenuEvent.changeFontLocation(OnedImageTagView.TEXT_NOSHOW);
                break;
            case R.id.iv_oned_top_bt:
                printMenuEvent.changeFontLocation(OnedImageTagView.TEXT_TOP_ONCODE);
                break;
            case R.id.iv_oned_bottom_bt:
                printMenuEvent.changeFontLocation(OnedImageTagView.TEXT_BOTTOM_ONCODE);
                break;
            //创建编码
            case R.id.iv_code_oned_bt:
                // Creating a code closes the text sub-menus first, then moves the code panel to
                // its input row after the host creates the item.
                hideWheelChooseFont();
                hideUpOrLessMenu();
                if (printMenuEvent != null) {
                    printMenuEvent.createCodeOned();
                }
                showCodeInputMenu();
                break;
            case R.id.iv_code_qr_bt:
                hideWheelChooseFont();
                hideUpOrLessMenu();
                if (printMenuEvent != null) {
                    printMenuEvent.createCodeQr();
                }
                // Opens the QR panel with the bar at 300, the progress that maps to scale 1.0 in
                // the seek listener, without sending seekScale.
                showQrCodeInput(300);
                break;
            case R.id.iv_code_font_location_bt:
                showChangeCodeTextLocationMenu();
                break;
            case R.id.iv_code_type_bt:
                showChangeCodeTypeMenu();
                break;
            case R.id.tv_text_up_bt:
                setIsUp(true);
                break;
            case R.id.tv_text_less_bt:
                setIsUp(false);
                break;
            // Position constants from BaseItemView go to setAlignment; the three text-alignment
            // buttons below use setTextAlignment instead.
            case R.id.iv_alignment_left_bt:
                printMenuEvent.setAlignment(BaseItemView.ALIGNMENT_LEFT);
                break;
            case R.id.iv_alignment_center_h_bt:
                printMenuEvent.setAlignment(BaseItemView.ALIGNMENT_CENTER_H);
                break;
            case R.id.iv_alignment_right_bt:
                printMenuEvent.setAlignment(BaseItemView.ALIGNMENT_RIGHT);
                break;
            case R.id.iv_alignment_center_v_bt:
                printMenuEvent.setAlignment(BaseItemView.ALIGNMENT_CENTER_V);
                break;
            case R.id.iv_alignment_center_v_order_bt:
                printMenuEvent.setAlignment(BaseItemView.ALIGNMENT_CENTER_V_ORDER);
                break;
            case R.id.iv_alignment_text_left_bt:
                printMenuEvent.setTextAlignment(BaseItemView.TEXT_ALIGNMENT_LEFT);
                break;
            case R.id.iv_alignment_text_center_bt:
                printMenuEvent.setTextAlignment(BaseItemView.TEXT_ALIGNMENT_CENTER);
                break;
            case R.id.iv_alignment_text_right_bt:
                printMenuEvent.setTextAlignment(BaseItemView.TEXT_ALIGNMENT_RIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks from this menu to its host. setFont receives the font and style wheel positions
     * plus an actual size value, and seekScale receives progress divided by 300. getFont must
     * answer with the three wheel positions in font, style, size order.
     */
    public interface PrintMenuEvent {
        void inputClick();

        void createFrame(int type);

        void createCodeQr();

        void createCodeOned();

        void takePhoto(boolean camera);

        void seekScaleEnd();

        void seekScale(float scaleSize);

        void seekScaleStart();

        void changeFontLocation(int location);

        void setFont(int font, int type, float size);

        int[] getFont();

        void hideImm();

        void setAlignment(int alignment);

        void setTextUp(boolean isUp, int base, int offset);

        void changeCodeType(BarcodeFormat codeFormat);

        void setTextAlignment(int index);
    }

    /**
     * Must be called before the user interacts with the menu; until then printMenuEvent is null.
     */
    public void setPrintMenuEvent(PrintMenuEvent printMenuEvent) {
        this.printMenuEvent = printMenuEvent;
    }

    /**
     * Both input buttons get the same selected state from one flag.
     */
    public void setInputBtType(boolean code) {
        iv_code_input_bt.setSelected(code);
        iv_text_input_bt.setSelected(code);
    }

    /**
     * Finds a child and registers the click listener. If the id is missing from the layout,
     * findViewById returns null and this throws NullPointerException.
     */
    public <V extends View> V findView(View parentView, int resId, OnClickListener onClickListener) {
        V view = findView(parentView, resId);
        view.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Unchecked cast to the caller's expected type; a mismatch surfaces as ClassCastException
     * where the result is assigned, not here.
     */
    public <V extends View> V findView(View parentView, int resId) {
        V view = (V) parentView.findViewById(resId);
        return view;
    }


}
