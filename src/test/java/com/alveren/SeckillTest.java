package com.alveren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.act.SecKillActActivity;
import com.alveren.core.ui.activity.act.SeckillActUserAddressActivity;
import com.alveren.core.ui.activity.goodsact.seckill.SeckillActivity;
import com.alveren.core.ui.activity.goodsact.seckill.SeckillUserAddressActivity;
import com.alveren.core.ui.activity.pay.seckill.SeckillPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flash sale by the home ad and by the seckill zone, both ending at the pay screen. */
public class SeckillTest extends AppTest {

    /**
     * Pending transactions are run first because a dialog shown by a click is only committed, not
     * yet added, so findFragmentByTag would miss it; a tag with no dialog gives null.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Consumes the next intent the activity started, so it must come after any other intent has
     * been taken; the pay screen must carry the given order number and a total of 9.9.
     */
    private static void assertPay(Activity activity, String orderNum) {
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeckillPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderNum, pay.getStringExtra("order_num"));
        assertEquals("9.9", pay.getStringExtra("total_price"));
    }

    /**
     * Runs the whole start-up of the seckill screen and returns once its info request has been
     * seen, so the name, count and button state can be read right away.
     */
    private static SeckillActivity seckill() throws Exception {
        SeckillActivity activity = Robolectric.buildActivity(SeckillActivity.class).setup().get();
        waitForRequest("/promotion/seckillInfo");
        return activity;
    }

    @Test
    public void sincePickupOrdersAfterTheCountdown() throws Exception {
        // remain_sec of 2 keeps the button disabled until two seconds of looper time pass;
        // limit_num 100 is shown as the total count.
        ApiServer.override("/promotion/seckillInfo", "{\"state\":10,\"data\":{\"id\":1001,\"name\":\"维生素C咀嚼片\","
                + "\"price_name\":\"60片/瓶\",\"s_price\":\"39.9\",\"sec_price\":\"9.9\",\"limit_num\":\"100\",\"remain_sec\":\"2\"}}");
        SeckillActivity activity = seckill();
        assertEquals("维生素C咀嚼片", ((TextView) activity.findViewById(R.id.txt_seckill_name)).getText().toString());
        assertEquals("共100份", ((TextView) activity.findViewById(R.id.txt_seckill_num)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_seckill).isEnabled());
        // Advancing the main looper's clock by exactly the remaining 2 seconds runs the countdown
        // out and enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.btn_seckill).isEnabled());

        activity.findViewById(R.id.btn_seckill).performClick();
        // txt_go_since picks the since route, which the order request marks as store_type=20; the
        // express choice in a later test sends store_type=10.
        dialog(activity, "hint_seckill_receive_dialog").getView().findViewById(R.id.txt_go_since).performClick();
        // The order is not sent on the click: five seconds of looper time let the delayed request
        // fire before the test waits for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForRequest("/promotion/secOrder");
        assertTrue(lastRequest("/promotion/secOrder").contains("store_type=20"));
        assertPay(activity, "20261201170011");
    }

    @Test
    public void leavingBeforeTheDelayedOrderSendsNone() throws Exception {
        // The controller is kept so the screen can be paused, stopped and destroyed while the
        // delayed order is still queued.
        ActivityController<SeckillActivity> controller = Robolectric.buildActivity(SeckillActivity.class).setup();
        waitForRequest("/promotion/seckillInfo");
        // One second of looper time is enough for the stock answer's countdown to enable the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.btn_seckill).performClick();
        dialog(controller.get(), "hint_seckill_receive_dialog").getView().findViewById(R.id.txt_go_since).performClick();
        // The screen is destroyed before the five-second idle, so the queued order must be dropped
        // with it.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A short real sleep and one more idle give any request started off the main thread time
        // to finish and post back, so a late order would reach lastRequest before null is
        // asserted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastRequest("/promotion/secOrder"));
    }

    @Test
    public void expressPicksAnAddressThenOrders() throws Exception {
        SeckillActivity activity = seckill();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_seckill).performClick();
        dialog(activity, "hint_seckill_receive_dialog").getView().findViewById(R.id.txt_go_express).performClick();
        // Express opens the address picker instead of ordering and passes the item id 1001 from
        // the stub.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeckillUserAddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("seckill_id", 0));

        SeckillUserAddressActivity address = Robolectric.buildActivity(SeckillUserAddressActivity.class, next).setup().get();
        waitForRequest("/user/getUserAddress");
        ListView list = (ListView) address.findViewById(R.id.lv_user_address);
        // Position 1 is the second address in the stub list, which the order request must carry as
        // addr_id=102.
        list.performItemClick(null, 1, 0);
        waitForRequest("/promotion/secOrder");
        String order = lastRequest("/promotion/secOrder");
        assertTrue(order.contains("store_type=10") && order.contains("addr_id=102") && order.contains("id=1001"));
        assertPay(address, "20261201170011");
    }

    @Test
    public void zoneRowLeadsToAddressAndPay() throws Exception {
        SecKillActActivity zone = Robolectric.buildActivity(SecKillActActivity.class).setup().get();
        waitForRequest("/promotion/miaosha");
        RecyclerView rv = (RecyclerView) zone.findViewById(R.id.rv_seckill_goods);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(null, dialog(zone, "count_down_dialog"));
        // Measuring with spec 0 (unspecified) and laying out on a 1080 by 1920 frame makes the
        // RecyclerView create its child views, which getChildAt needs.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Child 1 is the second row, the item whose id 1002 is passed on after the click.
        assertEquals("秒杀价:¥12.9", ((TextView) rv.getChildAt(1).findViewById(R.id.txt_price)).getText().toString());
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(zone).getNextStartedActivity();
        assertEquals(SeckillActUserAddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, next.getIntExtra("seckill_id", 0));

        SeckillActUserAddressActivity address = Robolectric.buildActivity(SeckillActUserAddressActivity.class, next).setup().get();
        waitForRequest("/user/getUserAddress");
        ((ListView) address.findViewById(R.id.lv_user_address)).performItemClick(null, 0, 0);
        // Picking position 0 orders through the zone's own request, do_miaosha, which names the
        // item as ms_id rather than id.
        waitForRequest("/promotion/do_miaosha");
        assertTrue(lastRequest("/promotion/do_miaosha").contains("ms_id=1002"));
        assertPay(address, "20261201170010");
    }

    @Test
    public void refusedZoneOrderToastsItsMessage() throws Exception {
        // State 0 is a refusal; its msg must appear as a toast, and no screen may open.
        ApiServer.override("/promotion/do_miaosha", "{\"state\":0,\"msg\":\"已抢光\"}");
        // The address screen is built straight from an intent with a seckill_id, skipping the zone
        // list.
        Intent intent = new Intent().putExtra("seckill_id", 1001);
        SeckillActUserAddressActivity address = Robolectric.buildActivity(SeckillActUserAddressActivity.class, intent).setup().get();
        waitForRequest("/user/getUserAddress");
        ((ListView) address.findViewById(R.id.lv_user_address)).performItemClick(null, 0, 0);
        waitForToast("已抢光");
        assertEquals(null, shadowOf(address).getNextStartedActivity());
    }

    @Test
    public void zoneNotYetOpenShowsTheCountdown() throws Exception {
        // time_leave 3725 is 1 hour, 2 minutes and 5 seconds (3600 + 120 + 5), so the timer reads
        // 01:02:05; the seckills list is empty.
        ApiServer.override("/promotion/miaosha", "{\"state\":10,\"data\":{\"time_leave\":3725,\"seckills\":[]}}");
        SecKillActActivity zone = Robolectric.buildActivity(SecKillActActivity.class).setup().get();
        waitForRequest("/promotion/miaosha");
        DialogFragment countDown = dialog(zone, "count_down_dialog");
        assertNotNull(countDown);
        assertEquals("01:02:05", ((TextView) countDown.getView().findViewById(R.id.timer_view)).getText().toString());
    }
}
