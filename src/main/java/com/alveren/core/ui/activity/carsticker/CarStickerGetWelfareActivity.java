/*
 * Collects a recipient's name, phone, area and street address plus a chosen welfare product, then
 * asks the sticker server to create a postage order and opens the payment screen with its number
 * and total. initData reads the plate from the intent and loads the product list; the first
 * product's name and sku become the default choice. setArea and setWelfareGoods let other
 * components overwrite the area text and the chosen product. Submitting checks that all four
 * recipient fields are non-empty before getBenefit sends them with the plate and sku.
 */
package com.alveren.core.ui.activity.carsticker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.carsticker.AllProductsEntity;
import com.alveren.core.entity.carsticker.PayPostageEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.pay.carsticker.FuliYfPayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.BottomSetAddressDialog;
import com.alveren.core.ui.fragment.dialog.WelfareGoodsSelectDialog;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Description 车贴城 领取福利、赠品（邮寄福利）
 */

public class CarStickerGetWelfareActivity extends BaseActivity {
    private ClearEditText editName, editPhone, editAddress;
    private TextView txtWelfare, txtArea;

    /**
     * The four recipient strings start empty and are refreshed from the views on each submit;
     * carNumber comes from the "carNumber" extra.
     */
    private String nameStr = "", phoneStr = "", areaStr = "", addressStr = "", carNumber;
    private Novate novate;
    private PayPostageEntity payPostageEntity;
    /**
     * Re-serialized to JSON for the product picker; it stays null until allProducts gets a
     * response, and Gson then writes the text "null".
     */
    private AllProductsEntity allProductsEntity;
    /**
     * The sku sent with the claim, kept as text; it stays empty until the first product loads or
     * setWelfareGoods is called, e.g. sku 1024 is stored as "1024".
     */
    private String syt_sku = "";

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_car_sticker_get_welfare);
    }

    @Override
    protected void initView() {
        txtWelfare = (TextView) findViewById(R.id.txt_welfare);
        editName = (ClearEditText) findViewById(R.id.edit_name);
        editPhone = (ClearEditText) findViewById(R.id.edit_phone);
        txtArea = (TextView) findViewById(R.id.txt_area);
        editAddress = (ClearEditText) findViewById(R.id.edit_address);
        findViewById(R.id.txt_sure_submit).setOnClickListener(this);
        txtWelfare.setOnClickListener(this);
        txtArea.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("示例坊车贴福利");
        carNumber = getIntent().getStringExtra("carNumber");
        allProducts();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.txt_welfare:
                Bundle bundle = new Bundle();
                String allProductsStr = new Gson().toJson(allProductsEntity);
                bundle.putString("allProductsStr",allProductsStr);//商品详情
                WelfareGoodsSelectDialog.show(getSupportFragmentManager(),bundle);
                break;
            case R.id.txt_area:
                Bundle bundle1 = new Bundle();
                // The address dialog is opened with an empty json_str.
                bundle1.putString("json_str","");
                BottomSetAddressDialog.show(getSupportFragmentManager(),bundle1);
                break;
            case R.id.txt_sure_submit:
                submitAction();//提交，确认领取福利
                break;
        }
    }

    /**
     * 提交，确认领取福利
     */
    private void submitAction(){
        nameStr = editName.getText().toString().trim();
        phoneStr = editPhone.getText().toString().trim();
        areaStr = txtArea.getText().toString().trim();
        addressStr = editAddress.getText().toString().trim();
        // Any one empty field blocks the request with a single toast; the area is read back from
        // the TextView, so whatever text it shows counts as the area.
        if (nameStr.equals("") || phoneStr.equals("") || areaStr.equals("") || addressStr.equals("")){
            showToast("收件人信息不能为空");
        }else {
            getBenefit();
        }
    }

    /**
     * A new client is built on each submit, replacing the one allProducts built; logging on,
     * caching off, connect timeout 10.
     */
    private void getBenefit(){
        //请求领取福利接口
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("car_number",carNumber);
        parameters.put("mobile",phoneStr);
        parameters.put("name",nameStr);
        // Area and street are joined with no separator, e.g. "AreaA" and "Road 1" are sent as
        // "AreaARoad 1".
        parameters.put("address",areaStr+addressStr);
        parameters.put("syt_sku",syt_sku);
        novate.get("getBenefit", parameters,
                new BaseLoadSubscriber<ResponseBody>(mContext) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            payPostageEntity = new Gson().fromJson(new String(responseBody.bytes()), PayPostageEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Only state 10 opens payment, passing ordnum as order_num and
                        // total_price; any other state, or a failed read, shows nothing here.
                        if (payPostageEntity.getState() == 10){
                            //跳转到邮费支付界面
                            Bundle bundle = new Bundle();
                            bundle.putString("order_num",payPostageEntity.getData().getOrdnum());
                            bundle.putString("total_price",payPostageEntity.getData().getTotal_price());
                            startActivity(mContext, FuliYfPayActivity.class,bundle);
                        }
                    }
                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 查看所有福利产品
     */
    private void allProducts(){
        // Built before the product request so the client exists when it is needed; the same
        // settings are used again in getBenefit.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        novate.get("allProducts", parameters,
                new BaseLoadSubscriber<ResponseBody>(mContext) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            allProductsEntity = new Gson().fromJson(new String(responseBody.bytes()), AllProductsEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (allProductsEntity.getState() == 10){
                            // The first product becomes the default choice, and its sku is turned
                            // into text by joining it to an empty string.
                            txtWelfare.setText(allProductsEntity.getData().get(0).getName());
                            syt_sku = allProductsEntity.getData().get(0).getSyt_sku()+"";
                        }
                    }
                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Public so another component can set the area; submitAction later reads this text back as
     * areaStr.
     */
    public void setArea(String area){
        txtArea.setText(area);
    }

    /**
     * Sets the label and the sku together, so the product shown and the sku sent on submit stay
     * matched.
     */
    public void setWelfareGoods(String name,int sytSku){
        txtWelfare.setText(name);
        syt_sku = sytSku+"";
    }
}
