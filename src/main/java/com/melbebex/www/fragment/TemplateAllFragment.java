/*
 * Shows the user's own templates (list_type 2) in a pull-to-refresh list of ten per page, and
 * opens PrintActivity for a tapped or edited row. Becoming visible, resuming, searching, a
 * successful delete, a network reconnect and first setup all post autoRefreshing; its listener
 * fetches page 1, while pulling up fetches pageIndex + 1. Each response stops the spinner and
 * parses into mList through parseJsonData. The page-1 body is cached per category and name, and an
 * IOException on page 1 falls back to that cache. The host must be a TemplateActivity, which sends
 * search keys, binding state and network changes to the callbacks registered in onAttach.
 */
package com.melbebex.www.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.App;
import com.melbebex.www.AppManager;
import com.melbebex.www.activity.BaseActivity;
import com.melbebex.www.activity.PrintActivity;
import com.melbebex.www.activity.TemplateActivity;
import com.melbebex.www.adapter.TemplateAdapter;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.http.HttpManager2;
import com.melbebex.www.http.OnHttpResponseListener;
import com.melbebex.www.http.Parameter;
import com.melbebex.www.utils.ACache;
import com.melbebex.www.utils.FastDialogUtils2;
import com.melbebex.www.utils.SharedPreferencesUtil;
import com.melbebex.www.utils.Tools;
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
 * 模板管理
 *
 **/
public class TemplateAllFragment extends BaseFragment implements AdapterView.OnItemClickListener, TemplateActivity.OnSelfAttachListener, BaseActivity.OnSelfNetworkListener {

