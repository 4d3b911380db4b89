/*
 * Covers in-store shopping under Robolectric with InstantScroller as a shadow. A home icon opens
 * the pharmacy lists, and a store screen lists coupons, then goods by family, in a cart limited by
 * stock. Buying leads through delivery or prescription dialogs to StoreCreateOrderActivity, which
 * takes an address, a coupon and coins before the till. Store addresses are checked for distance
 * to shop 601 and can be edited, relocated on the map or created. Helpers build each screen from
 * the intent the previous one started, force layout where views appear only after measuring, and
 * edit the JSON under stubs/api-data through ApiServer.override.
 */
package com.alveren;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.address.store.AlterStoreAddressActivity;
import com.alveren.core.ui.activity.address.store.CreateStoreAddressActivity;
import com.alveren.core.ui.activity.address.store.StoreAddressListActivity;
import com.alveren.core.ui.activity.address.store.StoreMapSelectAddressActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.activity.storeshopping.StoreCreateOrderActivity;
import com.alveren.core.ui.activity.storeshopping.StoreGoodsSearchActivity;
import com.alveren.core.ui.activity.storeshopping.StoreShoppingActivity;
import com.alveren.core.ui.activity.syt.PharmacyActivity;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;
import com.flipboard.bottomsheet.BottomSheetLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pharmacies near home, a store's coupons and goods, its cart, the order and its address. */
@Config(shadows = InstantScroller.class)
public class PharmacyTest extends AppTest {

    /**
     * Both base-class steps run before every test, logIn first.
     */
    @Before
    public void loggedIn() {
        logIn();
        storeFix();
    }

