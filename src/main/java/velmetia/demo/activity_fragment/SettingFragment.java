/*
 * Settings list built in code: an ArrayAdapter shows NAMES, and a click starts the activity at the
 * same index of ACTIVITIES.
 */
package velmetia.demo.activity_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melbebex.www.activity.SettingActivity;
import com.melbebex.www.activity.ShareActivity;
import com.melbebex.www.blue.DeviceListActivity;

/**设置列表，点击打开对应界面
 */
public class SettingFragment extends Fragment {

	/**
	 * NAMES and ACTIVITIES are parallel arrays indexed by the clicked position, so they must keep
	 * the same length and order.
	 */
	private static final String[] NAMES = {"设置", "连接打印机", "分享"};
	private static final Class<?>[] ACTIVITIES = {SettingActivity.class, DeviceListActivity.class, ShareActivity.class};

	public static SettingFragment createInstance() {
		return new SettingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		// The ListView is created directly, with no layout file, and is returned as the fragment's
		// whole view.
		listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, NAMES));
		listView.setOnItemClickListener((parent, view, position, id)
				-> startActivity(new Intent(getActivity(), ACTIVITIES[position])));
		return listView;
	}
}
