/*
 * Logs a user in with a phone number and an SMS code. The SMS button checks the number and asks
 * the server for a code. On success it locks itself behind a roughly 60-second countdown drawn by
 * the inner timer. The login button posts phone and code; on a state of 10 it stores uid and token
 * through UserUtil and returns RESULT_OK to the caller. Both requests use the Novate client built
 * in initData, and the running timer is kept in a field so onDestroy can cancel it.
 */
package com.alveren.core.ui.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.login.LoginEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.utils.UserUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class LoginActivity extends BaseActivity {

    private ClearEditText editPhone;
    private ClearEditText editSMS;
    private CusButton btnGetSms;

    /**
     * Holds the last parsed reply of the code request; login parses into its own local variable
     * instead.
     */
    private CommonEntity entity;
    private Novate novate;
    /**
     * Null until the first successful code request; each success replaces it with a fresh timer.
     */
    private TimeCount timeCount;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        editPhone = (ClearEditText) findViewById(R.id.edit_phone);
        editSMS = (ClearEditText) findViewById(R.id.edit_sms);
        btnGetSms = (CusButton) findViewById(R.id.btn_get_sms);
        findViewById(R.id.btn_login).setOnClickListener(this);
        btnGetSms.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("用户登录");
        // One client serves both endpoints: the relative paths "goLogin" and "getLoginCode"
        // resolve against the login base URL, with caching off and a 10-second connect timeout.
        this.novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.LOGIN_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_sms:
                getSMSAction();
                break;
            case R.id.btn_login:
                loginAction();
                break;

        }
    }

    /**
     * Both fields are trimmed before the emptiness check, so input of only spaces counts as empty
     * and no request is sent.
     */
    private void loginAction() {
        String phone = editPhone.getText().toString().trim();
        String code = editSMS.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
            showToast("手机号和验证码不能空");
            return;
        }
        login(phone, code);
    }

    private void login(String phone, String code) {
        // Starts from the shared request parameters and adds mobile and code to that map.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("mobile", phone);
        parameters.put("code", code);
        this.novate.post("goLogin",parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                LoginEntity entity = null;
                try {
                    // The body is read fully into a string and mapped onto LoginEntity by Gson; an
                    // IOException while reading ends the callback with no toast.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), LoginEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // A state of 10 is treated as success, and the uid and token from the reply are
                // saved before the result is set and the screen closes. The server message is
                // shown whether or not the state was 10.
                if (entity.getState() == 10) {
                    UserUtil.setUid(entity.getData().getUid());
                    UserUtil.setToken(entity.getData().getToken());
                    setResult(RESULT_OK);
                    finish();
                }
                showToast(entity.getMsg());
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void getSMSAction() {
        // The number is checked by ToolUtils.isMobile before any request; an empty or rejected
        // number only shows a toast.
        if (ToolUtils.isMobile(this.editPhone.getText().toString().trim())) {
            getLoginCode();
        } else {
            showToast("输入手机号为空或者不合法");
        }
    }

    /**
     * 获取验证码
     */
    private void getLoginCode() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("mobile", editPhone.getText().toString().trim());
        this.novate.post("getLoginCode",parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The button is disabled and the countdown started only when the state is 10, so a
                // failed request leaves it clickable.
                if (entity.getState() == 10) {
                    btnGetSms.setEnabled(false);
                    // With 60011 ms in total and a 1000 ms step, a first tick a few milliseconds
                    // after start still shows 60011 / 1000 = 60 seconds.
                    timeCount = new TimeCount(60011, 1000);//构造CountDownTimer对象
                    timeCount.start();
                }
                showToast(entity.getMsg());
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this cancel the timer keeps updating the button after the screen is gone; the
        // field stays null if no code was ever requested.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks can reach btnGetSms and mContext of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the count ends, the label, enabled state and white text are restored so a new
            // code can be requested.
            btnGetSms.setText("获取短信验证码");
            btnGetSms.setEnabled(true);
            btnGetSms.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick greys the text and shows whole seconds left; for example, 42999 ms left
            // gives 42.
            btnGetSms.setTextColor(ContextCompat.getColor(mContext, R.color.color_969696));
            btnGetSms.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
        }
    }

}
