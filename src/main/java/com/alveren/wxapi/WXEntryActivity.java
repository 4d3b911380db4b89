/*
 * An activity that the WeChat SDK opens to deliver results: onCreate passes its intent to the
 * application's shared wxApi, which calls back onReq or onResp on this handler. onResp turns the
 * result code into a message string, shows it as a toast and closes the activity.
 */
package com.alveren.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // After the standard setup, the intent must be passed to wxApi. Without that call neither
        // callback runs and the activity stays open.
        super.onCreate(savedInstanceState);
        // 处理微信回调
        MyApplication.getInstance().wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                // Any code not listed above shows the unknown-error message.
                result = R.string.errcode_unknown;
                break;
        }
        // finish runs for every result code, so the activity closes whatever the outcome.
        MyApplication.getInstance().showToast(result);
        finish();
    }
}
