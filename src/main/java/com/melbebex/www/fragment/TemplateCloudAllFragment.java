/*
 * Shows market templates (list_type 1) in a pull-to-refresh list of ten per page, and opens
 * PrintActivity with is_cloud set for a tapped row. Filters are read once from the arguments in
 * init. After setup, a delayed autoRefreshing triggers the auto-refresh listener, which loads page
 * 1; pulling up loads pageIndex + 1. Responses stop the spinner and parse into mList through
 * parseJsonData, caching the page-1 body per category and name and falling back to it on an
 * IOException for page 1. A value of 1 in the static isNeedRefresh makes the next onStart reload
 * once.
 */
package com.melbebex.www.fragment;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.App;
import com.melbebex.www.activity.PrintActivity;
import com.melbebex.www.adapter.TemplateAdapter;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.http.HttpManager2;
import com.melbebex.www.http.OnHttpResponseListener;
import com.melbebex.www.http.Parameter;
import com.melbebex.www.utils.ACache;
import com.melbebex.www.utils.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板市场
 *
 **/
public class TemplateCloudAllFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public static String TAG = "TemplateCloudAllFragment";
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Backs the adapter; it changes only through clear and addAll, followed by
	 * notifyDataSetChanged after each response.
	 */
	private List<TemplateBean> mList = new ArrayList<>();
	private TemplateAdapter mAdapter;
	private List<TemplateBean> list = new ArrayList<>();
	/**
	 * Last page loaded: page 1 resets it to 1 and each later page raises it by one.
	 */
	private int pageIndex = 1;
	private int categoryId;
	/**
	 * Sent as list_type; the template management fragment sends 2.
	 */
	private int templateTypeId = 1;
	private String templateNameKey;
	private int templateId;
	/**
	 * When onStart sees 1 it resets this to 0 and reloads, so each set gives one reload; being
	 * static, it is shared by all instances.
	 */
	public static int isNeedRefresh =0;

	@Override
	protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_template_all, container, false);
	}

	@Override
	protected void findViews(View rootView) {
		pullToRefreshListView = rootView.findViewById(R.id.listview);
	}

	@Override
	protected void init() {
		// Read once here, defaulting to 0 and an empty name; nothing in this class changes the
		// filters later.
		templateId = getArguments() == null ? 0 : getArguments().getInt("template_id");
		categoryId = getArguments() == null ? 0 : getArguments().getInt("category_id");
		templateNameKey = getArguments() == null ? "" : getArguments().getString("template_name_key");
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new TemplateAdapter(mContext, mList, true);
		pullToRefreshListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListeners() {
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		pullToRefreshListView.setAutoRefreshListener(autoRefreshListener);
		pullToRefreshListView.setOnItemClickListener(this);

		// 延时触发自动刷新，加载首页数据
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.autoRefreshing();
			}
		}, 500);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mList == null || mList.size() <= 0) {
			return;
		}

		Intent intent = new Intent(mContext, PrintActivity.class);
		// Subtracting 1 skips the list view's header row to index mList.
		intent.putExtra("template", mList.get(position - 1));
		intent.putExtra("is_cloud",true);
		startActivity(intent);
	}


	/**
	 * 获取模板数据信息
	 *
	 * @param reqMsgCode request code
	 */
	private <T> void getTempleteList(final int page, int pageSize, String token, int listType, int catId, String name, int template_id, int reqMsgCode) {
		ArrayList<Parameter> parameters = new ArrayList<>();
		Parameter.addExistParameter(parameters, "token", token);
		Parameter.addExistParameter(parameters, "page", page);
		Parameter.addExistParameter(parameters, "page_size", pageSize);
		Parameter.addExistParameter(parameters, "list_type", listType);
		Parameter.addExistParameter(parameters, "cat_id", catId);
		Parameter.addExistParameter(parameters, "name", name);
		Parameter.addExistParameter(parameters, "id", template_id);

		HttpManager2.getInstance().post(mContext, parameters, "https://api.labelprint.example/templete/list", reqMsgCode, new OnHttpResponseListener() {
			@Override
			public void onHttpResponse(int requestCode, String resultJson, Exception e) {
				// Stopped first so the spinner ends even if parsing throws.
				pullToRefreshListView.onRefreshComplete();
				try {
					if (resultJson != null) {
						JSONObject object = new JSONObject(resultJson);
						// Only status "200" is success; any other code shows the server message
						// below.
						if (!"".equals(object.getString("status_code")) && "200".equals(object.getString("status_code"))) {
							parseJsonData(object, page);
							// 写入缓存: the first page only, per category and name filter
							if (1 == page) {
								// Keyed by category and name, e.g. category 3 and name abc give a
								// key ending in /3/abc.
								ACache.get(App.getInstance()).put("http://api.labelprint.example/templete/list/" + catId + "/" + name, resultJson);
							}
						} else {
							showToast(object.getString("message"));
						}
					} else {
						// 无网络状态后从缓存中获取; the cache holds a first page, so a later page gets none
						if (e instanceof IOException && 1 == page) {
							String resultCache = ACache.get(App.getInstance()).getAsString("http://api.labelprint.example/templete/list/" + catId + "/" + name);
							// A failure parsing the cached body is caught and logged below.
							JSONObject object = new JSONObject(resultCache);
							parseJsonData(object, page);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Runs on every path, including caught exceptions.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 解析数据
	 */
	private void parseJsonData(JSONObject object, int page) throws JSONException {
		//判断加载哪一页
		if (1 == page) {
			pageIndex = 1;
			// Page 1 replaces the rows instead of appending to them.
			mList.clear();
		} else { //判断是否再加载新的后没有数据了
			pageIndex++;
			String listData = object.getString("data");
			Type type = new TypeToken<List<TemplateBean>>() {
			}.getType();
			// Parsed here only to toast on an empty page; the append below parses the data again.
			List<TemplateBean> pageData = mGson.fromJson(listData, type);  //解析数据
			if (pageData == null || pageData.size() == 0) {
				showToast("全部加载完成");
			}
		}
		list.clear();
		String listData = object.getString("data");
		Type type = new TypeToken<List<TemplateBean>>() {
		}.getType();
		// Replaces the field with the Gson result before it is appended.
		list = mGson.fromJson(listData, type);  //解析数据
		//追加到原有数据中
		mList.addAll(list);
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart: ");
		super.onStart();
		Log.d(TAG, "onStart: "+isNeedRefresh);
		// Checked on every start, so returning to this screen reloads only when flagged.
		if(isNeedRefresh==1){
			isNeedRefresh=0;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.autoRefreshing();
				}
			}, 500);
		}
	}

	//	下拉刷新、上拉加载监听事件
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down always reloads page 1 with the filters from init.
			getTempleteList(1, 10, (String) SharedPreferencesUtil.get(mContext, "token", ""), templateTypeId, categoryId, templateNameKey, templateId, 0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for the page after the last loaded one.
			getTempleteList(pageIndex + 1, 10, (String) SharedPreferencesUtil.get(mContext, "token", ""), templateTypeId, categoryId, templateNameKey, templateId, 0);
		}
	};

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			// Each autoRefreshing call in this class ends here and loads page 1.
			getTempleteList(1, 10, (String) SharedPreferencesUtil.get(mContext, "token", ""), templateTypeId, categoryId, templateNameKey, templateId, 0);
		}
	};

}
