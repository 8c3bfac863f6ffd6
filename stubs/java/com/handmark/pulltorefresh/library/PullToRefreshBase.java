// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), the fork with autoRefreshing()
// and OnAutoRefreshListener, written from this project's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {PULL_FROM_START, BOTH}

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnAutoRefreshListener {
        void onAutoRefreshing();
    }

    /** 刷新头：刷新时显示，完成后隐藏 */
    protected final TextView mHeaderText;
    protected final T mRefreshableView;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnAutoRefreshListener mAutoRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mStartReady, mEndReady;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mThreshold = (int) (60 * density);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mHeaderText.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the scrolling view and puts mHeaderText into it as its first row. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public void setAutoRefreshListener(OnAutoRefreshListener listener) {
        mAutoRefreshListener = listener;
    }

    /** 显示刷新头并回调 onAutoRefreshing（只回调这一个） */
    public void autoRefreshing() {
        setRefreshing("正在刷新...");
        if (mAutoRefreshListener != null) {
            mAutoRefreshListener.onAutoRefreshing();
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderText.setVisibility(GONE);
    }

    private void setRefreshing(String text) {
        mRefreshing = true;
        mHeaderText.setText(text);
        mHeaderText.setVisibility(VISIBLE);
    }

    /** 在顶部下拉超过阈值即下拉刷新，在底部上拉超过阈值即上拉加载；手势照常传给列表 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mStartReady = isReadyForPullStart();
            mEndReady = mMode == Mode.BOTH && isReadyForPullEnd();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && mOnRefreshListener2 != null) {
            float dy = ev.getY() - mDownY;
            if (mStartReady && dy > mThreshold) {
                setRefreshing("正在刷新...");
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mEndReady && dy < -mThreshold) {
                setRefreshing("正在加载...");
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
        return handled;
    }
}
