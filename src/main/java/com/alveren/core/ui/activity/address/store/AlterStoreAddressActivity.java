/*
 * Edits an existing store delivery address. The address arrives as JSON in the
 * "user_select_address_entity" extra, is parsed into dataEntity and shown in the form, and can be
 * replaced by picking a location on the map screen. Province, city, area and coordinates sit in
 * fields that start from the stored entity and are overwritten whenever the map screen returns
 * under request code 22. Saving checks name, phone and address text, then posts the values with
 * the entity's id to "editAddress" and closes when the state is 10.
 */
package com.alveren.core.ui.activity.address.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class AlterStoreAddressActivity extends BaseActivity {


    private EditText editName, editPhone, editDetailAddress;
    private TextView txtAddress;
    private String provinceStr, cityStr, areaStr;
    /**
     * Kept so the same JSON can be forwarded to the map screen. initData replaces the "" default
     * with the extra, which is null when the extra is absent.
     */
    private String jsonStr = "";
    /**
     * These coordinates are sent with the save. They are first parsed from the stored entity's
     * strings, then replaced by the map result.
     */
    private double lng;
    private double lat;
    private Novate novate;

    /**
     * Parsed copy of the incoming address. Its id selects the record to edit, and its name, mobile
     * and address fill the form.
     */
    private AddressListEntity.DataEntity dataEntity;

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

        initTitle("修改地址");
        jsonStr = getIntent().getStringExtra("user_select_address_entity");
        Gson gson = new Gson();
        dataEntity = gson.fromJson(jsonStr, AddressListEntity.DataEntity.class);
        // setData must run after parsing, since it reads dataEntity's fields.
        setData();

    }

    private void setData() {

        // The fields are filled only when the extra was present. Otherwise the region strings stay
        // null and the coordinates stay 0.
        if (jsonStr != null) {

            provinceStr = dataEntity.getProvince();
            cityStr = dataEntity.getCity();
            areaStr = dataEntity.getArea();
            // The entity holds coordinates as strings, so they are parsed into the double fields
            // used in the request.
            lng = Double.parseDouble(dataEntity.getLng());
            lat = Double.parseDouble(dataEntity.getLat());

            Gson gson = new Gson();
            dataEntity = gson.fromJson(jsonStr, AddressListEntity.DataEntity.class);
            editName.setText(dataEntity.getName());                 //控件赋值
            editName.setSelection(dataEntity.getName().length());   //光标定位到最后
            editPhone.setText(dataEntity.getMobile());//手机号
            txtAddress.setText(dataEntity.getAddress());                                        //地址
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case R.id.txt_address:                              //选择地址

                Bundle bundle = new Bundle();
                // The current address JSON goes along so the map screen can start from it. The
                // pick comes back in onActivityResult under code 22.
                bundle.putString("user_select_address_entity", jsonStr); //json串
                startActivityForResult(this, StoreMapSelectAddressActivity.class, 22, bundle);
                break;
            case R.id.btn_save:                                 //保存地址

                createAddress();
                break;

        }
    }

    private void createAddress() {
        // Checks run in order and stop at the first failure, each showing one toast: empty name, a
        // phone rejected by ToolUtils.isMobile, then empty address text. The detail field is not
        // checked here, so it may be empty.
        if (editName.getText().toString().trim().equals("")) {
            showToast("请输入姓名");
        } else if (!ToolUtils.isMobile(editPhone.getText().toString().trim())) {
            showToast("输入手机号为空或者不合法");
        } else if (txtAddress.getText().toString().equals("")) {
            showToast("请输入地址信息");
        } else {
            alterAddress();
        }
    }

    private void alterAddress() {
        // A new client is built on each save, using the user base URL with logging, no cache and a
        // connect timeout of 10.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The id from the incoming entity tells the server which stored address to change.
        parameters.put("id", dataEntity.getId());
        parameters.put("province", provinceStr);
        parameters.put("city", cityStr);
        parameters.put("area", areaStr);
        // The picked address text is followed directly by the trimmed detail with no separator.
        // For example, "X Road" plus "Room 5" gives "X RoadRoom 5".
        parameters.put("address", txtAddress.getText().toString() + editDetailAddress.getText().toString().trim());
        parameters.put("mobile", editPhone.getText().toString().trim());
        parameters.put("name", editName.getText().toString().trim());
        parameters.put("lng", lng);
        parameters.put("lat", lat);
        novate.post("editAddress", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity entity = null;
                try {
                    // The body is read as a string and mapped to CommonEntity. If reading fails,
                    // entity stays null and the check below skips everything.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only state 10 counts as success: a toast, then the screen closes. Any other
                // state leaves the form open with no message.
                if (entity != null && entity.getState() == 10) {
                    showToast("修改地址成功");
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

        // resultCode is not checked, so any returned Intent under code 22 replaces the region,
        // coordinates and address text. getDoubleExtra yields 0 when lng or lat is missing.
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
