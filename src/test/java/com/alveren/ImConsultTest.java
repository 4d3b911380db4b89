/*
 * Drives the consult screens under Robolectric against the local ApiServer. A logged-in doctor
 * detail page's online-consult button leads to the IM web page. That page's jsObj bridge starts
 * the photo picker, and once a photo path comes back the WebView loads an afterUpload call with
 * the uploaded image URL. A second test covers the consult-way dialog for the two vocations,
 * "yishi" and "yaoshi". The started helper waits for a started activity before taking it, since a
 * launch can follow a request instead of the click itself.
 */
package com.alveren;

import android.content.Intent;
import android.webkit.WebView;

import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.doctor.DoctorDetailActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.remoteinquiry.ConsultWayDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text consult with a doctor or pharmacist in the IM web page, and its photo upload. */
public class ImConsultTest extends AppTest {

    /**
     * Builds the extras the consult-way dialog reads. Only the vocation differs between the two
     * branches, and the id 101 is what the IM URL later carries as from_id.
     */
    private static Intent consult(String vocation) {
        return new Intent().putExtra("doctor_id", "doctor201").putExtra("doctor_name", "王建国")
                .putExtra("vocation", vocation).putExtra("id", "101");
    }

    /**
     * Peeks inside the condition so the check does not consume the queued intent, then takes it
     * with getNextStartedActivity once it is there.
     */
    private static Intent started(final android.app.Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void doctorChatOpensTheImPageAndUploadsAPhoto() throws Exception {
        logIn();
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class,
                new Intent().putExtra("doctor_id", 101)).setup().get();
        // The doctor detail request is awaited before the click, so the consult button acts on a
        // loaded doctor.
        waitForRequest("/yishi/getDoctInfo");
        doctor.findViewById(R.id.txt_online_consult).performClick();
        // By the time the IM intent is seen, the contactDoct request must already be in the logged
        // requests.
        Intent im = started(doctor);
        assertTrue(ApiServer.requests().toString().contains("/yishi/contactDoct?"));
        String url = im.getStringExtra("common_web_url");
        // The URL carries channel yishi, doctor id 101 from the detail intent, and uid 101 of the
        // logged-in user.
        assertTrue(url.contains("from_channel=yishi&from_id=101&uid=101"));

        IMWebActivity web = Robolectric.buildActivity(IMWebActivity.class, im).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // Building IMWebActivity from the captured intent must load exactly that URL into its
        // WebView.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        ((IMWebActivity.WebAppInterface) shadowOf(view).getJavascriptInterface("jsObj")).uploadPic();
        // Calling uploadPic on the jsObj bridge, as page JavaScript would, starts
        // PhotoPickActivity right away, so the queue is read without waiting.
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        // An empty file is created so the upload step has a real file to send; the absolute path
        // keeps it independent of the working directory.
        File photo = new File("target/sdcard/chat.jpg").getAbsoluteFile();
        new FileOutputStream(photo).close();
        // Request code 1002 with the photo_result extra is the picker result IMWebActivity handles
        // to start the upload.
        shadowOf(web).receiveResult(pick, 1002, new Intent().putExtra("photo_result", photo.getPath()));
        waitForRequest("/upload/uploadImg");
        // After the upload reply, the page receives the image URL through a javascript: URL loaded
        // into the same WebView.
        assertEquals("javascript:afterUpload('http://img.clinic-app.example/img/upload1.png')", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void chatChoiceAsksTheDoctorOrOpensThePharmacist() throws Exception {
        // No login in this test. The override makes contactDoct answer state 1, whose message is
        // toasted before LoginActivity starts.
        ConsultWayDialogActivity doctor = Robolectric.buildActivity(ConsultWayDialogActivity.class, consult("yishi")).setup().get();
        ApiServer.override("/yishi/contactDoct", "{\"state\":1,\"msg\":\"请先登录\"}");
        doctor.findViewById(R.id.txt_txt).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), started(doctor).getComponent().getClassName());

        // The yaoshi branch opens the IM page directly and finishes the dialog, so its intent is
        // read without waiting.
        ConsultWayDialogActivity pharmacist = Robolectric.buildActivity(ConsultWayDialogActivity.class, consult("yaoshi")).setup().get();
        pharmacist.findViewById(R.id.txt_txt).performClick();
        Intent im = shadowOf(pharmacist).getNextStartedActivity();
        assertEquals(IMWebActivity.class.getName(), im.getComponent().getClassName());
        assertTrue(im.getStringExtra("common_web_url").contains("from_channel=yaoshi&from_id=101"));
        assertTrue(pharmacist.isFinishing());
    }
}
