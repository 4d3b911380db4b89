/*
 * Exercises the video tab and the video detail screen under Robolectric against the ApiServer
 * answers. openDetail builds the detail for video 101 and returns once its list has content. The
 * other tests then drive comments and the goods list on that screen. Overrides set before
 * openDetail shape the answers, and ApiServer.reset clears them along with the request log.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.video.VideoDetailActivity;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab's list, the video detail with its comments, commenting and adding its goods to the cart. */
@Config(shadows = InstantScroller.class)
public class VideoTest extends AppTest {

    /**
     * Waits for both the detail request and at least three list entries, so callers can read the
     * header fields and comment rows right away; a stricter count is left to the tests.
     */
    private static VideoDetailActivity openDetail() throws Exception {
        Intent intent = new Intent().putExtra("video_id", "101");
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitForRequest("/news/video_detail");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AdapterView<?>) detail.findViewById(R.id.lv_news_detail)).getCount() >= 3;
            }
        });
        return detail;
    }

    /**
     * Opens the comment popup from txt_comment and submits text through it. The popup is looked up
     * as the application's latest one, so it must be the most recent popup shown.
     */
    private static void comment(VideoDetailActivity detail, String text) {
        detail.findViewById(R.id.txt_comment).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edit_comment)).setText(text);
        popup.getContentView().findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void videoTabListsVideosAndOpensOne() throws Exception {
        storeFix();
        // Granted before the home screen is built, so its setup sees the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_knowledge).performClick();
        // Advances the looper by 200 ms of virtual time so the tab switch and its first request
        // are under way before the wait on the list.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        final ListView list = home.findViewById(R.id.plv_video);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() >= 2;
            }
        });
        // Adapter index 1 is the second entry of the served list, whose detail link carries
        // video_id 102.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("颈椎保健操跟我做", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        row.findViewById(R.id.rel_detail).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("video_id"));
    }

    @Test
    public void detailShowsVideoAndAddsItsGoodsToCart() throws Exception {
        VideoDetailActivity detail = openDetail();
        assertEquals("三分钟学会正确洗手", ((TextView) detail.findViewById(R.id.txt_name)).getText().toString());
        // Exact count of entries in the detail list for the default data, stricter than
        // openDetail's minimum of three.
        assertEquals(4, ((AdapterView<?>) detail.findViewById(R.id.lv_news_detail)).getCount());
        RecyclerView goods = detail.findViewById(R.id.rv_recommend_goods);
        assertTrue(goods.getAdapter().getItemCount() >= 2);
        // Creates and binds the first goods holder by hand with view type 0, so its add-to-cart
        // listener exists whatever the RecyclerView has laid out.
        RecyclerView.ViewHolder holder = goods.getAdapter().createViewHolder(goods, 0);
        goods.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.img_add_cart).performClick();
        // The package dialog is attached only after the pending transactions run.
        detail.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("goods_pac_select_dialog");
        assertEquals("¥29.90", ((TextView) dialog.getView().findViewById(R.id.txt_price)).getText().toString());
        assertEquals("会员价:¥26.90", ((TextView) dialog.getView().findViewById(R.id.txt_vip_price)).getText().toString());
        dialog.getView().findViewById(R.id.btn_sure).performClick();
        waitForToast("成功加入购物车");
        // Only the defaults are accepted: price_id 201 and quantity 1, sent without changing
        // anything in the dialog.
        assertTrue(requested("/shoppingcart/addToCart", "price_id=201") && requested("/shoppingcart/addToCart", "num=1"));
    }

    @Test
    public void fullCommentPageLoadsTheNextAtTheEnd() throws Exception {
        StringBuilder comments = new StringBuilder();
        // Builds ten comment objects with a comma before each one but the first, so the array is
        // valid JSON; ten is what this test uses as a full page.
        for (int i = 0; i < 10; i++) {
            comments.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"contents\":\"好\"}");
        }
        // The override also answers every later comment page until reset, so page 2 would come
        // back full as well.
        ApiServer.override("/news/video_comments", "{\"state\":10,\"data\":{\"comments\":[" + comments + "]}}");
        VideoDetailActivity detail = openDetail();
        PullToLoadMoreListView list = detail.findViewById(R.id.lv_news_detail);
        // Reaching the end of a full first page must trigger a request for page 2.
        scrollToEnd(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requested("/news/video_comments", "page=2");
            }
        });
    }

    @Test
    public void commentNeedsTextThenIsPostedAndReloaded() throws Exception {
        VideoDetailActivity detail = openDetail();
        comment(detail, "");
        // The empty-text toast is asserted right away, with no wait, so the check must happen
        // synchronously on the click.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Clears the log so the checks below see only requests from the second attempt.
        ApiServer.reset();
        comment(detail, "nice");
        waitForRequest("/news/video_make_comment");
        assertTrue(requested("/news/video_make_comment", "contents=nice") && requested("/news/video_make_comment", "id=101"));
        // After a successful post the comments are fetched again, so a new video_comments request
        // must follow.
        waitForRequest("/news/video_comments");
    }

    @Test
    public void commentWithoutLoginOpensLogin() throws Exception {
        // Set before opening, this override makes the comment post answer with state 1 and a
        // message. The test expects that message as a toast and the login screen next.
        ApiServer.override("/news/video_make_comment", "{\"state\":1,\"msg\":\"请先登录\"}");
        VideoDetailActivity detail = openDetail();
        comment(detail, "nice");
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
