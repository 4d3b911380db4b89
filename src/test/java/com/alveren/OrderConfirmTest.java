/*
 * Exercises OrderConfirmActivity under Robolectric. The activity is built from an intent carrying
 * the order form, the ordered price and quantity, and a confirm entity that wraps the data object
 * of orderConfirm.json. Tests then check totals, coupon and coin use, address, store choice and
 * prescription upload against the requests ApiServer records. open sets the controller and confirm
 * fields that text, submit and pickSecondCoupon read, so it runs first in each test; a second call
 * replaces both. Tests change the loaded data (an empty address, a blank latitude) before open to
 * reach the refusal and map branches.
 */
package com.alveren;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.address.MapSelectAddressActivity;
import com.alveren.core.ui.activity.address.NearStoreActivity;
import com.alveren.core.ui.activity.address.UserAddressActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.my.ApplyVipActivity;
import com.alveren.core.ui.activity.order.NeedRegisterSuccessActivity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;
import com.alveren.core.ui.activity.order.OrderNeedGoodsDetailActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;

import static com.alveren.Orders.sent;
import static com.alveren.Orders.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming an order in its forms, coupon, coins, address, nearby store and prescription. */
public class OrderConfirmTest extends AppTest {

    /**
     * Kept so that a later intent can be delivered to the same confirm screen with newIntent, as
     * the store choice does.
     */
    private ActivityController<OrderConfirmActivity> controller;
    private OrderConfirmActivity confirm;

    @Before
    public void login() {
        logIn();
    }

    /**
     * Every order carries price_id 1011 with num 2; only the form and the data vary. The entity is
     * wrapped with state 10 as a response envelope, and the method returns once the sybNum request
     * has been made.
     */
    private void open(String form, JSONObject data) throws Exception {
        Intent intent = new Intent().putExtra("confirm_order_form", form).putExtra("order_data", "[{\"price_id\":1011,\"num\":2}]")
                .putExtra("order_confirm_entity", new JSONObject().put("state", 10).put("data", data).toString());
        controller = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup();
        confirm = controller.get();
        waitForRequest("/user/sybNum");
    }

