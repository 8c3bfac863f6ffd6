/*
 * Shows text passed in through the "ocrStr" intent extra in an editable field, then returns the
 * edited text to the caller as the activity result. onCreate inflates the layout, binds the
 * annotated views, fills the title bar and the field in init, and then wires the click and touch
 * listeners. Saving, whether from the right button or from the dialog shown on back, puts
 * RESULT_TAG 103 and RESULT_CONTENT into an intent, sets RESULT_OK and finishes. Empty text shows
 * a toast and leaves the screen open.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.utils.FastDialogUtils2;

public class OcrActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "OcrActivity";

    @InjectView(R.id.ll_left)
    LinearLayout mViewLeftLinearLayout;
    @InjectView(R.id.iv_back_operate)
    ImageView mIvBack;
    @InjectView(R.id.tv_left_operate)
    TextView mTvLeftOperate;
    @InjectView(R.id.ll_right)
    LinearLayout mViewRightLinearLayout;
    @InjectView(R.id.iv_right_operate)
    ImageView mViewRight;
    @InjectView(R.id.tv_right_operate)
    TextView mTvRightOperate;
    @InjectView(R.id.tv_top_title)
    TextView mTvTitle;
    @InjectView(R.id.btnOcr)
    Button btnOcr;
    @InjectView(R.id.etOcr)
    EditText etOcr;

    private boolean hasGotToken = false;
    /**
     * Holds the extra read in init; getStringExtra gives null when the extra is absent, and the
     * field then shows no text.
     */
    private String ocrStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        // Must come after setContentView and before init and addListeners, because the @InjectView
        // fields stay null until the inflated layout is searched.
        ButterKnife.inject(this);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void init() {
        mTvTitle.setText("图片识别");
        mIvBack.setImageResource(R.drawable.bt_general_back_selector);
        mTvLeftOperate.setText("返回");
        mViewRight.setVisibility(View.VISIBLE);
        mTvRightOperate.setVisibility(View.VISIBLE);
        mViewRight.setImageResource(R.drawable.bt_save_new_selector);
        mTvRightOperate.setText("保存");
        ocrStr=getIntent().getStringExtra("ocrStr");
        etOcr.setText(ocrStr);
    }

    @Override
    public void findViews() {
    }

    @Override
    public void addListeners() {
        mViewLeftLinearLayout.setOnClickListener(this);
        mViewRightLinearLayout.setOnClickListener(this);
        btnOcr.setOnClickListener(this);
        etOcr.setOnTouchListener(new EditOnTouchListener());
    }

    /**
     * Makes the text field's cursor visible on the first touch. Returning false lets the EditText
     * still handle the touch, for placing the cursor and opening the keyboard.
     */
    class EditOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == R.id.etOcr) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etOcr.setCursorVisible(true);
                }
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on btnOcr is matched here and takes no action.
            case R.id.btnOcr:
                break;
            case R.id.ll_left:
                // Back asks whether to save. The first listener returns the text in the same way
                // as the save button. The second finishes without setting a result, so the caller
                // sees RESULT_CANCELED.
                FastDialogUtils2.getInstance().createCustomDialog3(OcrActivity.this, "提示", "是否保存内容?",
                        "取消", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the exact empty string is refused; text made only of spaces
                                // still counts as content and is returned.
                                if (!"".equals(etOcr.getText().toString())) {
                                    Intent intent = new Intent();
                                    intent.putExtra("RESULT_TAG", 103);
                                    intent.putExtra("RESULT_CONTENT", etOcr.getText().toString());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    showToast("没有识别内容!");
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                break;
            case R.id.ll_right:
                // These steps repeat those in the dialog's first listener, so a change to the
                // result keys or to the tag 103 must be made in both places.
                if (!"".equals(etOcr.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_TAG", 103);
                    intent.putExtra("RESULT_CONTENT", etOcr.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showToast("没有识别内容!");
                }
                break;
            default:
                break;
        }
    }
}
