/*
 * Collects an invitation code and a plate number, checks both on the device, then asks the sticker
 * server to verify the plate before opening either the in-store or the express pickup screen. Each
 * pickup button calls verifyCarNum with 0 or 1. That type is carried through requestData into the
 * response callback, where a server state of 10 picks the next activity. The validated code and
 * carNumber are stored in fields that the callback reads later to fill the extras Bundle, so they
 * must be set before requestData runs.
 */
package com.alveren.core.ui.activity.carsticker;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Description 车贴城 添加车牌号
 */

public class AddCarBrandActivity extends BaseActivity {
    private ClearEditText editCode, editCarBrand;

    /**
     * code starts empty and is overwritten with the trimmed input on every button press; carNumber
     * is also upper-cased, so lowercase input is checked and sent in capitals.
     */
    private String code = "", carNumber;
    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_add_car_brand);
    }

    @Override
    protected void initView() {
        editCode = (ClearEditText) findViewById(R.id.edit_code);
        editCarBrand = (ClearEditText) findViewById(R.id.edit_car_brand);
        findViewById(R.id.txt_store_get).setOnClickListener(this);
        findViewById(R.id.txt_express_get).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("输入车牌号");
        // Built once here against the sticker base URL, with logging on, caching off and a connect
        // timeout of 10; requestData needs it to be non-null.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
    }

    @Override
    public void onClick(View v) {
        // The click goes to the base class first; the switch only adds the two pickup buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_store_get:
                verifyCarNum(0);//到店领取
                break;
            case R.id.txt_express_get:
                verifyCarNum(1);//快递领取
                break;
        }
    }

    /**
     * 验证车牌号是否合法
     */
    private void verifyCarNum(int type) {
        // The invitation code is only checked for emptiness, while the plate goes through
        // ToolUtils.isCarnumberNO, e.g. input " ab12345 " becomes "AB12345" before that check.
        code = editCode.getText().toString().trim();
        carNumber = editCarBrand.getText().toString().trim().toUpperCase();
        if (code.equals("")) {
            showToast("邀请码不能为空");
        } else {
            if (!ToolUtils.isCarnumberNO(carNumber)) {
                showToast("输入车牌的格式不正确");
            } else {
                //正确,请求数据
                requestData(type);
            }
        }
    }

    /**
     * 请求数据、验证
     */
    private void requestData(final int type) {
        // Only car_number is added to the common parameters; the invitation code is not sent here
        // and only travels to the in-store screen.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("car_number", carNumber);
        novate.get("verifyCarNum", parameters,
                new BaseLoadSubscriber<ResponseBody>(mContext) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        CommonEntity commonEntity = null;
                        try {
                            // The whole body is read into a String and parsed as CommonEntity; a
                            // read failure only logs and returns, so no screen opens and no toast
                            // appears.
                            commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // State 10 is the only success value; type 0 passes the plate and the
                        // invitation code to the store pickup screen, any other type passes only
                        // the plate to the express screen, and any other state shows the server's
                        // message.
                        if (commonEntity.getState() == 10) {
                            if (type == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("carNumber", carNumber);
                                bundle.putString("code", code);
                                startActivity(mContext, StoreGetCarBrandActivity.class, bundle);//到店领取
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("carNumber", carNumber);
                                startActivity(mContext, ExpressGetCarBrandActivity.class, bundle);//邮寄领取
                            }
                        } else {
                            showToast(commonEntity.getMsg());
                        }
                    }

                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
