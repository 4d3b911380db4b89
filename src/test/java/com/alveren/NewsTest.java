/*
 * Drives the news feature under Robolectric against ApiServer. The home screen's news tab loads
 * its types and the first category's articles, and a click on an article opens it. A
 * NewsDetailActivity is then checked for its title, comment count, collection toggle and comment
 * posting. openDetail and comment are shared steps: openDetail returns only once the detail list
 * has filled, and comment works through the newest popup window, so it must follow the click that
 * opened one. Each network step is awaited by its request path before its effect on the views is
 * asserted.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.syt.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab's types and articles, the article with its comments, collection and comment checks. */
@Config(shadows = InstantScroller.class)
public class NewsTest extends AppTest {

    /**
     * Builds the detail screen for article 101 and returns only after its list holds at least four
     * rows, so callers read the title, count and list after the load and not during it.
     */
    private static NewsDetailActivity openDetail() throws Exception {
        Intent intent = new Intent().putExtra("home_news_id", "101");
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AdapterView<?>) detail.findViewById(R.id.lv_news_detail)).getCount() >= 4;
            }
        });
        return detail;
    }

    /**
     * Opens the comment popup with txt_comment, fills the edit field, presses send and returns the
     * popup so a caller can check that it closed; with empty text the send is expected to be
     * refused by a toast.
     */
    private static PopupWindow comment(NewsDetailActivity detail, String text) {
        detail.findViewById(R.id.txt_comment).performClick();
        // The application's latest popup is read right after the click, so it is the one that
        // click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edit_comment)).setText(text);
        popup.getContentView().findViewById(R.id.btn_send).performClick();
        return popup;
    }

    @Test
    public void newsTabListsTypesAndOpensAnArticle() throws Exception {
        storeFix();
        // The permission is granted before the home screen is built, so its setup already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_news).performClick();
        waitForRequest("/news/getNewsTypes");
        final ViewPager pager = home.findViewById(R.id.view_pager);
        // Two news types are expected, and the page title at index 1 is the second type.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("养生保健", pager.getAdapter().getPageTitle(1));
        // Idling the main looper for 200 ms lets posted page work run before the wait for the
        // first category's article request (category_id=1).
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requested("/news/newsIndex", "category_id=1");
            }
        });
        // The news tab is the fragment tagged tab5, and its first child fragment holds the article
        // list.
        Fragment news = home.getSupportFragmentManager().findFragmentByTag("tab5").getChildFragmentManager().getFragments().get(0);
        final AdapterView<?> list = news.getView().findViewById(R.id.lv_news);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() >= 2;
            }
        });
        // Position 1 is the second article, whose id 102 must travel in home_news_id.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("home_news_id"));
    }

    @Test
    public void articleShowsCommentsAndTogglesCollection() throws Exception {
        NewsDetailActivity detail = openDetail();
        assertEquals("冬季进补，这些食物最适合", ((TextView) detail.findViewById(R.id.txt_news_title)).getText().toString());
        // Two comments are counted and the detail list holds four rows in all.
        assertEquals("评论：2", ((TextView) detail.findViewById(R.id.txt_comment_num)).getText().toString());
        assertEquals(4, ((AdapterView<?>) detail.findViewById(R.id.lv_news_detail)).getCount());
        // The collect icon toggles. The first click sends addCollection with type=news and id=101
        // and selects the icon; the second sends removeCollection and clears it. Each assert waits
        // for its request, so the view shows the answer.
        detail.findViewById(R.id.img_collect).performClick();
        waitForRequest("/user/addCollection");
        assertTrue(requested("/user/addCollection", "type=news") && requested("/user/addCollection", "id=101"));
        assertTrue(detail.findViewById(R.id.img_collect).isSelected());
        detail.findViewById(R.id.img_collect).performClick();
        waitForRequest("/user/removeCollection");
        assertFalse(detail.findViewById(R.id.img_collect).isSelected());
    }

    @Test
    public void commentNeedsTextThenIsPostedAndCounted() throws Exception {
        NewsDetailActivity detail = openDetail();
        // With empty text the latest toast must be the empty-content refusal, read straight after
        // the click.
        comment(detail, "");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Posting "good" sends commentNews with the text and id 101, raises the count from 2 to 3
        // and dismisses the popup.
        PopupWindow popup = comment(detail, "good");
        waitForRequest("/news/commentNews");
        assertTrue(requested("/news/commentNews", "content=good") && requested("/news/commentNews", "id=101"));
        assertEquals("评论：3", ((TextView) detail.findViewById(R.id.txt_comment_num)).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void commentWithoutLoginOpensLogin() throws Exception {
        // The override answers commentNews with state 1 and a msg; the screen shows that msg as a
        // toast and starts LoginActivity.
        ApiServer.override("/news/commentNews", "{\"state\":1,\"msg\":\"请先登录\"}");
        NewsDetailActivity detail = openDetail();
        comment(detail, "good");
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
