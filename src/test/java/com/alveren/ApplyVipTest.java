/*
 * Opens ApplyVipActivity for a logged-in user before each test and waits for the membership
 * request that fills its prices. The controller is kept so a test can pause and resume the screen.
 * One test picks the month plan, pays by WeChat and, after a resume, expects HomeActivity on tab
 * 4. The other pays by Alipay and expects a failure toast with no pay_return sent.
 */
package com.alveren;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.my.ApplyVipActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.alveren.Orders.sent;
import static com.alveren.Orders.started;
import static com.alveren.Orders.wechatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** VIP membership prices, the chosen plan, WeChat paid and Alipay unpaid. */
public class ApplyVipTest extends AppTest {

    /**
     * Kept so that a test can drive the lifecycle, as the pause and resume after the WeChat answer
     * do.
     */
    private ActivityController<ApplyVipActivity> controller;
    private ApplyVipActivity vip;

    @Before
    public void open() throws Exception {
        logIn();
        controller = Robolectric.buildActivity(ApplyVipActivity.class).setup();
        vip = controller.get();
        waitForRequest("/user/interfaceOfMember");
    }

    @Test
    public void wechatPaidMonthPlanReturnsToMy() throws Exception {
        assertEquals("15", ((TextView) vip.findViewById(R.id.txt_month_account)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rel_vip_day).getVisibility());
        // The day plan must be visible, yet the month row is chosen, so the submit must carry
        // type=month.
        vip.findViewById(R.id.rel_vip_month).performClick();
        vip.findViewById(R.id.btn_apply_vip).performClick();
        waitForRequest("/user/subMember");
        assertTrue(sent("/user/subMember", "type=month"));
        assertTrue(sent("/user/subMember", "ordnum=VIP202612010001"));
        // The WeChat answer is set before the pause and resume. After that resume, the screen is
        // expected to move on to HomeActivity.
        wechatAnswers(0);
        controller.pause().resume();
        Intent home = started(vip, HomeActivity.class);
        assertEquals(4, home.getIntExtra("home_select_fragment", 0));
        assertTrue(sent("/order/pay_return", "ordnum=VIP202612010001"));
    }

    @Test
    public void alipayUnpaidSendsNoPayReturn() throws Exception {
        vip.findViewById(R.id.rb_alipay).performClick();
        vip.findViewById(R.id.btn_apply_vip).performClick();
        waitForToast("支付失败");
        assertTrue(sent("/user/subMember", "pay_type=alipay"));
        assertFalse(sent("/order/pay_return", ""));
    }
}
