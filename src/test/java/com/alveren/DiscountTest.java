/*
 * Robolectric tests cover the daily discount screen reached from home, the new-user zone and
 * coupon claiming, against the ApiServer stub with a logged-in user. shownList polls the pager
 * until a discount list has laid-out rows, because pages load and lay out asynchronously. The
 * tests then click through rows and watch request parameters through Orders.sent. Coupon claims
 * call RequestCommonUtil.getUserCoupon directly and switch the server answer between calls to
 * cover success, refusal and the logged-out case.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.act.NewUserActActivity;
import com.alveren.core.ui.activity.goodsact.DayDiscountActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.utils.RequestCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static com.alveren.Orders.sent;
import static com.alveren.Orders.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily discount tabs, the new-user zone and coupon claims. */
@Config(shadows = InstantScroller.class)
public class DiscountTest extends AppTest {

    /**
     * Only logs in; the first test adds storeFix and the permission grant itself, since it is the
     * only one that builds HomeActivity.
     */
    @Before
    public void login() {
        logIn();
    }

    /**
     * Each poll idles the main looper for 100 ms and scans the pager's page views for a
     * plv_discount list with at least two laid-out children, returning the first one found; the
     * one-slot array carries it out of the anonymous Callable.
     */
    private static ListView shownList(final DayDiscountActivity screen) throws Exception {
        final ListView[] list = new ListView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    ListView candidate = (ListView) pager.getChildAt(i).findViewById(R.id.plv_discount);
                    if (candidate != null && candidate.getChildCount() >= 2) {
                        list[0] = candidate;
                        return true;
                    }
                }
                return false;
            }
        });
        return list[0];
    }

    @Test
    public void homeOpensDailyDiscountTabs() throws Exception {
        storeFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_discount_more).performClick();
        Intent intent = started(home, DayDiscountActivity.class);
        DayDiscountActivity screen = Robolectric.buildActivity(DayDiscountActivity.class, intent).setup().get();
        ListView list = shownList(screen);
        // The first tab loads with state=20.
        assertTrue(sent("/promotion/today_special_price", "state=20"));
        // Rows are read from laid-out children, so starting at the header count skips the header
        // views.
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("维生素C咀嚼片", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
        // The buy button opens goods detail 101.
        first.findViewById(R.id.btn_go_buy).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mall_goods_id", 0));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Switching to the second page must trigger a load with state=30; each poll idles the
        // looper so the page can be created and send its request.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                return sent("/promotion/today_special_price", "state=30");
            }
        });
    }

    @Test
    public void newUserZoneShowsItsGoods() throws Exception {
        NewUserActActivity screen = Robolectric.buildActivity(NewUserActActivity.class).setup().get();
        waitForRequest("/promotion/xrzq");
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_new_user);
        // Once the xrzq load has gone out, the grid must hold at least two items.
        assertTrue(grid.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void couponClaimAnswersByState() throws Exception {
        NewUserActActivity screen = Robolectric.buildActivity(NewUserActActivity.class).setup().get();
        // The coupon call uses the screen as its context; a success answer toasts and sends
        // id=301.
        RequestCommonUtil.getUserCoupon(screen, "301");
        waitForToast("领取优惠券成功");
        assertTrue(sent("/mall/userGetTicket", "id=301"));

        // State 0 shows the server message only; state 1 shows it and starts LoginActivity from
        // the screen.
        ApiServer.override("/mall/userGetTicket", "{\"state\":0,\"msg\":\"优惠券已领完\"}");
        RequestCommonUtil.getUserCoupon(screen, "301");
        waitForToast("优惠券已领完");

        ApiServer.override("/mall/userGetTicket", "{\"state\":1,\"msg\":\"请先登录\"}");
        RequestCommonUtil.getUserCoupon(screen, "301");
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), started(screen, LoginActivity.class).getComponent().getClassName());
    }
}
