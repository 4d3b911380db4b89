/*
 * Exercises doctor booking and the booking list against ApiServer answers, with a user logged in
 * before each test. The sure helper walks from a doctor's working sheet through the afternoon
 * button of row 1 to SureAppointRegisterActivity and returns it loaded. Two tests submit from it,
 * one with subGuahao overridden to answer a login error. The row helper waits until
 * MyRegisterActivity's list holds three bookings and builds a fresh view for a position, which the
 * list tests tap for pay, QR code, cancel and comment.
 */
package com.alveren;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveren.core.ui.activity.doctor.AppointRegisterActivity;
import com.alveren.core.ui.activity.doctor.SureAppointRegisterActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MyRegisterActivity;
import com.alveren.core.ui.activity.my.MyRegisterQrCodeActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a doctor's slot, paying for it, and the booking list's pay, QR code, comment and cancel. */
@Config(shadows = InstantScroller.class)
public class AppointTest extends AppTest {

    @Before
    public void login() {
        logIn();
    }

    /**
     * Checks along the way that the sheet has two rows and that the intent carries the pm slot and
     * that row's date, so a change in the sheet fails here rather than in a later test step.
     */
    private static SureAppointRegisterActivity sure() throws Exception {
        AppointRegisterActivity appoint = Robolectric.buildActivity(AppointRegisterActivity.class,
                new Intent().putExtra("doctor_id", 101)).setup().get();
        waitForRequest("/yishi/doctorWorkingSheet");
        ListView sheet = (ListView) appoint.findViewById(R.id.lv_doctors_sheet);
        assertEquals(2, sheet.getAdapter().getCount());
        // getView builds a detached view bound to position 1. Its pm button still starts the
        // confirm screen, so no layout of the list is needed.
        sheet.getAdapter().getView(1, null, sheet).findViewById(R.id.btn_pm).performClick();
        Intent next = shadowOf(appoint).getNextStartedActivity();
        assertEquals("pm", next.getStringExtra("register_day"));
        assertEquals("2026-12-02", next.getStringExtra("register_date"));
        SureAppointRegisterActivity sure = Robolectric.buildActivity(SureAppointRegisterActivity.class, next).setup().get();
        // The doctor info answer must have run before the screen is handed back.
        waitForRequest("/yishi/getDoctInfo");
        return sure;
    }

    /**
     * The 200 ms idle lets the posted load issue its request before polling. Three rows are needed
     * because the tests use positions 0, 1 and 2. Each call builds a new view, so a row fetched
     * again after a change shows the updated data.
     */
    private static View row(MyRegisterActivity register, int position) throws Exception {
        final ListView list = (ListView) register.findViewById(R.id.plv_register);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() >= 3;
            }
        });
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void bookingAsksForTheNameAndGoesToPay() throws Exception {
        SureAppointRegisterActivity sure = sure();
        sure.findViewById(R.id.btn_go_pay).performClick();
        // With the name empty, the pay button only toasts. The next tap, with a name set, sends
        // the booking.
        assertEquals("就诊人姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) sure.findViewById(R.id.edit_visit_people)).setText("张小明");
        sure.findViewById(R.id.btn_go_pay).performClick();
        waitForRequest("/yishi/subGuahao");
        // requests().toString() joins every recorded request, so this only shows that reg_time=pm
        // appeared in some request.
        assertTrue(ApiServer.requests().toString().contains("reg_time=pm"));
        Intent pay = shadowOf(sure).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("from_activity_type", 0));
        assertEquals("GH202612010001", pay.getStringExtra("order_num"));
    }

    @Test
    public void bookingNeedsLogin() throws Exception {
        // Set before the booking, so subGuahao answers state 1 with a login message. The screen
        // toasts it and starts LoginActivity.
        ApiServer.override("/yishi/subGuahao", "{\"state\":1,\"msg\":\"请先登录\"}");
        SureAppointRegisterActivity sure = sure();
        ((EditText) sure.findViewById(R.id.edit_visit_people)).setText("张小明");
        sure.findViewById(R.id.btn_go_pay).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingsPayShowTheCodeAndCancel() throws Exception {
        MyRegisterActivity register = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
        // Row 0 is the unpaid booking. Its view is kept and reused for the cancel tap further
        // down.
        View unpaid = row(register, 0);
        unpaid.findViewById(R.id.btn_go_pay).performClick();
        assertEquals(OrderPayActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        row(register, 2).findViewById(R.id.img_qrcode).performClick();
        Intent code = shadowOf(register).getNextStartedActivity();
        // The QR extra comes from the row-2 booking, and the code screen must turn it into a
        // drawable.
        assertEquals("1,8", code.getStringExtra("qrcode_content"));
        MyRegisterQrCodeActivity qr = Robolectric.buildActivity(MyRegisterQrCodeActivity.class, code).setup().get();
        assertTrue(((ImageView) qr.findViewById(R.id.img_qrcode)).getDrawable() != null);

        unpaid.findViewById(R.id.btn_action).performClick();
        // The confirm dialog is added by a fragment transaction, so pending transactions run
        // before it is looked up by its tag.
        register.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("custom_dialog");
        dialog.getView().findViewById(R.id.dialog_rightbtn).performClick();
        waitForRequest("/yishi/optGuahao");
        assertTrue(ApiServer.requests().toString().contains("method=cancel"));
        // Holds when the adapter count is 3 once the cancel answer has run.
        assertEquals(2, ((ListView) register.findViewById(R.id.plv_register)).getAdapter().getCount() - 1);
    }

    @Test
    public void visitedBookingTakesAComment() throws Exception {
        MyRegisterActivity register = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
        row(register, 1).findViewById(R.id.btn_action).performClick();
        // The comment box is a PopupWindow, so it is found as the latest popup the app showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.getContentView().findViewById(R.id.edit_comment)).setText("医生很耐心");
        popup.getContentView().findViewById(R.id.btn_send).performClick();
        waitForRequest("/yishi/commentGuahao");
        // A sent comment closes the popup, and a freshly built row 1 then shows the comment after
        // its label.
        assertTrue(!popup.isShowing());
        TextView comment = (TextView) row(register, 1).findViewById(R.id.txt_comment);
        assertEquals("用户评价：医生很耐心", comment.getText().toString());
    }
}
