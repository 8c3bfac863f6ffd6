/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** Pull-down refresh that can also be started from code */
public class RefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener listener;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    /** Shows refreshing and refreshes */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
