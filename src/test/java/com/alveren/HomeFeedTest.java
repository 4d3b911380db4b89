/*
 * Checks the feed tab of HomeActivity against the /index/index data. openHome builds the activity,
 * waits for the index request and for four rows in lv_ask, and the tests then read counts and
 * labels, click rows, links, banner pages and the pop ad, and compare each started Intent. click,
 * clickItem and clickAd all return shadowOf(home).getNextStartedActivity(), so each call takes the
 * next queued Intent and yields null if nothing was started. The flag test rewrites the index and
 * msgTips responses and sets the first-start value before openHome, because the feed reads them
 * while loading.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.act.NewUserActActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.doctor.DepartmentActivity;
import com.alveren.core.ui.activity.doctor.DepartmentDetailsActivity;
import com.alveren.core.ui.activity.goodsact.DayDiscountActivity;
import com.alveren.core.ui.activity.goodsact.seckill.SeckillActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.MallSearchActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupDetailActivity;
import com.alveren.core.ui.activity.my.MessageActivity;
import com.alveren.core.ui.activity.qrcode.MipcaActivityCapture;
import com.alveren.core.ui.activity.remoteinquiry.ConsultWayDialogActivity;
import com.alveren.core.ui.activity.syt.HealthyAskActivity;
import com.alveren.core.ui.activity.syt.HealthyAskDetailActivity;
import com.alveren.core.ui.view.widget.custom.VerticalTextview;
import com.alveren.core.utils.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed shows the stand-in's index data, its message dot, and each click opens its screen. */
public class HomeFeedTest extends AppTest {

    /**
     * Set by openHome and read by every helper below, so each test must call openHome first.
     */
    private HomeActivity home;

