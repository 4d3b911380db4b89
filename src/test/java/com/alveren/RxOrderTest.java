/*
 * Exercises the prescription screens of a logged-in user with the store set up before each test.
 * One flow goes from the My tab to the prescription list by tab, a prescription's detail and order
 * confirmation for its drugs; another shows that an unreviewed prescription cannot be bought.
 * Adding a prescription needs a title and photos from camera and album, each photo uploaded before
 * the submit. The request list's detail covers pay, cash on delivery, the service chat and the
 * delivering store. filled() finds a tab's list inside the ViewPager and waits for rows, uploads()
 * waits for a number of image uploads, and myTab() opens the home screen on its My tab.
 */
package com.alveren;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.my.AddRxOrderActivity;
import com.alveren.core.ui.activity.my.MyRxOrderActivity;
import com.alveren.core.ui.activity.my.MyRxOrderDetailActivity;
import com.alveren.core.ui.activity.my.RxCartActivity;
import com.alveren.core.ui.activity.my.UserRxDetailActivity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prescriptions by tab and their detail, adding one with photos, and the request list's detail. */
@Config(shadows = InstantScroller.class)
public class RxOrderTest extends AppTest {

    @Before
    public void loggedIn() {
        logIn();
        storeFix();
    }

    /**
     * Reads the tab's fragment at position from the pager's adapter and looks up the list in its
     * view; that view is null if the fragment is not created yet, so the looper is idled 200 ms
     * first, then the test polls until the list holds at least two rows.
     */
    private static ListView filled(Activity activity, int position, int id) throws Exception {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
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
     * Splitting the request log's string on the upload path gives one more piece than there are
     * uploads, so length greater than count means at least count uploads were sent; for two
     * uploads the split gives three pieces and 3 > 2 passes.
     */
    private static void uploads(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.requests().toString().split("/upload/uploadImg").length > count;
            }
        });
        // The request can be logged before its reply is handled, so the test sleeps briefly and
        // idles the main looper before the next step.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HomeActivity myTab() {
        // The permission is granted before the home screen is built, so its setup runs with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent tab = new Intent().putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        // Commits the tab fragment at once so views such as the prescription entry can be found
        // right after setup.
        home.getSupportFragmentManager().executePendingTransactions();
        return home;
    }

    @Test
    public void prescriptionLeadsToBuyingItsDrugs() throws Exception {
        HomeActivity home = myTab();
        home.findViewById(R.id.txt_my_rx_order).performClick();
        MyRxOrderActivity rx = Robolectric.buildActivity(MyRxOrderActivity.class, next(home, MyRxOrderActivity.class)).setup().get();
        ListView list = filled(rx, 0, R.id.plv_rxorder);
        // The first tab asks for state=20 and the second tab, loaded at the end, for state=10.
        assertTrue(ApiServer.requests().toString().contains("state=20"));
        // Row 1 carries prescription id 102 into the detail Intent.
        list.performItemClick(null, 1, 1);
        Intent intent = next(rx, MyRxOrderDetailActivity.class);
        assertEquals(102, intent.getIntExtra("id", 0));
        MyRxOrderDetailActivity detail = Robolectric.buildActivity(MyRxOrderDetailActivity.class, intent).setup().get();
        waitForRequest("/user/rxDetail");
        assertEquals("高血压处方", text(detail, R.id.txtTitle));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lvDrugs)).getAdapter().getCount());
        detail.findViewById(R.id.txt_buy_drugs).performClick();
        waitForRequest("/order/orderConfirm");
        Intent confirm = next(detail, OrderConfirmActivity.class);
        assertEquals("rxcart", confirm.getStringExtra("confirm_order_form"));
        // Buying the drugs passes the confirm screen a source tag and the drug data as JSON, which
        // must hold price_id 203.
        assertTrue(confirm.getStringExtra("order_data").contains("\"price_id\":203"));

        filled(rx, 1, R.id.plv_rxorder);
        assertTrue(ApiServer.requests().toString().contains("state=10"));
    }

    @Test
    public void unreviewedPrescriptionCannotBuy() throws Exception {
        // A reply with no drugs or images is given, and the buy button must then show the
        // awaiting-review text and be disabled.
        ApiServer.override("/user/rxDetail", "{\"state\":10,\"data\":{\"title\":\"待审\",\"pros\":[],\"images\":[]}}");
        MyRxOrderDetailActivity detail = Robolectric.buildActivity(MyRxOrderDetailActivity.class,
                new Intent().putExtra("id", 101)).setup().get();
        waitForRequest("/user/rxDetail");
        assertEquals("待后台审核", text(detail, R.id.txt_buy_drugs));
        assertFalse(detail.findViewById(R.id.txt_buy_drugs).isEnabled());
    }

    @Test
    public void addPrescriptionNeedsTitleAndPhoto() throws Exception {
        MyRxOrderActivity rx = Robolectric.buildActivity(MyRxOrderActivity.class).setup().get();
        rx.findViewById(R.id.txt_right).performClick();
        AddRxOrderActivity add = Robolectric.buildActivity(AddRxOrderActivity.class, next(rx, AddRxOrderActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.edit_add_rx)).setText("复诊处方");
        // With a title but no photo the submit only toasts.
        add.findViewById(R.id.txt_submit).performClick();
        assertEquals("标题或者上传处方图片不能为空", ShadowToast.getTextOfLatestToast());

        GridView pictures = add.findViewById(R.id.gv_picture);
        // Clicking the first grid cell starts a picker; its result passes two paths joined by ';',
        // which must lead to two uploads.
        pictures.performItemClick(null, 0, 0);
        Intent pick = shadowOf(add).getNextStartedActivity();
        // The temporary file only needs to exist with some content; three bytes are enough.
        File photo = File.createTempFile("rxphoto", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_result", photo.getPath() + ";" + photo.getPath()));
        uploads(2);
        pictures.performItemClick(null, 0, 0);
        Intent album = shadowOf(add).getNextStartedActivity();
        // A second pick returns a list of one path under key_result, bringing the uploads to
        // three.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("key_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        uploads(3);
        add.findViewById(R.id.txt_submit).performClick();
        waitForToast("上传处方成功");
        // A split with limit -1 keeps empty pieces, so two pieces mean the uploaded name appears
        // exactly once in the addRxnote request.
        assertEquals(2, lastRequest("/user/addRxnote").split("upload1.png", -1).length);
        assertTrue(add.isFinishing());
    }

    @Test
    public void requestDetailPaysCashOnDeliveryAndOpensTheStore() throws Exception {
        HomeActivity home = myTab();
        home.findViewById(R.id.txt_my_rx).performClick();
        RxCartActivity cart = Robolectric.buildActivity(RxCartActivity.class, next(home, RxCartActivity.class)).setup().get();
        ListView list = filled(cart, 1, R.id.plv_rx);
        // getView with no recycled view builds a fresh row, and clicking its rel_number area opens
        // that request's detail.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rel_number).performClick();
        Intent intent = next(cart, UserRxDetailActivity.class);
        UserRxDetailActivity detail = Robolectric.buildActivity(UserRxDetailActivity.class, intent).setup().get();
        assertEquals("订单号：20261202090003", text(detail, R.id.txt_order_num));
        assertEquals("配送信息：备货中", text(detail, R.id.txt_express_info));
        detail.findViewById(R.id.txt_pay).performClick();
        assertEquals("59.0", next(detail, OrderPayActivity.class).getStringExtra("total_price"));
        // Choosing cash on delivery sends the order number, shows the confirm toast and hides the
        // button.
        detail.findViewById(R.id.txt_left).performClick();
        waitForToast("已选择货到付款");
        assertTrue(ApiServer.requests().toString().contains("ordnum=20261202090003"));
        assertEquals(View.GONE, detail.findViewById(R.id.txt_left).getVisibility());
        detail.findViewById(R.id.txt_service).performClick();
        next(detail, IMWebActivity.class);

        // The second row is a store-delivered request, and tapping its delivery area opens
        // pharmacy 601.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rel_number).performClick();
        UserRxDetailActivity shop = Robolectric.buildActivity(UserRxDetailActivity.class, next(cart, UserRxDetailActivity.class)).setup().get();
        assertEquals("配送方式：门店送货上门", text(shop, R.id.txt_express_type));
        shop.findViewById(R.id.lin_express).performClick();
        assertEquals(601, next(shop, PharmacyDetailActivity.class).getIntExtra("pharmacy_id", 0));
    }
}