    /**
     * Reads orderConfirm.json as UTF-8, relative to the working directory, and returns a fresh
     * data object on each call, so one test's edits never reach another.
     */
    private static JSONObject data() throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/api-data/order/orderConfirm.json").toPath()), "UTF-8");
        return new JSONObject(json).getJSONObject("data");
    }

    /**
     * Reads the text of a view on the current confirm screen; the id must belong to a TextView or
     * the cast fails.
     */
    private String text(int id) {
        return ((TextView) confirm.findViewById(id)).getText().toString();
    }

    private void submit() {
        confirm.findViewById(R.id.btn_go_submit).performClick();
    }

    @Test
    public void cartOrderWithCouponAndCoinsGoesToPay() throws Exception {
        open("cart", data());
        assertEquals("收货人:张三", text(R.id.txt_receiver));
        // The starting total is 187.8, before any coupon or coins.
        assertEquals("¥187.8", text(R.id.txt_all_account));
        ListView goods = (ListView) confirm.findViewById(R.id.lv_buy_goods);
        // Rows minus headers and footers leave the two goods lines.
        assertEquals(2, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());

        // Choosing the second of the two offered coupons takes 10 off, so 187.8 becomes 177.8.
        assertEquals(2, pickSecondCoupon());
        assertEquals("满减优惠券", text(R.id.txt_coupon));
        assertEquals("¥177.8", text(R.id.txt_all_account));

        EditText coin = (EditText) confirm.findViewById(R.id.edit_coin);
        // A value of 500 is refused with the 10 percent cap toast, which is read at once because
        // the check runs as the text changes. A value of 50 then takes 177.8 to 172.8, which is 5
        // off, or ten coins to one unit.
        coin.setText("500");
        assertEquals("输入的上元币不合理;上元币每单最多只能使用订单总额的10%", ShadowToast.getTextOfLatestToast());
        coin.setText("50");
        assertEquals("¥172.8", text(R.id.txt_all_account));

        // Submit sends creatOrder with ticket 202 and 50 points, then opens the till for order
        // 20261201100001 with mySelf_to_store 0.
        submit();
        Intent pay = started(confirm, OrderPayActivity.class);
        assertEquals("20261201100001", pay.getStringExtra("order_num"));
        assertEquals(0, pay.getIntExtra("mySelf_to_store", -1));
        assertTrue(sent("/order/creatOrder", "\"tickid\":\"202\""));
        assertTrue(sent("/order/creatOrder", "\"points\":\"50\""));
    }

    /** Picks the second ticket in the coupon dialog; answers how many it offered. */
    private int pickSecondCoupon() {
        confirm.findViewById(R.id.txt_coupon).performClick();
        // Running pending transactions attaches the coupon dialog at once, so findFragmentByTag
        // and getView return it.
        confirm.getSupportFragmentManager().executePendingTransactions();
        DialogFragment coupons = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("user_coupon_dialog");
        GridView grid = (GridView) coupons.getView().findViewById(R.id.gv_coupon);
        // The clicked view is built from the adapter instead of taken from the grid's children;
        // position 1 is the second ticket.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        return grid.getAdapter().getCount();
    }

    @Test
    public void exchangeGoodsAndCouponChangeKeepTheTotal() throws Exception {
        open("cart", data());
        ListView exchanges = (ListView) confirm.findViewById(R.id.lv_exchanges_goods);
        CheckBox first = (CheckBox) exchanges.getAdapter().getView(0, null, exchanges).findViewById(R.id.check_select);
        // Checking the first exchange item adds 5 (187.8 to 192.8), the coupon still takes 10 off
        // (182.8), and unchecking removes the 5 again (177.8), so the two changes add up
        // independently.
        first.setChecked(true);
        assertEquals("¥192.8", text(R.id.txt_all_account));
        pickSecondCoupon();
        assertEquals("¥182.8", text(R.id.txt_all_account));
        first.setChecked(false);
        assertEquals("¥177.8", text(R.id.txt_all_account));
    }

    @Test
    public void refusalsAndChecksToast() throws Exception {
        // A product order with an empty address object: submit is refused with a toast, and the
        // VIP icon opens ApplyVipActivity.
        open("product", data().put("address", new JSONObject()));
        submit();
        waitForToast("请先添加收件人地址信息");
        confirm.findViewById(R.id.img_open_vip).performClick();
        assertEquals(ApplyVipActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // Reopening replaces controller and confirm. The creatOrder override answers state 0, and
        // its msg is shown as a toast.
        open("cart", data());
        ApiServer.override("/order/creatOrder", "{\"state\":0,\"msg\":\"库存不足\"}");
        submit();
        waitForToast("库存不足");
    }

    @Test
    public void storeChoiceWithoutCoordinatesGoesToTheMap() throws Exception {
        JSONObject data = data();
        // A blank latitude on the address makes the store choice of a request form open the map
        // picker with drugs_type 1.
        data.getJSONObject("address").put("lat", "");
        open("request", data);
        confirm.findViewById(R.id.txt_distribution).performClick();
        Intent map = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MapSelectAddressActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("drugs_type", 0));
    }

    @Test
    public void changingTheAddressUpdatesIt() throws Exception {
        open("cart", data());
        confirm.findViewById(R.id.rel_address).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        assertEquals(UserAddressActivity.class.getName(), pick.getComponent().getClassName());
        // The chosen address comes back as JSON in user_select_address_entity, and receiveResult
        // hands it over as a RESULT_OK from UserAddressActivity. Its id 502 then goes into
        // creatOrder as addr_id.
        Intent result = new Intent().putExtra("user_select_address_entity", "{\"id\":\"502\",\"name\":\"李四\",\"mobile\":\"13900001111\","
                + "\"province\":\"江苏省\",\"city\":\"苏州市\",\"area\":\"姑苏区\",\"address\":\"人民路2号\",\"lng\":\"120.6\",\"lat\":\"31.3\"}");
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("收货人:李四", text(R.id.txt_receiver));
        submit();
        started(confirm, OrderPayActivity.class);
        assertTrue(sent("/order/creatOrder", "\"addr_id\":\"502\""));
    }

    @Test
    public void prescriptionRequestNeedsStoreAndUpload() throws Exception {
        // On a prescription cart, submit is refused until a nearby store is chosen, and then until
        // a prescription image is uploaded.
        open("rxcart", data());
        submit();
        waitForToast("请选择附近门店");

        confirm.findViewById(R.id.txt_distribution).performClick();
        Intent near = shadowOf(confirm).getNextStartedActivity();
        assertEquals(NearStoreActivity.class.getName(), near.getComponent().getClassName());
        assertEquals(1, near.getIntExtra("drugs_type", 0));
        // The nearby-store screen is built from the same intent the confirm screen started, so
        // drugs_type 1 reaches it.
        NearStoreActivity stores = Robolectric.buildActivity(NearStoreActivity.class, near).setup().get();
        waitForRequest("/shop/getNearShops");
        ListView list = (ListView) stores.findViewById(R.id.lv_near_store);
        // The row after the headers plus one is the second store. It leads to
        // OrderNeedGoodsDetailActivity for shop 602, whose name and shopGoodsInfo request are
        // checked.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent shortage = shadowOf(stores).getNextStartedActivity();
        assertEquals(OrderNeedGoodsDetailActivity.class.getName(), shortage.getComponent().getClassName());
        OrderNeedGoodsDetailActivity need = Robolectric.buildActivity(OrderNeedGoodsDetailActivity.class, shortage).setup().get();
        waitForRequest("/shop/shopGoodsInfo");
        assertTrue(sent("/shop/shopGoodsInfo", "shop_id=602"));
        assertEquals("新街口药房", ((TextView) need.findViewById(R.id.txt_store_name)).getText().toString());

        // The first store answers with an intent for the order. controller.newIntent delivers it
        // to the existing confirm screen, which then calls editAddress and shows the store name.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent back = shadowOf(stores).getNextStartedActivity();
        controller.newIntent(back);
        waitForRequest("/user/editAddress");
        assertEquals("中山路药房", text(R.id.txt_distribution));

        submit();
        waitForToast("请上传处方清单");
        // A three-byte file is written under target so that the picker result points at a real
        // path. The upload is awaited before the final submit, whose creatOrder then carries
        // upload1.png.
        File photo = new File("target/rx.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        confirm.findViewById(R.id.img_upload_rx).performClick();
        Intent pick = started(confirm, PhotoPickActivity.class);
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_result", photo.getAbsolutePath()));
        waitForRequest("/upload/uploadImg");
        submit();
        Intent done = started(confirm, NeedRegisterSuccessActivity.class);
        assertTrue(sent("/order/creatOrder", "upload1.png"));
        // The success screen loads the order with getOrderDetail and lists two goods rows once
        // headers and footers are left out.
        NeedRegisterSuccessActivity success = Robolectric.buildActivity(NeedRegisterSuccessActivity.class, done).setup().get();
        waitForRequest("/order/getOrderDetail");
        ListView rows = (ListView) success.findViewById(R.id.lv_goods_success);
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
