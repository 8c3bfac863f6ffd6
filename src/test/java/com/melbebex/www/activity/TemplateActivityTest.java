/*
 * Robolectric tests of TemplateActivity's cloud and own-template tabs, plus static helpers that
 * the other template tests import. Tests drive the screen with clicks, synthetic touch events and
 * the search box. They then poll with until, which idles the main looper and treats a
 * NullPointerException from a view not yet built as "not yet". Server state is set up from the
 * test itself: bind registers a random phone and stores its token in the app's preferences, create
 * adds templates under that token, and post sends any form. offline swaps the process-wide
 * ProxySelector for one that sends every request to a fixed local proxy, then restores it.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.dialog.LoginDialog;
import com.melbebex.www.fragment.TemplateAllFragment;
import com.melbebex.www.fragment.TemplateCloudAllFragment;
import com.melbebex.www.fragment.TemplateCloudFragment;
import com.melbebex.www.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the template screen as IndustryActivity starts it. Its helpers serve the other template tests too. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void cloudTabShowsCategoriesPagesOfflineCacheAndSearch() {
        TemplateActivity activity = Host.start(TemplateActivity.class, TemplateActivity.createIntentWithData(app, 1));
        // The categories are the fragment's own ListView, whereas the template rows sit one level
        // down inside a container under the same id (see list).
        ListView categories = fragment(activity, TemplateCloudFragment.class).getView().findViewById(R.id.listview);
        // Both lists have to be filled before any row is clicked; the first category's first page
        // holds 10 rows.
        until(() -> "线缆标签|设备标签".equals(names(categories)) && rows(cloud(activity)) == 10);
        // The row at position 1 opens PrintActivity with template 101, flagged as a cloud template
        // by is_cloud.
        cloud(activity).performItemClick(row(cloud(activity), 1), 1, 0);
        Intent print = started(activity, PrintActivity.class);
        assertEquals(101, template(print).getId());
        assertTrue(print.getBooleanExtra("is_cloud", false));

        // the server can't be reached: the category's cached page is shown
        Fragment before = fragment(activity, TemplateCloudAllFragment.class);
        offline(() -> {
            categories.performItemClick(categories.getChildAt(0), 0, 0);
            // A category click swaps in a new TemplateCloudAllFragment, so identity with the
            // instance kept before tells when the new one is in place.
            until(() -> fragment(activity, TemplateCloudAllFragment.class) != before && rows(cloud(activity)) == 10);
            // offline a pull-up has no next page: the cached first page is not added again
            pullUp(cloud(activity));
            // The fixed settle gives any pull-up request time to finish before the row count is
            // checked again.
            Host.settle(500);
            assertEquals(10, rows(cloud(activity)));
        });
        // Back online, the pull-up fetches the next page, adding one row for 11 in all.
        pullUp(cloud(activity));
        until(() -> rows(cloud(activity)) == 11);
        assertEquals("网线标签11", name(row(cloud(activity), 11)));
        // only the first four rows are hot, also on a row recycled from them
        assertEquals(View.GONE, row(cloud(activity), 11).findViewById(R.id.ivTemplateHot).getVisibility());

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        until(() -> "设备铭牌01".equals(names(cloud(activity))));
        // The search runs within the selected category; in the first one the query matches only
        // the names ending in 10 and 11.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        search(activity, "网线标签1");
        until(() -> "网线标签10|网线标签11".equals(names(cloud(activity))));

        // a newly opened screen starts at its first category, not at the row picked here
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        TemplateActivity home = Host.start(TemplateActivity.class, TemplateActivity.createIntentWithData(app, 3));
        until(() -> "家具标签01".equals(names(cloud(home))));
    }

    @Test
    public void myTabEditsDeletesAndSearchesOwnTemplates() throws Exception {
        // bind stores the token in the app's preferences, so the screen started below is already
        // signed in.
        String token = bind("13800024");
        int keep = create(token, "t2保留"), gone = create(token, "t2删除");
        create(token, "t2其它");
        TemplateActivity activity = Host.start(TemplateActivity.class, TemplateActivity.createIntentWithData(app, 1));

        // new label, then the my tab is shown
        activity.findViewById(R.id.ll_right).performClick();
        // ll_right starts CreateLabelActivity for a result; answering RESULT_OK, even with no
        // data, turns the pager to page 1, the own-template tab.
        ShadowActivity.IntentForResult label = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateLabelActivity.class.getName(), label.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(label.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        until(() -> "t2保留|t2删除|t2其它".equals(names(mine(activity))));

        // Positions 1 and 2 hold the first and second templates created, so edit opens keep and
        // delete targets gone.
        row(mine(activity), 1).findViewById(R.id.llEdit).performClick();
        assertEquals(keep, template(started(activity, PrintActivity.class)).getId());

        row(mine(activity), 2).findViewById(R.id.llDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除模版？", shadowOf(confirm).getMessage().toString());
        // Confirming removes the row from the list and from the server; the info query for its id
        // then answers with status_code 1002.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "t2保留|t2其它".equals(names(mine(activity))));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1002, post("/templete/info", "token=" + token + "&id=" + gone).getIntValue("status_code"));

        search(activity, "保留");
        until(() -> "t2保留".equals(names(mine(activity))));
    }

    @Test
    public void deleteConfirmedAfterTheListChangedDeletesTheTemplateAskedFor() throws Exception {
        String token = bind("13800027");
        int other = create(token, "t2早");
        create(token, "t2删");
        create(token, "t2晚");
        ActivityController<TemplateActivity> controller = Robolectric.buildActivity(TemplateActivity.class,
                TemplateActivity.createIntentWithData(app, 1)).setup();
        TemplateActivity activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // The tab click just above loads the own-template list.
        until(() -> "t2早|t2删|t2晚".equals(names(mine(activity))));
        // The confirm dialog is left open for the template at position 2 while the steps below
        // change the list.
        row(mine(activity), 2).findViewById(R.id.llDelete).performClick();

        // while the dialog is open a template goes elsewhere and the list reloads on return to the app
        post("/templete/delete", "token=" + token + "&id=" + other);
        // Pausing and resuming reloads the list, so the template asked about moves from row 2 to
        // row 1 and the last one takes row 2. Confirming must still delete the one asked about,
        // which leaves only the last name.
        controller.pause().resume();
        until(() -> "t2删|t2晚".equals(names(mine(activity))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "t2晚".equals(names(mine(activity))));
    }

    @Test
    public void aRecreatedScreenListsItsIndustrysCategories() {
        ActivityController<TemplateActivity> controller = Robolectric.buildActivity(TemplateActivity.class,
                TemplateActivity.createIntentWithData(app, 1)).setup();
        ((ViewGroup) controller.get().findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // recreated on the my tab, the cloud tab is made offscreen before it is shown
        controller.recreate();
        ((ViewGroup) controller.get().findViewById(R.id.tabLayout)).getChildAt(0).performClick();
        // After recreate, controller.get() returns the new activity, so every lookup goes through
        // it; its category list must fill even though it was rebuilt while tab 1 was showing.
        until(() -> "线缆标签|设备标签".equals(names((ListView) fragment(controller.get(), TemplateCloudFragment.class).getView().findViewById(R.id.listview))));
    }

    @Test
    public void myTabAsksToBindWithoutTokenAndWhenTheTokenIsRejected() {
        TemplateActivity activity = Host.start(TemplateActivity.class, TemplateActivity.createIntentWithData(app, 1));
        ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        asksToBind(activity, "为了方便您换机后仍然保存模板，请先绑定手机号!");

        SharedPreferencesUtil.put(app, "token", "t2-rejected");
        // An empty search reloads the tab, this time with the rejected token, which brings the
        // second bind request.
        search(activity, "");
        asksToBind(activity, "登录已失效，请重新绑定手机号!");
    }

    private static ListView cloud(FragmentActivity activity) {
        return list(fragment(activity, TemplateCloudAllFragment.class));
    }

    private static ListView mine(FragmentActivity activity) {
        return list(fragment(activity, TemplateAllFragment.class));
    }

    /**
     * The listview id names a container whose first child is the ListView; pullUp drags that
     * container, which is the ListView's parent.
     */
    private static ListView list(Fragment fragment) {
        return (ListView) ((ViewGroup) fragment.getView().findViewById(R.id.listview)).getChildAt(0);
    }

    /** Pulls the pull-to-refresh list up at its end. */
    private static void pullUp(ListView list) {
        // The last row is selected first so the list sits at its end. Then one drag, from 10 px
        // above the container's bottom up to y = 10, is sent over 100 ms as down, move and up.
        list.setSelection(list.getCount() - 1);
        Host.idle(100);
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, pull.getHeight() - 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Header rows are not templates, so a list with one header and 10 templates counts 10.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** The row on screen. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        Host.idle(100);
        // setSelection brings the position on screen; the child index is its offset from the first
        // visible row, e.g. position 11 with row 8 first visible is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    // ---- shared by the template tests

    /** Runs the main looper and its clock until the condition holds (a view not there yet: false). */
    public static void until(Callable<Boolean> condition) {
        // Each poll first idles the looper for 100 ms and then asks; a NullPointerException, as
        // when a fragment or view is not yet built, counts as not yet.
        assertTrue("timed out", Host.waitFor(() -> {
            Host.idle(100);
            try {
                return condition.call();
            } catch (NullPointerException e) {
                return false;
            }
        }));
    }

    /** The fragment of this type that is added last. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The last matching fragment wins and fragments being removed are skipped, so after a
        // replace the new one is returned; with no match the result is null.
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** The template name a row shows (else all its text). */
    public static String name(View row) {
        View name = row.findViewById(R.id.tvTemplateViewName);
        // Rows without the name view fall back to reading the row itself, which then has to be a
        // TextView.
        return ((TextView) (name != null ? name : row)).getText().toString();
    }

    /** Each row's name as the list's adapter draws it, joined by "|". */
    public static String names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            // Each row is built anew from the adapter with no view to reuse, so rows scrolled off
            // screen are named too.
            names.add(name(list.getAdapter().getView(i, null, list)));
        }
        return String.join("|", names);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Every item gets a fresh holder of view type 0 bound to its position; a missing
            // adapter gives an empty string.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            names.add(name(row.itemView));
        }
        return String.join("|", names);
    }

    public static void search(Activity activity, String text) {
        EditText box = activity.findViewById(R.id.search_box);
        box.setText(text);
        // The search action is fired on the box directly; an empty text still sends it, which the
        // tests use to reload a tab.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits for the app to start an activity of this type. */
    public static Intent started(Activity activity, Class<?> type) {
        return startedWith(activity, i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    /** Waits for LoginDialog with this title. */
    public static void asksToBind(Activity activity, String title) {
        startedWith(activity, i -> LoginDialog.class.getName().equals(i.getComponent().getClassName())
                && title.equals(i.getStringExtra("title")));
    }

    private static Intent startedWith(Activity activity, Predicate<Intent> wanted) {
        Intent[] found = {null};
        until(() -> {
            // Started intents are popped one at a time and those that do not match are dropped,
            // stopping at the first match. The one-slot array lets the lambda keep its result
            // across polls.
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = wanted.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static TemplateBean template(Intent intent) {
        return intent.getParcelableExtra("template");
    }

    /** Runs the block while no server can be reached. */
    public static void offline(Runnable block) {
        // ProxySelector is process-wide, so the previous one is restored in finally even when the
        // block fails; meanwhile every URI goes to a local HTTP proxy on port 9.
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            block.run();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    /** Binds a phone new to the server (its data outlives tests); the app keeps the token. */
    public static String bind(String phonePrefix) throws Exception {
        // The suffix is a random number from 0 to 999 padded to three digits, e.g. 7 gives "007",
        // and is appended to the prefix.
        String phone = phonePrefix + String.format("%03d", new java.util.Random().nextInt(1000));
        post("/index/sendVerifycode", "phone=" + phone);
        // The code ServerStandIn recorded for this phone is sent back, and data.token from the
        // answer is saved under "token".
        String token = post("/index/checkVerifycode", "phone=" + phone + "&verifycode=" + ServerStandIn.lastSmsCode(phone))
                .getJSONObject("data").getString("token");
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "token", token);
        return token;
    }

    /** Creates an own template at the server; its id. */
    public static int create(String token, String name) throws Exception {
        // The name is URL-encoded because it may hold non-ASCII text; industry, category, size and
        // thumbnail are fixed.
        return post("/templete/create", "token=" + token + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&industry_id=1&cat_id=1&width=40&height=30&thumb=http://app.example/uploads/thumb101.png")
                .getJSONObject("data").getIntValue("id");
    }

    public static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://app.example" + path).openConnection();
        // setDoOutput turns the request into a POST with the form as its body; the whole answer is
        // read and parsed as one JSON object.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
