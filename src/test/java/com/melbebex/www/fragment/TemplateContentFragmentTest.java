/*
 * Checks template lists on TemplateSelectActivity through helpers shared with TemplateActivityTest
 * and TemplateSelectActivityTest: until polls a condition, cards and names read a list's rows,
 * started and template read the PrintActivity a tap launched, and offline runs a block while the
 * server can't be reached. The first test fills both lists online, including a template of its own
 * made with create, then refreshes them offline and checks that a tap on a cached row still starts
 * PrintActivity with that row's template id. The second test runs two screens at once and checks
 * that one screen's next page is not lost while the other refreshes.
 */
package com.melbebex.www.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.activity.PrintActivity;
import com.melbebex.www.activity.TemplateSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zuo.biao.library.ui.RefreshLayout;

import static com.melbebex.www.activity.TemplateActivityTest.bind;
import static com.melbebex.www.activity.TemplateActivityTest.create;
import static com.melbebex.www.activity.TemplateActivityTest.fragment;
import static com.melbebex.www.activity.TemplateActivityTest.name;
import static com.melbebex.www.activity.TemplateActivityTest.names;
import static com.melbebex.www.activity.TemplateActivityTest.offline;
import static com.melbebex.www.activity.TemplateActivityTest.started;
import static com.melbebex.www.activity.TemplateActivityTest.template;
import static com.melbebex.www.activity.TemplateActivityTest.until;
import static com.melbebex.www.activity.TemplateSelectActivityTest.card;
import static com.melbebex.www.activity.TemplateSelectActivityTest.cards;
import static org.junit.Assert.assertEquals;

/** A tap on a row of TemplateContentFragment / SelfTemplateContentFragment opens the template the row shows. */
@RunWith(RobolectricTestRunner.class)
public class TemplateContentFragmentTest {

    @Test
    public void aTapAfterARefreshOpensTheTemplateShownAlsoWhenItIsCached() throws Exception {
        ServerStandIn.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        // create's result is kept as the id the cached own row must open at the end.
        int own = create(bind("13800026"), "t2缓存");
        Intent start = TemplateSelectActivity.createIntentWithData(app, 2, 0, "");
        TemplateSelectActivity online = Host.start(TemplateSelectActivity.class, start);
        until(() -> "商品标签样例 商品价签01".equals(names(cards(online, TemplateContentFragment.class)))
                && "商品标签样例 t2缓存".equals(names(cards(online, SelfTemplateContentFragment.class))));

        // the server can't be reached: the refreshed lists show their cached rows
        offline(() -> {
            // Captured so the wait can tell when tapping the first category has put a different
            // TemplateContentFragment in its place.
            Fragment before = fragment(online, TemplateContentFragment.class);
            ListView categories = fragment(online, CloudTemplateFragment.class).getView().findViewById(R.id.list);
            categories.performItemClick(categories.getChildAt(0), 0, 0);
            // The second condition waits for the new fragment's refresh to end before its rows are
            // read.
            until(() -> fragment(online, TemplateContentFragment.class) != before && refreshed(fragment(online, TemplateContentFragment.class)));
            assertEquals("商品标签样例 商品价签01", name(card(cards(online, TemplateContentFragment.class), 0)));
            card(cards(online, TemplateContentFragment.class), 0).performClick();
            // The check goes through the template handed to the started PrintActivity, so a tap
            // that opened another row fails on the id.
            assertEquals(113, template(started(online, PrintActivity.class)).getId());

            // A second screen with the same intent, built while still offline, so its own list
            // comes from what was loaded before.
            TemplateSelectActivity again = Host.start(TemplateSelectActivity.class, start);
            until(() -> refreshed(fragment(again, SelfTemplateContentFragment.class)));
            assertEquals("商品标签样例 t2缓存", name(card(cards(again, SelfTemplateContentFragment.class), 0)));
            card(cards(again, SelfTemplateContentFragment.class), 0).performClick();
            // own is the id create returned, so the cached row must lead back to that template.
            assertEquals(own, template(started(again, PrintActivity.class)).getId());
        });
    }

    @Test
    public void twoScreensLoadingAtOnceEachKeepTheirPages() {
        ServerStandIn.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        TemplateSelectActivity first = Host.start(TemplateSelectActivity.class, TemplateSelectActivity.createIntentWithData(app, 1, 0, ""));
        // The first screen starts with 10 rows; reaching 11 below shows that its next page was
        // added while the second screen refreshed.
        until(() -> cards(first, TemplateContentFragment.class).getAdapter().getItemCount() == 10);
        TemplateSelectActivity second = Host.start(TemplateSelectActivity.class, TemplateSelectActivity.createIntentWithData(app, 3, 0, ""));
        until(() -> "商品标签样例 家具标签01".equals(names(cards(second, TemplateContentFragment.class))));

        // the first screen asks for its next page while the second pulls down for its first
        cards(first, TemplateContentFragment.class).scrollBy(0, 100000);
        ((RefreshLayout) fragment(second, TemplateContentFragment.class).getView().findViewById(R.id.srlBaseHttpRecycler)).autoRefresh();
        until(() -> cards(first, TemplateContentFragment.class).getAdapter().getItemCount() == 11);
    }

    /**
     * A list counts as refreshed once its SwipeRefreshLayout at srlBaseHttpRecycler no longer
     * reports refreshing; the second test casts the same view to RefreshLayout.
     */
    private static boolean refreshed(Fragment list) {
        return !((SwipeRefreshLayout) list.getView().findViewById(R.id.srlBaseHttpRecycler)).isRefreshing();
    }
}
