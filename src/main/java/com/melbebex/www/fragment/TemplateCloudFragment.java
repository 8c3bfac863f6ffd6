/*
 * Shows the template categories for one industry in a list and, for the selected row, puts a new
 * TemplateCloudAllFragment into the fragment_container view with the category, industry, template
 * type and search key as arguments. init starts a POST for the category list. Its callback refills
 * the adapter's list, caches each good response per industry, and reads that cache back when the
 * request fails with an IOException. Row clicks, becoming visible, search actions from
 * TemplateActivity and a regained network all end in loadFragment, and all but the click run it
 * after a delay. The selected row lives in the static mPosition, which the adapter shares and
 * onAttach resets.
 */
package com.melbebex.www.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.App;
import com.melbebex.www.AppManager;
import com.melbebex.www.activity.BaseActivity;
import com.melbebex.www.activity.TemplateActivity;
import com.melbebex.www.adapter.TemplateTypeAdapter;
import com.melbebex.www.data.JCValue;
import com.melbebex.www.http.HttpManager2;
import com.melbebex.www.http.OnHttpResponseListener;
import com.melbebex.www.http.Parameter;
import com.melbebex.www.model.Category;
import com.melbebex.www.utils.ACache;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TemplateCloudFragment extends BaseFragment implements AdapterView.OnItemClickListener, TemplateActivity.OnAttachListener, BaseActivity.OnNetworkListener {
    public static String TAG = "TemplateCloudFragment";
    private ListView mListView;
    private TemplateTypeAdapter mAdapter;
    /**
     * The list handed to the adapter in init; it is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current categories.
     */
    private List<Category> mList = new ArrayList<>();
    /**
     * Holds the last parsed response before it is copied into mList; Gson replaces this reference
     * on each parse.
     */
    private List<Category> list = new ArrayList<>();
    private int industryId;
    private String templateName;
    /**
     * Static, so the adapter reads the selected row from here; reset to the first category when the
     * fragment attaches, so a newly opened screen does not inherit the last screen's row.
     */
    public static int mPosition = 0;
    private int templateTypeId;
    /**
     * Search text from onSearchAction; it stays empty until a search is made and is passed
     * unchanged to every child fragment.
     */
    private String templateNameKey = "";
    /**
     * Last value from setUserVisibleHint; onNetworkAction reloads only while it is true.
     */
    private boolean isVisibleToUser;

    /**
     * The casts below throw ClassCastException unless the host is a TemplateActivity; that
     * activity then calls back onSearchAction and onNetworkAction.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPosition = 0;
        ((TemplateActivity) context).setOnAttachListener(this);
        ((TemplateActivity) context).setOnNetworkListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            // Arguments are read again when the page becomes visible; init() reads industryId too,
            // for a page created offscreen.
            industryId = getArguments() != null ? getArguments().getInt("industry_id") : 0;
            templateTypeId = getArguments() != null ? getArguments().getInt("template_type_id") : 0;
            templateName = getArguments() != null ? getArguments().getString("template_name") : "";

            Log.d(TAG, "setUserVisibleHint: run");
            // loadFragment runs half a second later on the current thread's looper; if the
            // category list has not arrived by then, it falls back to cat_id 1 and category_id 0.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        loadFragment(mPosition, templateNameKey,templateTypeId);
                        Log.d(TAG, "run: loadFragment");
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_template_clound, container, false);
    }

    @Override
    protected void findViews(View view) {
        mListView = view.findViewById(R.id.listview);
    }

    @Override
    protected void init() {
        // mList is still empty here, so the list shows nothing until the category response
        // arrives.
        mAdapter = new TemplateTypeAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        Log.d(TAG, "init: run");
        industryId = getArguments() != null ? getArguments().getInt("industry_id") : 0;
        // Asks for page 1 with 10 categories per page for the industry from the arguments, or
        // industry 0 when there are none.
        getCategoryList(0, 1, 10, industryId, 0);
    }

    @Override
    protected void addListeners() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept in the static field so the later delayed reloads after a search or a reconnect stay
        // on the clicked category.
        mPosition = position;
        // Redraws the rows so the adapter picks up the new mPosition.
        mAdapter.notifyDataSetChanged();
        loadFragment(mPosition, templateNameKey,templateTypeId);
    }

    /**
     * 获取分类列表
     */
    private <T> void getCategoryList(int parentId, int page, int pageNum, int industry_id, int requestCode) {
        ArrayList<Parameter> parameters = new ArrayList<>();
        Parameter.addExistParameter(parameters, "page", page);
        Parameter.addExistParameter(parameters, "pageNum", pageNum);
        Parameter.addExistParameter(parameters, "industry_id", industry_id);
        HttpManager2.getInstance().post(mContext, parameters, "https://api.example/index/category", requestCode, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                try {
                    if (resultJson != null) {
                        JSONObject result = new JSONObject(resultJson);
                        String status_code = result.getString("status_code");
                        // Only status_code "200" replaces the list; any other code keeps the old
                        // categories and shows the server's message.
                        if (!"".equals(status_code) && "200".equals(status_code)) {
                            // Cleared before parsing, so if getString or fromJson fails below, the
                            // list ends up empty rather than stale.
                            mList.clear();
                            TemplateCloudFragment.this.list.clear();
                            String data = result.getString("data");
                            TemplateCloudFragment.this.list = mGson.fromJson(data, new TypeToken<List<Category>>() {
                            }.getType());
                            mList.addAll(TemplateCloudFragment.this.list);
                            // Stores the whole raw response under a key made of the fixed category
                            // address, a slash and the industry id (ending in "/3" for industry
                            // 3). This is the same key the IOException branch reads.
                            ACache.get(App.getInstance()).put("http://api.example/index/category" + "/" + industry_id, resultJson);
                        } else {
                            showToast(result.getString("message"));
                        }
                    } else {
                        // offline: fall back to the cached response
                        if (e instanceof IOException) {
                            // Only a null result with an IOException uses the cache; any other
                            // failure leaves the list as it was.
                            String resultCache = ACache.get(App.getInstance()).getAsString("http://api.example/index/category" + "/" + industry_id);
                            JSONObject jsonObject = new JSONObject(resultCache);
                            mList.clear();
                            TemplateCloudFragment.this.list.clear();
                            String data = jsonObject.getString("data");
                            TemplateCloudFragment.this.list = mGson.fromJson(data, new TypeToken<List<Category>>() {
                            }.getType());
                            mList.addAll(TemplateCloudFragment.this.list);
                        }
                    }
                } catch (Exception ex) {
                    // Any JSON or Gson error is only logged; the adapter is still refreshed below.
                    ex.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void loadFragment(int position, String templateNameKey,int templateTypeId) {
        // A fresh child is built on every call and replaces whatever the container held.
        TemplateCloudAllFragment targetFragment = new TemplateCloudAllFragment();
        FragmentManager manager = getFragmentManager();
        // getFragmentManager gives null while the fragment is not attached, as when a delayed
        // runnable fires after detach; then nothing is loaded.
        if (null != manager) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_container, targetFragment);

            // cat_id gets the selected category's id, or 1 when the list is empty or the position
            // is past its end; with 3 categories and position 5 it is 1.
            if (mList.size() == 0) {
                JCValue.cat_id = 1;
            } else {
                if (position < mList.size()) {
                    JCValue.cat_id = mList.get(position).id;
                } else {
                    JCValue.cat_id = 1;
                }
            }
            // Unlike cat_id, this argument falls back to 0, so with an empty list category_id is 0
            // while cat_id is 1.
            int id = position < mList.size() ? mList.get(position).id : 0;
            Bundle bundle = new Bundle();
            bundle.putInt("category_id", id);
            bundle.putInt("industry_id", industryId);
            bundle.putInt("template_type_id", templateTypeId);
            bundle.putString("template_name_key", templateNameKey);
            targetFragment.setArguments(bundle);
            // Lets delayed calls commit even after the activity saved its state, at the cost of
            // the transaction being lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSearchAction(String templateNameKey) {
        // Stored so later reloads from clicks, visibility and reconnects keep filtering by this
        // key.
        this.templateNameKey = templateNameKey;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadFragment(mPosition, TemplateCloudFragment.this.templateNameKey,templateTypeId);
            }
        }, 500);
    }

    @Override
    public void onNetworkAction(boolean isNetworkConneted) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // isNetworkConneted is captured, so it must be effectively final; isVisibleToUser
                // is read when the runnable runs, a second later.
                if (isNetworkConneted && isVisibleToUser) {
                    // This check only logs; the reload below runs whichever activity is current.
                    if (TextUtils.equals(AppManager.getAppManager().currentActivity().getClass().getName(), "com.melbebex.www.activity.TemplateActivity")) {
                        Log.d(TAG, "run: onNetworkAction");
                    }
                    // Both calls run at once, so the child is built from the current mList before
                    // the new category response arrives.
                    getCategoryList(mPosition, 1, 10, industryId, 0);
                    loadFragment(mPosition, templateNameKey,templateTypeId);
                }
            }
        }, 1000);
    }
}
