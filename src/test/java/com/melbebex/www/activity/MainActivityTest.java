/*
 * Robolectric test for a home screen with four bottom tabs. Each tab click must set the title,
 * select only that tab's icon and leave exactly one visible fragment of the expected class. On the
 * third tab, a second click and horizontal drags near the bottom edge switch between its two inner
 * tabs. The current inner tab is read from which of the place and man labels is selected.
 */
package com.melbebex.www.activity;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velmetia.demo.DEMO.DemoTabFragment;
import velmetia.demo.activity_fragment.SettingFragment;
import velmetia.demo.activity_fragment.UserListFragment;
import velmetia.demo.activity_fragment.UserRecyclerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J19: the demo home, four bottom tabs; the third one's inner tabs follow re-taps and bottom drags. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by the test before any helper runs, because the helpers read the screen through it.
     */
    private MainActivity activity;

    @Test
    public void tabsShowTheirFragmentsAndTitles() {
        activity = Host.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertShown("主页", 0, UserListFragment.class);

        activity.findViewById(R.id.llBottomTabTab1).performClick();
        assertShown("消息", 1, UserRecyclerFragment.class);
        activity.findViewById(R.id.llBottomTabTab3).performClick();
        assertShown("设置", 3, SettingFragment.class);

        activity.findViewById(R.id.llBottomTabTab2).performClick();
        assertShown("发现", 2, DemoTabFragment.class);
        assertInnerTab(true);
        activity.findViewById(R.id.llBottomTabTab2).performClick();// 再次点击：下一个
        assertInnerTab(false);

        dragBottom(20, 300);// 向右：城市
        assertInnerTab(true);
        dragBottom(300, 20);// 向左：男
        assertInnerTab(false);
    }

    private void assertShown(String title, int tab, Class<? extends Fragment> type) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.tvBaseTitle)).getText().toString());
        int[] icons = {R.id.ivBottomTabTab0, R.id.ivBottomTabTab1, R.id.ivBottomTabTab2, R.id.ivBottomTabTab3};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(i == tab, activity.findViewById(icons[i]).isSelected());
        }
        // Counts visible fragments across the whole manager, so a tab switch that leaves a second
        // fragment showing fails with a count above one.
        int visible = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                visible++;
                assertEquals(type, f.getClass());
            }
        }
        assertEquals(1, visible);
    }

    /** place: the city tab (杭州) is selected, otherwise the men tab */
    private void assertInnerTab(boolean place) {
        TextView city = activity.findViewById(R.id.tvDemoTabPlace);
        assertEquals("杭州", city.getText().toString());
        assertEquals(place, city.isSelected());
        // The man label's selection must always be the opposite of the place label's selection.
        assertFalse(place == activity.findViewById(R.id.tvDemoTabMan).isSelected());
    }

    /** A quick horizontal swipe across the bottom of the screen */
    private void dragBottom(float fromX, float toX) {
        // The drag runs 20 px above the bottom of the display height.
        float y = activity.getResources().getDisplayMetrics().heightPixels - 20;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves fall at fifths of the way, 10 ms apart. For example, 20 to 300 gives 76,
            // 132, 188 and 244, with the release at 300 after 50 ms.
            float x = fromX + (toX - fromX) * i / 5;
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        Host.idle(100);
    }
}
