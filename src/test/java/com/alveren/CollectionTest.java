/*
 * Robolectric tests go from the home My tab into the collection and follow screens against the
 * ApiServer stub, opening entries, starting the consult flow and removing entries. The helpers
 * open the My tab, take a pager page's fragment and wait until its list holds at least two
 * entries. They also remove the first entry through the long-press dialog and return the dialog's
 * prompt, so each caller can check the wording for its type. Requests are checked by searching the
 * logged request text, and navigation through the next activity started by a given activity.
 */
package com.alveren;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.doctor.DoctorDetailActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.my.MyCollectionActivity;
import com.alveren.core.ui.activity.my.MyFollowActivity;
import com.alveren.core.ui.activity.syt.NewsDetailActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods and news collections, doctor and pharmacist follows, removal and the IM consult. */
@Config(shadows = InstantScroller.class)
public class CollectionTest extends AppTest {

    /**
     * Logs in and runs storeFix before each test.
     */
    @Before
    public void loggedIn() {
        logIn();
        storeFix();
    }

    /**
     * Gets the fragment for a pager position through its FragmentPagerAdapter; callers read its
     * view, so the fragment must already be shown.
     */
    private static Fragment page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /**
     * Lets 200 ms of looper time pass, then polls until the adapter reports at least two entries;
     * footer views count toward getCount, which is why the removal check later subtracts them.
     */
    private static ListView filled(Fragment page, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        final ListView list = page.getView().findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() >= 2;
            }
        });
        return list;
    }

    /**
     * Long-presses position 0 with a real row view, then runs the child fragment manager's pending
     * transactions so the custom_dialog fragment exists. It confirms with the right button and
     * waits for removeCollection; the prompt text is read from the dialog view afterwards.
     */
    private static String removeFirst(Fragment page, ListView list) throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        page.getChildFragmentManager().executePendingTransactions();
        View confirm = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("custom_dialog")).getView();
        confirm.findViewById(R.id.dialog_rightbtn).performClick();
        waitForRequest("/user/removeCollection");
        return ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString();
    }

    /**
     * Grants READ_PHONE_STATE, opens HomeActivity on the My tab and runs pending fragment
     * transactions so the tab's views can be clicked at once.
     */
    private static HomeActivity myTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent tab = new Intent().putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        home.getSupportFragmentManager().executePendingTransactions();
        return home;
    }

    @Test
    public void collectionsOpenAndRemove() throws Exception {
        HomeActivity home = myTab();
        home.findViewById(R.id.rel_my_collection).performClick();
        MyCollectionActivity my = Robolectric.buildActivity(MyCollectionActivity.class, next(home, MyCollectionActivity.class)).setup().get();
        Fragment goods = page(my, 0);
        ListView list = filled(goods, R.id.plv_collect);
        // The goods page loads with type=product; position 1 opens goods 102, passed as an int
        // extra.
        assertTrue(ApiServer.requests().toString().contains("type=product"));
        list.performItemClick(null, 1, 1);
        assertEquals(102, next(my, GoodsDetailActivity.class).getIntExtra("mall_goods_id", 0));
        assertEquals("是否取消该商品收藏?", removeFirst(goods, list));
        assertTrue(ApiServer.requests().toString().contains("type=product"));
        // After the removal, one goods entry remains besides the footers.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        Fragment news = page(my, 1);
        ListView newsList = filled(news, R.id.plv_collect);
        // News ids travel as a string extra, unlike goods ids.
        newsList.performItemClick(null, 0, 0);
        assertEquals("101", next(my, NewsDetailActivity.class).getStringExtra("home_news_id"));
    }

    @Test
    public void followsConsultAndRemove() throws Exception {
        HomeActivity home = myTab();
        home.findViewById(R.id.rel_my_follow).performClick();
        MyFollowActivity my = Robolectric.buildActivity(MyFollowActivity.class, next(home, MyFollowActivity.class)).setup().get();
        Fragment doctors = page(my, 0);
        ListView list = filled(doctors, R.id.plv_follow);
        View second = list.getAdapter().getView(1, null, list);
        // The second doctor row is built once and reused for both consult clicks below.
        assertEquals("副主任医师", ((TextView) second.findViewById(R.id.txt_title)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals(102, next(my, DoctorDetailActivity.class).getIntExtra("doctor_id", 0));
        // The consult button calls contactDoct with the doctor id and then opens IMWebActivity; a
        // state 1 answer instead toasts and opens LoginActivity.
        second.findViewById(R.id.btn_online_service).performClick();
        waitForRequest("/yishi/contactDoct");
        assertTrue(ApiServer.requests().toString().contains("id=102"));
        next(my, IMWebActivity.class);

        ApiServer.override("/yishi/contactDoct", "{\"state\":1,\"msg\":\"请先登录\"}");
        second.findViewById(R.id.btn_online_service).performClick();
        waitForToast("请先登录");
        next(my, LoginActivity.class);

        Fragment pharmacists = page(my, 1);
        ListView yaoshi = filled(pharmacists, R.id.plv_follow);
        // Clicking a pharmacist row starts nothing, while its consult button opens IMWebActivity
        // with a URL containing yaoshi.
        yaoshi.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(my).getNextStartedActivity());
        yaoshi.getAdapter().getView(0, null, yaoshi).findViewById(R.id.btn_online_service).performClick();
        assertTrue(next(my, IMWebActivity.class).getStringExtra("common_web_url").contains("yaoshi"));
        // Resetting the stub before the removal keeps earlier requests out of the type=yaoshi
        // check that follows.
        ApiServer.reset();
        assertEquals("是否取消该药师关注?", removeFirst(pharmacists, yaoshi));
        assertTrue(ApiServer.requests().toString().contains("type=yaoshi"));
    }
}
