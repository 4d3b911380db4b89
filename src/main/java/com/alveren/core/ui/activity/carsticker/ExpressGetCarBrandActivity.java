/*
 * Collects a recipient's name, phone, area and street address to request mailing of a car sticker,
 * then moves on to postage payment. The area is not typed; it is chosen in BottomSetAddressDialog
 * and written back through setArea. submitAction trims all four fields and calls expressApply only
 * when none of them is empty. The request sends store_type "warehouse" and joins the area directly
 * to the street address. A reply with state 10 opens CarStickerYfPayActivity with the order number
 * and total price, and stores the car number and a three-line recipient summary in preferences.
 */
package com.alveren.core.ui.activity.carsticker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.carsticker.PayPostageEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.pay.carsticker.CarStickerYfPayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.BottomSetAddressDialog;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 快递寄送车贴
 */
public class ExpressGetCarBrandActivity extends BaseActivity {
    private ClearEditText editName;
    private ClearEditText editPhone;
    private TextView txtArea;
    private ClearEditText editAddress;
    private Novate novate;
    private String carNumber;
    /**
     * These four fields are captured at submit time, so the response callback reuses exactly the
     * values that were sent.
     */
    private String nameStr="";
    private String phoneStr="";
    private String areaStr="";
    private String addressStr="";
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_express_get_car_brand);
    }

    @Override
    protected void initView () {
        editName=(ClearEditText)findViewById(R.id.edit_name);
        editPhone=(ClearEditText)findViewById(R.id.edit_phone);
        txtArea=(TextView)findViewById(R.id.txt_area);
        editAddress=(ClearEditText)findViewById(R.id.edit_address);
        findViewById(R.id.txt_sure_submit).setOnClickListener(this);
        txtArea.setOnClickListener(this);
    }

    @Override
    protected void initData (Bundle savedInstance) {
        initTitle("快递寄送车贴");
        carNumber=getIntent().getStringExtra("carNumber");
    }

    /**
     * 确认按钮
     */
    private void submitAction(){
        nameStr=editName.getText().toString().trim();
        phoneStr=editPhone.getText().toString().trim();
        areaStr=txtArea.getText().toString().trim();
        addressStr=editAddress.getText().toString().trim();
        // Because the values are trimmed first, input that is only whitespace also counts as
        // empty.
        if(nameStr.equals("")||phoneStr.equals("")||areaStr.equals("")||addressStr.equals("")){
            showToast("收件人信息不能为空");
        }else{
            expressApply();
        }
    }
    /**
     * 快递申请
     */
    private void expressApply(){
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("car_number",carNumber);
        // "warehouse" marks the mailing route, while store pickup in StoreGetCarBrandActivity
        // sends "shop".
        parameters.put("store_type","warehouse");
        parameters.put("mobile",phoneStr);
        parameters.put("name",nameStr);
        // Joined with no separator, so an area of "X District" and an address of "12 Road" are
        // sent as "X District12 Road".
        parameters.put("address",areaStr+addressStr);
        novate.get("apply", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

            @Override
            public void onNext(ResponseBody responseBody) {
                PayPostageEntity payPostageEntity = null;
                try {
                    payPostageEntity = new Gson().fromJson(new String(responseBody.bytes()), PayPostageEntity.class);
                } catch (IOException e) {
                    // There is no return here; the null check below skips the success branch when
                    // the body could not be read.
                    e.printStackTrace();
                }
                if(payPostageEntity!=null&&payPostageEntity.getState()==10){
                    Bundle bundle=new Bundle();
                    bundle.putString("order_num",payPostageEntity.getData().getOrdnum());
                    bundle.putString("total_price",payPostageEntity.getData().getTotal_price());
                    startActivity(mContext,CarStickerYfPayActivity.class,bundle);
                    // Preferences are written after the payment screen has been started. The
                    // summary is stored under the key "shopName" and joins name, phone and full
                    // address with newlines.
                    MyApplication.getPreUtil().put("carNumber",carNumber);
                    MyApplication.getPreUtil().put("shopName",nameStr+"\n"+phoneStr+"\n"+areaStr+addressStr);
                }
            }
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

        });

    }

    @Override
    public void onClick (View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_sure_submit:
                submitAction();
                break;
            case R.id.txt_area:
                Bundle bundle=new Bundle();
                // Passes an empty json_str to the address dialog.
                bundle.putString("json_str","");
                BottomSetAddressDialog.show(getSupportFragmentManager(),bundle);
                break;
        }
    }

    /**
     * submitAction reads the area back from this TextView, so whatever is set here is what gets
     * validated and sent.
     */
    public void setArea(String areaStr){
        txtArea.setText(areaStr);
    }
}
