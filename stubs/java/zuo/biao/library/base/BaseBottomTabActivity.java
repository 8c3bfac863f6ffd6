/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/** Screen with bottom tabs, each showing its fragment in the container */
public abstract class BaseBottomTabActivity extends BaseActivity {

    /** The tab shown */
    protected int currentPosition = 0;
    private Fragment[] fragments;

    /** The tab views to tap */
    protected abstract int[] getTabClickIds();

    /** Groups of views (icons, names...) with one view per tab, selected with their tab */
    protected abstract int[][] getTabSelectIds();

    public abstract int getFragmentContainerResId();

    protected abstract Fragment getFragment(int position);

    /** Called on every tab tap, before currentPosition changes */
    protected abstract void selectTab(int position);

    @Override
    public void initView() {
        fragments = new Fragment[getTabClickIds().length];
    }

    @Override
    public void initData() {
        selectFragment(currentPosition);
    }

    @Override
    public void initEvent() {
        int[] ids = getTabClickIds();
        for (int i = 0; i < ids.length; i++) {
            final int position = i;
            findView(ids[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFragment(position);
                }
            });
        }
    }

    private void selectFragment(int position) {
        selectTab(position);
        for (int[] group : getTabSelectIds()) {
            for (int i = 0; i < group.length; i++) {
                findView(group[i]).setSelected(i == position);
            }
        }
        if (fragments[position] == null) {
            fragments[position] = getFragment(position);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment != fragments[position] && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        if (fragments[position].isAdded()) {
            transaction.show(fragments[position]);
        } else {
            transaction.add(getFragmentContainerResId(), fragments[position]);
        }
        transaction.commitNow();
        currentPosition = position;
    }
}
