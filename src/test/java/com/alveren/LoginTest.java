/*
 * Exercises LoginActivity against ApiServer. Each test starts with an empty uid and token, fills
 * the phone and code fields, and clicks login or get-code. A success stores uid 101 and the served
 * token, sets RESULT_OK and finishes; a state 0 reply only toasts its message. The code button
 * counts down from 60 on the paused main looper. Local checks reject a blank code and a short
 * phone before any request is sent.
 */
package com.alveren;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.utils.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by phone and SMS code. */
public class LoginTest extends AppTest {

    private LoginActivity login;

    @Before
    public void openLogin() {
        // Clearing uid and token makes each test start logged out; the refused-login test relies
        // on the uid staying "".
        UserUtil.setUid("");
        UserUtil.setToken("");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void enter(String phone, String code) {
        ((TextView) login.findViewById(R.id.edit_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.edit_sms)).setText(code);
    }

    @Test
    public void loginStoresUserAndReturnsOk() throws Exception {
        enter("13800138000", "1234");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("登录成功");
        // The first logged request must be the login call carrying the entered mobile; the code is
        // checked separately because parameter order is not fixed here.
        assertTrue(ApiServer.requests().get(0).matches("/login/goLogin .*mobile=13800138000.*"));
        assertTrue(ApiServer.requests().get(0).contains("code=1234"));
        assertEquals("101", UserUtil.getUid());
        assertEquals("8f14e45fceea167a5a36dedd4bea2543", UserUtil.getToken());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginStaysOpen() throws Exception {
        // State 0 is the refusal reply; its msg is what the screen toasts.
        ApiServer.override("/login/goLogin", "{\"state\":0,\"msg\":\"验证码错误\"}");
        enter("13800138000", "0000");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        assertEquals("", UserUtil.getUid());
        assertFalse(login.isFinishing());
    }

    @Test
    public void codeRequestCountsDownSixtySeconds() throws Exception {
        enter("13800138000", "");
        TextView button = (TextView) login.findViewById(R.id.btn_get_sms);
        button.performClick();
        waitForToast("验证码已发送");
        assertTrue(ApiServer.requests().get(0).matches("/login/getLoginCode .*mobile=13800138000.*"));
        // Right after the code request the button is disabled and shows the 60-second label.
        assertFalse(button.isEnabled());
        assertEquals("60秒后重新获取验证码", button.getText().toString());
        // 61 s of looper time covers the whole 60 s countdown plus one tick, after which the
        // button is enabled again with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals("获取短信验证码", button.getText().toString());
    }

    @Test
    public void checksCatchEmptyFieldsAndBadPhone() {
        // A code of one space counts as empty, so login is refused locally.
        enter("13800138000", " ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号和验证码不能空", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the phone check before the code request.
        enter("1380013", "");
        login.findViewById(R.id.btn_get_sms).performClick();
        assertEquals("输入手机号为空或者不合法", ShadowToast.getTextOfLatestToast());
        // Neither failed check reached the server.
        assertTrue(ApiServer.requests().isEmpty());
    }
}
