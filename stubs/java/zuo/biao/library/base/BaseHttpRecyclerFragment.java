/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import zuo.biao.library.R;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.CacheCallBack;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.ui.RefreshLayout;

/**
 * Fragment with a paged server list in @id/srlBaseHttpRecycler (a RefreshLayout) holding
 * @id/rvBaseRecycler; see ListLoader. Subclasses pass each response on as onHttpResponse(-page, json array, e).
 */
public abstract class BaseHttpRecyclerFragment<T, BV extends BaseView<T>, A extends BaseAdapter<T, BV>>
        extends BaseFragment implements OnHttpResponseListener, AdapterView.OnItemClickListener, ListLoader.Host<T> {

    protected RefreshLayout srlBaseHttpRecycler;
    protected RecyclerView rvBaseRecycler;
    protected A adapter;
    private final ListLoader<T> loader = new ListLoader<>(this);

    @Override
    public void initView() {
        srlBaseHttpRecycler = findView(R.id.srlBaseHttpRecycler);
        rvBaseRecycler = findView(R.id.rvBaseRecycler);
        loader.initView(context, srlBaseHttpRecycler, rvBaseRecycler);
    }

    /** Call before initView */
    public void initCache(CacheCallBack<T> cacheCallBack) {
        loader.initCache(cacheCallBack);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    /** Creates the adapter on the first call, then refreshes it */
    public void setList(AdapterCallBack<A> callBack) {
        if (adapter == null) {
            adapter = callBack.createAdapter();
            adapter.setOnItemClickListener(this);
            rvBaseRecycler.setAdapter(adapter);
        }
        callBack.refreshAdapter();
    }

    /** Shows the rows loaded so far */
    @Override
    public abstract void setList(List<T> list);

    /** Requests a page (from 0) */
    @Override
    public abstract void getListAsync(int page);

    @Override
    public abstract List<T> parseArray(String json);

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        loader.onHttpResponse(requestCode, resultJson, e);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
