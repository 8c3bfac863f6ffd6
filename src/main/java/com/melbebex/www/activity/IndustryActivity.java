/*
 * Shows a paged list of industries loaded from a server, four fixed category shortcuts and a
 * settings button, and opens TemplateActivity for whichever industry is chosen. onCreate binds the
 * views, sets up the title bar and adapter, wires the listeners, and schedules an automatic page-1
 * load one second later. Pull-down, auto-refresh and pull-up all go through getIndustryList, whose
 * response updates pageIndex and mList. mList is shared with the adapter, and the response also
 * switches between the list and the empty panel. When the network returns, the list is shown again
 * and reloaded; two back presses within two seconds exit the app.
 */
package com.melbebex.www.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.andexert.rippleeffect.RippleView;
import com.melbebex.android.jcprinter.R;
import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.AppManager;
import com.melbebex.www.adapter.IndustryAdapter;
import com.melbebex.www.data.JCValue;
import com.melbebex.www.http.HttpManager2;
import com.melbebex.www.http.OnHttpResponseListener;
import com.melbebex.www.http.Parameter;
import com.melbebex.www.model.Industry;
import com.melbebex.www.util.SPUtils;
import com.melbebex.www.utils.constant.Constant;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class IndustryActivity extends BaseActivity implements View.OnClickListener,
        BaseActivity.OnNetworkListener {

    public static String TAG = IndustryActivity.class.getSimpleName();
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, which fits in the int arithmetic the
     * expression is evaluated in.
     */
    private static final long PERIOD_DAY = 1 * 24 * 3600 * 1000;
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
    @InjectView(R.id.listview)
    PullToRefreshListView pullToRefreshListView;
    @InjectView(R.id.ll_industry)
    LinearLayout industry;
    @InjectView(R.id.ll_household)
    LinearLayout household;
    @InjectView(R.id.ll_communications)
    LinearLayout communications;
    @InjectView(R.id.ll_retail)
    LinearLayout retail;
    @InjectView(R.id.ll_fixed_assets)
    LinearLayout fixedAssets;
    private IndustryAdapter mAdapter;
    /**
     * Backing list handed to the adapter. It is only changed in place (clear, addAll), so the
     * adapter keeps seeing it after notifyDataSetChanged.
     */
    private List<Industry> mList = new ArrayList<>();
    /**
     * Rows from the most recent successful response; the reference is replaced by each parsed
     * page.
     */
    private List<Industry> lastPage = new ArrayList<>(); //请求的数据
    /**
     * Date keys in the form year * 1000 + day of year, so day 45 of a year becomes year * 1000 +
     * 45.
     */
    private int presenttime;
    private int updatetime;

    /**
     * Last page loaded. Pull-up asks for pageIndex + 1, and a successful response with rows for any
     * page other than 1 advances it by one. A failed or empty load-more leaves it unchanged, so the
     * same page is asked for again.
     */
    private int pageIndex = 1;
    /**
     * True for two seconds after a first back press; a second press while it is true exits.
     */
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before init and addListeners touch them, and the listeners need
        // the adapter that init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry);
        ButterKnife.inject(this);

        findViews();
        init();
        addListeners();
        regularlyUpdate();
    }

    /**
     * 日期变化时更新一次资源
     */
    private void regularlyUpdate() {
        // The date is stored as year * 1000 + day of the year, so any change of date fetches again.
        Calendar calendar = Calendar.getInstance();
        SPUtils.put(this, "presenttime", calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR));
        // The value just written is read back. The stored updatetime defaults to 0, so a first run
        // always differs and fetches.
        presenttime = (int) SPUtils.get(IndustryActivity.this, "presenttime", 0);
        updatetime = (int) SPUtils.get(IndustryActivity.this, "updatetime", 0);
        if (presenttime != updatetime) {
            getResource(false);
            // The date is saved only after the fetch is started, so later launches on the same day
            // skip it.
            SPUtils.put(IndustryActivity.this, "updatetime", presenttime);
        }
    }


    /**
     * Empty, because ButterKnife.inject already binds every view.
     */
    @Override
    public void findViews() {

    }

    @Override
    public void init() {
        // Title bar: the left area is hidden, and the right shows the settings icon and label that
        // open SettingActivity2.
        mTvTitle.setText("行业选择");
        mViewLeftLinearLayout.setVisibility(View.GONE);
        mViewRight.setVisibility(View.VISIBLE);
        mTvRightOperate.setVisibility(View.VISIBLE);
        mViewRight.setImageResource(R.drawable.bt_setting_selector);
        mTvRightOperate.setText("设置");
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        mAdapter = new IndustryAdapter(this, mList);
        pullToRefreshListView.setAdapter(mAdapter);
        requestPermissions();
        // Makes onNetworkAction receive connectivity changes.
        setOnNetworkListener(this);

    }

    @Override
    public void addListeners() {
        pullToRefreshListView.setOnRefreshListener(onRefresh);
        pullToRefreshListView.setAutoRefreshListener(autoRefreshListener);

        mViewRightLinearLayout.setOnClickListener(this);
        mViewLeftLinearLayout.setOnClickListener(this);
        household.setOnClickListener(this);
        communications.setOnClickListener(this);
        retail.setOnClickListener(this);
        fixedAssets.setOnClickListener(this);


        //首次进入时自动刷新
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pullToRefreshListView.autoRefreshing();
            }
        }, 1000);


        pullToRefreshListView.setOnItemClickListener(new NoDoubleItemClick() {
            @Override
            protected void onNoDoubleItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Navigation waits RippleView.DURATION milliseconds after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int id;
                        // With no rows loaded, the industry id falls back to 1.
                        if (mList == null || mList.size() == 0) {
                            id = 1;
                        } else {
                            // Positions count the list's refresh header, so tapped position 1
                            // reads mList index 0.
                            id = mList.get(position - 1).id;
                        }
                        // The chosen id is kept in JCValue before TemplateActivity is started.
                        JCValue.industry_id = id;
                        startActivity(TemplateActivity.createIntentWithData(IndustryActivity.this, id));
                    }
                }, RippleView.DURATION);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any failure while closing the printer is swallowed so destruction completes.
        try {
            JCPrinter.closed();
        } catch (Exception e) {

        }
    }

    /**
     * 2次返回退出程序
     */
    private void doublePressBackToast() {
        if (!isBackPressed) {
            isBackPressed = true;
            Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show();
        } else {
            AppManager.getAppManager().appExit();
        }
        // Every press schedules a reset two seconds later. Presses at 0 s and 1.5 s exit; a second
        // press at 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBackPressed = false;
            }
        }, 2000);
    }


    /**
     * 2次点击退出应用
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doublePressBackToast();
            // Back is consumed, so the activity never finishes through the default handling.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut opens TemplateActivity with a fixed industry id: household 3,
        // communications 1, retail 2, fixed assets 5. Other ids do nothing.
        switch (v.getId()) {
            case R.id.ll_right:
                startActivity(new Intent(this, SettingActivity2.class));
                break;
            case R.id.ll_household:
                startActivity(TemplateActivity.createIntentWithData(this, 3));
                break;
            case R.id.ll_communications:
                startActivity(TemplateActivity.createIntentWithData(this, 1));
                break;
            case R.id.ll_retail:
                startActivity(TemplateActivity.createIntentWithData(this, 2));
                break;
            case R.id.ll_fixed_assets:
                startActivity(TemplateActivity.createIntentWithData(this, 5));
                break;
            default:
                break;
        }
    }

    private void requestPermissions() {
        try {
            // The storage permission is checked only from API 23, where runtime permissions apply;
            // 16 is the request code.
            if (Build.VERSION.SDK_INT >= 23) {
                int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, Constant.PERMISSIONSTR, 16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取行业分类
     */
    private <T> void getIndustryList(final int page, final int pageNum, int taskId) {
        // page is the 1-based page number and pageNum the page size (10 from every caller); taskId
        // is passed through as the request code.
        List<Parameter<T>> list = new ArrayList<>();
        Parameter.addExistParameter(list, "page", page);
        Parameter.addExistParameter(list, "pageNum", pageNum);
        HttpManager2.getInstance().post(this, list, "https://app.printer-service.example/index/industry", taskId, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String result, Exception exception) {
                // The refresh indicator is stopped first, so it ends on failure and on null
                // results too.
                pullToRefreshListView.onRefreshComplete();
                try {
                    if (null != result) {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or non-200 status_code shows the server message and leaves the
                        // rows as they are. A missing key throws and lands in the catch.
                        if ("".equals(jsonObject.getString("status_code")) || !"200".equals(jsonObject.getString("status_code"))) {
                            showToast(jsonObject.getString("message"));
                        } else {
                            // Example: with pageIndex 1, a pull-up asks for page 2; ten rows make
                            // pageIndex 2, so the next pull-up asks for 3, and an empty page 3
                            // leaves it at 2.
                            if (1 == page) {
                                pageIndex = 1;
                            } else if (jsonObject.getJSONArray("data").length() > 0) {
                                pageIndex = pageIndex + 1;
                            }

                            // Page 1 replaces the rows; a pull-up appends the next page.
                            if (1 == page) {
                                mList.clear();
                            }
                            IndustryActivity.this.lastPage.clear();
                            String data = jsonObject.getString("data");
                            // The data array is parsed into a new Industry list through Gson,
                            // using a TypeToken to keep the element type.
                            IndustryActivity.this.lastPage = mGson.fromJson(data, new TypeToken<List<Industry>>() {}.getType());
                            mList.addAll(IndustryActivity.this.lastPage);
                        }
                    }
                    // Runs after every response that doesn't throw, including error statuses and a
                    // null result.
                    mAdapter.notifyDataSetChanged();
                    // An empty list swaps to the industry panel; nothing in this method swaps
                    // back, only onNetworkAction does.
                    if (null == mList || mList.size() == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        industry.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure applies the same empty-list check, so partial data already
                    // shown is kept.
                    if (null == mList || mList.size() == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        industry.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Pull-down reloads page 1; pull-up asks for the page after pageIndex. Both use a page size of
     * 10 and task id 0.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            getIndustryList(1, 10, 0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            getIndustryList(pageIndex + 1, 10, 0);
        }
    };

    private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
        @Override
        public void onAutoRefreshing() {
            // The automatic refresh loads page 1, the same as a pull-down.
            getIndustryList(1, 10, 0);
        }
    };


    @Override
    public void onNetworkAction(boolean connected) {
        // A lost connection changes nothing here. On reconnect the list replaces the empty panel
        // and reloads page 1 one second later.
        if (connected) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            industry.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshListView.autoRefreshing();
                }
            }, 1000);
        }
    }

}
