/*
 * Exercises the mini group buy screens with InstantScroller installed so pull-to-refresh lists
 * finish scrolling. The list opens a detail by id, and the detail's buy button shows a bottom
 * submit dialog. Its form joins the group and opens OrderPayActivity, while captain rows open
 * PerMiniGroupActivity to join an existing buylog. The area picker stacks an address_select_dialog
 * for province, city and district, each level fetched from /user/provinceCityArea. Pay success and
 * the user's own group list are checked too.
 */
package com.alveren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupDetailActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupPaySuccessActivity;
import com.alveren.core.ui.activity.minigroup.PerMiniGroupActivity;
import com.alveren.core.ui.activity.minigroup.UserMiniGroupActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.activity.common.WebActivity;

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

/** The mini group buy: list, detail, joining with its address pickers, pay success and my groups. */
@Config(shadows = InstantScroller.class)
public class MiniGroupTest extends AppTest {

    /**
     * Commits pending transactions first, because a shown DialogFragment is only committed, and
     * findFragmentByTag would return null right after the click.
     */
    private static DialogFragment dialog(FragmentManager fm, String tag) {
        fm.executePendingTransactions();
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens the detail for group 801 and waits for its detail request, so callers see either the
     * loaded group or the state 1 reply's effects.
     */
    private static MiniGroupDetailActivity detail() throws Exception {
        Intent intent = new Intent().putExtra("mini_group_id", "801");
        MiniGroupDetailActivity detail = Robolectric.buildActivity(MiniGroupDetailActivity.class, intent).setup().get();
        waitForRequest("/minituan/detail");
        return detail;
    }

    /**
     * The buy button shows the submit dialog; its view is the join form.
     */
    private static View joinForm(MiniGroupDetailActivity detail) {
        detail.findViewById(R.id.btn_group_buy).performClick();
        return dialog(detail.getSupportFragmentManager(), "bottom_mini_group_submit_info_dialog").getView();
    }

    @Test
    public void listRowOpensItsDetail() throws Exception {
        MiniGroupActivity list = Robolectric.buildActivity(MiniGroupActivity.class).setup().get();
        // 200 ms of looper time runs before the index request is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForRequest("/minituan/index");
        ListView lv = (ListView) list.findViewById(R.id.plv_minigroup);
        // Four rows are served; row 2's go button must open detail 802.
        assertEquals(4, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("蛋白质粉", text(row, R.id.txt_name));
        row.findViewById(R.id.btn_go).performClick();
        Intent intent = next();
        assertEquals(MiniGroupDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("802", intent.getStringExtra("mini_group_id"));
    }

    @Test
    public void joiningOpensThePayScreen() throws Exception {
        MiniGroupDetailActivity detail = detail();
        // The rule title carries the group size 3 and the 2 more people needed, 3 minus the
        // opener.
        assertEquals("3人成团,支付开团并邀请2人参团", text(detail, R.id.txt_group_rule_title));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_grouping)).getAdapter().getCount());
        View form = joinForm(detail);
        // The form opens with the served default address, whose receiver name the join request
        // later sends as addr_name.
        assertEquals("江苏省、南京市、玄武区", text(form, R.id.txt_area));
        form.findViewById(R.id.btn_submit_order).performClick();
        waitForRequest("/minituan/joinMinituan");
        String join = lastRequest("/minituan/joinMinituan");
        // buylog_id 0 is sent when joining from the detail, against 901 when joining from a
        // captain's group.
        assertTrue(join.contains("group_id=801") && join.contains("buylog_id=0") && join.contains("addr_name=张三"));
        Intent pay = next();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets from_activity_type 2 and the order number from the join reply.
        assertEquals(2, pay.getIntExtra("from_activity_type", 0));
        assertEquals("20261201150008", pay.getStringExtra("order_num"));
    }