    @Before
    public void located() {
        storeFix();
        // The phone-state permission is granted on the application shadow before any HomeActivity
        // is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private void openHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForRequest("/index/index");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly four ask rows marks the feed as filled; with any other row count this
                // wait never succeeds.
                return ((ListView) home.findViewById(R.id.lv_ask)).getCount() == 4;
            }
        });
    }

    private boolean shown(String tag) {
        // Runs fragment transactions queued by a click, then reads visibility. The tag must
        // already exist, because isVisible is called on the lookup result directly.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The pop ad under the header: the banner pages hold views with the same id. */
    private Intent clickAd() {
        // The header is reached through its child txt_discount_more, and each direct child with id
        // img_ad is clicked. Searching only this parent leaves out the banner pages' views that
        // share the id.
        ViewGroup header = (ViewGroup) home.findViewById(R.id.txt_discount_more).getParent();
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i).getId() == R.id.img_ad) {
                header.getChildAt(i).performClick();
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private Intent clickItem(int id, int position) {
        AdapterView<?> view = home.findViewById(id);
        // No row view is created; only the position is passed to the click handling.
        view.performItemClick(null, position, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void feedShowsIndexDataAndUnreadDot() throws Exception {
        openHome();
        // Keeps the last /index/index request in the log, so a repeated load is checked rather
        // than the first one. If none was logged, index stays null and the next line throws.
        String index = null;
        for (String request : ApiServer.requests()) {
            if (request.startsWith("/index/index")) {
                index = request;
            }
        }
        // The request must carry longitude 121.47 and latitude 31.23.
        assertTrue(index.contains("lng=121.47") && index.contains("lat=31.23"));
        assertEquals("王建国", ((TextView) home.findViewById(R.id.txt_doctor_name)).getText().toString());
        assertEquals("张药师", ((TextView) home.findViewById(R.id.txt_yaoshi_name)).getText().toString());
        assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.gv_discount_goods)).getCount());
        AdapterView<?> newGoods = home.findViewById(R.id.gv_news_goods);
        assertEquals(2, newGoods.getCount());
        // Builds row 1 directly through the adapter, without layout, to read the second new-goods
        // name.
        View cell = newGoods.getAdapter().getView(1, null, newGoods);
        assertEquals("复方感冒灵颗粒", ((TextView) cell.findViewById(R.id.txt_goods_name)).getText().toString());
        assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.gv_like)).getCount());
        assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.gv_minigroup_goods)).getCount());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_famous_doc)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_hot_depart)).getAdapter().getItemCount());
        assertEquals(13, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
        waitForRequest("/message/msgTips");
        // With the default msgTips response the unread dot must be visible; the flag test expects
        // it hidden when unread is "0".
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_message_notice).getVisibility());
    }

    @Test
    public void feedRowsOpenTheirRecords() throws Exception {
        openHome();
        // Each click is checked through its id extra. For example, lv_ask position 2 must give 102
        // and gv_discount_goods position 0 must give 101.
        Intent ask = clickItem(R.id.lv_ask, 2);
        assertEquals(HealthyAskDetailActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(102, ask.getIntExtra("home_ask_id", 0));
        Intent discount = clickItem(R.id.gv_discount_goods, 0);
        assertEquals(GoodsDetailActivity.class.getName(), discount.getComponent().getClassName());
        assertEquals(101, discount.getIntExtra("mall_goods_id", 0));
        assertEquals(102, clickItem(R.id.gv_news_goods, 1).getIntExtra("mall_goods_id", 0));
        assertEquals(101, clickItem(R.id.gv_like, 0).getIntExtra("mall_goods_id", 0));
        Intent mini = clickItem(R.id.gv_minigroup_goods, 1);
        assertEquals(MiniGroupDetailActivity.class.getName(), mini.getComponent().getClassName());
        // Mini-group ids travel as a String extra, unlike the int goods ids.
        assertEquals("102", mini.getStringExtra("mini_group_id"));
        ViewGroup banner = home.findViewById(R.id.loop_vp_ad);
        // Every banner page is clicked, and its Intent is summed up as short class name, goods id
        // (0 if absent), web title (null if absent) and a semicolon. A goods page therefore gives
        // GoodsDetailActivity101null;. The contains checks pass whatever order or repeats the
        // looping banner adds.
        String opened = "";
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).findViewById(R.id.img_ad).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            opened += page.getComponent().getShortClassName() + page.getIntExtra("mall_goods_id", 0)
                    + page.getStringExtra("common_web_title") + ";";
        }
        assertTrue(opened, opened.contains("GoodsDetailActivity101null;"));
        // contains also accepts any class name ending in WebActivity, because the short class name
        // is only matched by its tail.
        assertTrue(opened, opened.contains("WebActivity0冬季养生专题;"));
        RecyclerView departs = home.findViewById(R.id.rv_hot_depart);
        // The view holder is created and bound by hand at position 1, so the click works without a
        // laid-out RecyclerView; it must pass the String id "102".
        RecyclerView.ViewHolder depart = departs.getAdapter().createViewHolder(departs, 0);
        departs.getAdapter().bindViewHolder(depart, 1);
        depart.itemView.performClick();
        Intent departDetail = shadowOf(home).getNextStartedActivity();
        assertEquals(DepartmentDetailsActivity.class.getName(), departDetail.getComponent().getClassName());
        assertEquals("102", departDetail.getStringExtra("id"));
    }

    @Test
    public void feedLinksOpenTheirScreens() throws Exception {
        openHome();
        // ids and screens are parallel arrays: ids[i] must open screens[i], and both img_one and
        // img_two lead to NewUserActActivity.
        int[] ids = {R.id.txt_scane, R.id.txt_search, R.id.txt_message, R.id.txt_ask_more, R.id.txt_minigroup_more,
                R.id.txt_discount_more, R.id.img_one, R.id.img_two, R.id.txt_hot_depart_more};
        Class<?>[] screens = {MipcaActivityCapture.class, MallSearchActivity.class, MessageActivity.class,
                HealthyAskActivity.class, MiniGroupActivity.class, DayDiscountActivity.class, NewUserActActivity.class,
                NewUserActActivity.class, DepartmentActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), click(ids[i]).getComponent().getClassName());
        }
        // With the default index flags the pop ad must open IMWebActivity with its URL extra; the
        // flag test expects SeckillActivity instead.
        Intent ad = clickAd();
        assertEquals(IMWebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://m.clinic-app.example/activity/3", ad.getStringExtra("common_web_url"));
        Intent consult = click(R.id.txt_doctor_consulation);
        assertEquals(ConsultWayDialogActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("doctor201", consult.getStringExtra("doctor_id"));
        // The pharmacist consult link must pass vocation yaoshi, and the special image must pass
        // the topic title used by the banner.
        assertEquals("yaoshi", click(R.id.txt_yaoshi_consulation).getStringExtra("vocation"));
        assertEquals("冬季养生专题", click(R.id.img_special).getStringExtra("common_web_title"));
        ((VerticalTextview) home.findViewById(R.id.ver_health_news)).getCurrentView().performClick();
        // The rotating news item and the special "more" link switch tabs inside HomeActivity
        // instead of starting an activity, so fragment visibility is checked.
        assertTrue(shown("tab5"));
        home.findViewById(R.id.txt_special_more).performClick();
        assertTrue(shown("tab2"));
    }

    @Test
    public void indexFlagsPickSeckillThePopAdAndTheDot() throws Exception {
        // The flags are flipped by exact text replacement in the index JSON file, so the spacing
        // in the search strings must match the file.
        String index = new String(Files.readAllBytes(Paths.get("stubs/api-data/index/index.json")), "UTF-8");
        ApiServer.override("/index/index", index.replace("\"seckill_flg\": false", "\"seckill_flg\": true")
                .replace("\"pop_flg\": 0", "\"pop_flg\": 1"));
        // An unread value of "0" must hide the message dot checked at the end.
        ApiServer.override("/message/msgTips", "{\"state\":10,\"msg\":\"成功\",\"data\":{\"unread\":\"0\"}}");
        // First start is set to 1 before opening, and the test then expects the home ad dialog
        // shown and the value reset to 0.
        UserUtil.setFirstStart(1);
        openHome();
        assertEquals(SeckillActivity.class.getName(), clickAd().getComponent().getClassName());
        // The ad dialog sits in the child fragment manager of the tab0 fragment, whose pending
        // transactions must run before the lookup.
        FragmentManager fm = home.getSupportFragmentManager().findFragmentByTag("tab0").getChildFragmentManager();
        fm.executePendingTransactions();
        assertTrue(fm.findFragmentByTag("home_ad_dialog") != null);
        assertEquals(0, UserUtil.getFirstStart());
        waitForRequest("/message/msgTips");
        assertEquals(View.GONE, home.findViewById(R.id.img_message_notice).getVisibility());
    }
}
