/*
 * Shows the car number and the chosen store or recipient details of a pending sticker application,
 * and lets the user withdraw it. The intent supplies the car number, store_type and a display
 * string. "shop" labels the address row as a store, and any other value labels it as recipient
 * details. Cancel calls giveUp and, on state 10, returns to CarStickerActivity. The back button
 * and the title bar's left action take the same route, so leaving never goes back to the screen
 * that opened this one.
 */
package com.alveren.core.ui.activity.carsticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

/**
 * 审核车贴信息
 */
public class VerifyCarBrandActivity extends BaseActivity {
    private TextView txtCarBrand;
    private TextView txtAddressType;
    private TextView txtAddress;
    private String carNumber;
    private String store_type;
    private String shopName;
    private Novate novate;
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_verify_car_brand);
    }

    @Override
    protected void initView () {
        txtCarBrand=(TextView)findViewById(R.id.txt_car_brand);
        txtAddressType=(TextView)findViewById(R.id.txt_address_type);
        txtAddress=(TextView)findViewById(R.id.txt_address);
        findViewById(R.id.txt_cancel_apply).setOnClickListener(this);
    }

    @Override
    protected void initData (Bundle savedInstance) {
        initTitle("车辆信息审核");
        // Built once during setup and reused by cancelApply, so the cancel button relies on
        // initData having run.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        carNumber=getIntent().getStringExtra("carNumber");
        store_type=getIntent().getStringExtra("store_type");
        shopName=getIntent().getStringExtra("shopName");
        txtCarBrand.setText(carNumber);
        // Requires the store_type extra to be present; only the exact value "shop" selects the
        // store label.
        if(store_type.equals("shop")){
            txtAddressType.setText("选择门店");
        }else{
            txtAddressType.setText("收件信息");
        }
        // Shows the passed text as it is; it may hold several lines, such as the recipient
        // summary.
        txtAddress.setText(shopName);

    }

    @Override
    public void onClick (View v) {
        super.onClick(v);
        if (v.getId()== R.id.txt_cancel_apply) {
            cancelApply();
        }
    }
    /**
     * 放弃申请
     */
    private void cancelApply(){
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("car_number",carNumber);
        novate.get("giveUp", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity=null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if(commonEntity.getState()==10){
                    showToast("放弃申请成功");
                    successJump();
                }
            }
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

        });
    }

    @Override
    public void onBackPressed() {
        successJump();
    }

    @Override
    protected void onLeftAction() {
        successJump();
    }

    private void successJump(){
        Intent intent=new Intent(mContext,CarStickerActivity.class);
        // CLEAR_TOP finishes this screen and the earlier application steps above an existing
        // CarStickerActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
