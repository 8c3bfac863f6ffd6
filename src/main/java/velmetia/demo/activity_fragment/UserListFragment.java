/*
 * User list that pages through TestUtil data. The range from the arguments decides whether every
 * user or only starred ones appear. Page 0 fills the adapter in onCreateView, and the next page is
 * appended each time scrolling stops with the last row visible. getUserPage and getText are
 * static, so other fragments produce the same rows.
 */
package velmetia.demo.activity_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.model.User;
import velmetia.demo.util.HttpRequest;
import velmetia.demo.util.TestUtil;

/**用户列表(ListView)，滑到底部加载下一页
 */
public class UserListFragment extends Fragment {

	public static UserListFragment createInstance(int range) {
		UserListFragment fragment = new UserListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(HttpRequest.RANGE, range);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static String getText(User user) {
		return user.getName() + "  " + user.getPhone();
	}

	/**第page页的用户，推荐时只取星标用户
	 */
	static List<String> getUserPage(int range, int page) {
		List<String> list = new ArrayList<>();
		for (User user : TestUtil.getUserList(page)) {
			// Any range other than USER_LIST_RANGE_RECOMMEND keeps every user of the page.
			if (range != HttpRequest.USER_LIST_RANGE_RECOMMEND || user.isStarred()) {
				list.add(getText(user));
			}
		}
		return list;
	}

	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final int range = getArguments().getInt(HttpRequest.RANGE);
		// Reset because the fragment can outlive its view; a recreated view starts again from page
		// 0.
		page = 0;
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity()
				, android.R.layout.simple_list_item_1, getUserPage(range, page));
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling comes to rest, so each stop at the bottom loads
				// exactly one more page.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == adapter.getCount() - 1) {
					// ++page advances the counter before loading, e.g. from 0 to 1 on the first
					// load.
					adapter.addAll(getUserPage(range, ++page));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}
}
