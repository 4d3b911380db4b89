/*
 * Drives the doctor-finding screens under Robolectric against ApiServer. Each test builds an
 * activity with buildActivity(...).setup(), waits for the request it expects, then clicks views
 * and checks the Intent taken from shadowOf(...).getNextStartedActivity(). The doctor() helper
 * opens the detail page for doctor id 101 and is reused by three tests, and filled() forces a
 * RecyclerView through layout so its rows exist. Some tests chain screens by passing the captured
 * Intent into the next buildActivity call, so the extras checked in one step become the input of
 * the next. Tests that change an ApiServer response do so before opening the screen that sends
 * that request.
 */
package com.alveren;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.core.ui.activity.doctor.DepartmentActivity;
import com.alveren.core.ui.activity.doctor.DepartmentDetailsActivity;
import com.alveren.core.ui.activity.doctor.DoctorDetailActivity;
import com.alveren.core.ui.activity.doctor.HospitalDetailActivity;
import com.alveren.core.ui.activity.doctor.LookDoctorActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteInquiryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor list, a doctor's page, following, the hospital and the departments. */
@Config(shadows = InstantScroller.class)
public class FindDoctorTest extends AppTest {

    /**
     * Opens the doctor detail screen with the int extra doctor_id 101 and returns only after
     * waitForRequest has seen /yishi/getDoctInfo, so callers can read the loaded fields straight
     * away.
     */
    private static DoctorDetailActivity doctor() throws Exception {
        Intent intent = new Intent().putExtra("doctor_id", 101);
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        waitForRequest("/yishi/getDoctInfo");
        return doctor;
    }

