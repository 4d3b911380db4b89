/*
 * Covers asking a doctor a question with a photo, listing my questions, and commenting on an
 * answer, all against the stub API server. `quiz()` and `detail()` build an activity and wait for
 * its first load request before returning. The login tests override one endpoint to reply with
 * state 1 and a message. They expect that message as a toast and a started `LoginActivity`.
 * `InstantScroller` is installed as a shadow for every test in the class.
 */
package com.alveren;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.doctor.QuizToDoctorActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MyQuestionActivity;
import com.alveren.core.ui.activity.my.MyQuestionDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking a doctor with a photo, my questions, the answer and its comment. */
@Config(shadows = InstantScroller.class)
public class QuizDoctorTest extends AppTest {

    /**
     * Opens the question screen for doctor 101 and returns after the doctor-info request.
     */
    private static QuizToDoctorActivity quiz() throws Exception {
        QuizToDoctorActivity quiz = Robolectric.buildActivity(QuizToDoctorActivity.class,
                new Intent().putExtra("doctor_id", 101)).setup().get();
        waitForRequest("/yishi/getDoctInfo");
        return quiz;
    }

    private static MyQuestionDetailActivity detail(String comment) throws Exception {
        // Reads the stub answer-detail reply and swaps its fixed comment text for the given one.
        // The swap only happens if that exact text appears in the file. The tests pass "" to strip
        // it.
        String json = new String(Files.readAllBytes(Paths.get("stubs/api-data/news/askDetail.json")), "UTF-8");
        ApiServer.override("/news/askDetail", json.replace("医生解答很详细，谢谢！", comment));
        MyQuestionDetailActivity detail = Robolectric.buildActivity(MyQuestionDetailActivity.class,
                new Intent().putExtra("home_ask_id", 101)).setup().get();
        waitForRequest("/news/askDetail");
        return detail;
    }

    @Test
    public void questionWithAPhotoIsSentAndListed() throws Exception {
        QuizToDoctorActivity quiz = quiz();
        assertEquals("王建国", ((TextView) quiz.findViewById(R.id.txt_name)).getText().toString());
        quiz.findViewById(R.id.txt_right).performClick();
        assertEquals("提问内容不能为空", ShadowToast.getTextOfLatestToast());

        AdapterView<?> grid = quiz.findViewById(R.id.gv_picture);
        // The last grid cell, at `getCount() - 1`, opens the picker with a limit of 5 photos.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent pick = shadowOf(quiz).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(5, pick.getIntExtra("photo_max", 0));
        File photo = new File("target/sdcard/ask.jpg").getAbsoluteFile();
        new FileOutputStream(photo).close();
        shadowOf(quiz).receiveResult(pick, 1002, new Intent().putExtra("photo_result", photo.getPath()));
        ((EditText) quiz.findViewById(R.id.edit_comment)).setText("咳嗽一周怎么办");
        quiz.findViewById(R.id.txt_right).performClick();
        // Sending while the photo is still uploading is refused with a wait toast. The send only
        // goes through after the upload request.
        assertEquals("图片正在上传，请稍候", ShadowToast.getTextOfLatestToast());
        waitForRequest("/upload/uploadImg");
        quiz.findViewById(R.id.txt_right).performClick();
        waitForRequest("/yishi/subQuestion");
        // The uploaded photo's URL is expected within the submitted question.
        assertTrue(ApiServer.requests().toString().contains("upload1.png"));
        assertEquals(MyQuestionActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

        final MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        // The main looper is advanced 200 ms before polling, then the test waits until the list
        // holds at least three rows.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AdapterView<?>) mine.findViewById(R.id.plv_ask)).getCount() >= 3;
            }
        });
        ((AdapterView<?>) mine.findViewById(R.id.plv_ask)).performItemClick(null, 1, 0);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("home_ask_id", 0));
    }

    @Test
    public void questionNeedsLogin() throws Exception {
        // The send itself is refused as not logged in, so this test attaches no photo.
        ApiServer.override("/yishi/subQuestion", "{\"state\":1,\"msg\":\"请先登录\"}");
        QuizToDoctorActivity quiz = quiz();
        ((EditText) quiz.findViewById(R.id.edit_comment)).setText("咳嗽一周怎么办");
        quiz.findViewById(R.id.txt_right).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerTakesAComment() throws Exception {
        MyQuestionDetailActivity detail = detail("");
        assertEquals("王建国", ((TextView) detail.findViewById(R.id.txt_doctor_name)).getText().toString());
        detail.findViewById(R.id.txt_comment).performClick();
        // Clicking comment shows a popup window. The test reaches its send button and text field
        // through the popup's content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.getContentView().findViewById(R.id.edit_comment)).setText("谢谢医生");
        popup.getContentView().findViewById(R.id.btn_send).performClick();
        waitForRequest("/news/subAskComment");
        assertTrue(ApiServer.requests().toString().contains("comment=谢谢医生"));
        // A successful send dismisses the popup.
        assertTrue(!popup.isShowing());
    }

    @Test
    public void commentNeedsLogin() throws Exception {
        // The detail loads normally, and only the comment submission is refused with the
        // not-logged-in reply.
        ApiServer.override("/news/subAskComment", "{\"state\":1,\"msg\":\"请先登录\"}");
        MyQuestionDetailActivity detail = detail("");
        detail.findViewById(R.id.txt_comment).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edit_comment)).setText("谢谢医生");
        popup.getContentView().findViewById(R.id.btn_send).performClick();
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
