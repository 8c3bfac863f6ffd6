/*
 * Shows the industry choice screen: a paged list of industries loaded over HTTP, three fixed
 * industry shortcuts and a settings button, each leading to TemplateSelectActivity or
 * SettingActivity. onCreate sets the layout and injects views, then runs initView, initData and
 * initEvent before starting a refresh and a permission check. The list request answers through
 * this activity's onHttpResponse, which parses the industries into the list field that onItemClick
 * reads later. initData separately asks for app resources and, when a newer version is reported,
 * shows a dialog whose positive button starts an APK download in onDialogButtonClick.
 */
package com.melbebex.www.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.melbebex.android.jcprinter.R;
import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.App;
import com.melbebex.www.adapter.IndustryAdapter2;
import com.melbebex.www.data.JCValue;
import com.melbebex.www.dialog.ApkDownLoad;
import com.melbebex.www.model.AppResource;
import com.melbebex.www.model.Industry;
import com.melbebex.www.service.VersionUpdateService;
import com.melbebex.www.util.SPUtils;
import com.melbebex.www.util.SharedPreferencesUtil;
import com.melbebex.www.view.IndustryView;

import java.util.List;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.base.BaseHttpRecyclerActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

public class IndustrySelectActivity extends BaseHttpRecyclerActivity<Industry, IndustryView, IndustryAdapter2>
        implements OnBottomDragListener, AlertDialog.OnDialogButtonClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "IndustrySelectActivity";
    /**
     * 页码
     */
    private static int pageNum;

    /**
     * 跳转到当前类的Intent
     * 启动当前类
     */
    public static Intent createIntent(Context context, int range) {
        // When the range extra is absent, as with the no-argument overload below, onCreate keeps
        // RANGE_ALL.
        return new Intent(context, IndustrySelectActivity.class)
                .putExtra(INTENT_RANGE, range);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, IndustrySelectActivity.class);
    }


    @InjectView(R.id.topbar_left_img)
    ImageView mTopbarLeftImg;
    @InjectView(R.id.topbar_title)
    TextView mTopbarTitle;
    @InjectView(R.id.topbar_right_img)
    ImageView mTopbarRightImg;

    @InjectView(R.id.garment_industry)
    LinearLayout mGarmentIndustry;//服装行业
    @InjectView(R.id.communications_industry)
    LinearLayout mCommunicationsIndustry;//通讯行业
    @InjectView(R.id.retail_industry)
    LinearLayout mRetailIndustry;//零售行业

    @InjectView(R.id.llNetWork)
    LinearLayout llNetWork;//无网络布局
    @InjectView(R.id.llLocat)
    LinearLayout llLocat;//无定位布局

    /**
     * Holds the industries parsed in onHttpResponse and is assigned only after a status 200
     * response. onItemClick falls back to industry id 1 while it is null or empty.
     */
    private List<Industry> list;

    /**
     * Filled from the resource response in initData and read there for the version check.
     */
    private AppResource appResource;

    /**
     * 行业入口全部(所有 0)
     * 推荐(推荐 1)
     */
    public static final int RANGE_ALL = 0;
    public static final int RANGE_RECOMMEND = 1;
    public static final String INTENT_RANGE = "INTENT_RANGE";
    private int range = RANGE_ALL;//RANGE_ALL为默认

    /**
     * Tags this activity's permission request so that onRequestPermissionsResult ignores results
     * that carry other request codes.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    /**
     * All six permissions are asked for together; checkPermission skips the request only when
     * every one is already granted.
     */
    public String[] permissionStr = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.industry_select_activity, this);
        // Views must be injected after setContentView and before initView, which reads
        // mTopbarLeftImg and the other injected fields.
        ButterKnife.inject(this);
        intent = getIntent();
        // Keeps the RANGE_ALL default when the intent carries no range extra.
        range = intent.getIntExtra(INTENT_RANGE, range);
        initView();
        initData();
        initEvent();
        // Starts a refresh on the base class's refresh layout only after views, data and listeners
        // are set up.
        srlBaseHttpRecycler.autoRefresh();
        checkPermission();
    }

    /**
     * Shared by the settings button and the three industry layouts. Each industry layout opens
     * TemplateSelectActivity with a fixed industry id of 1, 2 or 3, always passing 0 and an empty
     * string as the other two arguments.
     */
    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.garment_industry) {//服装行业
                toActivity(TemplateSelectActivity.createIntentWithData(context, 1, 0, ""));
            } else if (id == R.id.communications_industry) {//通讯行业
                toActivity(TemplateSelectActivity.createIntentWithData(context, 2, 0, ""));
            } else if (id == R.id.retail_industry) {//零售行业
                toActivity(TemplateSelectActivity.createIntentWithData(context, 3, 0, ""));
            } else if (id == R.id.topbar_right_img) {//设置
                toActivity(SettingActivity.createIntent(IndustrySelectActivity.this));
            }
        }
    }

    @Override
    public void initView() {
        mTopbarLeftImg.setVisibility(View.GONE);
        mTopbarRightImg.setVisibility(View.VISIBLE);
        mTopbarRightImg.setImageResource(R.drawable.bt_setting_selector);
        // The top bar is adjusted before the base setup: the left image is hidden and the right
        // image shows the settings selector.
        super.initView();
    }

    /**
     * 设置数据到ListView
     */
    @Override
    public void setList(final List<Industry> list) {
        // Hands the base class a callback that creates IndustryAdapter2 and refreshes it with the
        // given list; the anonymous class captures this call's list parameter, not the list field.
        setList(new AdapterCallBack<IndustryAdapter2>() {
            @Override
            public IndustryAdapter2 createAdapter() {
                return new IndustryAdapter2(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        mTopbarTitle.setText(R.string.industry_select);

        // The stored token defaults to an empty string when none has been saved, and it is sent as
        // is.
        String token = (String) SharedPreferencesUtil.get(context, "token", "");
        HttpRequest.getResource(token, 2, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                try {
                    JSONObject result = JSON.parseObject(resultJson);

                    // Only a status_code of exactly "200" goes on; any other value, or an
                    // exception caught below, ends without a dialog.
                    if (!"".equals(result.getString("status_code")) && "200".equals(result.getString("status_code"))) {
                        JSONObject data = result == null ? null : result.getJSONObject("data");
                        JSONObject resource = data != null ? data.getJSONObject("resource") : null;
                        appResource = JSON.parseObject(resource, AppResource.class);

                        // An update is offered only when the server's version is strictly greater
                        // than the installed version code, for example 12 against 11; equal
                        // versions show nothing.
                        if (appResource.getVersion() > App.getInstance().getAppVersionCode()) {//有新版本
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("版本号:");
                            // The string passed to isEmpty is an empty string followed by the
                            // version number, so it is never empty and the V prefix is always
                            // added, giving for example V12.
                            stringBuilder.append(TextUtils.isEmpty("" + appResource.getVersion()) ? "" : "V" + appResource.getVersion());
                            stringBuilder.append("\n");
                            stringBuilder.append("更新时间:");
                            stringBuilder.append(TextUtils.isEmpty(appResource.getRelease_time()) ? "" : appResource.getRelease_time());
                            stringBuilder.append("\n");
                            stringBuilder.append("更新内容:");
                            stringBuilder.append(TextUtils.isEmpty(appResource.getRelease_description()) ? "" : appResource.getRelease_description());

                            // The update details are saved before the dialog opens;
                            // onDialogButtonClick later reads the download url back from the
                            // "config" preferences.
                            SPUtils.put(IndustrySelectActivity.this, "versionCode", appResource.getVersion());
                            SPUtils.put(IndustrySelectActivity.this, "url", appResource.getUrl());
                            SPUtils.put(IndustrySelectActivity.this, "mustUpdate", appResource.getRelease_description());

                            // onDialogButtonClick checks for request code 0 before starting the
                            // download; cancelable is true, so the dialog can be dismissed.
                            showAlertDialog(context, "版本更新", stringBuilder.toString(), true, 0, IndustrySelectActivity.this, "TYPE_SHOW");
                        }
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e1.getMessage());
                }

            }

            ;
        });


    }

    /**
     * 异步请求
     */
    @Override
    public void getListAsync(final int page) {
        // Stores the page in the static pageNum so that onHttpResponse, which receives no page,
        // can build the request code. The industry request itself sends 0, 0, 0 for any page.
        pageNum = page;
        HttpRequest.getIndustrySelectList(0, 0, 0, this);
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {

        // data starts as the raw response and is replaced by the "data" field only on status 200.
        String data = resultJson;

        try {
            JSONObject result = null;
            if (resultJson != null && (!"".equals(resultJson))) {
                result = JSON.parseObject(resultJson);
            } else {
                // A null or empty body, a non-200 status and an empty list all take the same path:
                // hide llNetWork, show llLocat and return without calling the base handler.
                llNetWork.setVisibility(View.GONE);
                llLocat.setVisibility(View.VISIBLE);
                return;
            }


            if (!"".equals(result.getString("status_code")) && "200".equals(result.getString("status_code"))) {
                data = result.getString("data");
            } else {
                llNetWork.setVisibility(View.GONE);
                llLocat.setVisibility(View.VISIBLE);
                return;

            }
            // list is overwritten here, so a later empty result also empties what onItemClick
            // reads.
            list = parseArray(data);//解析json
            if (list == null || list.size() == 0) {
                llNetWork.setVisibility(View.GONE);
                llLocat.setVisibility(View.VISIBLE);
                return;
            }


        } catch (Exception e1) {
            // After a caught exception the method still falls through to the base handler with
            // whatever data held at that point.
            Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e1.getMessage());
        }

        // The base handler gets the negated page as the request code, and gets the data only for
        // page 0 or below. For example, page 0 passes code 0 with the JSON, and page 2 passes code
        // -2 with null.
        super.onHttpResponse(-pageNum, pageNum >= 1 ? null : data, e);

    }

    /**
     * JSON解析array
     */
    @Override
    public List<Industry> parseArray(final String json) {
        // Maps a JSON array string to Industry objects; the caller treats a null or empty result
        // as no data.
        return JSON.parseArray(json, Industry.class);

    }

    @Override
    public void initEvent() {
        super.initEvent();

        // Each view gets its own MyOnClickListener; they hold no state, so separate instances
        // behave like one shared instance.
        mTopbarRightImg.setOnClickListener(new MyOnClickListener());
        mGarmentIndustry.setOnClickListener(new MyOnClickListener());
        mCommunicationsIndustry.setOnClickListener(new MyOnClickListener());
        mRetailIndustry.setOnClickListener(new MyOnClickListener());

    }

    @Override
    public void onDragBottom(boolean rvIsBottom) {
        // Dragging past the bottom does nothing when the list is already at its end; otherwise the
        // activity finishes.
        if (rvIsBottom) {
            return;
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Navigation waits 500 ms on a Handler created on the calling thread. position is final so
        // the Runnable can read it then, and list is read when the Runnable runs, not at click
        // time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() != 0) {
                    // The chosen industry id is written to the shared JCValue.industry_id before
                    // TemplateSelectActivity opens with the same id.
                    JCValue.industry_id = list.get(position).getId();
                    toActivity(TemplateSelectActivity.createIntentWithData(context, list.get(position).getId(), 0, ""));
                } else {
                    // With no loaded list, industry id 1 is used, the same id the garment layout
                    // sends.
                    JCValue.industry_id = 1;
                    toActivity(TemplateSelectActivity.createIntentWithData(context, 1, 0, ""));
                }

            }
        }, 500);
    }


    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Only the version dialog, shown with request code 0, can trigger a download; negative
        // clicks and other codes do nothing.
        if (requestCode == 0) {
            if (isPositive) {
                try {
                    SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
                    // The download url comes from the "config" preferences with an empty default;
                    // an exception from building or starting ApkDownLoad is caught and reported as
                    // a bad url.
                    new ApkDownLoad(IndustrySelectActivity.this, config.getString("url",""), App.getInstance().getAppName(), "版本升级").execute();

                } catch (Exception e) {
                    System.out.println("下载地址不正确");
                    showShortToast("下载地址不正确");

                    SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
                    System.out.println(config.getString("url",""));
                }
            }

        }
    }

    public void showAlertDialog(Context context, String title, String message, boolean cancelable
            , int requestCode, AlertDialog.OnDialogButtonClickListener listener, String tag) {
        new AlertDialog(context, title, message, cancelable, requestCode, listener, tag).show();
    }


    private void startUpdateServer(AppResource appResource) {
        Intent intent = new Intent(this, VersionUpdateService.class);

        intent.putExtra("title", App.getInstance().getAppName() + appResource.getVersion());
        intent.putExtra("url", appResource.getUrl());
        startService(intent);

    }

    /**
     * 检查所需权限
     */
    public void checkPermission() {
        if (checkPermissionAllGranted(permissionStr)) {
            return;
        }
        // Asks for the whole array at once, including permissions already granted; the outcome
        // arrives in onRequestPermissionsResult with MY_PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, permissionStr, MY_PERMISSION_REQUEST_CODE);

    }

    /**
     * Returns false at the first permission that is not granted; an empty array counts as all
     * granted.
     */
    private boolean checkPermissionAllGranted(String[] permissionStr) {

        for (String permission : permissionStr) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // 至少有一个权限没有授予时提示
            boolean allGranted = true;
            // An empty grantResults array leaves allGranted true, so no toast is shown in that
            // case.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                showShortToast("需要授权！请在设置中手动赋予权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from closing the printer is swallowed so it cannot escape onDestroy
            // after the base cleanup has run.
            JCPrinter.closed();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public Activity getActivity() {
        // Returns this activity to base-class code that asks for an Activity.
        return this;
    }

}
