/*
 * Drives OrderPrizeActivity's two draw pages, built after logIn in the @Before step. Page 0 takes
 * an order number and a random code; page 1 takes only an OMS number. Each test fills a page's
 * fields and presses start, expecting a refusal toast while a field is empty. It then reads the
 * title of the winning dialog the page shows through its child fragment manager and checks the
 * choujiang request. The prize field is shared by page and won, so open must run before either.
 */
package com.alveren;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.core.ui.activity.prize.OrderPrizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static com.alveren.Orders.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order prize draw, offline and online, its checks and the winning dialog. */
public class OrderPrizeTest extends AppTest {

    private OrderPrizeActivity prize;

    @Before
    public void open() {
        logIn();
        prize = Robolectric.buildActivity(OrderPrizeActivity.class).setup().get();
    }

    /**
     * Moves the pager, runs pending transactions so the page fragment exists, and finds it by the
     * tag FragmentPagerAdapter gives its items, android:switcher:<pager id>:<position>.
     */
    private Fragment page(int position) {
        ViewPager pager = (ViewPager) prize.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        prize.getSupportFragmentManager().executePendingTransactions();
        return prize.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /**
     * Waits until the page shows a dialog tagged winning_dialog, runs pending transactions so the
     * dialog's view is created, and returns its title text.
     */
    private String won(final Fragment page) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getChildFragmentManager().findFragmentByTag("winning_dialog") != null;
            }
        });
        page.getChildFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("winning_dialog");
        return ((TextView) dialog.getView().findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void offlineOrderWinsACoupon() throws Exception {
        Fragment line = page(0);
        ((EditText) line.getView().findViewById(R.id.edit_number)).setText("ab123");
        line.getView().findViewById(R.id.txt_start).performClick();
        waitForToast("流水号或随机码不能为空");
        ((EditText) line.getView().findViewById(R.id.edit_random)).setText("x9");
        line.getView().findViewById(R.id.txt_start).performClick();
        assertEquals("恭喜您获得优惠券金额10元满99可用", won(line));
        assertTrue(sent("/user/choujiang", "billcode=AB123"));
        assertTrue(sent("/user/choujiang", "sjm=X9"));
        assertTrue(sent("/user/choujiang", "type=1"));
    }

    @Test
    public void onlineOrderWinsCoins() throws Exception {
        Fragment online = page(1);
        online.getView().findViewById(R.id.txt_start).performClick();
        waitForToast("OMS流水号不能为空");
        // The override answers with a point prize of 50, so the dialog names 50 coins and the
        // request carries type=2.
        ApiServer.override("/user/choujiang", "{\"state\":10,\"msg\":\"恭喜中奖\",\"data\":{\"type\":\"point\",\"num\":\"50\",\"pic\":\"\"}}");
        ((EditText) online.getView().findViewById(R.id.edit_number)).setText("oms1");
        online.getView().findViewById(R.id.txt_start).performClick();
        assertEquals("恭喜您获得金叶币50个", won(online));
        assertTrue(sent("/user/choujiang", "type=2"));
    }
}
