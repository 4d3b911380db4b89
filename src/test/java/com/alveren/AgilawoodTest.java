/*
 * Drives the agarwood catalogue screens through Robolectric, with requests answered by the local
 * ApiServer. One test taps a home icon and follows the intent into AgilawoodActivity and then to a
 * goods detail. The other opens IncenseActivity and follows its catalogue and news links. Both
 * rely on waitForSent and on AppTest's waitFor and waitForRequest. Each started intent is read
 * with getNextStartedActivity before the next click, because that call takes it off Robolectric's
 * queue of started activities.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.syt.AgilawoodActivity;
import com.alveren.core.ui.activity.syt.IncenseActivity;
import com.alveren.core.ui.activity.syt.IncenseNewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agarwood catalogue from the home icons, and the incense screen opened by its intent. */
@Config(shadows = InstantScroller.class)
public class AgilawoodTest extends AppTest {

    /**
     * Idles the main looper for 200 ms first, so that delayed posts such as a pager tab's load can
     * issue their request. It then polls through waitFor, which fails after its 20 s limit.
     */
    private static void waitForSent(final String path, final String param) throws Exception {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String request : ApiServer.requests()) {
                    // Splitting on '?', '&' and space makes contains match only a whole name=value
                    // part, so family_id=1804 would not match a request that carries
                    // family_id=18040000.
                    if (request.startsWith(path) && Arrays.asList(request.split("[?& ]")).contains(param)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void homeIconOpensItsTabAndGoods() throws Exception {
        // The stored location and the phone-state permission are in place before HomeActivity is
        // built, so they already hold during its setup.
        storeFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The icon list is filled from the /index/index answer, so the test waits for that request
        // and the looper run that follows it.
        waitForRequest("/index/index");
        RecyclerView icons = home.findViewById(R.id.recycler);
        // Creates a holder of view type 0 and binds it to position 5 directly, without laying out
        // the RecyclerView. That icon's click is expected to open the catalogue on tab 1.
        RecyclerView.ViewHolder icon = icons.getAdapter().createViewHolder(icons, 0);
        icons.getAdapter().bindViewHolder(icon, 5);
        icon.itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AgilawoodActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("current_pos", 0));

        // The started intent is fed into a real AgilawoodActivity, so its current_pos extra must
        // select pager item 1.
        AgilawoodActivity agilawood = Robolectric.buildActivity(AgilawoodActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) agilawood.findViewById(R.id.view_pager)).getCurrentItem());
        // The tab's goods query is sent after the pager settles, so the request is awaited before
        // the fragments are searched.
        waitForSent("/mall/getSearchList", "family_id=18040000");
        Fragment tab = null;
        // Keeps the last fragment whose mall_goods_id argument matches. If none matches, tab stays
        // null and the next line throws.
        for (Fragment fragment : agilawood.getSupportFragmentManager().getFragments()) {
            if ("18040000".equals(fragment.getArguments().getString("mall_goods_id"))) {
                tab = fragment;
            }
        }
        final AdapterView<?> goods = tab.getView().findViewById(R.id.plv_goods);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getCount() >= 2;
            }
        });
        // With a null view, performItemClick calls the list's item listener for position 0, as a
        // tap on the first row would.
        goods.performItemClick(null, 0, 0);
        Intent detail = shadowOf(agilawood).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mall_goods_id", 0));
    }

    @Test
    public void incenseShowsItsGoodsAndOpensCatalogueAndNews() throws Exception {
        final IncenseActivity incense = Robolectric.buildActivity(IncenseActivity.class).setup().get();
        waitForRequest("/chenxiang/index");
        // The "you like" list is filled from the /chenxiang/index answer and must hold at least
        // two items.
        assertTrue(((RecyclerView) incense.findViewById(R.id.rv_you_like)).getAdapter().getItemCount() >= 2);
        // The two links are tapped in turn, and each intent is taken before the next tap, so each
        // assertion sees only its own screen.
        incense.findViewById(R.id.lin_incense_two).performClick();
        Intent catalogue = shadowOf(incense).getNextStartedActivity();
        assertEquals(AgilawoodActivity.class.getName(), catalogue.getComponent().getClassName());
        assertEquals(1, catalogue.getIntExtra("current_pos", 0));
        incense.findViewById(R.id.img_three).performClick();
        Intent news = shadowOf(incense).getNextStartedActivity();
        assertEquals(IncenseNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("current_pos", 0));

        // Opened from the news intent, the pager must start at item 2 and then request the
        // category with id 14030000.
        IncenseNewsActivity newsScreen = Robolectric.buildActivity(IncenseNewsActivity.class, news).setup().get();
        assertEquals(2, ((ViewPager) newsScreen.findViewById(R.id.view_pager)).getCurrentItem());
        waitForSent("/news/newsIndex", "category_id=14030000");
    }
}
