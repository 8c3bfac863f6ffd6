/*
 * Shows a paged list of templates fetched from the server, caches the items in a group chosen by
 * range, and opens print, edit, share or delete actions on them. onCreateView reads range from the
 * arguments, sets up the cache and starts an auto refresh of the base class's refresh layout.
 * Pages are requested through getListAsync with a zero-based page number, and onHttpResponse
 * merges each reply into the shared list field before passing the raw data string to the base
 * class. The hosting TemplateSelectActivity registers this fragment in onAttach and pushes search
 * filters through onAttachAction; every later page request reuses those filters.
 */
package com.melbebex.www.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.AppUtil;
import com.melbebex.www.activity.PrintActivity;
import com.melbebex.www.activity.SettingActivity;
import com.melbebex.www.activity.ShareActivity;
import com.melbebex.www.activity.TemplateSelectActivity;
import com.melbebex.www.adapter.SelfTemplateAdapter;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.util.SharedPreferencesUtil;
import com.melbebex.www.view.SelfTemplateView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.base.BaseHttpRecyclerFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.CacheCallBack;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

/**
 * 模版内容展示
 */
public class SelfTemplateContentFragment extends BaseHttpRecyclerFragment<TemplateBean, SelfTemplateView, SelfTemplateAdapter>
        implements CacheCallBack<TemplateBean>, TemplateSelectActivity.OnSelfAttachListener, AlertDialog.OnDialogButtonClickListener {
    private static final String TAG = "SelfTemplateContentFragment";
    
    
    //模板列表,初始化即empty的List
    private List<TemplateBean> list = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance of this class: whichever instance changed
     * visibility last decides whether onHttpResponse shows the login prompt.
     */
    private static boolean isVisibleToUser;//判断当前界面是否显示
    /**
     * Zero-based page of the latest request, read back in onHttpResponse to decide between
     * replacing the list and appending to it.
     */
    private int pageNum;//当前分页

    public static final String INTENT_DATA = "INTENT_DATA";
    /**
     * Range values become the cache group name, so RANGE_ALL items are cached under "range=0" and
     * RANGE_RECOMMEND items under "range=1".
     */
    public static final int RANGE_ALL = 0;
    public static final int RANGE_RECOMMEND = 1;

    /**
     * Both filters start empty and are replaced by onAttachAction; getListAsync sends their
     * current values with every page.
     */
    private String templateName = "";//全局模板名
    private String templateSearchId = "";//全局模板id
    /**
     * Holds the id between opening the delete dialog and the positive click, which reads it.
     */
    private int templateDeleteId;//删除的模板id
    private int range = RANGE_ALL;
    
    @Override
    public void onAttach(Context context) {//重写onAttach方法，在Fragment依附到activity时回调
        // The host must be a TemplateSelectActivity, or the cast below throws ClassCastException;
        // registering lets the activity forward searches to onAttachAction.
        super.onAttach(context);
        ((TemplateSelectActivity) context).setSelfOnAttachListener(this);
    }
    
    /**
     * 记录当前界面是否对用户可见
     * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;//为全局变量赋值
        if (isVisibleToUser) {
               if (getArguments() != null) {//传递的参数存在
                getArguments().getInt("templateType");
            }
        }
    }
    
    /**
     * 创建实例，初始化Fragment时的传参
     */
    public static SelfTemplateContentFragment createInstance(int range,int templateType) {
        SelfTemplateContentFragment fragment = new SelfTemplateContentFragment();
        Bundle bundle = new Bundle();//Bundle传参
        // Range is stored under INTENT_DATA, which onCreateView reads back; templateType is read
        // only in setUserVisibleHint.
        bundle.putInt(INTENT_DATA, range);//默认传递模板
        bundle.putInt("templateType",templateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.template_content_fragment);//设置主页内容
        argument = getArguments();
        if (argument != null) {//从模板主界面传递过来的参数有效
            // If the key is missing, the current value (RANGE_ALL) is kept as the default.
            range = argument.getInt(INTENT_DATA, range);//返回key为INTENT_DATA的值
        }
        initCache(this);
        initView();
        initData();
        initEvent();

        srlBaseHttpRecycler.autoRefresh();
        return view;
    }
    
    @Override
    public void initView() {//继承父类BaseFragment
        super.initView();
    }
    
    @Override
    public int getCacheCount() {
        return 10;
    }

    @Override
    public void setList(List<TemplateBean> list) {
        // list is the parameter: the base class's rows, cached ones first.
        setList(new AdapterCallBack<SelfTemplateAdapter>() {
            
            public SelfTemplateAdapter createAdapter() {
                return new SelfTemplateAdapter(context);
            }
            
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }
    
    @Override
    public void initData() {//继承父类BaseRecyclerFragment
        super.initData();
    }
    
    /**
     * 获取模板
     */
    @Override
    public void getListAsync(int page) {
        // Stores the zero-based page in a field so onHttpResponse can tell a first page
        // from a later one; the server is sent page + 1, so page 0 goes out as 1.
        pageNum = page;
        // The token is read from SharedPreferences under "token" on every request, with an empty
        // string when none is stored.
        HttpRequest.getTempleteList(((String) SharedPreferencesUtil.get(context, "token", "")), page + 1, 2, 1, templateName, 10, templateSearchId, 0, this);
    }
    
    @Override
    public void onHttpResponse(int requestCode, String resultStr, Exception e) {
        // Stays empty unless a 200 reply is parsed, so the base class gets an empty data string on
        // any failure.
        String templateList = "";
        try {
            JSONObject resultObject = JSON.parseObject(resultStr);
            String rc = resultObject.getString("status_code");
            // The status is compared as a string; any value other than "200" falls through to the
            // error branches.
            if ("200".equals(rc)) {
                templateList = resultObject.getString("data");
                // The first page replaces the list and later pages append to it: after pages 0 and
                // 1 the list holds both pages' rows in order.
                if (pageNum == 0) {//第一页时重置列表
                    list.clear();
                    // Filled in place: missing data (a null parse) leaves the list empty, not null.
                    list.addAll(parseArray(templateList)); // 数据解析多一层data包含
                } else {
                    list.addAll(parseArray(templateList));
                }

            } else if (!"902".equals(resultObject.getString("status_code"))//902重新登陆, 900无权限
                    && !"900".equals(resultObject.getString("status_code"))) {
                // Any status other than 200, 902 or 900 is shown to the user as the server's
                // message.
                showShortToast(resultObject.getString("message"));//提示错误信息
            } else if (isVisibleToUser) {
                // Only 902 and 900 reach this point, and the login prompt appears only while the
                // fragment is visible.
                AppUtil.bindingLogin(context, resultObject.getString("status_code"));
            }
        } catch (Exception e1) {
            // Parse errors are logged and swallowed, so the base-class call below still runs.
            Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> }" +
                    " catch (JSONException e1) {\n" + e1.getMessage());
        }
        // Runs on every reply, even after an exception, and passes the negated page as the request
        // code together with the data string and the original exception.
        super.onHttpResponse(-pageNum, templateList, e);
    }

    public List<TemplateBean> parseArray(String templateList) {
        return JSON.parseArray(templateList, TemplateBean.class);
    }
    
    @Override
    public Class<TemplateBean> getCacheClass() {
        return TemplateBean.class;
    }
    
    @Override
    public String getCacheGroup() {
        // The group separates cached items by range, e.g. RANGE_ALL caches under "range=0".
        return "range=" + range;
    }
    
    @Override
    public String getCacheId(TemplateBean item) {
        // A null item has no id; otherwise the numeric id becomes a string, e.g. 42 gives "42".
        return item == null ? null : "" + item.getId();
    }
    
    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * 监听项按钮，跳转至打印设置页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        TemplateBean myTemplate = adapter.getItem(position);
        // A null item at that position shows a toast instead of opening the print screen.
        if (myTemplate != null) {
            Intent intent = PrintActivity.createIntent(context);
            intent.putExtra("template", myTemplate);
            startActivity(intent);
        } else {
            showShortToast("无效模板");
        }
    }

    /**
     * 上层传递过来的搜索
     *
     * @param templateName     模板名称
     * @param templateSearchId 模板分类id
     */
    @Override
    public void onAttachAction(String templateName, String templateSearchId) {
        // The filters are kept in fields so that later pages requested by getListAsync use them
        // too.
        this.templateName = templateName;
        this.templateSearchId = templateSearchId;
        // Requests page 1 with the new filters right away, and then the refresh layout starts its
        // own refresh.
        HttpRequest.getTempleteList(((String) SharedPreferencesUtil.get(context, "token", "")), 1, 2, 1, templateName, 10, this.templateSearchId, 0, this);
        srlBaseHttpRecycler.autoRefresh();
    }

    @Override
    public void onTemplatePrintAction(int id) {
        // Printing and editing both open PrintActivity with the template from the list whose id
        // matches.
        toActivityForIntent(id);
    }

    @Override
    public void onTemplateEditAction(int id) {
        toActivityForIntent(id);
    }

    @Override
    public void onTemplateDeleteAction(int id) {
        templateDeleteId = id;
        // Request code 1 routes the positive click to the delete branch of onDialogButtonClick;
        // the negative button is shown so the user can cancel.
        showAlertDialog(context, "提示", "确定删除模版？", true, 1, this, "TYPE_SHOW");
    }

    @Override
    public void onTemplateShareAction(int id) {
        // The id is not used: ShareActivity opens without any template data.
        toActivity(ShareActivity.createIntent(context));
    }

    /**
     * 回调方法，点击对话框监听事件
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Both branches act only when isPositive is true; request code 1 is the delete dialog opened
        // in onTemplateDeleteAction.
        switch (requestCode) {//对话框的请求码，删除模板时是1
            case 0:
                if (isPositive) {
                    // A positive click with request code 0 opens the settings screen.
                    toActivity(SettingActivity.createIntent(context));
                }
                break;
            case 1:
                if (isPositive) {
                    // Deletes the id saved in onTemplateDeleteAction; the reply shows the server's
                    // message, then the list refreshes whether or not parsing succeeded.
                    HttpRequest.deleteTemplete(((String) SharedPreferencesUtil.get(context, "token", "")), templateDeleteId, 0,
                            new OnHttpResponseListener() {
                                @Override
                                public void onHttpResponse(int requestCode, String resultStr, Exception e) {
                                    try {
                                        JSONObject resultObject = JSON.parseObject(resultStr);
                                        showShortToast(resultObject.getString("message"));
                                    } catch (Exception e1) {
                                        Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> }" +
                                                " catch (JSONException e1) {\n" + e1.getMessage());
                                    }
                                    srlBaseHttpRecycler.autoRefresh();
                                }
                            });
                }
                break;
        }
    }
    
    /**
     * 显示对话框
     * @param context 显示上下文
     * @param tittle 标题文本
     * @param message 显示消息文本
     * @param showNegativeButton 是否显示取消按钮
     * @param requestCode 回调接口请求码
     * @param onDialogButtonClickListener 回调接口
     * @param tag 弹出消息选项标志
     */
    public void showAlertDialog(final Context context, String tittle, String message, boolean showNegativeButton,
                                int requestCode, AlertDialog.OnDialogButtonClickListener onDialogButtonClickListener, String tag) {
        new AlertDialog(context, tittle, message, showNegativeButton, requestCode, onDialogButtonClickListener, tag).show();
    }

    /**
     * 传递模板基本信息到Print
     * @param templateId 选择的模板id
     */
    private void toActivityForIntent(int templateId) {
        TemplateBean bean = null;//初始化要传递的模板数据的bean
        // The loop has no break, so if several entries share the id, the last one wins; with no
        // match, bean stays null and a toast is shown.
        for (TemplateBean t : list) {
            if (templateId == t.getId()) {
                bean = t;
            }
        }

        if (bean != null) {
            Intent intent = PrintActivity.createIntent(context);
            intent.putExtra("template", bean);
            startActivity(intent);
        } else {
            showShortToast("无效模板");
        }
    }
}