    @Test
    public void emptyReceiverIsRefusedAndLoggedOutJoinLeadsToLogin() throws Exception {
        // The override is set before the detail opens; only the submit with a receiver reaches the
        // join call and gets the state 1 reply.
        ApiServer.override("/minituan/joinMinituan", "{\"state\":1,\"msg\":\"请先登录\"}");
        View form = joinForm(detail());
        ((EditText) form.findViewById(R.id.edit_receiver)).setText("");
        // An empty receiver is refused locally with a toast.
        form.findViewById(R.id.btn_submit_order).performClick();
        waitForToast("输入收件人或地址信息不能为空");
        ((EditText) form.findViewById(R.id.edit_receiver)).setText("李四");
        // With a receiver filled, the join goes out and its state 1 reply leads to LoginActivity.
        form.findViewById(R.id.btn_submit_order).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loggedOutDetailLeadsToLogin() throws Exception {
        // A state 1 detail reply both finishes the detail and starts login.
        ApiServer.override("/minituan/detail", "{\"state\":1,\"msg\":\"请先登录\"}");
        MiniGroupDetailActivity detail = detail();
        waitForToast("请先登录");
        assertTrue(detail.isFinishing());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Waits for address_select_dialog to appear in the picker's manager, clicks the row at
     * position, then commits again so the picked value reaches the picker before the caller reads
     * it.
     */
    private static void pick(DialogFragment area, int position) throws Exception {
        final FragmentManager fm = area.getFragmentManager();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Commits inside the condition because each check must see a dialog shown since
                // the last one.
                fm.executePendingTransactions();
                return fm.findFragmentByTag("address_select_dialog") != null;
            }
        });
        ListView lv = (ListView) dialog(fm, "address_select_dialog").getView().findViewById(R.id.lv_address);
        lv.performItemClick(null, position, 0);
        fm.executePendingTransactions();
    }

    @Test
    public void areaPickersFillTheJoinForm() throws Exception {
        MiniGroupDetailActivity detail = detail();
        View form = joinForm(detail);
        form.findViewById(R.id.txt_area).performClick();
        DialogFragment area = dialog(detail.getSupportFragmentManager(), "bottom_set_address_dialog");
        View picker = area.getView();
        // The picker opens with the form's current district.
        assertEquals("玄武区", text(picker, R.id.txt_area));
        picker.findViewById(R.id.txt_province).performClick();
        pick(area, 1);
        // Picking a new province clears the city, so the save right after is refused with the
        // empty-field toast.
        assertEquals("", text(picker, R.id.txt_city));
        picker.findViewById(R.id.btn_save).performClick();
        waitForToast("省/市/区/县不能为空");
        picker.findViewById(R.id.txt_city).performClick();
        pick(area, 0);
        // The city list request asks for the picked province's children, parent_id 450000.
        assertTrue(lastRequest("/user/provinceCityArea").contains("parent_id=450000"));
        picker.findViewById(R.id.txt_area).performClick();
        pick(area, 1);
        picker.findViewById(R.id.btn_save).performClick();
        // After saving, the form's area text is the three picked names joined by the separator.
        assertEquals("广西壮族自治区、广东省、广西壮族自治区", text(form, R.id.txt_area));
    }

    @Test
    public void captainRowJoinsThatGroup() throws Exception {
        MiniGroupDetailActivity detail = detail();
        ListView captains = (ListView) detail.findViewById(R.id.lv_grouping);
        // Captain row 0 must open the per-group screen with buy_id 901.
        captains.performItemClick(null, 0, 0);
        Intent intent = next();
        assertEquals("901", intent.getStringExtra("buy_id"));

        PerMiniGroupActivity per = Robolectric.buildActivity(PerMiniGroupActivity.class, intent).setup().get();
        waitForRequest("/minituan/captain");
        // The header shows 2 joined and 1 still needed for a group of 3.
        assertEquals("已有2人参与拼团,还差1人", text(per, R.id.txt_group_num_info));
        assertEquals("一键参团", text(per, R.id.btn_create_group));
        per.findViewById(R.id.btn_create_group).performClick();
        // Submitting from this screen joins buylog 901 instead of opening a new group.
        dialog(per.getSupportFragmentManager(), "bottom_mini_group_submit_info_dialog").getView()
                .findViewById(R.id.btn_submit_order).performClick();
        waitForRequest("/minituan/joinMinituan");
        assertTrue(lastRequest("/minituan/joinMinituan").contains("buylog_id=901"));
    }

    @Test
    public void paySuccessShowsTheOrder() throws Exception {
        // pay_type goes in as the string "1"; the order number must reach the request as ordnum.
        Intent intent = new Intent().putExtra("order_num", "20261201150008").putExtra("pay_type", "1");
        MiniGroupPaySuccessActivity success = Robolectric.buildActivity(MiniGroupPaySuccessActivity.class, intent).setup().get();
        waitForRequest("/minituan/paySuccess");
        assertTrue(lastRequest("/minituan/paySuccess").contains("ordnum=20261201150008"));
        assertEquals("张三(收)", text(success, R.id.txt_receiver));
        success.findViewById(R.id.btn_look_minigroup).performClick();
        assertEquals(UserMiniGroupActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void myGroupRowsActByState() throws Exception {
        UserMiniGroupActivity mine = Robolectric.buildActivity(UserMiniGroupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForRequest("/minituan/orderList");
        ListView lv = (ListView) mine.findViewById(R.id.plv_minigroup);
        // Three orders are served: row 0 is in progress and opens its group, and row 1's button
        // opens the express page for its order in WebActivity.
        assertEquals(3, lv.getAdapter().getCount());
        View grouping = lv.getAdapter().getView(0, null, lv);
        assertEquals("拼团中", text(grouping, R.id.txt_state));
        grouping.findViewById(R.id.btn_right).performClick();
        Intent per = next();
        assertEquals(PerMiniGroupActivity.class.getName(), per.getComponent().getClassName());
        assertEquals("901", per.getStringExtra("buy_id"));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_right).performClick();
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.clinic-app.example/express/20261115160009", web.getStringExtra("common_web_url"));
    }
}
