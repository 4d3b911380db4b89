/*
 * Robolectric tests cover the coin mall against the ApiServer stub: loading the mall, exchanging a
 * product, the confirm screen's address check, server refusals, the logged-out paths and the coin
 * record list. The helpers build the mall, pick the second product and click its exchange button.
 * Each test then follows up with toasts, logged requests and the activities started, in order.
 * Server answers are switched with ApiServer.override before the request they should affect, so
 * one mall instance can run several exchanges.
 */
package com.alveren;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.entity.my.CoinMallEntity;
import com.alveren.core.ui.activity.coinmall.SytCoinMallActivity;
import com.alveren.core.ui.activity.coinmall.SytCoinMallOrderConfirmActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MySytCoinActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coin mall, exchanging a product, its order confirmation and the coin record. */
@Config(shadows = InstantScroller.class)
public class CoinMallTest extends AppTest {

    /**
     * Canned confirm response with state 10, holding a product and an open address key. confirm()
     * appends the address object and two closing braces, so passing {} ends the text with
     * "address":{}}}.
     */
    private static final String CONFIRM = "{\"state\":10,\"data\":{\"product\":{\"product_id\":\"103\",\"price_id\":\"1031\","
            + "\"name\":\"医用口罩\",\"price_name\":\"10只装\",\"points\":\"300\",\"price\":\"19.9\"},\"address\":";

    /**
     * Builds the mall, lets 200 ms of main-looper work run and waits for the /point/index load
     * before returning.
     */
    private static SytCoinMallActivity mall() throws Exception {
        SytCoinMallActivity mall = Robolectric.buildActivity(SytCoinMallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForRequest("/point/index");
        return mall;
    }

    /**
     * The grid adapter holds other entries before the products, so the loop skips ahead to the
     * first ProductsEntity and the cell after it is used. That cell must show 500 coins, and the
     * test below expects its exchange request to carry product_id=104.
     */
    private static void exchangeSecond(SytCoinMallActivity mall) throws Exception {
        ListAdapter grid = ((android.widget.GridView) mall.findViewById(R.id.gv_goods)).getAdapter();
        int first = 0;
        while (!(grid.getItem(first) instanceof CoinMallEntity.DataEntity.ProductsEntity)) {
            first++;
        }
        View cell = grid.getView(first + 1, null, null);
        assertEquals("500", ((TextView) cell.findViewById(R.id.txt_coin)).getText().toString());
        cell.findViewById(R.id.btn_exchange).performClick();
        waitForRequest("/point/orderConfirm");
    }

    /**
     * Starts the confirm screen from the coin_mall extra rather than through the mall, using
     * CONFIRM followed by the given address.
     */
    private static SytCoinMallOrderConfirmActivity confirm(String address) {
        Intent intent = new Intent().putExtra("coin_mall", CONFIRM + address + "}}");
        return Robolectric.buildActivity(SytCoinMallOrderConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void exchangeConfirmsAndOrders() throws Exception {
        SytCoinMallActivity mall = mall();
        // The balance shown after the index load is 1200.
        assertEquals("1200", ((TextView) mall.findViewById(R.id.txt_coin)).getText().toString());
        exchangeSecond(mall);
        assertTrue(ApiServer.requests().toString().contains("product_id=104"));
        Intent intent = next();
        assertEquals(SytCoinMallOrderConfirmActivity.class.getName(), intent.getComponent().getClassName());

        SytCoinMallOrderConfirmActivity confirm = Robolectric.buildActivity(SytCoinMallOrderConfirmActivity.class, intent).setup().get();
        assertEquals("收货人:张三", ((TextView) confirm.findViewById(R.id.txt_receiver)).getText().toString());
        // Confirming sends addr_id 501 from the canned address. UserOrderActivity and then
        // HomeActivity are started, in that order, the latter with tab index 4.
        confirm.findViewById(R.id.btn_sure_exchange).performClick();
        waitForToast("兑换成功");
        assertTrue(ApiServer.requests().toString().contains("addr_id=501"));
        assertEquals(UserOrderActivity.class.getName(), next().getComponent().getClassName());
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra("home_select_fragment", 0));
    }

    @Test
    public void refusedOrLoggedOutExchange() throws Exception {
        SytCoinMallActivity mall = mall();
        // State 0 only toasts the message and starts nothing, so next() gives null; state 1 on the
        // same mall toasts and opens LoginActivity.
        ApiServer.override("/point/orderConfirm", "{\"state\":0,\"msg\":\"上元币不足\"}");
        exchangeSecond(mall);
        waitForToast("上元币不足");
        assertEquals(null, next());
        ApiServer.override("/point/orderConfirm", "{\"state\":1,\"msg\":\"请先登录\"}");
        exchangeSecond(mall);
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedOutMallLeadsToLogin() throws Exception {
        // A logged-out index load toasts, finishes the mall and starts LoginActivity.
        ApiServer.override("/point/index", "{\"state\":1,\"msg\":\"请先登录\"}");
        SytCoinMallActivity mall = mall();
        waitForToast("请先登录");
        assertTrue(mall.isFinishing());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void confirmNeedsAnAddressAndToastsARefusal() throws Exception {
        // An empty address object shows the no-address panel; confirming then toasts and sends no
        // request, so the log stays empty.
        SytCoinMallOrderConfirmActivity noAddress = confirm("{}");
        assertEquals(View.VISIBLE, noAddress.findViewById(R.id.rel_no_address).getVisibility());
        noAddress.findViewById(R.id.btn_sure_exchange).performClick();
        waitForToast("收货地址不能为空");
        assertTrue(ApiServer.requests().isEmpty());

        // With an address present, a state 0 answer from creatOrder is shown as a toast and no
        // activity follows.
        ApiServer.override("/point/creatOrder", "{\"state\":0,\"msg\":\"库存不足\"}");
        SytCoinMallOrderConfirmActivity confirm = confirm("{\"id\":\"501\",\"name\":\"张三\"}");
        confirm.findViewById(R.id.btn_sure_exchange).performClick();
        waitForToast("库存不足");
        assertEquals(null, next());
    }

    @Test
    public void coinRecordListsTheEntries() throws Exception {
        // The balance comes from the my_syt_coin extra, while the four list entries come from the
        // /user/mySyb load after 200 ms of looper time.
        Intent intent = new Intent().putExtra("my_syt_coin", "1200");
        MySytCoinActivity coins = Robolectric.buildActivity(MySytCoinActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForRequest("/user/mySyb");
        assertEquals("1200", ((TextView) coins.findViewById(R.id.txt_syb)).getText().toString());
        assertEquals(4, ((ListView) coins.findViewById(R.id.plv_coin)).getAdapter().getCount());
    }
}
