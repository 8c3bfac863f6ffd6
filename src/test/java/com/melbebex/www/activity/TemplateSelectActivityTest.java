/*
 * Robolectric tests of TemplateSelectActivity that follow the template screen tests but with
 * RecyclerView cards. They reuse TemplateActivityTest's static helpers for waiting, server setup,
 * search and intent matching. Card names are read through the adapter and stripped of their fixed
 * prefix by shown. card scrolls a position into view and waits for its holder. A card icon on the
 * own tab restarts this activity, so the test feeds each started intent back through
 * controller.newIntent before the follow-up screen or dialog appears.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.fragment.CloudTemplateFragment;
import com.melbebex.www.fragment.SelfTemplateContentFragment;
import com.melbebex.www.fragment.TemplateContentFragment;
import com.melbebex.www.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velmetia.demo.activity_fragment.ScanActivity;

import static com.melbebex.www.activity.TemplateActivityTest.asksToBind;
import static com.melbebex.www.activity.TemplateActivityTest.bind;
import static com.melbebex.www.activity.TemplateActivityTest.create;
import static com.melbebex.www.activity.TemplateActivityTest.fragment;
import static com.melbebex.www.activity.TemplateActivityTest.name;
import static com.melbebex.www.activity.TemplateActivityTest.names;
import static com.melbebex.www.activity.TemplateActivityTest.post;
import static com.melbebex.www.activity.TemplateActivityTest.search;
import static com.melbebex.www.activity.TemplateActivityTest.started;
import static com.melbebex.www.activity.TemplateActivityTest.template;
import static com.melbebex.www.activity.TemplateActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the ZBLibrary template screen as IndustrySelectActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSelectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void cloudTabShowsCategoriesTemplatesSearchAndScan() {
        TemplateSelectActivity activity = Host.start(TemplateSelectActivity.class, TemplateSelectActivity.createIntentWithData(app, 1, 0, ""));
        ListView categories = fragment(activity, CloudTemplateFragment.class).getView().findViewById(R.id.list);
        // Both lists have to load first; the first page shows 10 cards.
        until(() -> "线缆标签|设备标签".equals(names(categories)) && cloud(activity).getAdapter().getItemCount() == 10);
        RecyclerView cards = cloud(activity);
        // The unstripped name shows the fixed prefix that shown removes later.
        assertEquals("商品标签样例 网线标签01", name(card(cards, 0)));
        // Scrolling far past the end brings the last card into view, after which the next page
        // arrives: 10 cards become 11.
        cards.scrollBy(0, 100000);
        until(() -> cards.getAdapter().getItemCount() == 11);
        card(cards, 0).performClick();
        Intent print = started(activity, PrintActivity.class);
        assertEquals(101, template(print).getId());
        assertTrue(print.getBooleanExtra("is_cloud", false));

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        until(() -> "设备铭牌01".equals(shown(cloud(activity))));
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        search(activity, "网线标签1");
        until(() -> "网线标签10|网线标签11".equals(shown(cloud(activity))));

        activity.findViewById(R.id.ivScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned string comes back as the ScanActivity result, and the list then shows just
        // the card named with 05.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(ScanActivity.RESULT_QRCODE_STRING, "105"));
        until(() -> "网线标签05".equals(shown(cloud(activity))));

        // a newly opened screen starts at its first category, not at the row picked here
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        // A second screen is opened with a different argument and must show its own first
        // category.
        TemplateSelectActivity home = Host.start(TemplateSelectActivity.class, TemplateSelectActivity.createIntentWithData(app, 3, 0, ""));
        until(() -> "家具标签01".equals(shown(cloud(home))));
        // the row picked on the other screen is past this screen's one category
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        // The old screen's list gets a click on row 1, which this one-category screen does not
        // have; its search, which replaces TemplateContentFragment, must still show its first
        // category, and identity with the kept instance tells when the new fragment is in.
        Fragment before = fragment(home, TemplateContentFragment.class);
        search(home, "家具");
        until(() -> fragment(home, TemplateContentFragment.class) != before && "家具标签01".equals(shown(cloud(home))));
    }

    @Test
    public void myTemplateCardsPrintEditShareDeleteAndSearch() throws Exception {
        String token = bind("13800025");
        int first = create(token, "t2甲"), second = create(token, "t2乙");
        create(token, "t2丙");
        // A controller is kept so that intents can be delivered through newIntent.
        ActivityController<TemplateSelectActivity> controller = Robolectric.buildActivity(TemplateSelectActivity.class,
                TemplateSelectActivity.createIntentWithData(app, 1, 0, "")).setup();
        TemplateSelectActivity activity = controller.get();

        // new label, then the my tab is shown
        activity.findViewById(R.id.topbar_right_img).performClick();
        // topbar_right_img starts CreateLabelActivity for a result; RESULT_OK with no data turns
        // the pager to page 1.
        ShadowActivity.IntentForResult label = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateLabelActivity.class.getName(), label.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(label.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        until(() -> "t2甲|t2乙|t2丙".equals(shown(mine(activity))));

        // a card's icons reach the singleTop screen through onNewIntent
        for (int icon : new int[]{R.id.ivTemplatePrint, R.id.ivTemplateEdit}) {
            // Each icon first restarts this activity; passing that intent to controller.newIntent
            // lets it start PrintActivity for the first card's template.
            card(mine(activity), 0).findViewById(icon).performClick();
            controller.newIntent(started(activity, TemplateSelectActivity.class));
            assertEquals(first, template(started(activity, PrintActivity.class)).getId());
        }
        card(mine(activity), 0).findViewById(R.id.ivTemplateShare).performClick();
        controller.newIntent(started(activity, TemplateSelectActivity.class));
        // Share goes through the same restart and then starts ShareActivity.
        started(activity, ShareActivity.class);

        card(mine(activity), 1).findViewById(R.id.ivTemplateDelete).performClick();
        // The delete icon, delivered the same way, opens the confirm dialog; its positive button
        // id here comes from the app's R.
        controller.newIntent(started(activity, TemplateSelectActivity.class));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(Host.find(confirm.getWindow().getDecorView(), TextView.class, "确定删除模版？"));
        confirm.findViewById(R.id.tvAlertDialogPositive).performClick();
        until(() -> "t2甲|t2丙".equals(shown(mine(activity))));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // status_code 1002 is checked for the deleted id, as in the template screen test.
        assertEquals(1002, post("/templete/info", "token=" + token + "&id=" + second).getIntValue("status_code"));

        search(activity, "丙");
        until(() -> "t2丙".equals(shown(mine(activity))));
    }

    @Test
    public void leavingRightAfterASearchKeepsTheAppRunning() {
        ActivityController<TemplateSelectActivity> controller = Robolectric.buildActivity(TemplateSelectActivity.class,
                TemplateSelectActivity.createIntentWithData(app, 1, 0, "")).setup();
        until(() -> cloud(controller.get()).getAdapter().getItemCount() == 10);
        // to another app within the second the search waits, then back
        search(controller.get(), "网线标签1");
        // The screen is paused, its state saved and stopped right after the search; 1500 ms then
        // pass before it restarts, and the filtered names must still appear.
        controller.pause().saveInstanceState(new Bundle()).stop();
        Host.idle(1500);
        controller.restart().resume();
        until(() -> "网线标签10|网线标签11".equals(shown(cloud(controller.get()))));
        // the screen closed within that second
        search(controller.get(), "网线");
        // The screen is destroyed right after a search and the clock then runs past the wait; the
        // test passes as long as nothing throws.
        controller.pause().stop().destroy();
        Host.idle(1500);
    }

    @Test
    public void myTabAsksToBindWithoutTokenAndWhenTheTokenIsRejected() {
        TemplateSelectActivity activity = Host.start(TemplateSelectActivity.class, TemplateSelectActivity.createIntentWithData(app, 1, 0, ""));
        ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // Here an empty search is sent before the bind request is expected.
        search(activity, "");
        asksToBind(activity, "为了方便您换机后仍然保存模板，请先绑定手机号!");

        SharedPreferencesUtil.put(app, "token", "t2-rejected");
        search(activity, "");
        asksToBind(activity, "登录已失效，请重新绑定手机号!");
    }

    /** The names on the cards (after the cards' fixed "商品标签样例 "). */
    private static String shown(RecyclerView cards) {
        // Strips each occurrence of the prefix, so "商品标签样例 网线标签01" compares as "网线标签01".
        return names(cards).replace("商品标签样例 ", "");
    }

    private static RecyclerView cloud(FragmentActivity activity) {
        return cards(activity, TemplateContentFragment.class);
    }

    private static RecyclerView mine(FragmentActivity activity) {
        return cards(activity, SelfTemplateContentFragment.class);
    }

    public static RecyclerView cards(FragmentActivity activity, Class<? extends Fragment> type) {
        // A null from fragment makes getView throw a NullPointerException, which until treats as
        // not yet.
        return fragment(activity, type).getView().findViewById(R.id.rvBaseRecycler);
    }

    /** The card on screen. */
    public static View card(RecyclerView cards, int position) {
        cards.scrollToPosition(position);
        // The holder exists only once the scroll is laid out, so until idles the looper and polls
        // for it.
        until(() -> cards.findViewHolderForAdapterPosition(position) != null);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }
}
