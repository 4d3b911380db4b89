/*
 * Covers the mall search screen, the goods list and the news search. Each search is saved in
 * preferences under search_record as type-query entries, newest first, and the type chosen from a
 * popup decides whether the goods list or the news search opens. The goods list tests sort from a
 * popup, the list or grid switch kept in preferences, a category filter from a dialog fragment,
 * and paging that keeps every loaded row across the switch. popup() finds views inside the most
 * recently shown popup window, so it must follow the click that opens it.
 */
package com.alveren;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveren.core.application.MyApplication;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.activity.mall.MallSearchActivity;
import com.alveren.core.ui.activity.syt.NewsDetailActivity;
import com.alveren.core.ui.activity.syt.NewsSearchActivity;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static com.alveren.Shop.refreshed;
import static com.alveren.Shop.rows;
import static com.alveren.Shop.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen with its history and types, the goods list and the news search. */
@Config(shadows = InstantScroller.class)
public class SearchTest extends AppTest {

    private static View popup(int id) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    @Test
    public void searchKeepsHistoryAndOpensByType() throws Exception {
        MallSearchActivity search = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.lv_search);
        // The history list holds three rows before the test searches and four after one search.
        rows(list, 3);
        search.findViewById(R.id.btn_submit).performClick();
        // An empty query only toasts and starts nothing.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.edit_search)).setText("维生素");
        search.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("维生素", next.getStringExtra("search_key"));
        // A goods search is saved as type 0, a dash and the query, ended by a comma.
        assertEquals("0-维生素,", MyApplication.getPreUtil().getString("search_record", ""));
        assertEquals(4, list.getAdapter().getCount());

        search.findViewById(R.id.lin_type).performClick();
        popup(R.id.txt_news).performClick();
        ((EditText) search.findViewById(R.id.edit_search)).setText("感冒");
        search.findViewById(R.id.btn_submit).performClick();
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), next.getComponent().getClassName());
        // A news search is saved as type 1 and put in front of the earlier entry.
        assertEquals("1-感冒,0-维生素,", MyApplication.getPreUtil().getString("search_record", ""));
        ((EditText) search.findViewById(R.id.edit_search)).setText("感");
        search.findViewById(R.id.btn_submit).performClick();
        // A query that is a prefix of a saved one is still saved as its own entry, in front.
        assertEquals("1-感,1-感冒,0-维生素,", MyApplication.getPreUtil().getString("search_record", ""));
    }

    @Test
    public void goodsListSortsSwitchesAndFilters() throws Exception {
        Intent intent = new Intent().putExtra("search_key", "维生素");
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        final AdapterView<?> list = (AdapterView<?>) goods.findViewById(R.id.plv_goods);
        refreshed();
        rows(list, 2);
        assertTrue(sent("/mall/getSearchList").contains("keyword=维生素"));
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(goods).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("mall_goods_id", 0));

        EditText edit = (EditText) goods.findViewById(R.id.edit_search);
        edit.setText("");
        // Sends the keyboard's search action with an empty field, which must give the
        // enter-content toast.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());

        refreshed();
        goods.findViewById(R.id.lin_sort).performClick();
        // Choosing price high to low must send sort=1 and set the sort label.
        popup(R.id.txt_price_high).performClick();
        refreshed();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent("/mall/getSearchList").contains("sort=1");
            }
        });
        assertEquals("价格从高到低", ((TextView) goods.findViewById(R.id.txt_sort)).getText().toString());

        // The switch stores 1 under user_like_goods_list_show and shows the grid, which must hold
        // the same two rows.
        goods.findViewById(R.id.img_change).performClick();
        assertEquals(1, MyApplication.getPreUtil().getInt("user_like_goods_list_show", 0));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.gv_ptr_main).getVisibility());
        rows((AdapterView<?>) goods.findViewById(R.id.gv_goods), 2);

        goods.findViewById(R.id.txt_all_type).performClick();
        // Commits the type dialog so it can be found by its tag; item 1 in the first row's inner
        // grid must send family_id=112.
        goods.getSupportFragmentManager().executePendingTransactions();
        DialogFragment types = (DialogFragment) goods.getSupportFragmentManager()
                .findFragmentByTag("right_select_type_dialog");
        ListView typeList = (ListView) types.getView().findViewById(R.id.lv_type);
        rows(typeList, 2);
        View row = typeList.getAdapter().getView(0, null, typeList);
        refreshed();
        ((AdapterView<?>) row.findViewById(R.id.gv_select)).performItemClick(null, 1, 0);
        refreshed();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent("/mall/getSearchList").contains("family_id=112");
            }
        });
    }

    @Test
    public void listGridSwitchKeepsEveryLoadedPage() throws Exception {
        // Builds one page of ten products with ids 0 to 9; every page request gets this same
        // reply, so scrolling to the end brings the list to 20 rows, and the grid must also show
        // all 20 after the switch.
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"name\":\"维生素\",\"price\":\"9.9\",\"prom_tags\":[]}");
        }
        ApiServer.override("/mall/getSearchList", "{\"state\":10,\"data\":{\"product\":[" + page + "]}}");
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("search_key", "维生素")).setup().get();
        refreshed();
        PullToLoadMoreListView list = goods.findViewById(R.id.plv_goods);
        rows(list, 10);
        scrollToEnd(list);
        rows(list, 20);
        goods.findViewById(R.id.img_change).performClick();
        rows((AdapterView<?>) goods.findViewById(R.id.gv_goods), 20);
    }

    @Test
    public void newsSearchListsAndOpensNews() throws Exception {
        Intent intent = new Intent().putExtra("search_key", "感冒");
        NewsSearchActivity news = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
        AdapterView<?> list = (AdapterView<?>) news.findViewById(R.id.plv_news_search);
        refreshed();
        rows(list, 2);
        // News results come from the same search path with method=news, and row 0 opens news item
        // 301.
        assertTrue(sent("/mall/getSearchList").contains("method=news"));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("home_news_id"));

        ((EditText) news.findViewById(R.id.edit_search)).setText("");
        // An empty field on the news search only toasts.
        news.findViewById(R.id.btn_search).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
