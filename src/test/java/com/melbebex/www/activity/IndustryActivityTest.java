/*
 * Robolectric tests for the industry list screen, run against the server on port 80 that
 * ServerStandIn ensures before each test. The helper network replaces the static HttpManager2
 * instance through reflection, so that industry requests get a fixed body or are sent to an
 * unserved host, and tearDown puts null back. The other helpers reach inside the pull-to-refresh
 * list. listOf takes its inner ListView, names reads each row's drawn name through the adapter,
 * header reads the loading header, and pull sends a synthetic finger drag.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.rippleeffect.RippleView;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.http.HttpManager2;
import com.melbebex.www.http.OnHttpResponseListener;
import com.melbebex.www.http.Parameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the industry screen (list, paging, row tap, gear, back twice) and its fallback tiles. */
@RunWith(RobolectricTestRunner.class)
public class IndustryActivityTest {

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @After
    public void tearDown() throws Exception {
        // Sets the static instance back to null after every test, even a failed one, so the
        // replacement made by network or by the paging test does not carry into the next test.
        network(null);
    }

    @Test
    public void industriesPagedTappedAndLeft() {
        IndustryActivity activity = Host.start(IndustryActivity.class, new Intent());
        Host.idle(1000);
        // The first page holds ten industries.
        assertTrue(Host.waitFor(() -> names(activity).size() == 10));
        assertEquals("通讯行业", names(activity).get(0));

        // A 300 px downward drag refreshes the list. The header shows the refresh text just after
        // release and hides once the page is back, and the count is still ten.
        pull(activity, 300);
        assertEquals("正在刷新...", header(activity).getText().toString());
        assertTrue(Host.waitFor(() -> header(activity).getVisibility() == View.GONE));
        assertEquals(10, names(activity).size());
        // Scrolls to the end so that the upward drag which follows loads the next page, adding an
        // eleventh industry at the end of the list.
        listOf(activity).setSelection(10);
        Host.idle(100);
        pull(activity, -300);
        assertEquals("正在加载...", header(activity).getText().toString());
        assertTrue(Host.waitFor(() -> names(activity).size() == 11));
        assertEquals("通讯行业", names(activity).get(0));
        assertEquals("办公行业", names(activity).get(10));

        ListView list = listOf(activity);
        // Position 0 is the header row, so position 2 is the second industry, and its intent must
        // carry industry_id 2.
        list.performItemClick(list.getChildAt(0), 2, 0);
        // The started intent is read only after the ripple's duration has passed.
        Host.idle(RippleView.DURATION);
        Intent templates = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), templates.getComponent().getClassName());
        assertEquals(2, templates.getIntExtra("industry_id", 0));

        activity.findViewById(R.id.ll_right).performClick();
        assertEquals(SettingActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows a toast and leaves the screen open; the second press
        // finishes it.
        back(activity);
        assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tilesWhenServerFailsAnswersNothingOrCannotBeReached() throws Exception {
        // Each case starts a fresh activity with its own canned answer, and in each one the tile
        // layout ll_industry must become visible.
        network("{\"status_code\":500,\"message\":\"服务器错误\",\"data\":[]}");
        IndustryActivity failed = Host.start(IndustryActivity.class, new Intent());
        Host.idle(1000);
        assertTrue(Host.waitFor(() -> failed.findViewById(R.id.ll_industry).getVisibility() == View.VISIBLE));
        // A status_code of 500 shows the server's message as a toast and hides the list.
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.listview).getVisibility());

        network("{\"status_code\":200,\"message\":\"\",\"data\":[]}");
        IndustryActivity empty = Host.start(IndustryActivity.class, new Intent());
        Host.idle(1000);
        assertTrue(Host.waitFor(() -> empty.findViewById(R.id.ll_industry).getVisibility() == View.VISIBLE));
        empty.findViewById(R.id.ll_household).performClick();
        // Tiles still open their industries without a server list: household gives industry 3, and
        // fixed assets gives industry 5 below.
        assertEquals(3, shadowOf(empty).getNextStartedActivity().getIntExtra("industry_id", 0));

        // The request path is kept but the host is rewritten, so the request fails at the network
        // level rather than with a server answer.
        network("unreachable");
        IndustryActivity offline = Host.start(IndustryActivity.class, new Intent());
        Host.idle(1000);
        assertTrue(Host.waitFor(() -> offline.findViewById(R.id.ll_industry).getVisibility() == View.VISIBLE));
        offline.findViewById(R.id.ll_fixed_assets).performClick();
        assertEquals(5, shadowOf(offline).getNextStartedActivity().getIntExtra("industry_id", 0));
    }

    @Test
    public void pullUpPastTheLastPageAsksForThatPageAgain() throws Exception {
        List<Object> pages = new ArrayList<>();
        // Installs a subclass that records each "page" parameter sent to the industry endpoint and
        // then forwards the call unchanged to the server.
        Field instance = HttpManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new HttpManager2() {
            @Override
            public void post(Context context, List<? extends Parameter> params, String url, int code, OnHttpResponseListener listener) {
                for (Parameter p : params) {
                    if (url.endsWith("/index/industry") && p.key.equals("page")) {
                        pages.add(p.value);
                    }
                }
                super.post(context, params, url, code, listener);
            }
        });
        IndustryActivity activity = Host.start(IndustryActivity.class, new Intent());
        Host.idle(1000);
        assertTrue(Host.waitFor(() -> names(activity).size() == 10));
        // Each round scrolls to the current end, drags up and waits for the header to hide before
        // the next drag.
        for (int i = 0; i < 3; i++) {
            listOf(activity).setSelection(names(activity).size());
            Host.idle(100);
            pull(activity, -300);
            assertTrue(Host.waitFor(() -> header(activity).getVisibility() == View.GONE));
        }
        assertEquals(11, names(activity).size());
        // Page 1 is sent at start and the three drags send pages 2, 3 and 3. A page that brings no
        // industries is therefore asked again by the next drag, and the list stays at eleven.
        assertEquals(Arrays.asList(1, 2, 3, 3), pages);
    }

    @Test
    public void wifiLostAndBackIsToldWithoutAMobileRadio() {
        IndustryActivity activity = Host.start(IndustryActivity.class, new Intent());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network info, the toast can depend only on the wifi state.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        for (boolean up : new boolean[]{false, true}) {
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up));
            // Each wifi state is announced with a connectivity broadcast; wifi down must show the
            // network_no string and wifi up the network string.
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Host.idle(0);
            assertEquals(activity.getString(up ? R.string.network : R.string.network_no), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The way to the industry list: null = the real server; "unreachable" = a host no one serves;
     * otherwise this body is the server's answer.
     */
    private static void network(final String answer) throws Exception {
        Field instance = HttpManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, answer == null ? null : new HttpManager2() {
            @Override
            public void post(Context context, List<? extends Parameter> params, String url, int code, OnHttpResponseListener listener) {
                // Requests to every other endpoint go to the server untouched.
                if (!url.endsWith("/index/industry")) {
                    super.post(context, params, url, code, listener);
                } else if (answer.equals("unreachable")) {
                    super.post(context, params, url.replace("app.printer-service.example", "unmapped.example"), code, listener);
                } else {
                    // The listener is called on the calling thread with the canned body, without
                    // any network call.
                    listener.onHttpResponse(code, answer, null);
                }
            }
        });
    }

    static ListView listOf(Activity activity) {
        // The view with id listview is a wrapper whose first child is the ListView.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.listview)).getChildAt(0);
    }

    /** The industry names of the list's rows, as its adapter draws them (the header row has none). */
    static List<String> names(Activity activity) {
        ListView list = listOf(activity);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are inflated fresh from the adapter rather than read from the screen, so rows
            // scrolled out of sight still count. A row without tv_name, such as the header, is
            // skipped.
            TextView name = adapter.getView(i, null, list).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The list's header: "正在刷新..." / "正在加载..." while a page loads, hidden after. */
    private static TextView header(Activity activity) {
        // The header is adapter position 0, and its text is that row's first child.
        return (TextView) ((ViewGroup) listOf(activity).getAdapter().getView(0, null, listOf(activity))).getChildAt(0);
    }

    /** A finger drag by dy pixels on the list (positive: down). */
    private static void pull(Activity activity, float dy) {
        View view = activity.findViewById(R.id.listview);
        // All three events share one start time at (50, 200); the move goes half of dy and the
        // release the full dy, so 300 gives 350 and then 500.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 200 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
    }

    private static void back(Activity activity) {
        // Only onKeyUp is called; no key-down event is sent.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
