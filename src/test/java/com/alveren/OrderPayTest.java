/*
 * Checks the payment screens under Robolectric. Each till is built from Orders.payIntent for order
 * 20261201100001 at 197.8, and the pay button sends submitOrder with the chosen pay_type. The
 * outcome is judged by toasts, by the pay_return and payForShop requests ApiServer records, and by
 * the activity that starts next. WeChat results are played in through Orders.wechatAnswers, and
 * the tests pause and resume the till after each answer before checking what it did. Backing out
 * of the till asks through a dialog before leaving.
 */
package com.alveren;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.activity.order.OrderPaySuccessActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;
import com.alveren.core.ui.activity.pay.seckill.SeckillPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.alveren.Orders.payIntent;
import static com.alveren.Orders.sent;
import static com.alveren.Orders.started;
import static com.alveren.Orders.wechatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order till, WeChat and Alipay results, pay in store, leaving the till, success screens. */
public class OrderPayTest extends AppTest {

    @Before
    public void login() {
        logIn();
    }

    @Test
    public void wechatPaySendsPayReturnAndShowsSuccess() throws Exception {
        ActivityController<OrderPayActivity> controller = Robolectric.buildActivity(OrderPayActivity.class, payIntent(0, 0)).setup();
        OrderPayActivity pay = controller.get();
        // The total extra 197.8 is shown with a ¥ sign, and the union pay option is hidden when
        // mySelf_to_store is 0.
        assertEquals("¥197.8", ((TextView) pay.findViewById(R.id.txt_pay_account)).getText().toString());
        assertEquals(View.GONE, pay.findViewById(R.id.rb_unionpay).getVisibility());
        pay.findViewById(R.id.btn_go_pay).performClick();
        waitForRequest("/order/submitOrder");
        assertTrue(sent("/order/submitOrder", "pay_type=wxpay"));

        // errCode -2 gives the cancel toast. After a resume and 300 ms, no pay_return may have
        // been sent, and the empty part makes sent match any request to that path.
        wechatAnswers(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        Thread.sleep(300);
        assertFalse(sent("/order/pay_return", ""));

        // errCode 0 gives the success toast. On resume the till reports status=success and opens
        // the success screen with pay_type wxpay.
        wechatAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        Intent success = started(pay, OrderPaySuccessActivity.class);
        assertTrue(sent("/order/pay_return", "status=success"));
        assertEquals("wxpay", success.getStringExtra("pay_type"));

        // The success screen asks paySuccess for the order and lists two goods rows once footers
        // are left out.
        OrderPaySuccessActivity screen = Robolectric.buildActivity(OrderPaySuccessActivity.class, success).setup().get();
        waitForRequest("/order/paySuccess");
        assertTrue(sent("/order/paySuccess", "ordnum=20261201100001"));
        ListView goods = (ListView) screen.findViewById(R.id.lv_goods_success);
        assertEquals(2, goods.getCount() - goods.getFooterViewsCount());
    }

    @Test
    public void wechatPayOnAPayScreenLeadsOn() throws Exception {
        // The same WeChat success on SeckillPayActivity leads to UserOrderActivity instead of a
        // success screen, and pay_return is still sent.
        ActivityController<SeckillPayActivity> controller = Robolectric.buildActivity(SeckillPayActivity.class, payIntent(0, 0)).setup();
        controller.get().findViewById(R.id.btn_go_pay).performClick();
        waitForRequest("/order/submitOrder");
        wechatAnswers(0);
        controller.pause().resume();
        started(controller.get(), UserOrderActivity.class);
        assertTrue(sent("/order/pay_return", "pay_type=wxpay"));
    }

    @Test
    public void alipayUnpaidStaysOnTheTill() throws Exception {
        // Here Alipay gives the failure toast: no pay_return is sent and no screen starts, so the
        // till stays open.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent(0, 0)).setup().get();
        pay.findViewById(R.id.rb_alipay).performClick();
        pay.findViewById(R.id.btn_go_pay).performClick();
        waitForToast("支付失败");
        assertTrue(sent("/order/submitOrder", "pay_type=alipay"));
        assertFalse(sent("/order/pay_return", ""));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void payInStoreFinishesThePickupOrder() throws Exception {
        // With payIntent(0, 1), choosing union pay shows the hint. Paying then calls payForShop
        // and opens the success screen with order_type 1, whose text is checked.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent(0, 1)).setup().get();
        pay.findViewById(R.id.rb_unionpay).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.txt_pay_hint).getVisibility());
        pay.findViewById(R.id.btn_go_pay).performClick();
        Intent success = started(pay, OrderPaySuccessActivity.class);
        assertTrue(sent("/order/payForShop", "ordnum=20261201100001"));
        assertEquals(1, success.getIntExtra("order_type", 0));
        OrderPaySuccessActivity screen = Robolectric.buildActivity(OrderPaySuccessActivity.class, success).setup().get();
        waitForRequest("/order/paySuccess");
        assertEquals("完成自提订单提交", ((TextView) screen.findViewById(R.id.txt_success)).getText().toString());
    }

    @Test
    public void leavingTheTillAsksThenOpensMyOrders() throws Exception {
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent(0, 0)).setup().get();
        // Back shows the dialog tagged custom_dialog, and pending transactions are run so its view
        // can be read. Its right button starts UserOrderActivity and HomeActivity, the latter with
        // home_select_fragment 4.
        pay.onBackPressed();
        pay.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("custom_dialog");
        assertEquals("确认要离开收银台", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_rightbtn).performClick();
        assertEquals(UserOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        Intent home = shadowOf(pay).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra("home_select_fragment", 0));
    }
}
