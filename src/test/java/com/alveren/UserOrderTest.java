/*
 * Drives the user's order screens under Robolectric against the ApiServer answers and checks what
 * each row action sends and shows. Each test calls open first, which builds the screen into the
 * shared orders field and returns the first row. The row, confirm and refund steps then work on
 * that screen. answerStates rewrites the served order list before a test opens it, so one data
 * file yields rows in other states. Row views come from the adapter, not from the list on screen,
 * and clicks on them run the adapter's listeners for that position.
 */
package com.alveren;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;
import com.alveren.core.ui.activity.order.UserOrderCommentActivity;
import com.alveren.core.ui.activity.order.UserOrderDetailActivity;
import com.alveren.core.ui.activity.order.UserOrderWaitPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static android.app.Activity.RESULT_OK;
import static com.alveren.Orders.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, their tabs, the detail, and each row action by order state. */
@Config(shadows = InstantScroller.class)
public class UserOrderTest extends AppTest {

    /**
     * Set by open and read by row and confirm, so those two work only after open has run in the
     * same test.
     */
    private UserOrderActivity orders;

    @Before
    public void login() {
        logIn();
    }

    /** Answers the order list with its two records moved to the given states. */
    private static void answerStates(String first, String second) throws Exception {
        // Reads the data file as UTF-8 and swaps the state values by exact text, so the patterns
        // must match the file's spacing; with no space after the colon nothing is replaced and the
        // list is served unchanged. For example, answerStates("20", "30") turns the record at
        // state 10 into 20 and the one at 40 into 30. The second replace runs on the first one's
        // result, so passing "40" as first would also be rewritten to second.
        String json = new String(Files.readAllBytes(new File("stubs/api-data/order/getOrderList.json").toPath()), "UTF-8");
        ApiServer.override("/order/getOrderList", json.replace("\"state\": \"10\"", "\"state\": \"" + first + "\"")
                .replace("\"state\": \"40\"", "\"state\": \"" + second + "\""));
    }

