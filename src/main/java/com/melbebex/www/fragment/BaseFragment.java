/*
 * Abstract base for fragments. onCreateView caches the host activity as mContext, builds a
 * DialogHelper on it and returns what inflateContentView gives. onViewCreated stores that view and
 * then calls findViews, init and addListeners in that order, so subclasses can rely on views being
 * found before init. onResume applies the immersive transparent status bar to the stored view
 * unless a subclass clears isStatusBarImmerged.
 */
package com.melbebex.www.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melbebex.www.utils.DialogHelper;
import com.melbebex.www.utils.StatusBarUtil;
import com.google.gson.Gson;

/**base fragment
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Gson对象
     */
    public static Gson mGson;
    static {
        // Created once when the class loads and shared by every subclass instance.
        mGson = new Gson();
    }

    /**
     * Stays null until onCreateView runs, so showToast must not be called before then.
     */
    protected Context mContext;
    public DialogHelper mDialogHelper;
    private View mView;
    //沉浸式开关
    protected boolean isStatusBarImmerged = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // A new helper is built each time the view is recreated, tied to the current activity.
        mDialogHelper=new DialogHelper(mContext);
        return inflateContentView(inflater,container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mView=view;
        findViews(view);
        init();
        addListeners();
        super.onViewCreated(view,savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        if(isStatusBarImmerged){
            StatusBarUtil.initSystemBarWithImmerged(getActivity(), mView, android.R.color.transparent);
        }
    }

    /**
     * 读入view
     */
    protected abstract View inflateContentView(LayoutInflater inflater,ViewGroup container);

    /**
     * 寻找控件
     */
    protected abstract void findViews(View view);

    /**
     * 初始化
     */
    protected abstract void init();

    /**
     * addListeners
     */
    protected abstract void addListeners();



    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
    public void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }
}
