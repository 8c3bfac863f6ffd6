/*
 * Shows one industry's category list beside a TemplateContentFragment for the selected category.
 * onCreateView inflates the layout, injects listView, reads industryId, sets up the adapter and
 * click handling, and requests the categories. The response, which this class receives as its own
 * listener, refills list, resets mPosition and loads the first category. A row click sets
 * mPosition and loads that row. On attach the fragment registers with TemplateSelectActivity, so
 * onAttachAction can reload the current row one second later with a template name and id.
 */
package com.melbebex.www.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.activity.TemplateSelectActivity;
import com.melbebex.www.adapter.MyTemplateTypeAdapter;
import com.melbebex.www.data.JCValue;
import com.melbebex.www.model.Category;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.util.HttpRequest;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;

/**fragment
 * 模板fragment
 */
public class CloudTemplateFragment extends zuo.biao.library.base.BaseFragment implements OnHttpResponseListener, TemplateSelectActivity.OnAttachListener {

    private static final String TAG = "CloudTemplateFragment";
    @InjectView(R.id.list)
    ListView listView;
    /**
     * Static, so the adapter reads the selected row from here; each category answer resets it to the
     * first row, which that answer loads.
     */
    public static int mPosition = 0;
    private int industryId;
    private List<Category> list = new ArrayList<>();

    private MyTemplateTypeAdapter mAdapter;
    private TemplateContentFragment mContentFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((TemplateSelectActivity) context).setOnAttachListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getArguments() != null) {
                getArguments().getInt("templateType");
            }
        }
    }

    /**
     * Arguments must come from this factory, because onCreateView reads getArguments() without a
     * null check.
     */
    public static CloudTemplateFragment createInstance(int industryId, int templateType) {
        CloudTemplateFragment fragment = new CloudTemplateFragment();
        Bundle args = new Bundle();
        args.putInt("industryId", industryId);
        args.putInt("templateType", templateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.clound_template_fragment);
        // Injection follows setContentView so that R.id.list exists in the inflated layout.
        ButterKnife.inject(this, view);
        industryId = getArguments().getInt("industryId", 0);
        initView();
        initEvent();
        initEvent();
        initData();
        return view;
    }


    @Override
    public void initView() {
        mAdapter = new MyTemplateTypeAdapter(getContext(), list);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The answer arrives in onHttpResponse on this fragment.
        HttpRequest.getCategoryList(0, 0, industryId, 0, this);
    }

    @Override
    public void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                mAdapter.notifyDataSetChanged();
                loadFragment(position, "", "");
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        String data = "";
        try {
            // If parsing fails, data stays an empty string and the list below ends up empty.
            data = JSON.parseObject(resultJson).getString("data");
        } catch (Exception e1) {
            Log.e("CloudTemplateFragment",
                    "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e1.getMessage());
        }
        list.clear();
        mPosition = 0;
        List<Category> categories = JSON.parseArray(data, Category.class);
        // With no categories, list stays empty and the loadFragment call below falls back to catId
        // 1.
        if (categories != null && categories.size() > 0) {
            list.addAll(categories);
        }
        mAdapter.notifyDataSetChanged();
        // Each response reloads the first category.
        loadFragment(0, "", "");
    }

    /**
     * Each call replaces the container with a new content fragment; catId 1 is used when the list
     * is empty, and the selected category id is also written to JCValue.cat_id. Nothing is loaded
     * once the fragment is detached (the user left before a delayed call or an answer).
     */
    public void loadFragment(int position, String templateName, String templateId) {
        if (!isAdded()) {
            return;
        }
        mContentFragment = new TemplateContentFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mContentFragment);
        Bundle bundle = new Bundle();
        // Example: with categories whose cIds are 7, 8 and 9, position 1 gives catId 8, and
        // position 5 falls back to row 0, giving 7.
        int catId;
        if (list == null || list.size() == 0) {
            catId = 1;
        } else {
            // The static mPosition may come from another instance's longer list: then the first row.
            catId = list.get(position < list.size() ? position : 0).getcId();
        }
        JCValue.cat_id = catId;
        // The content fragment receives the category id under the key "industryId".
        bundle.putInt("industryId", catId);
        bundle.putString("templateName", templateName);
        bundle.putString("templateId", templateId);
        mContentFragment.setArguments(bundle);
        // Allows a delayed call after the state is saved (the user left for another app).
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttachAction(final String templateName, final String templateId) {
        // new Handler() binds to the calling thread's Looper. mPosition is read when the runnable
        // runs, not when it is posted, so a click within that second changes which row loads.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadFragment(mPosition, templateName, templateId);
            }

        }, 1000);
    }

}
