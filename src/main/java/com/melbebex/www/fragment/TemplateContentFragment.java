/*
 * Shows a paged list of cloud templates on the library's BaseHttpRecyclerFragment, with a cache
 * count of 10 and a cache group for each range and search. onCreateView reads the range and search
 * terms from the arguments and sets up cache, views and events. It then starts a pull-to-refresh,
 * which leads to getListAsync. Each response is checked here, turned into a binding dialog for
 * status 900 or 902, and then handed to the base class, which fills TemplateAdapter2 through
 * setList. A tapped row opens PrintActivity with its template, and the dialog's buttons open
 * settings or send and check a verification code.
 */
package com.melbebex.www.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.activity.PrintActivity;
import com.melbebex.www.activity.SettingActivity;
import com.melbebex.www.adapter.TemplateAdapter2;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.util.SharedPreferencesUtil;
import com.melbebex.www.view.TemplateView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.base.BaseHttpRecyclerFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.CacheCallBack;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

/**模板内容模块片段
 */
public class TemplateContentFragment extends BaseHttpRecyclerFragment<TemplateBean, TemplateView, TemplateAdapter2>
        implements CacheCallBack<TemplateBean>, AlertDialog.OnDialogButtonClickListener
{
    private static final String TAG = "TemplateContentFragment";

    public static final String INTENT_DATA = "INTENT_DATA";
    /**
     * The int is stored under "industryId", which onCreateView reads as the range.
     */
    public static TemplateContentFragment createInstance(int data) {
        TemplateContentFragment fragment = new TemplateContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("industryId", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in initView, which onCreateView runs before any dialog can be shown, so the dialog
     * callback can use it.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Pages collected from responses, replaced on page 0 and extended on later pages; the adapter
     * is refreshed from the base class's list, not this one.
     */
    private List<TemplateBean> list = new ArrayList<>();
    /**
     * The page this instance asked for last.
     */
    private int pageNum = 0;

    /**
     * Search terms sent with every request and built into the cache group.
     */
    private String templateName = "";
    private String templateId = "";
    /**
     * 模板类型区间
     */
    public static final int RANGE_ALL = 0;
    public static final int RANGE_RECOMMEND = 1;
    /**
     * Sent as the range of every request; it stays RANGE_ALL when the arguments lack industryId.
     */
    private int range = RANGE_ALL;
    /**
     * fragment初始化
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.template_content_fragment);

        //获取数据
        argument = getArguments();
        if (argument != null ) {
            range = argument.getInt("industryId", range);
            // An instance from createInstance has no templateName or templateId key, so both
            // become null here, replacing the empty-string defaults.
            templateName = argument.getString("templateName");
            templateId = argument.getString("templateId");
        }
        // Registered only after range and the search terms are read, since getCacheGroup builds
        // its key from them.
        initCache(this);

        initView();

        initData();
        initEvent();

        //手动调用下拉刷新
        srlBaseHttpRecycler.autoRefresh();

        return view;
    }

    @Override
    public void initView() {
        super.initView();

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void setList(List<TemplateBean> list) {
        setList(new AdapterCallBack<TemplateAdapter2>() {
            @Override
            public TemplateAdapter2 createAdapter() {
                return new TemplateAdapter2(context);
            }

            @Override
            public void refreshAdapter() {
                // The setList parameter: the base class's rows, cached ones first.
                adapter.refresh(list);
            }

        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int pageNum) {
        // Remembered so onHttpResponse can tell the first page from a later one.
        this.pageNum = pageNum;
        // The server's page is one higher: pageNum 0 sends page 1, and pageNum 2 sends page 3.
        // Each request asks for 10 rows for the range and search terms.
        HttpRequest.getTempleteList((String) SharedPreferencesUtil.get(context, "token", ""), pageNum+1, 1, range, templateName, 10, templateId, 0, this);
    }

    // 数据缓存 <<
    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        // Stays empty unless the status is 200, so the base class gets an empty result for errors
        // and parse failures.
        String result = "";

        try {
            JSONObject resultObject = JSON.parseObject(resultJson);

            if ("200".equals(resultObject.getString("status_code"))) {
                result = resultObject.getString("data");

                // Page 0 replaces the collected rows and later pages append; pages 0 and 1 with 10
                // rows each give 20.
                if (this.pageNum == 0) {
                    list.clear();
                    this.list = parseArray(result);
                } else {
                    this.list.addAll(parseArray(result));
                }

            } else if ("902".equals(resultObject.getString("status_code")) == true || "900".equals(resultObject.getString("status_code")) == true) {
                // Status 900 or 902 asks the user to bind an account; request code 0 makes a
                // positive answer open SettingActivity.
                showAlertDialog(context, "请绑定账号", "", true, 0, this, "TYPE_BINDING");
            } else {
                showShortToast(resultObject.getString("message"));
            }
        } catch (Exception e1) {
            Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e1.getMessage());
        }
        // Runs after every response, including errors and parse failures, with the negated page as
        // request code: -2 for page 2 and 0 for the first page.
        super.onHttpResponse(-pageNum, result, e);
    }

    /**
     * 创建弹窗
     * @param context
     * @param title
     * @param message
     * @param showNegativeButton
     * @param requestCode 在onDialogButtonClick回调中根据code转换成int再方便定位
     * @param onDilogButtonClickListener
     * @param tag
     */
    public void showAlertDialog( Context context, String title, String message
            , boolean showNegativeButton, int requestCode, AlertDialog.OnDialogButtonClickListener onDilogButtonClickListener
            , String tag) {
        (new AlertDialog(context, title, message, showNegativeButton, requestCode, onDilogButtonClickListener, tag)).show();
    }

    @Override
    public List<TemplateBean> parseArray(String json) {
        return JSON.parseArray(json, TemplateBean.class);
    }


    @Override
    public Class<TemplateBean> getCacheClass() {
        return TemplateBean.class;
    }


    @Override
    public String getCacheGroup() {
        // Each range and search (templateName, templateId) caches apart.
        return "range=" + range + "&name=" + templateName + "&id=" + templateId;
    }
    @Override
    public int getCacheCount() {
        // The same as the 10 rows asked for per page.
        return 10;
    }
    @Override
    public String getCacheId(TemplateBean data) {
        // Rows are keyed in the cache by their id as text; a null row has no key.
        return data == null ? null : (data.getId() + "");
    }
    // 数据缓存 >>


    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row shown, which may be a cached one.
        TemplateBean info = adapter.getItem(position);
        // A null item opens nothing.
        if (info != null) {
            Intent intent = PrintActivity.createIntent(context);
            intent.putExtra("template", info);
            intent.putExtra("is_cloud", true);
            startActivity(intent);
        }
    }

    /**
     * 关于在AlertDialog(对话框)内点击按钮的监听,以及里边按键的输入
     * @param requestCode
     * @param isPositive
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Code 0 comes from the binding dialog in onHttpResponse; code 1 reads the phone and code
        // from AlertDialog's static edit fields.
        switch (requestCode) {
            case 0:
                if (isPositive) {
                    toActivity(SettingActivity.createIntent(context));
                }
                break;
            case 1:
                //验证验证码
                if (isPositive) {
                    // A positive answer sends the typed phone and code to be checked.
                    HttpRequest.checkVerifycode(AlertDialog.editPhone.getText().toString()
                            , AlertDialog.editCode.getText().toString(), 1, this);
                } else {
                    //获取验证码
                    inputMethodManager.hideSoftInputFromWindow(AlertDialog.editCode.getWindowToken(), 0); //强制隐藏键盘
                    // A negative answer hides the keyboard and then requests a code for the typed
                    // phone.
                    HttpRequest.sendVerifycode(AlertDialog.editPhone.getText().toString(), 0, this);
                }
                break;
            // Any other request code does nothing.
            default:
        }
    }

}
