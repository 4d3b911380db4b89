/*
 * Robolectric tests of adding goods from GoodsDetailActivity. Pressing the add button opens the
 * package dialog, and each test checks the toast shown and the request text recorded for the
 * addToCart path. The second test also overrides the server reply to check the login redirect.
 */
package com.alveren;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;

import org.junit.Test;

import apiserver.ApiServer;

import static com.alveren.Shop.detail;
import static com.alveren.Shop.dialog;
import static com.alveren.Shop.productWith;
import static com.alveren.Shop.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods go to the cart or the prescription list through the package dialog (the video goods row: VideoTest). */
public class AddCartTest extends AppTest {

    /**
     * Each call presses the add button again, so a fresh package dialog is opened and its root
     * view returned.
     */
    private static View packages(GoodsDetailActivity detail) {
        detail.findViewById(R.id.btn_add_cart).performClick();
        return dialog(detail, "goods_pac_select_dialog").getView();
    }

    @Test
    public void chosenPackageGoesToTheCart() throws Exception {
        GoodsDetailActivity detail = detail();
        View dialog = packages(detail);
        ((AdapterView<?>) dialog.findViewById(R.id.lv_select)).performItemClick(null, 1, 0);
        assertEquals("¥109.0", ((TextView) dialog.findViewById(R.id.txt_price)).getText().toString());
        dialog.findViewById(R.id.img_next).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();
        waitForToast("成功加入购物车");
        String request = sent("/shoppingcart/addToCart");
        // num=2 follows the single img_next press before confirming.
        assertTrue(request, request.contains("method=normal") && request.contains("price_id=1012")
                && request.contains("num=2"));
    }

    @Test
    public void rxGoodsGoToTheRxListOrLogin() throws Exception {
        // The product is switched from rxFlg 0 to 1 before the screen is built, so the button
        // carries the rx-list label.
        productWith("\"rxFlg\": 0", "\"rxFlg\": 1");
        GoodsDetailActivity detail = detail();
        assertEquals("加入处方清单", ((TextView) detail.findViewById(R.id.btn_add_cart)).getText().toString());
        packages(detail).findViewById(R.id.btn_sure).performClick();
        waitForToast("成功加入处方清单");
        assertTrue(sent("/shoppingcart/addToCart").contains("method=rx"));

        // A reply with state 1 and the login message must make the app toast that message and
        // start LoginActivity.
        ApiServer.override("/shoppingcart/addToCart", "{\"state\":1,\"msg\":\"请先登录\"}");
        packages(detail).findViewById(R.id.btn_sure).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
