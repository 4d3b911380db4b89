/*
 * Tests the mall flows with a stored location fix: the mall icon on home, the mall list's floors
 * and near-shop hint dialog, family pages and coupon claims. The mall() helper builds MallActivity
 * and passes its list with 5 to Shop.rows before handing it back. laidOut is given a RecyclerView
 * and a count before its children are clicked. ApiServer.override forces an empty shop list or a
 * coupon reply that sends the user to login.
 */
package com.alveren;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GeneraShowActivity;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.activity.mall.MallActivity;
import com.alveren.core.ui.activity.syt.PharmacyActivity;
import com.alveren.core.ui.fragment.dialog.HintNearShopDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static com.alveren.Shop.laidOut;
import static com.alveren.Shop.rows;
import static com.alveren.Shop.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall from home, its floors, the near-shop hint, families and coupons. */
public class MallTest extends AppTest {

    /**
     * storeFix runs before every test, so each mall screen starts with a stored location.
     */
    @Before
    public void located() {
        storeFix();
    }

    /**
     * The 5 given to Shop.rows matches the three header views plus two floor rows asserted in the
     * floor test.
     */
    private static MallActivity mall() throws Exception {
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        rows((ListView) mall.findViewById(R.id.lv_mall), 5);
        return mall;
    }

    @Test
    public void homeIconOpensTheMall() throws Exception {
        // READ_PHONE_STATE is granted before HomeActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView icons = (RecyclerView) home.findViewById(R.id.recycler);
        // Icon index 1 is the entry that must start MallActivity.
        laidOut(icons, 2);
        icons.getChildAt(1).performClick();
        assertEquals(MallActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mallShowsFloorsHintAndOpensAFamily() throws Exception {
        MallActivity mall = mall();
        ListView list = (ListView) mall.findViewById(R.id.lv_mall);
        // Three header views precede the floors, so the adapter count minus 3 leaves the two floor
        // rows.
        assertEquals(3, list.getHeaderViewsCount());
        assertEquals(2, list.getAdapter().getCount() - 3);
        assertTrue(ApiServer.requests().toString().contains("/shop/getShopList?"));
        // Commits pending fragment transactions so the hint dialog can be found by its tag.
        mall.getSupportFragmentManager().executePendingTransactions();
        HintNearShopDialog hint = (HintNearShopDialog) mall.getSupportFragmentManager()
                .findFragmentByTag("hint_near_shop_dialog");
        hint.getView().findViewById(R.id.txt_go).performClick();
        assertEquals(PharmacyActivity.class.getName(),
                shadowOf(mall).getNextStartedActivity().getComponent().getClassName());

        ViewPager types = (ViewPager) mall.findViewById(R.id.vp_type);
        GridView grid = (GridView) types.getChildAt(0);
        // Position 1 in the first type page must start GeneraShowActivity with family id 12.
        grid.performItemClick(null, 1, 0);
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(GeneraShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("mall_goods_id", 0));
    }

    @Test
    public void noShopNearShowsNoHint() throws Exception {
        // State 10 with an empty data array is a reply with no shops; after it no hint dialog may
        // be added.
        ApiServer.override("/shop/getShopList", "{\"state\":10,\"msg\":\"\",\"data\":[]}");
        MallActivity mall = mall();
        waitForRequest("/shop/getShopList");
        assertEquals(null, mall.getSupportFragmentManager().findFragmentByTag("hint_near_shop_dialog"));
    }

    @Test
    public void familyTabShowsChildrenAndOpensTheirGoods() throws Exception {
        Intent intent = new Intent().putExtra("mall_goods_id", 12);
        GeneraShowActivity genera = Robolectric.buildActivity(GeneraShowActivity.class, intent).setup().get();
        waitForRequest("/mall/getChildFamilyList");
        final ViewPager pager = (ViewPager) genera.findViewById(R.id.view_pager);
        // The family screen opens on page 1, not page 0.
        assertEquals(1, pager.getCurrentItem());
        // The child grid fills only after its request returns, so the condition waits until
        // childGrid finds one with at least two entries.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = childGrid(pager);
                return page != null && ((GridView) page).getAdapter().getCount() >= 2;
            }
        });
        assertTrue(ApiServer.requests().toString().contains("family_id=12"));
        // Item 0 of the child grid must open GoodsListActivity with id 11.
        AdapterView<?> grid = (AdapterView<?>) childGrid(pager);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(genera).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("mall_goods_id", 0));
    }

    /**
     * Returns the first pager child with a non-empty gv_child_genera grid, or null if there is
     * none yet. Skipping grids that exist but are still empty keeps the wait condition from
     * passing too early.
     */
    private static View childGrid(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View grid = pager.getChildAt(i).findViewById(R.id.gv_child_genera);
            if (grid != null && ((GridView) grid).getAdapter().getCount() > 0) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void couponClaimToastsOrAsksLogin() throws Exception {
        MallActivity mall = mall();
        RecyclerView coupons = (RecyclerView) mall.findViewById(R.id.scroll_recycler);
        laidOut(coupons, 2);
        // Coupon row 1 claims id 202 and toasts success.
        coupons.getChildAt(1).findViewById(R.id.rel_coupon).performClick();
        waitForToast("领取优惠券成功");
        assertTrue(sent("/mall/userGetTicket").contains("id=202"));

        // Forcing a state 1 reply makes the next claim toast its message and start LoginActivity.
        ApiServer.override("/mall/userGetTicket", "{\"state\":1,\"msg\":\"请先登录\"}");
        coupons.getChildAt(0).findViewById(R.id.rel_coupon).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }
}