	public static String TAG = "TemplateAllFragment";
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Rows shown by the adapter; they are only cleared or appended to in place, and every response
	 * ends with notifyDataSetChanged so the list view follows them.
	 */
	private List<TemplateBean> mList = new ArrayList<>();
	private TemplateAdapter mAdapter;
	/**
	 * Holds the most recently parsed page before it is appended to mList; each parse replaces it.
	 */
	private List<TemplateBean> list = new ArrayList<>();
	/**
	 * Number of the last page loaded: page 1 resets it to 1 and each later page adds one, so after
	 * page 1 a pull-up asks for page 2 and a success makes this 2.
	 */
	private int pageIndex = 1;
	private int categoryId;
	/**
	 * Sent as list_type; the market fragment sends 1 instead.
	 */
	private int templateTypeId = 2;
	private String templateNameKey;
	private int templateId;
	/**
	 * When false, the next failed status seen while visible skips Tools.checkCode once; the
	 * response handler then sets it back to true.
	 */
	private boolean isBinding = true;
	/**
	 * Copied from setUserVisibleHint; failed-status checks and reconnect refreshes act only while
	 * this is true.
	 */
	private boolean isVisibleToUser;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a TemplateActivity, or this cast throws ClassCastException.
		TemplateActivity activity = (TemplateActivity) context;
		activity.setSelfOnAttachListener(this);
		activity.setOnSelfNetworkListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			// Filters are re-read from the arguments each time the fragment becomes visible,
			// defaulting to 0 and an empty name, so this replaces any key set earlier by
			// onSearchAction.
			templateId = getArguments() == null ? 0 : getArguments().getInt("template_id");
			categoryId = getArguments() == null ? 0 : getArguments().getInt("category_id");
			templateNameKey = getArguments() == null ? "" : getArguments().getString("template_name_key");
			// The list view is null until findViews runs; before that, the delayed refresh posted
			// in addListeners covers the first load.
			if (pullToRefreshListView != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshListView.autoRefreshing();
					}
				}, 500);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so changes made in PrintActivity show on return.
		if (pullToRefreshListView != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.autoRefreshing();
				}
			}, 500);
		}
	}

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
		// BOTH enables pull-down for page 1 and pull-up for the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new TemplateAdapter(mContext, mList, false);
		pullToRefreshListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListeners() {
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		pullToRefreshListView.setAutoRefreshListener(autoRefreshListener);
		pullToRefreshListView.setOnItemClickListener(this);
		mAdapter.setOnRightItemClickListener(rightItemClickListener);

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
		// Positions from the pull-to-refresh list view count its header row, so 1 is taken off to
		// index mList; the adapter's button callbacks pass mList indexes directly.
		toActivityForIntent(position - 1);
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
				// The spinner is stopped first, so it ends even when parsing fails below.
				pullToRefreshListView.onRefreshComplete();
				try {
					if (resultJson != null) {
						JSONObject object = new JSONObject(resultJson);
						// Only status "200" counts as success; a missing status_code throws
						// JSONException, which the catch below logs.
						if (!"".equals(object.getString("status_code")) && "200".equals(object.getString("status_code"))) {
							parseJsonData(object, page);
							// 写入缓存: the first page only, per category and name filter
							if (1 == page) {
								// Keyed by category and name, e.g. category 3 and name abc give a
								// key ending in /3/abc, and a null name gives /3/null.
								ACache.get(App.getInstance()).put("http://api.labelprint.example/templete/list/" + catId + "/" + name, resultJson);
							}
						} else {
							if (isVisibleToUser) { // 判断当前Fragment是否在显示状态
								if (isBinding) {
									// Failed status codes go to Tools.checkCode only while this
									// fragment is visible, so a hidden page stays quiet.
									Tools.checkCode((TemplateActivity) mContext, object.getString("status_code"));
								}
								// Reset after every visible failure, so onBindingAction(false)
								// suppresses just the next visible check.
								isBinding = true;
							}
						}
					} else {
						// 无网络状态后从缓存中获取; the cache holds a first page, so a later page gets none
						if (e instanceof IOException && 1 == page) {
							String resultCache = ACache.get(App.getInstance()).getAsString("http://api.labelprint.example/templete/list/" + catId + "/" + name);
							// A failure parsing the cached body is caught and logged below,
							// leaving the list unchanged.
							JSONObject object = new JSONObject(resultCache);
							parseJsonData(object, page);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Runs after every response path, including caught exceptions.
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
			// Page 1 replaces the rows instead of appending to them.
			pageIndex = 1;
			mList.clear();
		} else { //判断是否再加载新的后没有数据了
			// pageIndex advances here even when the page turns out empty.
			pageIndex++;
			String listData = object.getString("data");
			Type type = new TypeToken<List<TemplateBean>>() {
			}.getType();
			// This parse only detects an empty page for the toast; the data is parsed again below
			// for appending.
			List<TemplateBean> pageData = mGson.fromJson(listData, type);  //解析数据
			if (pageData == null || pageData.size() == 0) {
				showToast("全部加载完成");
			}
		}
		list.clear();
		String listData = object.getString("data");
		Type type = new TypeToken<List<TemplateBean>>() {
		}.getType();
		// The field is replaced by the Gson result, so the clear() above only empties the previous
		// page's list.
		list = mGson.fromJson(listData, type);  //解析数据
		//追加到原有数据中
		mList.addAll(list);
	}

	/**
	 * 右侧按钮点击回调事件
	 */
	private TemplateAdapter.OnRightItemClickListener rightItemClickListener = new TemplateAdapter.OnRightItemClickListener() {

		@Override
		public void onTemplateEditAction(final int position) {
			// Adapter callbacks give mList indexes directly, unlike onItemClick.
			toActivityForIntent(position);
		}

		@Override
		public void onTemplateDeleteAction(final int position) {
			if (mList == null || mList.size() <= 0) {
				return;
			}

			// The id is taken now: a refresh while the dialog is open may move the rows.
			final int id = mList.get(position).id;
			FastDialogUtils2.getInstance().createCustomDialog3(mContext, "提示", "确定删除模版？", "取消", "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteTemplete((String) SharedPreferencesUtil.get(mContext, "token", ""), id, 0);
				}
			}, null);

		}

		@Override
		public void onTemplatePrintAction(int position) {

		}

		@Override
		public void onTemplateShareAction(int position) {

		}
	};

	/**
	 * 删除模板详情
	 *
	 * @param reqMsgCode 请求码
	 */
	private <T> void deleteTemplete(String token, int id, int reqMsgCode) {
		// Stopped again as the first step of the response, whatever its outcome.
		mDialogHelper.startProgressDialog();
		ArrayList<Parameter> parameters = new ArrayList<>();
		Parameter.addExistParameter(parameters, "token", token);
		Parameter.addExistParameter(parameters, "id", id);

		HttpManager2.getInstance().post(mContext, parameters, "https://api.labelprint.example/templete/delete", reqMsgCode, new OnHttpResponseListener() {
			@Override
			public void onHttpResponse(int requestCode, String resultJson, Exception e) {
				mDialogHelper.stopProgressDialog();
				try {
					if (resultJson != null) {
						JSONObject object = new JSONObject(resultJson);
						// Any status other than "200" shows the server's message; a null body
						// shows nothing.
						if ("".equals(object.getString("status_code")) || !"200".equals(object.getString("status_code"))) {
							showToast(object.getString("message"));
						} else {
							showToast("删除成功");
							// A successful delete reloads page 1 after 500 ms through the
							// auto-refresh listener.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									pullToRefreshListView.autoRefreshing();
								}
							}, 500);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down always reloads page 1 with the current filters.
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
			// Every autoRefreshing call in this class ends here and loads page 1 with the current
			// filters.
			getTempleteList(1, 10, (String) SharedPreferencesUtil.get(mContext, "token", ""), templateTypeId, categoryId, templateNameKey, templateId, 0);
		}
	};

	private void toActivityForIntent(int position) {
		if (mList == null || mList.size() <= 0) {
			return;
		}
		Intent intent = new Intent(mContext, PrintActivity.class);
		intent.putExtra("template", mList.get(position));
		startActivity(intent);
	}

	@Override
	public void onSearchAction(String templateNameKey) {
		// The next fetch reads this field through autoRefreshListener; becoming visible again
		// resets it from the arguments.
		this.templateNameKey = templateNameKey;
		if (pullToRefreshListView != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					pullToRefreshListView.autoRefreshing();
				}
			}, 500);
		}
	}

	@Override
	public void onBindingAction(boolean isBinding) {
		this.isBinding = isBinding;
	}

	@Override
	public void onSelfNetworkAction(final boolean isNetworkConneted) {
		// Waits a second, then reloads only if connected, this fragment is visible and
		// AppManager's current activity is TemplateActivity.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 模板管理页面的实例调用的网络状态接口
				if (isNetworkConneted && isVisibleToUser) {
					String currentActivityName = AppManager.getAppManager().currentActivity().getClass().getName();
					if (TextUtils.equals(currentActivityName, "com.melbebex.www.activity.TemplateActivity")) {
						if (pullToRefreshListView != null) {
							pullToRefreshListView.autoRefreshing();
						}
					}
				}
			}
		}, 1000);
	}
}
