/*
 * Hosts the template selection screen: a ViewPager with a cloud tab and a user template tab built
 * once in initView, plus a search box and a scan button. A keyboard search or a scanned code is
 * sent to both static listeners as a name and id pair, each path filling one value and emptying
 * the other. Intents delivered to the running activity carry a TEMPLATE_ACTION string and a
 * position, which onNewIntent routes to the matching method of the self listener. Returning from
 * the create screen switches to the second tab, and a press outside a focused text field hides the
 * keyboard.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.fragment.CloudTemplateFragment;
import com.melbebex.www.fragment.SelfTemplateContentFragment;
import com.melbebex.www.ui.IconCenterEditText;

import java.util.ArrayList;

import velmetia.demo.activity_fragment.ScanActivity;

public class TemplateSelectActivity extends zuo.biao.library.base.BaseActivity implements View.OnClickListener {
    private static final String TAG = "TemplateSelectActivity";

    @InjectView(R.id.viewPager)
    ViewPager viewPager;
    @InjectView(R.id.topbar_left_img)
    ImageView topbarLeftImg;

    @InjectView(R.id.topbar_title)
    TextView topbarTitle;

    @InjectView(R.id.topbar_right_img)
    ImageView topbarRightImg;

    @InjectView(R.id.ivScan)
    ImageView ivScan;

    @InjectView(R.id.search_box)
    IconCenterEditText mSearchBox;


    /**
     * Serves mFragments as pages and mTitles as their titles to the pager.
     */
    private MyPagerAdapter adapter;
    private int industryId;
    @InjectView(R.id.tabLayout)
    SlidingTabLayout tabLayout;

    /**
     * Filled once in initView in tab order. MyPagerAdapter reads it by position, so its size sets
     * the page count.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Indexed by page position in getPageTitle, so it needs at least as many entries as
     * mFragments.
     */
    private String[] mTitles = {"云模板", "我的模板"};

    /**
     * Static, so a value set through any instance is shared by all of them. The search and scan
     * paths call it directly, so it must be set before either runs.
     */
    public static OnAttachListener onAttachListener;               //回调监听：搜索

    /**
     * Also receives the print, edit, delete and share actions from onNewIntent, so it must be set
     * before such an intent arrives.
     */
    public static OnSelfAttachListener onSelfAttachListener;       //回调监听：搜索、绑定

    /**
     * Last search name and scan id. A search sets the name and empties the id, and a scan does the
     * opposite, so the listeners can tell the two apart.
     */
    private String templateName = "";  //模板名称
    private String templateId = "";     //模板ID

    public interface OnAttachListener {

        void onAttachAction(String templateName, String templateId);
    }

    /**
     * 上下文数据绑定回调
     */
    public interface OnSelfAttachListener {

        void onAttachAction(String templateName, String templateId);

        void onTemplatePrintAction(int position);

        void onTemplateEditAction(int position);

        void onTemplateDeleteAction(int position);

        void onTemplateShareAction(int position);
    }

    /**
     * type is read back as the industry id in initView. position and the action are read only in
     * onNewIntent, not in onCreate.
     */
    public static Intent createIntentWithData(Context context, int type, int position, String action) {
        Intent intent = new Intent(context, TemplateSelectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        intent.putExtra("TEMPLATE_ACTION", action);
        return intent;
    }

    public void setOnAttachListener(OnAttachListener onAttachListener) {
        this.onAttachListener = onAttachListener;
    }

    public void setSelfOnAttachListener(OnSelfAttachListener onSelfAttachListener) {
        this.onSelfAttachListener = onSelfAttachListener;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Starts empty, so an intent without the extra matches none of the four action constants.
        String action = "";
        //获取数据
        if (intent != null && intent.getStringExtra("TEMPLATE_ACTION") != null) {
            action = intent.getStringExtra("TEMPLATE_ACTION");
        }
        // Each branch compares against one constant and passes the "position" extra, which
        // defaults to 0 when missing.
        if (!"".equals(action) && TEMPLATE_PRINT_ACTION.equals(action)) {
            onSelfAttachListener.onTemplatePrintAction(intent.getIntExtra("position", 0));
        }
        if (!"".equals(action) && TEMPLATE_EDIT_ACTION.equals(action)) {
            onSelfAttachListener.onTemplateEditAction(intent.getIntExtra("position", 0));
        }
        if (!"".equals(action) && TEMPLATE_DELETE_ACTION.equals(action)) {
            onSelfAttachListener.onTemplateDeleteAction(intent.getIntExtra("position", 0));
        }
        if (!"".equals(action) && TEMPLATE_SHARE_ACTION.equals(action)) {
            onSelfAttachListener.onTemplateShareAction(intent.getIntExtra("position", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * print打印状态
     */
    public static String TEMPLATE_PRINT_ACTION = "Template_Print";

    /**
     * edit编辑状态
     */
    public static String TEMPLATE_EDIT_ACTION = "Template_Edit";
    /**
     * delete删除状态
     */
    public static String TEMPLATE_DELETE_ACTION = "Template_Delete";
    /**
     * share分享状态
     */
    public static String TEMPLATE_SHARE_ACTION = "Template_Share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_select_activity);
        // Must come before initView, which reads the injected fields.
        ButterKnife.inject(this);
        initView();
        initData();
        initEvent();
    }

    /**
     * Request codes matched in onActivityResult, so the two must stay distinct.
     */
    public static final int REQUEST_CREATE_LABEL = 100;

    public static final int REQUEST_SCAN = 101;

    private InputMethodManager inputMethodManager;  //软键盘管理器，用于提交搜索后软键盘的隐藏

    @Override
    public void initView() {
        topbarRightImg.setImageResource(R.drawable.bt_template_add_selector);

        // The "type" extra set by createIntentWithData becomes the industry id, 0 when absent.
        industryId = getIntent().getIntExtra("type", 0);

        // Kept for the search listener, which hides the keyboard after a search.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both fragments get the same industry id, with 1 and 2 as the second argument in tab
        // order.
        CloudTemplateFragment cloudTemplate = CloudTemplateFragment.createInstance(industryId, 1);
        SelfTemplateContentFragment selfTemplate = SelfTemplateContentFragment.createInstance(industryId, 2);

        // Added in the same order as mTitles, so page 0 is the cloud tab and page 1 the user's
        // templates.
        mFragments.add(cloudTemplate);
        mFragments.add(selfTemplate);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Bound after the adapter is set, so the tab strip sees both pages.
        tabLayout.setViewPager(viewPager, mTitles);

    }

    @Override
    public void initData() {
        topbarTitle.setText("模板选择");
    }

    @Override
    public void initEvent() {
        topbarLeftImg.setOnClickListener(this);
        topbarRightImg.setOnClickListener(this);
        // The scan icon shares this activity's onClick with the two top-bar images.
        ivScan.setOnClickListener(this);
        mSearchBox.setOnEditorActionListener(new MyOnEditorActionListener());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_img:
                finish();
                break;
            case R.id.topbar_right_img:
                // REQUEST_CREATE_LABEL takes the user to the my-template tab on return whatever the result
                // code.
                startActivityForResult(CreateLabelActivity.createIntent(context), REQUEST_CREATE_LABEL);
                // Must follow the start call directly for the two library animations to apply to
                // this transition.
                overridePendingTransition(zuo.biao.library.R.anim.in_buttom_top, zuo.biao.library.R.anim.out_no_anim);
                break;
            case R.id.ivScan:
                // The scanner's result comes back through onActivityResult under REQUEST_SCAN.
                startActivityForResult(ScanActivity.createIntent(context), REQUEST_SCAN);
                overridePendingTransition(zuo.biao.library.R.anim.in_buttom_top, zuo.biao.library.R.anim.out_no_anim);
                break;
            default:
                break;
        }
    }

    class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search key is handled. Any other action returns false and keeps its default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Storing the name and clearing the id marks this as a name search for the
                // listeners.
                templateName = mSearchBox.getText().toString();
                templateId = "";
                onAttachListener.onAttachAction(templateName, templateId);
                onSelfAttachListener.onAttachAction(templateName, templateId);
                // True consumes the search action.
                return true;
            }
            return false;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked. super always runs, so the touch still reaches the
        // views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // v is non-null here, as the check returns true only for a focused EditText.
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
        // A null focus, or a focused view that is not an EditText, leaves the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // Bounds in window coordinates. For example, an EditText at (0, 200) that is 300 wide
            // and 80 tall gives left 0, top 200, right 300, bottom 280.
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // With those bounds, a press at (150, 240) keeps the keyboard and a press at (150,
            // 400) clears focus and hides it. A press exactly on an edge counts as outside,
            // because the comparisons are strict.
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
        // No window token means the view is not attached, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than the two handled below are ignored.
        switch (requestCode) {
            // Index 1 is the user's own template tab, selected without the scroll animation.
            case REQUEST_CREATE_LABEL:
                //要求新建模板后，跳到我的模板，切换至“我的模板”
                viewPager.setCurrentItem(1, false);
                break;
            case REQUEST_SCAN:
                // With no result intent nothing is sent. Otherwise the scanned string becomes the
                // id and the name is cleared, the reverse of a search.
                if (data != null) {
                    templateId = data.getExtras().getString("RESULT_QRCODE_STRING");
                    templateName = "";
                    onAttachListener.onAttachAction(templateName, templateId);
                    onSelfAttachListener.onAttachAction(templateName, templateId);
                }
                break;
        }
    }


    /**
     * ViewPager滑动页面之具体类
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instance built in initView. FragmentPagerAdapter asks for it only when the
         * fragment manager has no fragment stored for that position.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * Returns this activity for the library base class.
     */
    @Override
    public Activity getActivity() {
        return TemplateSelectActivity.this;
    }
}
