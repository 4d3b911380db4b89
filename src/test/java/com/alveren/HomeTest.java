/*
 * Checks HomeActivity's tab switching through the fragment tags tab0 to tab5, the tab chosen by
 * the home_select_fragment extra, back-button handling, and how a recreated activity keeps its
 * tab. shown() runs pending transactions and returns the tagged fragment only while it is visible,
 * so a hidden or absent tab reads as null. storeFix runs before each test.
 */
package com.alveren;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.fragment.home.HomeFragment;
import com.alveren.core.ui.fragment.home.MyFragment;
import com.alveren.core.ui.fragment.home.NewsParFragment;
import com.alveren.core.ui.fragment.home.ShoppingCartFragment;
import com.alveren.core.ui.fragment.home.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home shell's five tabs, the tab extra, the exit toast and a restored video tab. */
public class HomeTest extends AppTest {

    @Before
    public void located() {
        storeFix();
    }

    private static Fragment shown(HomeActivity home, String tag) {
        FragmentManager fm = home.getSupportFragmentManager();
        // Transactions queued by a click are committed later, so they are executed before the
        // lookup to see the switch.
        fm.executePendingTransactions();
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    @Test
    public void tabsSwitchFragments() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tab0 is the default; rb_news must show tab5 and hide tab0, then the knowledge and cart
        // buttons must show tab2 and tab3.
        assertTrue(shown(home, "tab0") instanceof HomeFragment);
        home.findViewById(R.id.rb_news).performClick();
        assertTrue(shown(home, "tab5") instanceof NewsParFragment);
        assertEquals(null, shown(home, "tab0"));
        home.findViewById(R.id.rb_knowledge).performClick();
        assertTrue(shown(home, "tab2") instanceof VideoFragment);
        home.findViewById(R.id.rb_shopping_cart).performClick();
        assertTrue(shown(home, "tab3") instanceof ShoppingCartFragment);
    }

    @Test
    public void extraPicksTheTabAndBackLeadsHome() {
        // HOME_TAB_MY must select tab4, and back from there must return to tab0 instead of
        // leaving.
        Intent intent = new Intent().putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertTrue(shown(home, "tab4") instanceof MyFragment);
        home.onBackPressed();
        assertTrue(shown(home, "tab0") instanceof HomeFragment);
    }

    @Test
    public void backTwiceOnHomeExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first back press on the home tab only shows the exit toast; the second must finish
        // the activity.
        home.onBackPressed();
        assertEquals("再按一次退出示例应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void restoredHomeKeepsItsVideoTab() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.rb_knowledge).performClick();
        // recreate() rebuilds the activity from its saved state. Tab2 must still be visible after
        // the rebuild, and rb_home must hide it again.
        HomeActivity home = controller.recreate().get();
        Fragment video = shown(home, "tab2");
        assertTrue(video instanceof VideoFragment);
        home.findViewById(R.id.rb_home).performClick();
        assertEquals(null, shown(home, "tab2"));
    }
}
