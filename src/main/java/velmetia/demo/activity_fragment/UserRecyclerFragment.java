/*
 * Same paged user list as UserListFragment, shown in a RecyclerView. list holds the rows and the
 * anonymous adapter reads it by position. When scrolling stops and the view cannot scroll further
 * down, the next page is added to list and the adapter is told to refresh.
 */
package velmetia.demo.activity_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import velmetia.demo.util.HttpRequest;

/**用户列表(RecyclerView)，滑到底部加载下一页
 */
public class UserRecyclerFragment extends Fragment {

	public static UserRecyclerFragment createInstance(int range) {
		UserRecyclerFragment fragment = new UserRecyclerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(HttpRequest.RANGE, range);
		fragment.setArguments(bundle);
		return fragment;
	}

	private int page;
	/**
	 * Shared by the adapter and the scroll listener; the adapter reads it live, so additions
	 * appear after notifyDataSetChanged.
	 */
	private List<String> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final int range = getArguments().getInt(HttpRequest.RANGE);
		page = 0;
		// getUserPage builds a new ArrayList, so addAll can later grow it in place.
		list = UserListFragment.getUserPage(range, page);
		final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// An empty anonymous subclass is needed because ViewHolder is abstract; the item
				// view is the TextView of simple_list_item_1.
				return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(android.R.layout.simple_list_item_1, parent, false)) {};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((TextView) holder.itemView).setText(list.get(position));
			}

			@Override
			public int getItemCount() {
				return list.size();
			}
		};
		RecyclerView recyclerView = new RecyclerView(getActivity());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// canScrollVertically(1) returning false means the bottom is reached; a list
				// shorter than the screen also counts.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
					list.addAll(UserListFragment.getUserPage(range, ++page));
					// Whole-list refresh rather than a range insert, so every visible row is
					// rebound.
					adapter.notifyDataSetChanged();
				}
			}
		});
		return recyclerView;
	}
}
