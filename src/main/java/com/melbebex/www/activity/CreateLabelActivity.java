/*
 * Form for a label's name, size, paper type, rotation, cable length and cable direction. With a
 * "template" extra it edits that TemplateBean; otherwise it fills a new one. On confirm it
 * validates the input, writes the fields back, opens PrintActivity with the template, sets
 * RESULT_OK and closes. Spinner positions map to stored values: type and cable direction are the
 * position itself, and rotation is the position times 90.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.data.TemplateBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

/**
 * 标签设置：新建标签（id -1）后进入编辑界面，或修改编辑界面中的标签
 */
public class CreateLabelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The index of each entry is the value stored in TemplateBean.type, so reordering these
     * entries changes what saved templates mean.
     */
    private static final String[] TYPES = {"连续纸", "间隙纸", "黑标纸"};
    /**
     * Position i stands for i × 90 degrees, both when loading and when saving.
     */
    private static final String[] ROTATES = {"0°", "90°", "180°", "270°"};
    private static final String[] DIRECTIONS = {"上", "下", "左", "右"};

    public static Intent createIntent(Context context) {
        return new Intent(context, CreateLabelActivity.class);
    }

    private EditText etName, etWidth, etHeight, etCableLength;
    private Spinner spType, spRotate, spCableDirection;
    private TemplateBean template;
    /**
     * True when a template was passed in. It decides whether the fields are pre-filled and whether
     * the existing PrintActivity is reused.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_label);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        etName = findView(R.id.create_label_name);
        etWidth = findView(R.id.create_label_width);
        etHeight = findView(R.id.create_label_height);
        etCableLength = findView(R.id.create_label_cable_length);
        spType = findView(R.id.create_label_type);
        spRotate = findView(R.id.create_label_rotate);
        spCableDirection = findView(R.id.create_label_cable_direction);
    }

    @Override
    public void initData() {
        template = getIntent().getParcelableExtra("template");
        isEdit = template != null;
        if (!isEdit) {
            template = new TemplateBean();
        }
        List<String> types = new ArrayList<>(Arrays.asList(TYPES));
        // A type beyond the known three gets one extra entry at index TYPES.length. For example,
        // type 5 appends "类型5" at position 3.
        if (template.type >= TYPES.length) {
            // 保留列表外的类型
            types.add("类型" + template.type);
        }
        setItems(spType, types);
        setItems(spRotate, Arrays.asList(ROTATES));
        setItems(spCableDirection, Arrays.asList(DIRECTIONS));
        if (isEdit) {
            etName.setText(template.name);
            etWidth.setText(String.valueOf(template.width));
            etHeight.setText(String.valueOf(template.height));
            etCableLength.setText(String.valueOf(template.cable_length));
            // Any out-of-list type selects the appended entry. For example, type 7 gives min(7, 3)
            // = 3, which keeps setSelection inside the list.
            spType.setSelection(Math.min(template.type, TYPES.length));
            // Rotation in degrees maps to a position. For example, 270 / 90 = 3 selects "270°",
            // 450 gives 5 % 4 = 1, and 100 rounds down to position 1.
            spRotate.setSelection(template.rotate / 90 % ROTATES.length);
            // The modulo keeps a stored direction of 4 or more inside the four entries. For
            // example, 6 selects position 2.
            spCableDirection.setSelection(template.cable_direction % DIRECTIONS.length);
        }
    }

    private void setItems(Spinner spinner, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Registers this activity as the click handler for the back and confirm views, which
        // onClick tells apart by id.
        findView(R.id.create_label_back, this);
        findView(R.id.create_label_sure, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_label_back:
                finish();
                break;
            case R.id.create_label_sure:
                sure();
                break;
        }
    }

    private void sure() {
        String name = etName.getText().toString().trim();
        // A blank field parses as 0. Text that is not an int, such as "12a" or a value above
        // Integer.MAX_VALUE, makes Integer.parseInt throw NumberFormatException.
        int width = number(etWidth);
        int height = number(etHeight);
        if (name.isEmpty()) {
            showShortToast("请输入标签名称");
            return;
        }
        // Because blank fields become 0, an empty width or height also triggers this message.
        if (width <= 0 || height <= 0) {
            showShortToast("请输入标签的宽度和高度");
            return;
        }
        template.name = name;
        template.width = width;
        template.height = height;
        // When the appended out-of-list entry is selected, the template keeps its original type
        // instead of storing index 3.
        if (spType.getSelectedItemPosition() < TYPES.length) {
            template.type = spType.getSelectedItemPosition();
        }
        template.rotate = spRotate.getSelectedItemPosition() * 90;
        // Cable length is optional; a blank field stores 0.
        template.cable_length = number(etCableLength);
        template.cable_direction = spCableDirection.getSelectedItemPosition();

        Intent intent = PrintActivity.createIntent(context).putExtra("template", template);
        if (isEdit) {
            // 回到打开的编辑界面，由 onNewIntent 收到
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        toActivity(intent);
        // 模板列表收到后切换到"我的模板"
        setResult(RESULT_OK);
        finish();
    }

    private int number(EditText et) {
        String s = et.getText().toString().trim();
        // trim lets surrounding spaces through, and a blank field gives 0 instead of an exception.
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
