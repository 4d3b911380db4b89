/*
 * Tests the My tab's user details, and renaming the user and changing the head image, against the
 * stub API server with a logged-in user. `myTab()` opens `HomeActivity` on the My tab and waits
 * for the user-info request before any view is read. Each edit flow walks the started intents from
 * one activity to the next, checks the empty-input toast, then the success toast and the request
 * text. It ends by expecting a return to the home screen on tab 4 with only
 * `FLAG_ACTIVITY_CLEAR_TOP` set.
 */
package com.alveren;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.user.AlterUserHeadImgActivity;
import com.alveren.core.ui.activity.user.AlterUserInfoActivity;
import com.alveren.core.ui.activity.user.AlterUserNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's user info and editing the name and the head image. */
public class ProfileTest extends AppTest {

    @Before
    public void loggedIn() {
        // The steps run in order: log in, call `storeFix()`, then grant READ_PHONE_STATE before
        // any activity is built.
        logIn();
        storeFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static HomeActivity myTab() throws Exception {
        Intent intent = new Intent().putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The tab's views are asserted only after this wait for the user-info request returns.
        waitForRequest("/user/userInfo");
        return home;
    }

    private static void assertBackOnMyTab(Activity activity) {
        Intent home = next(activity, HomeActivity.class);
        assertEquals(4, home.getIntExtra("home_select_fragment", 0));
        // `assertEquals` on the whole flag word means no other flag may be set besides CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void myTabShowsUserAndRenames() throws Exception {
        HomeActivity home = myTab();
        assertEquals("张小明", text(home, R.id.txt_name));
        assertEquals("13800138000", text(home, R.id.txt_phone));
        assertEquals("1200", text(home, R.id.txt_coin));
        assertEquals("办理会员", text(home, R.id.txt_vip));

        home.findViewById(R.id.img_head).performClick();
        Intent intent = next(home, AlterUserInfoActivity.class);
        AlterUserInfoActivity info = Robolectric.buildActivity(AlterUserInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.txt_alter_name).performClick();
        intent = next(info, AlterUserNameActivity.class);
        AlterUserNameActivity name = Robolectric.buildActivity(AlterUserNameActivity.class, intent).setup().get();
        name.findViewById(R.id.txt_alter_name).performClick();
        // An empty name is rejected with a toast before any request is sent.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) name.findViewById(R.id.edit_name)).setText("李四");
        name.findViewById(R.id.txt_alter_name).performClick();
        waitForToast("修改姓名成功");
        // The request list's string joins entries with commas. `[^,]*` keeps the match inside one
        // entry, so `type=name` must belong to the same updUserinfo request.
        assertTrue(ApiServer.requests().toString().matches(".*/user/updUserinfo\\?[^,]*type=name.*"));
        assertTrue(ApiServer.requests().toString().contains("input=李四"));
        assertBackOnMyTab(name);
    }

    @Test
    public void notLoggedInShowsHomeTabAndLoginThenReloads() throws Exception {
        // A state of 1 with a message makes the app show that message, switch to tab0 and start
        // login.
        ApiServer.override("/user/userInfo", "{\"state\":1,\"msg\":\"请先登录\"}");
        HomeActivity home = myTab();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Runs pending fragment transactions, so the tab switch has happened before `isVisible()`
        // is checked.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
        Intent login = next(home, LoginActivity.class);
        // The override is cleared before the login result arrives. The reload that follows then
        // gets the normal user-info reply.
        ApiServer.reset();
        // A RESULT_OK from login triggers a fresh user-info request, which the next line waits
        // for.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        waitForRequest("/user/userInfo");
    }

    @Test
    public void headImageIsPickedUploadedAndSaved() throws Exception {
        AlterUserHeadImgActivity head = Robolectric.buildActivity(AlterUserHeadImgActivity.class).setup().get();
        head.findViewById(R.id.txt_upload_pic).performClick();
        assertEquals("上传的头像图片不能为空", ShadowToast.getTextOfLatestToast());

        head.findViewById(R.id.img_head).performClick();
        Intent pick = next(head, PhotoPickActivity.class);
        // The default of 9 ensures the assertion fails if the extra is missing. The head image
        // allows just one photo.
        assertEquals(1, pick.getIntExtra("photo_max", 9));
        File photo = new File("target/sdcard/head.jpg").getAbsoluteFile();
        new FileOutputStream(photo).close();
        // Returning 1002 with `photo_result` mimics the picker's result. It starts the image
        // upload that the next line waits for.
        shadowOf(head).receiveResult(pick, 1002, new Intent().putExtra("photo_result", photo.getPath()));
        waitForRequest("/upload/uploadImg");
        head.findViewById(R.id.txt_upload_pic).performClick();
        waitForToast("修改头像成功");
        // Saving sends the uploaded URL as `input` in an updUserinfo request with `type=img`.
        assertTrue(ApiServer.requests().toString().contains("input=http://img.clinic-app.example/img/upload1.png"));
        assertTrue(ApiServer.requests().toString().matches(".*/user/updUserinfo\\?[^,]*type=img.*"));
        assertBackOnMyTab(head);
    }
}
