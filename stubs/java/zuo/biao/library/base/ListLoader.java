/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.interfaces.CacheCallBack;
import zuo.biao.library.ui.RefreshLayout;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**
 * The paging of BaseHttpRecyclerActivity and BaseHttpRecyclerFragment: pull down or autoRefresh
 * loads page 0, scrolling to the end loads the next page while pages bring rows, each response is
 * parsed off the UI thread and the rows so far go to setList. With a CacheCallBack, page 0 first
 * shows the cached rows of the group, and every page is stored (page 0 replaces the group).
 */
class ListLoader<T> implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ListLoader";

    interface Host<T> {
        void getListAsync(int page);

        List<T> parseArray(String json);

        void setList(List<T> list);
    }

    private final Host<T> host;
    private CacheCallBack<T> cacheCallBack;
    private SharedPreferences cache;
    private RefreshLayout refreshLayout;
    private final List<T> list = new ArrayList<>();
    private int page;
    private boolean loading;
    private boolean haveMore = true;

    ListLoader(Host<T> host) {
        this.host = host;
    }

    void initCache(CacheCallBack<T> cacheCallBack) {
        this.cacheCallBack = cacheCallBack;
    }

    void initView(Context context, RefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        cache = context.getSharedPreferences("ZBLibrary_cache", Context.MODE_PRIVATE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !loading && haveMore && !rv.canScrollVertically(1)) {
                    load(page + 1);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    private void load(int page) {
        loading = true;
        if (page == 0 && cacheCallBack != null) {
            List<T> cached = readCache();
            if (cached != null && !cached.isEmpty()) {
                show(0, cached);
            }
        }
        host.getListAsync(page);
    }

    /** requestCode is -page */
    void onHttpResponse(int requestCode, final String json, final Exception e) {
        final int page = Math.max(-requestCode, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<T> array = null;
                try {
                    array = host.parseArray(json);
                } catch (Exception e1) {
                    Log.e(TAG, "parseArray: " + e1.getMessage());
                }
                final List<T> result = array;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(page, result, json, e);
                    }
                });
            }
        }, TAG).start();
    }

    private void onLoaded(int page, List<T> array, String json, Exception e) {
        loading = false;
        refreshLayout.setRefreshing(false);
        if (array == null) {
            haveMore = false;
            if (e != null) {
                Log.e(TAG, "page " + page + ": " + e.getMessage());
            }
            return;
        }
        haveMore = !array.isEmpty();
        show(page, array);
        if (cacheCallBack != null) {
            saveCache(page, array, json);
        }
    }

    private void show(int page, List<T> array) {
        if (page == 0) {
            list.clear();
        }
        list.addAll(array);
        this.page = page;
        host.setList(list);
    }

    private String cacheKey() {
        return cacheCallBack.getCacheClass().getName() + ":" + cacheCallBack.getCacheGroup();
    }

    private List<T> readCache() {
        JSONObject rows = JSONObject.parseObject(cache.getString(cacheKey(), "{}"), Feature.OrderedField);
        JSONArray array = new JSONArray(new ArrayList<Object>(rows.values()));
        int count = Math.min(array.size(), cacheCallBack.getCacheCount());
        return new JSONArray(array.subList(0, count)).toJavaList(cacheCallBack.getCacheClass());
    }

    /** Stores the page's rows as the server sent them, by cache id */
    private void saveCache(int page, List<T> array, String json) {
        JSONArray raw = JSONArray.parseArray(json);
        JSONObject rows = page == 0 ? new JSONObject(true)
                : JSONObject.parseObject(cache.getString(cacheKey(), "{}"), Feature.OrderedField);
        for (int i = 0; raw != null && i < raw.size() && i < array.size(); i++) {
            String id = cacheCallBack.getCacheId(array.get(i));
            if (StringUtil.isNotEmpty(id, true)) {
                rows.put(id, raw.get(i));
            }
        }
        cache.edit().putString(cacheKey(), rows.toJSONString()).apply();
    }
}