    /**
     * Measures the view at exactly 480 by 2000 and lays it out on each retry until it has at least
     * two children, because RecyclerView and ViewPager create child views during layout. The
     * argument must be a ViewGroup or the cast fails.
     */
    private static void laidOut(final View view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 480, 2000);
                return ((ViewGroup) view).getChildCount() >= 2;
            }
        });
    }

    /**
     * Opens pharmacy 601 and waits until the goods list has at least two rows; before any family
     * is chosen, those rows include the store's coupons.
     */
    private static StoreShoppingActivity store() throws Exception {
        Intent intent = new Intent().putExtra("pharmacy_id", 601);
        final StoreShoppingActivity store = Robolectric.buildActivity(StoreShoppingActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goodsList(store).getAdapter().getCount() >= 2;
            }
        });
        return store;
    }

    private static StickyListHeadersListView goodsList(StoreShoppingActivity store) {
        return (StickyListHeadersListView) store.findViewById(R.id.itemListView);
    }

    /**
     * Builds a new row view from the sticky list's adapter, with the wrapped ListView as parent.
     * Each call makes a separate view, so a test keeps the reference when it clicks the same row
     * more than once.
     */
    private static View goodsRow(StoreShoppingActivity store, int position) {
        StickyListHeadersListView list = goodsList(store);
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    /**
     * Lays out the family RecyclerView, clicks its child at index family and waits for
     * shopGoodsList; index 1 sends family_id=21.
     */
    private static void goods(StoreShoppingActivity store, int family) throws Exception {
        RecyclerView types = store.findViewById(R.id.typeRecyclerView);
        laidOut(types);
        types.getChildAt(family).performClick();
        waitForRequest("/shop/shopGoodsList");
    }

    /**
     * Reads a shop JSON as UTF-8, relative to the working directory, so tests can edit the text
     * before passing it to an override or an intent.
     */
    private static String data(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/api-data/shop/" + path)), "UTF-8");
    }

    /**
     * Builds the store order screen for shop 601 with the given store_type and confirm JSON, and
     * returns the controller so a test can later deliver an intent with newIntent.
     */
    private static ActivityController<StoreCreateOrderActivity> ordering(String storeType, String json) {
        Intent intent = new Intent().putExtra("store_type", storeType).putExtra("shop_id", 601)
                .putExtra("shop_name", "中山路药房").putExtra("json_orderConfirm", json);
        return Robolectric.buildActivity(StoreCreateOrderActivity.class, intent).setup();
    }

    private static StoreCreateOrderActivity order(String storeType, String json) {
        return ordering(storeType, json).get();
    }

    @Test
    public void homeIconListsPharmaciesAndOpensAStore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView icons = home.findViewById(R.id.recycler);
        laidOut(icons);
        icons.getChildAt(0).performClick();
        // The intent that the home icon started is passed straight to the new PharmacyActivity.
        PharmacyActivity pharmacy = Robolectric.buildActivity(PharmacyActivity.class, next(home, PharmacyActivity.class)).setup().get();
        waitForRequest("/shop/getShopList");
        // The first list filled is the near list, requested with method=near.
        assertTrue(ApiServer.requests().toString().contains("method=near"));
        ViewPager pager = pharmacy.findViewById(R.id.view_pager);
        laidOut(pager);
        ListView near = filledList(pharmacy, R.id.plv_pharmacy);
        // Row 1 of the near list is pharmacy 602, which is passed on as pharmacy_id.
        near.performItemClick(row(near, 1), 1, 1);
        assertEquals(602, next(pharmacy, StoreShoppingActivity.class).getIntExtra("pharmacy_id", 0));
        // Idling 100 ms lets the pager create page 1. That list is read through the adapter's
        // getItem and must fill to two rows; its request is matched with the trailing space
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final ListView all = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.plv_pharmacy);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getAdapter().getCount() >= 2;
            }
        });
        assertTrue(ApiServer.requests().toString().contains("/shop/getShopList "));
    }

    @Test
    public void storeShowsCouponsThenGoodsAndFillsTheCart() throws Exception {
        StoreShoppingActivity store = store();
        assertEquals("中山路药房", ((TextView) store.findViewById(R.id.txt_store_name)).getText().toString());
        assertEquals("门店新人券", ((TextView) goodsRow(store, 1).findViewById(R.id.txt_name)).getText().toString());
        goods(store, 1);
        // Family index 1 requests family_id=21. Two clicks on the same add button put 2 in the
        // cart count and enable buying, and the bottom bar opens the cart sheet.
        assertTrue(ApiServer.requests().toString().contains("family_id=21"));
        View first = goodsRow(store, 0);
        first.findViewById(R.id.tvAdd).performClick();
        first.findViewById(R.id.tvAdd).performClick();
        assertEquals("2", ((TextView) store.findViewById(R.id.txt_count)).getText().toString());
        assertTrue(store.findViewById(R.id.btn_go_buy).isEnabled());
        store.findViewById(R.id.rel_bottom_gopay).performClick();
        assertTrue(((BottomSheetLayout) store.findViewById(R.id.bottomSheetLayout)).isSheetShowing());

        // Tapping the row image opens show_store_goods_info_dialog, which must contain loop_pic.
        first.findViewById(R.id.img).performClick();
        assertTrue(dialogView(store, "show_store_goods_info_dialog").findViewById(R.id.loop_pic) != null);
    }

    @Test
    public void stockLimitsTheCart() throws Exception {
        // Stock 50 becomes 1 by plain text replacement, which only matches while the JSON keeps
        // the exact text "num": 50. The second add is then refused with the stock toast, and the
        // count stays 1.
        ApiServer.override("/shop/shopGoodsList", data("shopGoodsList.json").replace("\"num\": 50", "\"num\": 1"));
        StoreShoppingActivity store = store();
        goods(store, 1);
        View first = goodsRow(store, 0);
        first.findViewById(R.id.tvAdd).performClick();
        first.findViewById(R.id.tvAdd).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) store.findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void deliveryOrPickupLeadsToTheOrder() throws Exception {
        StoreShoppingActivity store = store();
        goods(store, 1);
        goodsRow(store, 0).findViewById(R.id.tvAdd).performClick();
        store.findViewById(R.id.btn_go_buy).performClick();
        // Choosing lin_songhuo sends orderConfirm with store_type=30 and opens the order with that
        // type and the response JSON, which names the store coupon.
        dialogView(store, "get_way_select_dialog").findViewById(R.id.lin_songhuo).performClick();
        waitForRequest("/shop/orderConfirm");
        assertTrue(ApiServer.requests().toString().contains("store_type=30"));
        Intent order = next(store, StoreCreateOrderActivity.class);
        assertEquals("30", order.getStringExtra("store_type"));
        assertTrue(order.getStringExtra("json_orderConfirm").contains("门店满减券"));

        // After the reset, a login-error override answers orderConfirm. Adding row 1 makes buying
        // show buy_rx_dialog, and confirming sends store_type=20, toasts the msg and opens login.
        ApiServer.reset();
        ApiServer.override("/shop/orderConfirm", "{\"state\":1,\"msg\":\"请先登录\"}");
        goodsRow(store, 1).findViewById(R.id.tvAdd).performClick();
        store.findViewById(R.id.btn_go_buy).performClick();
        dialogView(store, "buy_rx_dialog").findViewById(R.id.txt_confirm).performClick();
        waitForToast("请先登录");
        assertTrue(ApiServer.requests().toString().contains("store_type=20"));
        next(store, LoginActivity.class);
    }

    @Test
    public void searchFindsTheScannedSkuAndShowsTheCart() throws Exception {
        StoreShoppingActivity store = store();
        goods(store, 1);
        goodsRow(store, 0).findViewById(R.id.tvAdd).performClick();
        store.findViewById(R.id.lin_store_search).performClick();
        // syt_sku is added to the search intent before the screen is built, so it searches keyword
        // 6901234 at once. It shows two results and the cart count 1 carried from the store
        // screen.
        Intent search = next(store, StoreGoodsSearchActivity.class).putExtra("syt_sku", "6901234");
        StoreGoodsSearchActivity found = Robolectric.buildActivity(StoreGoodsSearchActivity.class, search).setup().get();
        waitForRequest("/shop/shopGoodsList");
        assertTrue(ApiServer.requests().toString().contains("keyword=6901234"));
        RecyclerView goods = found.findViewById(R.id.rcy_search_goods);
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals("1", ((TextView) found.findViewById(R.id.txt_count)).getText().toString());
        found.findViewById(R.id.rel_bottom_gopay).performClick();
        assertTrue(((BottomSheetLayout) found.findViewById(R.id.bottom_sheet_layout)).isSheetShowing());
    }

    @Test
    public void orderChecksAddressTakesACouponAndGoesToPay() throws Exception {
        // The regex empties the address object. Because [^}]* stops at the first closing brace, it
        // works only while the address holds no nested object. Submit is then refused with the
        // address toast.
        StoreCreateOrderActivity order = order("30", data("orderConfirm.json").replaceAll("\"address\": \\{[^}]*\\}", "\"address\": {}"));
        order.findViewById(R.id.btn_go_submit).performClick();
        assertEquals("请先新增收货地址", ShadowToast.getTextOfLatestToast());

        // For store type 20, the second coupon in user_store_coupon_dialog brings the total to
        // 45.5. Coin values 40 and then 45 replace each other, and 45 coins take 45.5 to 41.0,
        // which is 4.5 off, or ten coins to one unit.
        order = order("20", data("orderConfirm.json"));
        order.findViewById(R.id.txt_coupon).performClick();
        GridView coupons = dialogView(order, "user_store_coupon_dialog").findViewById(R.id.gv_coupon);
        coupons.performItemClick(row(coupons, 1), 1, 1);
        assertEquals("门店新人券", ((TextView) order.findViewById(R.id.txt_coupon)).getText().toString());
        assertEquals("¥45.5", ((TextView) order.findViewById(R.id.txt_all_account)).getText().toString());
        EditText coins = order.findViewById(R.id.edit_coin);
        coins.setText("40");
        coins.setText("45");
        assertEquals("¥41.0", ((TextView) order.findViewById(R.id.txt_all_account)).getText().toString());
        // Submit sends ticket 702 in shopOrderCreat and opens the till for order 20261201120005
        // with mySelf_to_store 1. A second submit under the login override toasts the msg and
        // opens LoginActivity.
        order.findViewById(R.id.btn_go_submit).performClick();
        waitForRequest("/shop/shopOrderCreat");
        assertTrue(ApiServer.requests().toString().contains("\"tickid\":\"702\""));
        Intent pay = next(order, OrderPayActivity.class);
        assertEquals("20261201120005", pay.getStringExtra("order_num"));
        assertEquals(1, pay.getIntExtra("mySelf_to_store", 0));

        ApiServer.override("/shop/shopOrderCreat", "{\"state\":1,\"msg\":\"请先登录\"}");
        order.findViewById(R.id.btn_go_submit).performClick();
        waitForToast("请先登录");
        next(order, LoginActivity.class);
    }

    @Test
    public void storeAddressIsCheckedForDistance() throws Exception {
        ActivityController<StoreCreateOrderActivity> ordering = ordering("30", data("orderConfirm.json"));
        StoreCreateOrderActivity order = ordering.get();
        // The address list is built from the intent that rel_address started, so it carries the
        // order's shop, and calcDistance is sent for shop 601.
        order.findViewById(R.id.rel_address).performClick();
        StoreAddressListActivity list = Robolectric.buildActivity(StoreAddressListActivity.class,
                next(order, StoreAddressListActivity.class)).setup().get();
        ListView addresses = filledList(list, R.id.lv_user_address);
        // Row 1 hides its delete button. Picking it asks calcDistance, then returns an intent
        // whose json_address names the receiver; newIntent hands it to the same order screen.
        assertEquals(View.GONE, row(addresses, 1).findViewById(R.id.btn_delete).getVisibility());
        addresses.performItemClick(row(addresses, 1), 1, 1);
        waitForRequest("/shop/calcDistance");
        assertTrue(ApiServer.requests().toString().contains("shop_id=601"));
        Intent back = next(list, StoreCreateOrderActivity.class);
        assertTrue(back.getStringExtra("json_address").contains("李小红"));
        ordering.newIntent(back);
        assertEquals("收货人:李小红", ((TextView) order.findViewById(R.id.txt_receiver)).getText().toString());

        // With distance 5000, picking row 0 shows store_address_que_hint_dialog with a confirm
        // button and starts nothing.
        ApiServer.override("/shop/calcDistance", "{\"state\":10,\"msg\":\"成功\",\"data\":{\"distance\":5000}}");
        addresses.performItemClick(row(addresses, 0), 0, 0);
        waitForRequest("/shop/calcDistance");
        View hint = dialogView(list, "store_address_que_hint_dialog");
        assertEquals("确认", ((TextView) hint.findViewById(R.id.txt_right)).getText().toString());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void storeAddressIsRelocatedOrEdited() throws Exception {
        // Both coordinate values are blanked in the address list response before the list screen
        // loads it.
        ApiServer.override("/user/getUserAddress", new String(Files.readAllBytes(Paths.get("stubs/api-data/user/getUserAddress.json")),
                "UTF-8").replace("\"23.129112\"", "\"\"").replace("\"113.264385\"", "\"\""));
        StoreAddressListActivity list = Robolectric.buildActivity(StoreAddressListActivity.class,
                new Intent().putExtra("shop_id", 601)).setup().get();
        ListView addresses = filledList(list, R.id.lv_user_address);
        row(addresses, 1).findViewById(R.id.btn_alter).performClick();
        AlterStoreAddressActivity alter = Robolectric.buildActivity(AlterStoreAddressActivity.class,
                next(list, AlterStoreAddressActivity.class)).setup().get();
        ((EditText) alter.findViewById(R.id.edit_phone)).setText("1390013");
        alter.findViewById(R.id.btn_save).performClick();
        assertEquals("输入手机号为空或者不合法", ShadowToast.getTextOfLatestToast());
        ((EditText) alter.findViewById(R.id.edit_phone)).setText("13900139000");
        alter.findViewById(R.id.btn_save).performClick();
        waitForToast("修改地址成功");
        assertTrue(ApiServer.requests().toString().contains("id=102"));

        // Picking row 0 shows the hint dialog, and its confirm opens the map, searching from the
        // row's street address.
        addresses.performItemClick(row(addresses, 0), 0, 0);
        dialogView(list, "store_address_que_hint_dialog").findViewById(R.id.txt_right).performClick();
        Intent relocate = next(list, StoreMapSelectAddressActivity.class);
        assertEquals("人民路88号", relocate.getStringExtra("search_location"));
        // The location must be in place before the map screen is built. The wait ends once
        // txt_address has text, and confirming sends lat=32.05.
        locate();
        final StoreMapSelectAddressActivity map = Robolectric.buildActivity(StoreMapSelectAddressActivity.class, relocate).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) map.findViewById(R.id.txt_address)).getText().length() > 0;
            }
        });
        map.findViewById(R.id.btn_sure).performClick();
        waitForToast("修改位置成功");
        assertTrue(ApiServer.requests().toString().contains("lat=32.05"));
    }

    /**
     * Grants fine and coarse location and gives the shadow LocationManager a last known GPS
     * position of 32.05, 118.79.
     */
    private static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.05);
        fix.setLongitude(118.79);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void newStoreAddressNeedsAHouseNumber() throws Exception {
        Intent intent = new Intent().putExtra("shop_id", 601);
        CreateStoreAddressActivity create = Robolectric.buildActivity(CreateStoreAddressActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) create.findViewById(R.id.edit_phone)).setText("13800138000");
        // Save is refused first without a map address and then without a house number. The picked
        // address and the detail are joined with nothing between them, so the creatAddress request
        // carries both as one address, and the list opened afterwards keeps shop 601.
        create.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入地址信息", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.txt_address).performClick();
        Intent map = next(create, StoreMapSelectAddressActivity.class);
        Intent picked = new Intent().putExtra("address", "中山路10号").putExtra("lat", 32.05).putExtra("lng", 118.79)
                .putExtra("province", "江苏省").putExtra("city", "南京市").putExtra("area", "玄武区");
        shadowOf(create).receiveResult(map, Activity.RESULT_OK, picked);
        create.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入门牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edit_detail_address)).setText("3单元");
        create.findViewById(R.id.btn_save).performClick();
        waitForRequest("/user/creatAddress");
        assertTrue(ApiServer.requests().toString().contains("address=中山路10号3单元"));
        assertEquals(601, next(create, StoreAddressListActivity.class).getIntExtra("shop_id", 0));
    }

    @Test
    public void storeOpensItsPharmacists() throws Exception {
        StoreShoppingActivity store = store();
        store.findViewById(R.id.txt_ask_yaoshi).performClick();
        Intent intent = next(store, PharmacyDetailActivity.class);
        PharmacyDetailActivity detail = Robolectric.buildActivity(PharmacyDetailActivity.class, intent).setup().get();
        // The detail screen requests pharmacy 601 and shows its name. The second pharmacist is
        // already followed, so tapping follow sends removeCollection with type=yaoshi.
        GridView pharmacists = filledList(detail, R.id.gv_pharmacy);
        assertTrue(ApiServer.requests().toString().contains("id=601"));
        assertEquals("中山路药房", ((TextView) detail.findViewById(R.id.txt_phar_name)).getText().toString());
        View second = row(pharmacists, 1);
        assertEquals("已关注", ((TextView) second.findViewById(R.id.btn_follow)).getText().toString());
        second.findViewById(R.id.btn_follow).performClick();
        waitForRequest("/user/removeCollection");
        assertTrue(ApiServer.requests().toString().contains("type=yaoshi"));
    }
}
