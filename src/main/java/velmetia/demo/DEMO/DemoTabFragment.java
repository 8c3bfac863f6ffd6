/*
 * Fragment with two tabs over one list. Tab 0 shows every user from TestUtil.getUserList, with the
 * city from the arguments as its label, and tab 1 shows only users whose sex equals
 * HttpRequest.SEX_MALE. The selected index is kept in position and may change before the view
 * exists; onCreateView then applies it.
 */
package velmetia.demo.DEMO;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;

import velmetia.demo.activity_fragment.UserListFragment;
import velmetia.demo.model.User;
import velmetia.demo.util.HttpRequest;
import velmetia.demo.util.TestUtil;

/**两个tab的Fragment：所在城市的用户、男性用户
 */
public class DemoTabFragment extends Fragment {

	/**
	 * The city is stored in the arguments so that it survives recreation and becomes the first
	 * tab's text.
	 */
	public static DemoTabFragment createInstance(String city) {
		DemoTabFragment fragment = new DemoTabFragment();
		Bundle bundle = new Bundle();
		bundle.putString("city", city);
		fragment.setArguments(bundle);
		return fragment;
	}

	private TextView[] tabs;
	private ArrayAdapter<String> adapter;
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.demo_tab_fragment, container, false);
		tabs = new TextView[]{view.findViewById(R.id.tvDemoTabPlace), view.findViewById(R.id.tvDemoTabMan)};
		tabs[0].setText(getArguments().getString("city"));
		for (int i = 0; i < tabs.length; i++) {
			final int p = i;
			// p is a final copy of i, so each lambda captures its own tab index.
			tabs[i].setOnClickListener(v -> select(p));
		}
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		((ListView) view.findViewById(R.id.lvDemoTab)).setAdapter(adapter);
		// Reapplies the stored position, which selectNext, selectMan or selectPlace may have set
		// before the view existed.
		select(position);
		return view;
	}

	public void selectNext() {
		// Toggles between 0 and 1, e.g. 1 becomes (1+1)%2 = 0.
		select((position + 1) % 2);
	}

	public void selectMan() {
		select(1);
	}

	public void selectPlace() {
		select(0);
	}

	private void select(int position) {
		this.position = position;
		if (adapter == null) {//界面未创建时在onCreateView里显示
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
		// The list is rebuilt from scratch on every selection, even when that tab is already
		// selected.
		adapter.clear();
		for (User user : TestUtil.getUserList()) {
			if (position == 0 || user.getSex() == HttpRequest.SEX_MALE) {
				adapter.add(UserListFragment.getText(user));
			}
		}
	}
}
