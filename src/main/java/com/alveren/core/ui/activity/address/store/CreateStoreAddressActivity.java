/*
 * Collects a new store delivery address. The user enters name and phone, picks a location on the
 * map screen (request code 22), which supplies province, city, area, coordinates and address text,
 * and types a house number. Saving checks the four inputs in order and posts them to
 * "creatAddress". On a state of 10 the screen finishes; when a positive shop_id was passed in, it
 * first opens StoreAddressListActivity with that id.
 */
package com.alveren.core.ui.activity.address.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.address.CreateAddressEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class CreateStoreAddressActivity extends BaseActivity {


    private EditText editName, editPhone, editDetailAddress;
    /**
     * Trimmed inputs captured at save time and shared by createAddress and addAddress, so
     * validation and the request use identical values.
     */
    private String nameStr, phoneStr, detailAddressStr;
    private TextView txtAddress;
    /**
     * These stay null until the map screen returns, and are sent as null if it never does.
     */
    private String provinceStr, cityStr, areaStr;
    private double lng;
    private double lat;
    private Novate novate;
    /**
     * Taken from the launching intent, with 0 as the default. Only a positive value opens the list
     * screen after a successful save.
     */
    private int shop_id;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {

        setContentView(R.layout.activity_create_store_address);

    }

    @Override
    protected void initView() {

        editName = (EditText) findViewById(R.id.edit_name);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        editDetailAddress = (EditText) findViewById(R.id.edit_detail_address);
        findViewById(R.id.btn_save).setOnClickListener(this);
        txtAddress.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {

        initTitle("新增地址");
        shop_id = this.getIntent().getIntExtra("shop_id", 0);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case R.id.txt_address:                              //选择地址
                // Unlike the edit screen, no address JSON is passed, so the map screen starts
                // without a prior address.
                startActivityForResult(this, StoreMapSelectAddressActivity.class, 22);
                break;
            case R.id.btn_save:                                 //保存地址
                createAddress();
                break;

        }
    }

    private void createAddress() {
        nameStr = editName.getText().toString().trim();
        phoneStr = editPhone.getText().toString().trim();
        detailAddressStr = editDetailAddress.getText().toString().trim();
        // The first failing check shows its toast and stops. Here the house number in the detail
        // field is required, unlike the edit screen.
        if (nameStr.equals("")) {
            showToast("请输入姓名");
        } else if (!ToolUtils.isMobile(phoneStr)) {
            showToast("输入手机号为空或者不合法");
        } else if (txtAddress.getText().toString().equals("")) {
            showToast("请输入地址信息");
        } else if (detailAddressStr.equals("")) {
            showToast("请输入门牌号");
        } else {
            addAddress();
        }
    }

    private void addAddress() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("province", provinceStr);
        parameters.put("city", cityStr);
        parameters.put("area", areaStr);
        // The picked text and the house number are joined with no separator, for example "X Road"
        // plus "5" gives "X Road5".
        parameters.put("address", txtAddress.getText().toString() + detailAddressStr);
        parameters.put("mobile", phoneStr);
        parameters.put("name", nameStr);
        parameters.put("lng", lng);
        parameters.put("lat", lat);
        novate.post("creatAddress", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CreateAddressEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CreateAddressEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning here avoids using entity, which is still null after a failed read.
                    return;
                }
                if (entity.getState() == 10) {
                    // For example, shop_id 5 opens the list with shop_id 5 and then finishes. With
                    // shop_id 0 the screen only finishes, returning to whoever started it.
                    if (shop_id > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("shop_id", shop_id);
                        startActivity(mContext, StoreAddressListActivity.class, bundle);
                    }
                    finish();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 返回选择地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked. Missing lng or lat extras become 0 through getDoubleExtra.
        if (requestCode == 22 && null != data) {
            provinceStr = data.getStringExtra("province");
            cityStr = data.getStringExtra("city");
            areaStr = data.getStringExtra("area");
            lng = data.getDoubleExtra("lng", 0);
            lat = data.getDoubleExtra("lat", 0);
            txtAddress.setText(data.getStringExtra("address"));
        }
    }
}