    /**
     * A RecyclerView only creates child views during layout, so on each poll the callable measures
     * and lays out the list at a fixed 480 by 2000 size and then counts the attached children.
     */
    private static void filled(final RecyclerView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                // Two rows is the least any caller needs: departmentsOpenTheirDoctors clicks child
                // index 1 straight after this returns.
                return list.getChildCount() >= 2;
            }
        });
    }

    @Test
    public void doctorListOpensTheDoctor() throws Exception {
        final LookDoctorActivity look = Robolectric.buildActivity(LookDoctorActivity.class).setup().get();
        final ListView list = (ListView) look.findViewById(R.id.lv_doctors);
        // Advances the main looper by 200 ms so work posted during setup runs before the adapter
        // count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() >= 2;
            }
        });
        // The request log is flattened with toString, so this only checks that some logged request
        // contains the doctor-list path followed by a query string.
        assertTrue(ApiServer.requests().toString().contains("/yishi/doctors?"));
        // Clicks position 0 without a row view; the first row is expected to carry doctor id 101,
        // which the asserts below check as an int extra.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(look).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("doctor_id", 0));
    }

    @Test
    public void doctorPageFollowsAndOpensTheHospital() throws Exception {
        DoctorDetailActivity doctor = doctor();
        assertEquals("王建国", ((TextView) doctor.findViewById(R.id.txt_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForRequest("/yishi/getAskList");
        // The answer list must hold three or more rows from getAskList before the pager is moved.
        assertTrue(((ListView) doctor.findViewById(R.id.lv_answer)).getAdapter().getCount() >= 3);
        ((ViewPager) doctor.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Runs the work posted by setCurrentItem(1) before the description text on that page is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) doctor.findViewById(R.id.txt_desc)).getText().length() > 0);
        TextView follow = (TextView) doctor.findViewById(R.id.btn_follow);
        // The follow button toggles: the first click must reach addCollection and change the
        // label, the second must reach removeCollection and restore it. The asserts rely on the
        // doctor starting unfollowed.
        follow.performClick();
        waitForRequest("/user/addCollection");
        assertEquals("已关注", follow.getText().toString());
        // The collection request must carry type=yishi, while GoodsDetailTest expects type=product
        // for the same endpoint.
        assertTrue(ApiServer.requests().toString().contains("type=yishi"));
        follow.performClick();
        waitForRequest("/user/removeCollection");
        assertEquals("关注", follow.getText().toString());

        // The captured Intent is reused to build HospitalDetailActivity, so the hospital screen
        // gets exactly the extras the doctor page sent.
        doctor.findViewById(R.id.txt_hospital_addr).performClick();
        Intent next = shadowOf(doctor).getNextStartedActivity();
        assertEquals(HospitalDetailActivity.class.getName(), next.getComponent().getClassName());
        HospitalDetailActivity hospital = Robolectric.buildActivity(HospitalDetailActivity.class, next).setup().get();
        // The hospital page loads through /yishi/doctors; its grid must then show two or more
        // entries.
        waitForRequest("/yishi/doctors");
        assertTrue(((GridView) hospital.findViewById(R.id.gv_pharmacy)).getAdapter().getCount() >= 2);
        assertEquals("人民路88号", ((TextView) hospital.findViewById(R.id.txt_phar_address)).getText().toString());
    }

    @Test
    public void followNeedsLogin() throws Exception {
        // The addCollection response is replaced before the page opens with state 1 and a message.
        // The follow click must then show that message as a toast and start LoginActivity.
        ApiServer.override("/user/addCollection", "{\"state\":1,\"msg\":\"请先登录\"}");
        DoctorDetailActivity doctor = doctor();
        doctor.findViewById(R.id.btn_follow).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(doctor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remoteInquiryFollowsTheVideoSwitch() throws Exception {
        DoctorDetailActivity doctor = doctor();
        doctor.findViewById(R.id.txt_remote_inquiry).performClick();
        Intent next = shadowOf(doctor).getNextStartedActivity();
        assertEquals(RemoteInquiryActivity.class.getName(), next.getComponent().getClassName());
        // The id passed on to remote inquiry is a String extra, unlike the int doctor_id used to
        // open the page.
        assertEquals("doctor201", next.getStringExtra("doctor_id"));

        // Reads the getDoctInfo JSON file and flips video_switch from 1 to 0. The replace needs
        // the exact text, with one space after the colon; otherwise nothing changes and the toast
        // assert below fails.
        ApiServer.override("/yishi/getDoctInfo", new String(Files.readAllBytes(Paths.get("stubs/api-data/yishi/getDoctInfo.json")), "UTF-8").replace("\"video_switch\": 1", "\"video_switch\": 0"));
        // The page is reopened so the altered response is fetched.
        doctor = doctor();
        doctor.findViewById(R.id.txt_remote_inquiry).performClick();
        // With the switch off the click must only show a toast, so no Intent is checked.
        assertEquals("医生暂时关闭远程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void departmentsOpenTheirDoctors() throws Exception {
        DepartmentActivity departments = Robolectric.buildActivity(DepartmentActivity.class).setup().get();
        waitForRequest("/department/getDepartments");
        RecyclerView list = (RecyclerView) departments.findViewById(R.id.recycler_department);
        // Rows exist only after layout, so filled must run before getChildAt(1). Child 1, the
        // second department, must pass the String id "102".
        filled(list);
        list.getChildAt(1).performClick();
        Intent next = shadowOf(departments).getNextStartedActivity();
        assertEquals(DepartmentDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));

        DepartmentDetailsActivity details = Robolectric.buildActivity(DepartmentDetailsActivity.class, next).setup().get();
        waitForRequest("/department/getDepartmentDetails");
        // The details request must carry the id taken from the Intent.
        assertTrue(ApiServer.requests().toString().contains("id=102"));
        // Each of the three lists on the details page must lay out at least two rows.
        filled((RecyclerView) details.findViewById(R.id.recycler_yishi));
        filled((RecyclerView) details.findViewById(R.id.recycler_yaoshi));
        filled((RecyclerView) details.findViewById(R.id.recycler_drug));
    }
}
