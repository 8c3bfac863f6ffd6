// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), the fork with autoRefreshing()
// and OnAutoRefreshListener, written from this project's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView whose first row is the refreshing header, so item positions start at 1. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        FrameLayout header = new FrameLayout(context);
        header.addView(mHeaderText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View first = mRefreshableView.getChildAt(0);
        return first == null || (mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int count = mRefreshableView.getChildCount();
        View last = mRefreshableView.getChildAt(count - 1);
        return last == null || (mRefreshableView.getLastVisiblePosition() >= mRefreshableView.getCount() - 1
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
