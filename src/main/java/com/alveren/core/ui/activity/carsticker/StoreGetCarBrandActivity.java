/*
 * Requests in-store pickup of a car sticker for the car number and code taken from the intent. The
 * store defaults to shop id 2 with a preset name. CarStickerSelectShopDialog lets the user choose
 * another store, and setShopInfo updates the label, name and id that shopApply sends. A reply with
 * state 10 shows a toast and opens VerifyCarBrandActivity with store_type "shop" and the full shop
 * name; any other state shows the server's message instead.
 */
package com.alveren.core.ui.activity.carsticker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CarStickerSelectShopDialog;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 门店领取车贴
 */
public class StoreGetCarBrandActivity extends BaseActivity {
    private TextView txtStore;
    /**
     * The default id pairs with the preset shopName below and is used when no store is ever
     * chosen.
     */
    private int shopId=2;
    private Novate novate;
    private String carNumber;
    /**
     * Keeps the full name with its brand prefix, even when the label shows a shortened form.
     */
    private String shopName="青禾斋示例大道店";
    private String code ="";
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_store_get_car_brand);
    }

    @Override
    protected void initView () {
        findViewById(R.id.txt_sure_submit).setOnClickListener(this);
        txtStore=(TextView)findViewById(R.id.txt_store);
        txtStore.setOnClickListener(this);
    }

    @Override
    protected void initData (Bundle savedInstance) {
        initTitle("门店领取车贴");
        carNumber=getIntent().getStringExtra("carNumber");
        // code is forwarded to the apply request unchanged and is null if the extra is absent.
        code=getIntent().getStringExtra("code");
    }

    @Override
    public void onClick (View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_sure_submit:
                shopApply();
                break;
            case R.id.txt_store:
                CarStickerSelectShopDialog.show(getSupportFragmentManager());
                break;
        }
    }
    /**
     * 门店领取
     */
    private void shopApply(){
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.STICKER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("car_number",carNumber);
        parameters.put("code",code);
        parameters.put("store_type","shop");
        parameters.put("shop_id",shopId);
        novate.get("apply", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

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
                    showToast("申请成功,等待审核");
                    Bundle bundle=new Bundle();
                    bundle.putString("carNumber",carNumber);
                    bundle.putString("store_type","shop");
                    // Passes shopName, the unshortened name, so the verification screen shows the
                    // full store name.
                    bundle.putString("shopName",shopName);
                    startActivity(mContext,VerifyCarBrandActivity.class,bundle);
                }else{
                    showToast(commonEntity.getMsg());
                }
            }
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

        });
    }

    /**
     * 设置店铺名称和ID
     * @param name
     * @param id
     */
    public void setShopInfo(String name,int id){
        // When the name contains the prefix anywhere, the first three characters are dropped,
        // which suits a three-character prefix at the start; a name made of the prefix plus
        // "Central" shows as "Central".
        if (name.contains("青禾斋")) {//去掉品牌名前缀
            txtStore.setText(name.substring(3));
        }else{
            txtStore.setText(name);
        }
        shopName=name;
        shopId=id;
    }
}
