/*
 * Answers a desktop scan-to-login request. The login and cancel buttons both post to "pcLogin",
 * differing only in the method value, together with the "t" extra the starting intent carries. The
 * screen closes only when the reply parses and has state 10; otherwise it stays open for another
 * try.
 */
package com.alveren.core.ui.activity.login;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class ScanPCLoginActivity extends BaseActivity {

    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_scan_pc);
    }

    @Override
    protected void initView() {
        findViewById(R.id.txt_login).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("扫码登录");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_login:
                pcLogin("login");
                break;
            case R.id.txt_cancel:
                pcLogin("cancel");
                break;

        }
    }

    private void pcLogin(String method) {
        // A new client is built on every click, each with caching off and a 10-second connect
        // timeout.
        this.novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.LOGIN_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // getStringExtra returns null when the intent has no "t" extra, and that null goes into
        // the parameters as is.
        parameters.put("t", getIntent().getStringExtra("t"));
        parameters.put("method", method);
        novate.post("pcLogin",parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If reading the body threw, entity is still null here and the check keeps the
                // screen open; no toast is shown in either case.
                if (entity != null && entity.getState() == 10) {
                    finish();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

}
