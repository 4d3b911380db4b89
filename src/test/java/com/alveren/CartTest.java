/*
 * Robolectric tests drive the cart through the home cart tab, the rx cart and the plain cart
 * activity against the ApiServer stub. They check totals, quantity changes, the purchase limit,
 * deletion, the logged-out path and check-out. Each test first waits for the cart load request,
 * then builds rows straight from the list adapter and clicks their views. It waits on requests or
 * toasts before asserting. The @Before step runs storeFix, logs in and grants the phone-state
 * permission, so every test starts logged in.
 */
package com.alveren;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.RxCartActivity;
import com.alveren.core.ui.activity.my.ShoppingCartActivity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

import static com.alveren.Shop.rows;
import static com.alveren.Shop.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart in its hosts, +/- with the limit, delete, totals and check-out. */
@Config(shadows = InstantScroller.class)
public class CartTest extends AppTest {

    /**
     * Runs storeFix and logIn, then grants READ_PHONE_STATE before any test builds HomeActivity.
     */
    @Before
    public void loggedIn() {
        storeFix();
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    /**
     * Builds HomeActivity, switches to the cart tab and returns only once the cart list request
     * has gone out, so callers can read the list.
     */
    private static HomeActivity cartTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_shopping_cart).performClick();
        waitForRequest("/shoppingcart/getShoppingcart");
        return home;
    }

    /**
     * Reads the totals line of whichever host is passed; the home tab, the rx cart and the plain
     * cart all use the same view id.
     */
    private static String total(BaseActivity host) {
        return ((TextView) host.findViewById(R.id.txt_all_account)).getText().toString();
    }

    /**
     * Builds a fresh row view for a position from the adapter with no recycled view, so clicks go
     * through the adapter's own listeners without relying on the list's laid-out children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void cartTotalsChangesAndChecksOut() throws Exception {
        HomeActivity home = cartTab();
        ListView list = (ListView) home.findViewById(R.id.lv_shopping_goods);
        rows(list, 4);
        // Nothing is selected at first, so the total is zero and check-out is disabled; selecting
        // all brings the total to 207.8.
        assertEquals("合计:¥0.0(不含运费)", total(home));
        assertFalse(home.findViewById(R.id.btn_go_buy).isEnabled());
        home.findViewById(R.id.check_select_all).performClick();
        assertEquals("合计:¥207.8(不含运费)", total(home));

        // Two quick + clicks on the row at position 1 must give a single addToCart request and
        // show quantity 3.
        View first = row(list, 1);
        first.findViewById(R.id.img_next).performClick();
        first.findViewById(R.id.img_next).performClick();
        waitForRequest("/shoppingcart/addToCart");
        // Sleeping and then draining the main looper lets any late second request reach the log
        // before it is counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ApiServer.requests().toString().split("/shoppingcart/addToCart").length - 1);
        assertEquals("3", ((TextView) first.findViewById(R.id.txt_num)).getText().toString());
        // The total goes from 207.8 to 247.7, a step of 39.9; the - click that follows sends
        // num=-1 and brings it back to 207.8, so each step is one unit.
        assertEquals("合计:¥247.7(不含运费)", total(home));
        first.findViewById(R.id.img_pre).performClick();
        waitForRequest("/shoppingcart/addToCart");
        assertTrue(sent("/shoppingcart/addToCart").contains("num=-1"));
        assertEquals("合计:¥207.8(不含运费)", total(home));

        // A + on the row at position 2 must raise the purchase-limit toast.
        row(list, 2).findViewById(R.id.img_next).performClick();
        waitForToast("特价商品限购");

        // Check-out posts orderConfirm and opens OrderConfirmActivity marked as coming from the
        // cart; price_id 1021 is the row at position 2, as the delete test shows.
        home.findViewById(R.id.btn_go_buy).performClick();
        waitForRequest("/order/orderConfirm");
        Intent confirm = next();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("cart", confirm.getStringExtra("confirm_order_form"));
        assertTrue(confirm.getStringExtra("order_data").contains("1021"));
    }

    @Test
    public void longPressDeletesAGoods() throws Exception {
        HomeActivity home = cartTab();
        ListView list = (ListView) home.findViewById(R.id.lv_shopping_goods);
        rows(list, 4);
        // The long-press is fired through the listener directly. The confirm dialog lives in the
        // child fragment manager of the cart tab fragment (tag tab3), so its pending transactions
        // are run before the dialog is looked up.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        Fragment cart = home.getSupportFragmentManager().findFragmentByTag("tab3");
        cart.getChildFragmentManager().executePendingTransactions();
        DialogFragment ask = (DialogFragment) cart.getChildFragmentManager().findFragmentByTag("custom_dialog");
        // The right button confirms; a removeFromCart for price_id 1021 follows and three entries
        // remain in the adapter.
        ask.getView().findViewById(R.id.dialog_rightbtn).performClick();
        waitForToast("删除商品成功");
        assertTrue(sent("/shoppingcart/removeFromCart").contains("price_id=1021"));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void loggedOutCartLeadsHomeAndToLogin() throws Exception {
        // The cart load answers with state 1, which the app treats as logged out: it toasts the
        // message, checks the home button in the bottom bar and starts LoginActivity.
        ApiServer.override("/shoppingcart/getShoppingcart", "{\"state\":1,\"msg\":\"请先登录\"}");
        HomeActivity home = cartTab();
        waitForToast("请先登录");
        assertTrue(((RadioButton) home.findViewById(R.id.rb_home)).isChecked());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rxListFromMyConfirmsDemand() throws Exception {
        // Opens HomeActivity on the My tab; its rx entry starts RxCartActivity, which loads the
        // cart with method=rx and labels the buy button differently from the plain cart.
        Intent intent = new Intent().putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.findViewById(R.id.txt_my_rx).performClick();
        Intent open = next();
        assertEquals(RxCartActivity.class.getName(), open.getComponent().getClassName());

        RxCartActivity rx = Robolectric.buildActivity(RxCartActivity.class, open).setup().get();
        waitForRequest("/shoppingcart/getShoppingcart");
        assertTrue(sent("/shoppingcart/getShoppingcart").contains("method=rx"));
        ListView list = rx.findViewById(R.id.lv_shopping_goods);
        rows(list, 4);
        assertEquals("确认需求", ((TextView) rx.findViewById(R.id.btn_go_buy)).getText().toString());
        rx.findViewById(R.id.check_select_all).performClick();
        View first = row(list, 1);
        // With all rows selected, one + click gives the same 247.7 as in the home cart test.
        first.findViewById(R.id.img_next).performClick();
        waitForRequest("/shoppingcart/addToCart");
        assertEquals("合计:¥247.7(不含运费)", total(rx));
        ((CheckBox) first.findViewById(R.id.check_select)).setChecked(false);
        // Unchecking one row clears select-all, and check-out still goes ahead, tagged rxcart
        // rather than cart.
        assertFalse(((CheckBox) rx.findViewById(R.id.check_select_all)).isChecked());
        rx.findViewById(R.id.btn_go_buy).performClick();
        waitForRequest("/order/orderConfirm");
        assertEquals("rxcart", next().getStringExtra("confirm_order_form"));

        // The hint text leads to the plain ShoppingCartActivity, whose button shows the check-out
        // label again.
        rx.findViewById(R.id.txt_hint).performClick();
        Intent cart = next();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        ShoppingCartActivity normal = Robolectric.buildActivity(ShoppingCartActivity.class, cart).setup().get();
        waitForRequest("/shoppingcart/getShoppingcart");
        rows((ListView) normal.findViewById(R.id.lv_shopping_goods), 4);
        assertEquals("结算", ((TextView) normal.findViewById(R.id.btn_go_buy)).getText().toString());
    }
}
