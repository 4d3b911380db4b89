/*
 * Covers the services reached from the home screen's My tab. Each test logs in, stores a fix,
 * grants READ_PHONE_STATE and opens HomeActivity on HOME_TAB_MY. open clicks an entry, asserts the
 * started screen and builds it from that intent, so each screen gets the extras the tab sent. The
 * tests list coupons and invoices, check and submit an invite code, and send a complaint or a
 * suggestion. InstantScroller lets the pull-to-refresh lists settle.
 */
package com.alveren;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.my.AboutSytActivity;
import com.alveren.core.ui.activity.my.InviteCodeActivity;
import com.alveren.core.ui.activity.my.MyCouponActivity;
import com.alveren.core.ui.activity.my.MyInvoiceActivity;
import com.alveren.core.ui.activity.my.MySuggestActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons, invoices, the invite code, complaints and suggestions, and the about page. */
@Config(shadows = InstantScroller.class)
public class MyServicesTest extends AppTest {

    private HomeActivity home;

    @Before
    public void myTab() {
        logIn();
        storeFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent tab = new Intent().putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        // Commits the My tab fragment so its entry views can be found by id.
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Builds the screen from the real started intent; the assertion fails first if the click
     * opened a different screen.
     */
    private <T extends Activity> T open(int id, Class<T> screen) {
        home.findViewById(id).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The 200 ms idle comes before the wait; the condition then needs at least two adapter rows
     * before the list is returned.
     */
    private static ListView filled(Activity activity, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        final ListView list = activity.findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() >= 2;
            }
        });
        return list;
    }

    @Test
    public void couponsAndInvoicesAreListed() throws Exception {
        ListView coupons = filled(open(R.id.rel_coupon, MyCouponActivity.class), R.id.plv_coupon);
        assertTrue(ApiServer.requests().toString().contains("/user/myTicket?"));
        assertTrue(coupons.getAdapter().getCount() >= 2);

        MyInvoiceActivity invoice = open(R.id.rel_my_invoice, MyInvoiceActivity.class);
        ListView invoices = filled(invoice, R.id.plv_invoice);
        // Row 1 is built from the adapter; its title and amount belong to the second served
        // invoice, shown with ¥ and two decimals.
        View second = invoices.getAdapter().getView(1, null, invoices);
        assertEquals("广州健康科技有限公司", ((TextView) second.findViewById(R.id.txt_taitou)).getText().toString());
        assertEquals("¥128.00", ((TextView) second.findViewById(R.id.txt_fpje)).getText().toString());
        // The download link starts an ACTION_VIEW intent with the invoice's URL as data.
        second.findViewById(R.id.txt_down_invoice).performClick();
        Intent view = shadowOf(invoice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://m.clinic-app.example/invoice/102", view.getDataString());
    }

    @Test
    public void inviteCodeIsCheckedAndSent() throws Exception {
        InviteCodeActivity invite = open(R.id.rel_invite_code, InviteCodeActivity.class);
        waitForRequest("/user/inviteInfo");
        assertEquals(View.VISIBLE, invite.findViewById(R.id.rel_invite).getVisibility());
        EditText code = invite.findViewById(R.id.edit_code);
        code.setText("123");
        // Three digits fail the local 4-digit check and the toast appears at once.
        invite.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入4位数字的邀请码", ShadowToast.getTextOfLatestToast());

        // reset runs before the override and the submit, so the requests checked below belong to
        // this submit.
        ApiServer.reset();
        ApiServer.override("/user/inviteInfo", "{\"state\":10,\"data\":{\"invFlag\":1,\"manager\":\"王店长\",\"code\":\"1234\"}}");
        code.setText("1234");
        invite.findViewById(R.id.btn_submit).performClick();
        // After success the screen requests inviteInfo again and switches to the has-invite layout
        // showing the manager's name.
        waitForToast("邀请成功");
        assertTrue(ApiServer.requests().toString().contains("code=1234"));
        waitForRequest("/user/inviteInfo");
        assertEquals(View.VISIBLE, invite.findViewById(R.id.rel_has_invite).getVisibility());
        assertTrue(((TextView) invite.findViewById(R.id.txt_has_invite)).getText().toString().contains("王店长"));

        // Forcing state 0 on appInvite makes the same submit toast the server message.
        ApiServer.override("/user/appInvite", "{\"state\":0,\"msg\":\"邀请码不存在\"}");
        invite.findViewById(R.id.btn_submit).performClick();
        waitForToast("邀请码不存在");
    }

    @Test
    public void complaintOrSuggestionIsSent() throws Exception {
        MySuggestActivity suggest = open(R.id.rel_suggest, MySuggestActivity.class);
        ((EditText) suggest.findViewById(R.id.edit_suggest)).setText("配送太慢");
        // The default choice sends type 20; choosing rb_suggest below sends type 10.
        suggest.findViewById(R.id.btn_submit).performClick();
        waitForToast("您的投诉我们会尽快处理");
        assertTrue(ApiServer.requests().toString().contains("type=20"));

        suggest = open(R.id.rel_suggest, MySuggestActivity.class);
        suggest.findViewById(R.id.rb_suggest).performClick();
        ((EditText) suggest.findViewById(R.id.edit_suggest)).setText("希望增加夜间配送");
        suggest.findViewById(R.id.btn_submit).performClick();
        waitForToast("感谢您的建议");
        assertTrue(ApiServer.requests().toString().contains("type=10"));
        // Only the suggestion path is asserted to finish the screen.
        assertTrue(suggest.isFinishing());

        // The contact entry opens the about page.
        AboutSytActivity about = open(R.id.rel_contact, AboutSytActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
    }
}
