/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Fragment of a BaseActivity: onCreateView of a subclass calls setContentView and returns view */
public abstract class BaseFragment extends Fragment {

    /** The hosting activity */
    protected BaseActivity context;
    protected View view;
    protected Bundle argument;
    private LayoutInflater inflater;
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        argument = getArguments();
        this.inflater = inflater;
        this.container = container;
        return view;
    }

    public void setContentView(int layoutResID) {
        view = inflater.inflate(layoutResID, container, false);
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) view.findViewById(id);
    }

    public void toActivity(Intent intent) {
        context.toActivity(intent);
    }

    public void showShortToast(String string) {
        context.showShortToast(string);
    }
}
