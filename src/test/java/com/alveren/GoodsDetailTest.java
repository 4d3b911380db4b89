/*
 * Exercises the goods detail screen and the comments screen it opens, using static helpers from
 * Shop for opening the page, editing the product response, inspecting list rows and dialog
 * fragments, and reading the sent requests. Each test opens a fresh detail page through detail().
 * Tests that need changed product data call productWith before detail(). The collection test
 * instead overrides addCollection only after two normal toggles, because the override must affect
 * only the third click.
 */
package com.alveren;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;


import apiserver.ApiServer;

import static com.alveren.Shop.detail;
import static com.alveren.Shop.dialog;
import static com.alveren.Shop.laidOut;
import static com.alveren.Shop.productWith;
import static com.alveren.Shop.refreshed;
import static com.alveren.Shop.rows;
import static com.alveren.Shop.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A goods' page with packages, comments, promotions, collection, share and its sale checks. */
@Config(shadows = InstantScroller.class)
public class GoodsDetailTest extends AppTest {

    /**
     * Reads a TextView's text below the given parent; the cast fails if the id belongs to a view
     * of another type.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsGoodsPackagesAndComments() throws Exception {
        GoodsDetailActivity detail = detail();
        View screen = detail.getWindow().getDecorView();
        assertEquals("维生素C咀嚼片", text(screen, R.id.goods_title));
        assertEquals("¥39.9-109.0", text(screen, R.id.txt_price));
        assertEquals("加入购物车", text(screen, R.id.btn_add_cart));
        // lv_select must list two entries, and the add-to-cart button must be enabled before
        // comments are checked.
        assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.lv_select)).getAdapter().getCount());
        assertTrue(detail.findViewById(R.id.btn_add_cart).isEnabled());

        // Comments arrive through a separate request after the product, so the test waits for it
        // before counting rows.
        waitForRequest("/mall/getProductComments");
        rows((AdapterView<?>) detail.findViewById(R.id.lv_comment), 2);
        // txt_hint opens the full comment screen and must pass goods id 101 as an int extra.
        detail.findViewById(R.id.txt_hint).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("mall_goods_id", 0));

        GoodsDetailCommentActivity comments = Robolectric.buildActivity(GoodsDetailCommentActivity.class, next).setup().get();
        // The comment screen loads on its own, and its comment request must carry pid=101 taken
        // from the Intent.
        refreshed();
        rows((AdapterView<?>) comments.findViewById(R.id.lv_comment), 2);
        assertTrue(sent("/mall/getProductComments").contains("pid=101"));
    }

    @Test
    public void collectionTogglesOrAsksLogin() throws Exception {
        GoodsDetailActivity detail = detail();
        // The same view is clicked three times. The first click collects, the second uncollects,
        // and the third, after the override, must show the message and open LoginActivity. The
        // order matters because the collected state carries over between clicks.
        detail.findViewById(R.id.txt_collect).performClick();
        waitForToast("商品收藏成功");
        assertTrue(sent("/user/addCollection").contains("type=product"));
        detail.findViewById(R.id.txt_collect).performClick();
        waitForToast("商品取消收藏");

        ApiServer.override("/user/addCollection", "{\"state\":1,\"msg\":\"请先登录\"}");
        detail.findViewById(R.id.txt_collect).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offSaleGoodsCannotBeBought() throws Exception {
        // The product JSON is edited before opening so that on_sale reads 0; the page must toast
        // and disable both purchase buttons.
        productWith("\"on_sale\": 1", "\"on_sale\": 0");
        GoodsDetailActivity detail = detail();
        waitForToast("该商品已下架");
        assertFalse(detail.findViewById(R.id.btn_add_cart).isEnabled());
        assertFalse(detail.findViewById(R.id.btn_go_buy).isEnabled());
    }

    @Test
    public void goodsWithoutPackageCannotBeBought() throws Exception {
        // The first argument is a regular expression for the whole taocan array. [^\]]* stops at
        // the first closing bracket, so it matches only an array without nested brackets, and that
        // array is replaced with an empty one.
        productWith("\"taocan\": \\[[^\\]]*\\]", "\"taocan\": []");
        GoodsDetailActivity detail = detail();
        waitForToast("该商品暂无套餐,暂不可购买");
        assertFalse(detail.findViewById(R.id.btn_add_cart).isEnabled());
    }

    @Test
    public void promotionsShareAndPhone() throws Exception {
        GoodsDetailActivity detail = detail();
        detail.findViewById(R.id.rel_goods_act).performClick();
        // The promotion dialog is found by its fragment tag; its list must hold two entries and
        // lay out two rows before txt_ok is clicked.
        View acts = dialog(detail, "bottom_goods_act_dialog").getView();
        assertEquals(2, ((AdapterView<?>) acts.findViewById(R.id.lv_goods_act)).getAdapter().getCount());
        laidOut((ViewGroup) acts.findViewById(R.id.lv_goods_act), 2);
        acts.findViewById(R.id.txt_ok).performClick();

        detail.findViewById(R.id.img_share).performClick();
        DialogFragment share = dialog(detail, "share_bottom_dialog");
        // Choosing QQ must dismiss the share dialog, so the same tag lookup afterwards returns
        // null.
        share.getView().findViewById(R.id.btn_qq).performClick();
        assertEquals(null, dialog(detail, "share_bottom_dialog"));

        // The phone link must start an ACTION_DIAL Intent with a tel: URI, which opens the dialer
        // without placing a call.
        detail.findViewById(R.id.txt_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
