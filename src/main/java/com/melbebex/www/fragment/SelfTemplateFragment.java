/*
 * Shows the left column of template categories and swaps in a template list for the chosen one.
 * onCreateView binds the list view, reads templateType from the arguments, attaches the adapter
 * and click listener, and then requests the categories for that type. When the reply arrives, the
 * shared category list is refilled in place and the first category is loaded automatically; later
 * clicks store the index in the static mPosition and load that category. Each load replaces the
 * contents of R.id.fragment_container with a new SelfTemplateContentFragment.
 */
package com.melbebex.www.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.adapter.MyTemplateTypeAdapter;
import com.melbebex.www.model.Category;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

/**
 * 模版分类类别，最左侧分类展示
 */
public class SelfTemplateFragment extends zuo.biao.library.base.BaseFragment implements OnHttpResponseListener {//UI，Http
    private static final String TAG = "SelfTemplateFragment";

    @InjectView(R.id.list)
    ListView listView;
    
    private MyTemplateTypeAdapter mAdapter;//声明自定义的全局适配器
    private int templateType;//模版类型
    /**
     * Public and static, so the selected index is shared by all instances and can be read without
     * a reference to this fragment.
     */
    public static int mPosition;//全局最左侧模板类型下标
    private List<Category> list = new ArrayList<>();//声明list列表
    private SelfTemplateContentFragment mContentFragment;//最终展示的content
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//用户可见
            if (getArguments() != null) {//传递的参数不为空
                getArguments().getInt("templateType");
            }
        }
    }
    
    /**
     * 创建实例，初始化Fragment时的传参
     */
    public static SelfTemplateFragment createInstance(int templateType) {
        SelfTemplateFragment fragment = new SelfTemplateFragment();

        Bundle bundle = new Bundle();//Bundle传参
        bundle.putInt("templateType",templateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.clound_template_fragment);//设置根布局
        ButterKnife.inject(this, view);//绑定ButterKnife
        // Expects arguments set by createInstance; without them getArguments() returns null and
        // this line throws. A missing key gives type 0.
        templateType = getArguments().getInt("templateType",0);//获取Arguments参数type
        initView();//继承自BaseFragment
        initEvent();
        initEvent();
        initData();
        return view;
    }
    
    @Override
    public void initView() {
        //初始化Adapter
        mAdapter = new MyTemplateTypeAdapter(getContext(), list);
        // The adapter wraps the same list instance that onHttpResponse clears and refills, so
        // notifyDataSetChanged is enough to show new categories.
        listView.setAdapter(mAdapter);//为listView添加数据
    }
    
    /**
     * 从网络端获取 左侧栏模板分类
     */
    @Override
    public void initData() {
        // The category reply comes back to this fragment's onHttpResponse.
        HttpRequest.getCategoryList(0, 0, templateType, 0, this);
    }

    /**
     * listView监听器方法，点击左侧模板分类获取相应分页列表
     */
    @Override
    public void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//重写
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//OnItemClicklistener监听器
                // The index is stored before the adapter is notified, so the redraw can already
                // see the new selection.
                mPosition = position;//左侧模版按钮下标
                mAdapter.notifyDataSetChanged();//通知列表数据变化
                loadFragment(position);
            }
        });
    }
    
    /**
     * 解绑ButterKnife
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls listView through the generated injector, so the view must not be used after this.
        ButterKnife.reset(this);
    }
    
    /**
     * 分类列表请求回调
     *
     * @param resultStr 回调结果
     * @param e         异常（此次未使用）
     */
    @Override
    public void onHttpResponse(int requestCode, String resultStr, Exception e) {
        // 通过http返回模板分类列表
        String data = "";
        try {
            JSONObject resultObject = JSON.parseObject(resultStr);
            // If parsing fails, data stays empty and the list below is cleared, leaving no
            // categories.
            data = resultObject.getString("data");

        } catch (Exception e1) {
            Log.e(TAG, "onHttpResponse  try { user = Json.parseObject(... >> }" +
                    " catch (JSONException e1) {\n" + e1.getMessage());
        }
        
        list.clear();
        List<Category> typeList = JSON.parseArray(data, Category.class);//解析数据
        // A null or empty result leaves the list empty, and the adapter is still notified so the
        // old rows disappear.
        if (typeList != null && typeList.size() > 0) {
            list.addAll(typeList);
        }
        mAdapter.notifyDataSetChanged();

        // The first category loads only when at least one category exists.
        if (!list.isEmpty()) {
            loadFragment(0);//load对应界面
        }
    }
    
    /**
     * 创建新的内容fragment并替换当前显示的fragment
     */
    public void loadFragment(int position) {
        // The answer may come after the user left: detached, there is nothing to load into.
        if (!isAdded()) {
            return;
        }
        mContentFragment = new SelfTemplateContentFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever content fragment the container held, so only one is shown at a
        // time.
        transaction.replace(R.id.fragment_container, mContentFragment);

        Bundle bundle = new Bundle();
        // position must be a valid index into list, or get throws.
        bundle.putInt("industryId", list.get(position).getIndustryId());
        mContentFragment.setArguments(bundle);
        // Allows the commit after state has been saved, because the network reply can arrive then;
        // a plain commit would throw IllegalStateException in that case.
        transaction.commitAllowingStateLoss();
    }
}
