/*
 * Shows a template picker with two tabs, cloud templates and the user's own templates, held in a
 * ViewPager and driven by a sliding tab strip. onCreate injects the views. init then reads the
 * industry id from the launching intent, builds one fragment per menu entry into the list given to
 * the pager adapter, and attaches the tabs. Search text submitted from the keyboard goes to
 * whichever static listeners are set. Results from started activities either switch to the second
 * tab or call the self listener. A press outside a focused text field clears its focus and hides
 * the soft keyboard.
 */
package com.melbebex.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.adapter.TemplateFragmentPagerAdapter;
import com.melbebex.www.fragment.TemplateAllFragment;
import com.melbebex.www.fragment.TemplateCloudFragment;
import com.melbebex.www.model.TemplateMenuBean;
import com.melbebex.www.ui.IconCenterEditText;

import java.util.ArrayList;

public class TemplateActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "TemplateActivity";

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

    @InjectView(R.id.search_box)
    IconCenterEditText mSearchBox;

    @InjectView(R.id.ivScan)
    ImageView ivScan;

    @InjectView(R.id.mViewPager)
    ViewPager mViewPager;

    @InjectView(R.id.tabLayout)
    SlidingTabLayout tabLayout;

    private TemplateFragmentPagerAdapter mAdapter;

    /**
     * Passed to the adapter in init. initFragment clears and refills this list, then calls
     * notifyDataSetChanged on the adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Menu entries that decide which tab fragments are built; init fills it with ids 1 and 2 in
     * tab order.
     */
    private ArrayList<TemplateMenuBean> mList = new ArrayList<>();
    /**
     * Tab labels in pager order. Index 0 is the cloud tab and index 1 the user's own templates,
     * which onActivityResult selects by index.
     */
    private String[] mTitles = {"云模板", "我的模板"};

    /**
     * Read from the "industry_id" extra, 0 when the extra is missing, and placed only in the cloud
     * tab's arguments.
     */
    private int industryId;
    /**
     * Static, so one value is shared by every instance of this activity. A submitted search goes
     * to this listener and to onSelfAttachListener, to each only when it is set.
     */
    public static OnAttachListener onAttachListener;     //回调监听：搜索

    public static OnSelfAttachListener onSelfAttachListener;  //回调监听：搜索、绑定

    private InputMethodManager inputMethodManager;  //软键盘管理器，用于提交搜索后软键盘的隐藏

    /**
     * 上下文数据绑定回调
     */
    public interface OnAttachListener {
        void onSearchAction(String templateName);
    }

    /**
     * 上下文数据绑定回调
     */
    public interface OnSelfAttachListener {
        void onSearchAction(String templateName);

        void onBindingAction(boolean isRefresh);

    }

    /**
     * Writes the static field through the instance, so a later call from any instance replaces the
     * listener for all of them.
     */
    public void setOnAttachListener(OnAttachListener onAttachListener) {
        this.onAttachListener = onAttachListener;
    }

    public void setSelfOnAttachListener(OnSelfAttachListener onSelfAttachListener) {
        this.onSelfAttachListener = onSelfAttachListener;
    }

    /**
     * 创建携带行业ID的启动Intent
     */
    public static Intent createIntentWithData(Context context, int industryId) {
        Intent intent = new Intent(context, TemplateActivity.class);
        // The key must match the one init reads with getIntExtra.
        intent.putExtra("industry_id", industryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        // Must run before init and addListeners, since both dereference the injected fields.
        ButterKnife.inject(this);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {

    }

    @Override
    public void init() {
        // Kept for the search action listener, which hides the keyboard after a search is
        // submitted.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        industryId = getIntent().getIntExtra("industry_id", 0);


        mTvTitle.setText("模版选择");
        mIvBack.setImageResource(R.drawable.bt_general_back_selector);
        mTvLeftOperate.setText("返回");
        // The right icon is shown with the new-template image and its text is emptied. The right
        // container then acts as the create button handled in onClick.
        mViewRight.setVisibility(View.VISIBLE);
        mTvRightOperate.setVisibility(View.VISIBLE);
        mViewRight.setImageResource(R.drawable.bt_template_new_selector);
        mTvRightOperate.setText("");

        // 新建适配器，初始状态下Fragment数组里无元素，所以显示空白，但initFragment里会new出Fragment
        mAdapter = new TemplateFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // The adapter is attached while the list is still empty. The tab strip is bound only after
        // initFragment has filled the list and notified, so the pager already has its two pages.
        mViewPager.setAdapter(mAdapter);
        // Cleared first so a repeat call cannot leave duplicate menu entries.
        mList.clear();
        mList.add(new TemplateMenuBean(1, "云模版"));
        mList.add(new TemplateMenuBean(2, "我的模版"));

        initFragment();
        tabLayout.setViewPager(mViewPager, mTitles);

    }

    @Override
    public void addListeners() {
        mViewLeftLinearLayout.setOnClickListener(this);
        mViewRightLinearLayout.setOnClickListener(this);
        mSearchBox.setOnEditorActionListener(new MyOnEditorActionListener());
    }

    //刷新Fragment
    private void initFragment() {
        fragments.clear();// 清理原有元素内容

        // 存入参数，fragment里通过getArguments()获取值
        for (int i = 0; i < mList.size(); i++) {
            Bundle bundle = new Bundle();
            Fragment fragment = null;
            // Id 1 builds the cloud tab, with the industry id, the menu id and the menu name as
            // arguments.
            if (1 == mList.get(i).id) {
                bundle.putInt("industry_id", industryId);
                bundle.putInt("template_type_id", mList.get(i).id);
                bundle.putString("template_name", mList.get(i).name);
                fragment = new TemplateCloudFragment();
            }
            // Id 2 builds the user's own template tab with zeroed ids and an empty name key. Each
            // entry in mList must have id 1 or 2, as only these cases assign a fragment.
            if (2 == mList.get(i).id) {
                bundle.putInt("template_id", 0);
                bundle.putInt("template_type_id", mList.get(i).id);
                bundle.putInt("category_id", 0);
                bundle.putString("template_name_key", "");
                fragment = new TemplateAllFragment();
            }

            // Arguments are set here, before the list reaches the adapter and the fragment is
            // attached.
            fragment.setArguments(bundle);

            fragments.add(fragment);
        }
        // Tells the pager the list changed, so the pages are requested from the refilled list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks come from the two top-bar containers wired in addListeners; the left one closes
        // the screen.
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            // Opens the label editor with request code 100. onActivityResult moves to the second
            // tab only when it returns RESULT_OK.
            case R.id.ll_right:
                //要求新建模板后，跳到我的模板，切换至“我的模板”
                startActivityForResult(new Intent(TemplateActivity.this, CreateLabelActivity.class),
                        100);
                break;
            default:
                break;
        }
    }

    private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search key is handled. Any other action returns false, so its
            // default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (onAttachListener != null) {
                    // Both listeners receive the current box text, which is an empty string when
                    // nothing was typed.
                    onAttachListener.onSearchAction(mSearchBox.getText().toString());
                }
                if (onSelfAttachListener != null) {
                    onSelfAttachListener.onSearchAction(mSearchBox.getText().toString());
                }
                // True consumes the search action.
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on the initial press, so a gesture triggers at most one keyboard check.
        // super is always called, so the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // v is non-null here, because isShouldHideKeyboard returns true only for a non-null
            // EditText.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText is tested. A null focus or any other view type leaves the
        // keyboard as it is.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // Bounds in window coordinates. For example, an EditText at (40, 100) that is 200 wide
            // and 60 tall gives left 40, top 100, right 240, bottom 160.
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // With those bounds, a press at (50, 120) is inside and keeps the keyboard, while a
            // press at (50, 300) is outside. The comparisons are strict, so a press exactly on an
            // edge such as x = 40 counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                // Focus is dropped inside the check itself, before the caller hides the keyboard.
                v.clearFocus();
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A view that is not attached to a window has no token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 跳转后的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                //要求新建模板后，跳到我的模板，切换至“我的模板”
                if (resultCode == RESULT_OK) {
                    // Index 1 is the user's own template tab; false switches without the scroll
                    // animation.
                    mViewPager.setCurrentItem(1, false);
                }
                break;
            // On RESULT_OK for request 105, the self listener, when set, gets onBindingAction with
            // false.
            case 105:
                if (resultCode == RESULT_OK) {
                    // 刷新我的模板
                    if (onSelfAttachListener != null) {
                        onSelfAttachListener.onBindingAction(false);
                    }
                }
                break;
            default:
                break;
        }

    }
}
