/*
 * Runs each payment screen that offers Alipay by tapping the Alipay radio button and then the pay
 * button, and checks the next screen and the requests sent. One test loops the three from values
 * of payIntent through OrderPayActivity, another loops four PayActivity subclasses, and a third
 * covers ApplyVipActivity. Every test logs in first. Each loop turn resets ApiServer, so the sent
 * checks see only that turn's requests.
 */
package com.alveren;

import android.content.Intent;

import com.alveren.core.ui.activity.carsticker.CarStickerActivity;
import com.alveren.core.ui.activity.carsticker.VerifyCarBrandActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.my.ApplyVipActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupPaySuccessActivity;
import com.alveren.core.ui.activity.my.MyRegisterActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.activity.order.OrderPaySuccessActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;
import com.alveren.core.ui.activity.pay.PayActivity;
import com.alveren.core.ui.activity.pay.carsticker.CarStickerYfPayActivity;
import com.alveren.core.ui.activity.pay.carsticker.FuliYfPayActivity;
import com.alveren.core.ui.activity.pay.remoteinquiry.RemoteInquiryPayActivity;
import com.alveren.core.ui.activity.pay.seckill.SeckillPayActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

import static com.alveren.Orders.payIntent;
import static com.alveren.Orders.sent;
import static com.alveren.Orders.started;
import static org.junit.Assert.assertTrue;

/** With Alipay answering paid (test shadow), each till sends pay_return and opens its next screen. */
@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
public class AlipayPaidTest extends AppTest {

    /**
     * Stores a uid and token before each test, so every pay screen is built for a logged-in user.
     */
    @Before
    public void login() {
        logIn();
    }

    @Test
    public void orderTillLeadsToEachSuccessScreen() throws Exception {
        // screens, paths and the from index are parallel arrays. From 0 expects /order/submitOrder
        // and OrderPaySuccessActivity, from 1 expects /yishi/submitGuhao and MyRegisterActivity,
        // and from 2 expects /minituan/miniPay and MiniGroupPaySuccessActivity.
        Class<?>[] screens = {OrderPaySuccessActivity.class, MyRegisterActivity.class, MiniGroupPaySuccessActivity.class};
        String[] paths = {"/order/submitOrder", "/yishi/submitGuhao", "/minituan/miniPay"};
        for (int from = 0; from < 3; from++) {
            // Without this reset, a pay_return left from an earlier turn would satisfy the later
            // turn's assertions.
            ApiServer.reset();
            OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent(from, 0)).setup().get();
            pay.findViewById(R.id.rb_alipay).performClick();
            pay.findViewById(R.id.btn_go_pay).performClick();
            started(pay, screens[from]);
            assertTrue(sent(paths[from], "pay_type=alipay"));
            assertTrue(sent("/order/pay_return", "sign="));
        }
    }

    @Test
    public void vipPaidReturnsToMy() throws Exception {
        ApplyVipActivity vip = Robolectric.buildActivity(ApplyVipActivity.class).setup().get();
        // The membership prices must arrive before the apply button is tapped.
        waitForRequest("/user/interfaceOfMember");
        vip.findViewById(R.id.rb_alipay).performClick();
        vip.findViewById(R.id.btn_apply_vip).performClick();
        // The paid membership leads to HomeActivity, not to a separate success screen.
        started(vip, HomeActivity.class);
        assertTrue(sent("/order/pay_return", "pay_type=alipay"));
    }

    @Test
    public void payScreensSubmitAndLeadOn() throws Exception {
        Class<?>[] tills = {SeckillPayActivity.class, RemoteInquiryPayActivity.class, CarStickerYfPayActivity.class, FuliYfPayActivity.class};
        Class<?>[] screens = {UserOrderActivity.class, RemoteRecordActivity.class, VerifyCarBrandActivity.class, CarStickerActivity.class};
        String[] paths = {"/order/submitOrder", "/video/submitVideo", "/order/submitOrder", "/order/submitOrder"};
        for (int i = 0; i < tills.length; i++) {
            ApiServer.reset();
            Intent intent = payIntent(0, 0);
            // asSubclass checks that each till class is a PayActivity, so one loop can build all
            // four and use the shared rb_alipay and btn_go_pay ids. A class that is not a
            // PayActivity would throw ClassCastException.
            PayActivity pay = Robolectric.buildActivity(tills[i].asSubclass(PayActivity.class), intent).setup().get();
            pay.findViewById(R.id.rb_alipay).performClick();
            pay.findViewById(R.id.btn_go_pay).performClick();
            started(pay, screens[i]);
            assertTrue(sent(paths[i], "pay_type=alipay"));
            // The same ordnum is expected on every turn, because every turn builds its till from
            // payIntent(0, 0).
            assertTrue(sent("/order/pay_return", "ordnum=20261201100001"));
        }
    }
}
