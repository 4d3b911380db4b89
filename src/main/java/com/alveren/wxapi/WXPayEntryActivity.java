/*
 * WeChat opens this screen with the pay result. onCreate passes the intent to the shared API
 * object, which calls onResp, and onResp shows a toast and closes the screen.
 */
package com.alveren.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alveren.core.application.MyApplication;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat pay results. A successful payment sets OrderPayActivity.wechatPay to 1, which the
 * pay screens read when they resume.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types show nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only success sets the static flag; cancel and failure leave it as it was.
                OrderPayActivity.wechatPay = 1;
                MyApplication.showToast("支付成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                MyApplication.showToast("支付取消");
            } else {
                MyApplication.showToast("支付失败");
            }
        }
        // Finishes for every response, pay or not.
        finish();
    }
}
