/*
 * Lets the user pick one welfare product for a car number and claim it at a fixed shop. On start,
 * allProducts fetches the product list, shows the first entry and stores its sku in syt_sku. The
 * selection dialog receives the whole list as JSON, and setWelfareGoods later overwrites both the
 * label and the sku. Submitting sends the car number, shop id 2 and the current sku to
 * getBenefitShop. A reply with state 10 returns to CarStickerActivity and clears the activities
 * above it.
 */
package com.alveren.core.ui.activity.carsticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.carsticker.AllProductsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.WelfareGoodsSelectDialog;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 车贴福利领取
 */
public class CarStickerSinceGetWelfareActivity extends BaseActivity {
    private TextView txtWelfare;
    private TextView txtStore;
    private Novate novate;
    private String carNumber;
    /**
     * Starts empty, so a submit before the product list arrives sends an empty sku. It is kept as
     * a string because both writers prefix an int with "".
     */
    private String syt_sku="";
    /**
     * Holds the last parsed product list and stays null until allProducts gets a response, so
     * tapping the product row earlier passes the JSON text for null to the dialog.
     */
    private AllProductsEntity allProductsEntity;
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_car_sticker_since_get_welfare);
    }

    @Override
    protected void initView () {
        txtWelfare=(TextView)findViewById(R.id.txt_welfare);
        txtStore=(TextView)findViewById(R.id.txt_store);
        findViewById(R.id.txt_sure_submit).setOnClickListener(this);
        txtWelfare.setOnClickListener(this);
    }

    @Override
    protected void initData (Bundle savedInstance) {
        initTitle("青禾斋车贴福利");
        // Read once from the launching intent and sent unchanged by getBenefit; it is null if the
        // extra is missing.
        carNumber=getIntent().getStringExtra("carNumber");
        txtStore.setText("青禾斋示例大道店");
        // Loading the list during setup makes the first product the default before the user taps
        // anything.
        allProducts();
    }

    @Override
    public void onClick (View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_welfare:
                //选择福利商品
                Bundle bundle=new Bundle();
                Gson gson = new Gson();
                // The whole entity is serialized to JSON and passed as a plain string in the
                // dialog's arguments bundle.
                String allProductsStr = gson.toJson(allProductsEntity);
                bundle.putString("allProductsStr",allProductsStr);
                WelfareGoodsSelectDialog.show(getSupportFragmentManager(),bundle);
                break;
            case R.id.txt_sure_submit:
                getBenefit();
                break;
        }
    }

    /**
     * 领取福利
     */
    private void getBenefit(){
        // A new client is built on every request, with STICKER_URL as base, logging on, cache off
        // and a connect timeout of 10.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("car_number",carNumber);
        // The shop id is fixed at 2 here, whatever store name is displayed.
        parameters.put("shop_id",2);
        parameters.put("syt_sku",syt_sku);
        novate.get("getBenefitShop", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    // When the body cannot be read, the response is dropped and the user sees
                    // nothing.
                    return;
                }
                if(commonEntity.getState()==10){
                    Intent intent=new Intent(CarStickerSinceGetWelfareActivity.this,CarStickerActivity.class);
                    // CLEAR_TOP finishes this screen and anything else above an existing
                    // CarStickerActivity, so the claim flow is not left on the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

        });

    }

    /**
     * 获取全部福利商品，默认选中第一个
     */
    private void allProducts(){
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        novate.get("allProducts", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    allProductsEntity = new Gson().fromJson(new String(responseBody.bytes()), AllProductsEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if(allProductsEntity.getState()==10){
                    // Takes index 0 as the default choice and relies on the data list having at
                    // least one entry.
                    txtWelfare.setText(allProductsEntity.getData().get(0).getName());
                    // Concatenating with "" turns the int sku into its decimal text, so 1024
                    // becomes "1024".
                    syt_sku=""+allProductsEntity.getData().get(0).getSyt_sku();
                }
            }
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

        });

    }

    /**
     * 设置点击的商品
     * @param name
     * @param sytSku
     */
    public void setWelfareGoods(String name,int sytSku){
        txtWelfare.setText(name);
        syt_sku=""+sytSku;
    }

}