    private View row(final int position) throws Exception {
        final ListView list = (ListView) orders.findViewById(R.id.plv_order);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only data rows, because ListView.getCount includes header and footer
                // views. With one header and no footer, position 1 is ready once getCount reaches
                // 3.
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > position;
            }
        });
        // Asks the adapter for a new view with no convertView. The adapter's index includes the
        // headers, hence the offset. The view is not the one in the list, so it reflects the data
        // at the moment of the call.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private View open(Class<? extends UserOrderActivity> cls) throws Exception {
        // setup runs the activity through create, start and resume; the instance replaces any
        // screen an earlier open in the same test built.
        orders = Robolectric.buildActivity(cls).setup().get();
        // Advances the main looper by 200 ms of virtual time so work the screen posts with a delay
        // during startup runs before the request is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        waitForRequest("/order/getOrderList");
        return row(0);
    }

    private void confirm() {
        // A dialog shown through the fragment manager is attached only when the pending
        // transaction runs. Without this, findFragmentByTag can return null and the getView call
        // on the next line fails.
        orders.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) orders.getSupportFragmentManager().findFragmentByTag("custom_dialog"))
                .getView().findViewById(R.id.dialog_rightbtn).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpensTheDetail() throws Exception {
        open(UserOrderActivity.class);
        View second = row(1);
        // Index 1 is the second record, the one at state 40 in the unmodified list; the label
        // checked here is the one the later tests expect for that state.
        assertEquals("订单号：20261120150002", text(second, R.id.txt_order_num));
        assertEquals("待评价", text(second, R.id.txt_state));
        ListView list = (ListView) orders.findViewById(R.id.plv_order);
        // ListView item positions count header views, unlike row's argument, so the header count
        // is added back.
        list.performItemClick(second, 1 + list.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Building the detail from the captured intent checks that its extras carry enough to show
        // the same order number.
        UserOrderDetailActivity detail = Robolectric.buildActivity(UserOrderDetailActivity.class, intent).setup().get();
        assertEquals("订单号：20261120150002", ((TextView) detail.findViewById(R.id.txt_order_num)).getText().toString());
    }

    @Test
    public void tabsSendTheirState() throws Exception {
        open(UserOrderActivity.class);
        // Clears the request log and any overrides so the state check below sees only the request
        // made by the tab click, not the one from opening.
        ApiServer.reset();
        orders.findViewById(R.id.rb_wait_get).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        waitForRequest("/order/getOrderList");
        assertTrue(sent("/order/getOrderList", "state=30"));
        ApiServer.reset();
        // The wait-pay screen is a UserOrderActivity subclass. Its first list request must already
        // carry state 10, with no tab click.
        open(UserOrderWaitPayActivity.class);
        assertTrue(sent("/order/getOrderList", "state=10"));
    }

    @Test
    public void unpaidOrderCancelsOrPays() throws Exception {
        View row = open(UserOrderActivity.class);
        // btn_go_pay and btn_right on this first, unpaid row lead to paying and cancelling the
        // same order.
        row.findViewById(R.id.btn_go_pay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20261201100001", pay.getStringExtra("order_num"));
        row.findViewById(R.id.btn_right).performClick();
        confirm();
        // Scrolled before the answer: the row now shows the second order.
        ListView list = (ListView) orders.findViewById(R.id.plv_order);
        // Rebinding the held view to index 1 before the answer arrives checks that the result is
        // applied to the cancelled order's data, not to whatever order the view shows by then.
        // row(0) must show the new state while row(1) keeps its label.
        list.getAdapter().getView(1 + list.getHeaderViewsCount(), row, list);
        waitForToast("取消订单成功");
        assertTrue(sent("/order/cancelOrder", "ordnum=20261201100001"));
        assertEquals("已取消", text(row(0), R.id.txt_state));
        assertEquals("待评价", text(row(1), R.id.txt_state));
    }

    @Test
    public void paidOrderRefundNeedsAccountAndRemindsShop() throws Exception {
        // States 20 and 30 give row 0 an order that can be refunded and row 1 one that can be
        // received. Both checks run on rows from the rewritten list.
        answerStates("20", "30");
        View row = open(UserOrderActivity.class);
        row.findViewById(R.id.btn_left).performClick();
        waitForToast("提醒成功");
        row.findViewById(R.id.btn_right).performClick();
        // The refund form is a dialog fragment under its own tag, attached only after the pending
        // transactions run.
        orders.getSupportFragmentManager().executePendingTransactions();
        View form = ((DialogFragment) orders.getSupportFragmentManager().findFragmentByTag("cancel_order_refund_dialog")).getView();
        // Submitting with every field empty must be refused with the validation toast; the cancel
        // request is expected only after the fields are filled.
        form.findViewById(R.id.txt_confirm).performClick();
        waitForToast("帐号或真实姓名或取消理由不能为空");
        // Picking txt_wechat is what the pay_type=weixin check below depends on.
        form.findViewById(R.id.txt_wechat).performClick();
        ((EditText) form.findViewById(R.id.edit_account)).setText("zhangsan01");
        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_cancel_reason)).setText("不想要了");
        form.findViewById(R.id.txt_confirm).performClick();
        waitForToast("取消订单成功");
        assertTrue(sent("/order/cancelOrder", "pay_type=weixin"));
        assertTrue(sent("/order/cancelOrder", "account=zhangsan01"));
        assertEquals("退款中", text(row(0), R.id.txt_state));

        // The second order, at state 30, offers receipt confirmation on its right button. Once
        // confirmed, it shows the same label as a state-40 order.
        row(1).findViewById(R.id.btn_right).performClick();
        confirm();
        waitForToast("确认收货成功");
        assertEquals("待评价", text(row(1), R.id.txt_state));
    }

    @Test
    public void receivedOrderCommentsAppliesAfterSaleAndBuysAgain() throws Exception {
        open(UserOrderActivity.class);
        // Kept for the whole test: the later buy-again and after-sale clicks go through this view,
        // so they act on the order at index 1.
        View row = row(1);
        row.findViewById(R.id.btn_left).performClick();
        Intent comment = shadowOf(orders).getNextStartedActivity();
        assertEquals(UserOrderCommentActivity.class.getName(), comment.getComponent().getClassName());
        UserOrderCommentActivity screen = Robolectric.buildActivity(UserOrderCommentActivity.class, comment).setup().get();
        ListView products = screen.findViewById(R.id.lv_comment);
        // Adapter indices 1 and 2 are used as the first and second product rows.
        View first = products.getAdapter().getView(1, null, products);
        ((RatingBar) first.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) first.findViewById(R.id.edit_comment)).setText("很好");
        // Passing the first view as convertView for index 2 checks that a recycled row does not
        // carry over the 4 stars and the text just entered. It must show 5 stars and empty text.
        View second = products.getAdapter().getView(2, first, products);
        assertEquals(5, ((RatingBar) second.findViewById(R.id.rating_bar)).getRating(), 0);
        assertEquals("", text(second, R.id.edit_comment));
        // Takes a fresh view for the first product so the click runs its current grid listener;
        // cell 0 starts the photo pick screen.
        GridView firstPhotos = products.getAdapter().getView(1, null, products).findViewById(R.id.gv_picture);
        firstPhotos.performItemClick(null, 0, 0);
        File photo = new File("target/sdcard/comment.jpg").getAbsoluteFile();
        // The returned path must name an existing file, so a one-byte file is written first.
        Files.write(photo.toPath(), new byte[]{1});
        // Feeds the pick screen's started intent back as a RESULT_OK reply carrying the path under
        // photo_result.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), RESULT_OK, new Intent().putExtra("photo_result", photo.getPath()));
        GridView secondPhotos = products.getAdapter().getView(2, null, products).findViewById(R.id.gv_picture);
        secondPhotos.performItemClick(null, 0, 0);
        waitForRequest("/upload/uploadImg");
        screen.findViewById(R.id.btn_submit_comment).performClick();
        waitForToast("评论成功");
        // The post must name the order and, per the next check, list product 103 with exactly one
        // uploaded image URL.
        assertTrue(sent("/order/orderProductComment", "20261120150002"));
        assertTrue(sent("/order/orderProductComment", "\"id\":\"103\",\"price_id\":\"1031\",\"images\":[\"http://img.clinic-app.example/img/upload1.png\"]"));

        row.findViewById(R.id.btn_buy_again).performClick();
        waitForRequest("/shoppingcart/buyAgain");
        confirm();
        Intent home = shadowOf(orders).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Index 3 is the value the home screen receives under home_select_fragment. 0 is the
        // default read when the extra is absent, so the check fails without it.
        assertEquals(3, home.getIntExtra("home_select_fragment", 0));

        row.findViewById(R.id.btn_right).performClick();
        confirm();
        waitForToast("成功申请售后");
        // After the confirm, row(1) must show the after-sale state label.
        assertEquals("申请售后", text(row(1), R.id.txt_state));
    }
}
