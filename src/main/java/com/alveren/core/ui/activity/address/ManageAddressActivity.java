/*
 * Lets the user create a new delivery address or edit an existing one. initData reads an optional
 * address JSON from the intent. When it is present, the form is prefilled and saving posts to
 * "editAddress". When it is absent, saving posts to "creatAddress" and returns the created entry
 * as the activity result. Province, city and area are chosen level by level: each tap sets flag
 * and parentId, fetches the child list from "provinceCityArea" and opens AddressSelectDialog. The
 * pick comes back through setShowAddress, which stores the id used as the parent for the next
 * level.
 */
package com.alveren.core.ui.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.address.AddressEntity;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.entity.address.CreateAddressEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.AddressSelectDialog;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 添加地址或者修改地址
 */
public class ManageAddressActivity extends BaseActivity {

    private EditText editName;             // 输入收货人
    private EditText editPhone;            // 输入手机号码
    private TextView txtProvince;          // 输入省级
    private RelativeLayout relCity;        // 控制城市是否显示
    private TextView txtCity;              // 输入城市
    private RelativeLayout relArea;        // 控制区域是否显示
    private TextView txtArea;              // 输入区域
    private EditText editDetailAddress;    // 详细地址

    private Novate novate;
    /**
     * Last region list fetched; it is overwritten on every province, city or area request.
     */
    private AddressEntity entity;
    /**
     * The address being edited, parsed from jsonStr; it is only set in edit mode and supplies the
     * id for editAddress.
     */
    private AddressListEntity.DataEntity dataEntity;

    private String nameStr;                 // 收货人
    private String phoneStr;                // 手机号码
    private String provinceStr;             // 省
    private String cityStr;                 // 城市
    private String areaStr;                 // 区域
    private String detailAddressStr;        // 详细地址

    /**
     * Sent as parent_id with the next region request. The province row sets it to 0, and the city
     * and area rows set it to the stored ids.
     */
    private int parentId = 0;               // 上一级ID
    /**
     * Holds the id of the chosen province, set by setShowAddress with flag 0 or parsed from
     * getCityId in edit mode. It is sent as parent_id when the city row is tapped.
     */
    private int cityId;                     // 省级的ID
    /**
     * Holds the id of the chosen city, set by setShowAddress with flag 1 or parsed from getAreaId
     * in edit mode. It is sent as parent_id when the area row is tapped.
     */
    private int areaId;                     // 城市的ID
    /**
     * Tells setShowAddress which level the pending selection fills: 0 for province, 1 for city, 2
     * for area. It is set in onClick before each request.
     */
    private int flag = 0;
    /**
     * JSON of the address being edited. Null means add mode, and on save it chooses between
     * addAddress and alterAddress.
     */
    private String jsonStr = "";

    @Override
    protected void onActivityCreate(Bundle savedInstance) {

        setContentView(R.layout.activity_manage_address);
    }

    @Override
    protected void initView() {

        editName = (EditText) findViewById(R.id.edit_name);
        editPhone = (EditText) findViewById(R.id.edit_phone);

        txtProvince = (TextView) findViewById(R.id.txt_province);
        relCity = (RelativeLayout) findViewById(R.id.rel_city);
        txtCity = (TextView) findViewById(R.id.txt_city);
        relArea = (RelativeLayout) findViewById(R.id.rel_area);
        txtArea = (TextView) findViewById(R.id.txt_area);
        editDetailAddress = (EditText) findViewById(R.id.edit_detail_address);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        txtProvince.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        txtArea.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {

        initTitle("收货地址");

        // Null when the launcher passes no such extra, which puts the screen in add mode.
        jsonStr = getIntent().getStringExtra("user_select_address_entity");

        // Built before addOrAlterView and kept for every later request from this screen.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        addOrAlterView();
    }

    /**
     * 添加地址或者修改收货人数据
     */
    private void addOrAlterView(){

        // Runs only in edit mode. The city and area rows are shown because a saved address already
        // has all three levels.
        if (jsonStr != null) {

            dataEntity = new Gson().fromJson(jsonStr, AddressListEntity.DataEntity.class);

            editName.setText(dataEntity.getName());
            editPhone.setText(dataEntity.getMobile());
            txtProvince.setText(dataEntity.getProvince());

            relCity.setVisibility(View.VISIBLE);
            txtCity.setText(dataEntity.getCity());

            relArea.setVisibility(View.VISIBLE);
            txtArea.setText(dataEntity.getArea());

            editDetailAddress.setText(dataEntity.getAddress());
            // The ids are kept so that tapping city or area lists the children of the saved
            // province and city without starting over. For example, getCityId "12" gives cityId
            // 12, so tapping city sends parent_id 12.
            cityId = Integer.parseInt(dataEntity.getCityId());
            areaId = Integer.parseInt(dataEntity.getAreaId());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.txt_province:
                // A new province makes the old city and area stale, so both rows hide until the
                // new choice comes back.
                if (relCity.getVisibility() == View.VISIBLE) {
                    relCity.setVisibility(View.GONE);
                }
                if (relArea.getVisibility() == View.VISIBLE) {
                    relArea.setVisibility(View.GONE);
                }
                this.flag = 0;
                this.parentId = 0;
                requestAddressData();
                break;
            case R.id.txt_city:
                if (relArea.getVisibility() == View.VISIBLE) {
                    relArea.setVisibility(View.GONE);
                }
                // Tapping city hides the area row and asks for the children of the chosen
                // province.
                this.flag = 1;
                this.parentId = cityId;
                requestAddressData();
                break;
            case R.id.txt_area:
                // The area list asks for the children of the city id held in areaId.
                this.flag = 2;
                this.parentId = areaId;
                requestAddressData();
                break;
            case R.id.btn_save:
                saveAddress();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * 保存地址
     */
    private void saveAddress(){

        nameStr = editName.getText().toString().trim();
        phoneStr = editPhone.getText().toString().trim();
        provinceStr = txtProvince.getText().toString().trim();
        cityStr = txtCity.getText().toString().trim();
        areaStr = txtArea.getText().toString().trim();
        detailAddressStr = editDetailAddress.getText().toString().trim();

        // The checks run in order and stop at the first failure, showing one toast. For example,
        // an empty name is reported even when the phone number is also wrong.
        if (nameStr.equals("")) {
            showToast("请输入姓名");
        }else if (!ToolUtils.isMobile(phoneStr)) {
            showToast("输入手机号为空或者不合法");
        }else if (provinceStr.equals("") || cityStr.equals("") || areaStr.equals("")) {
            showToast("请输入省/市/区");
        }else if (detailAddressStr.equals("")) {
            showToast("请输入详细地址");
        }else {
            // Reaching here means every field passed; jsonStr then picks create or edit.
            if (jsonStr == null) {
                addAddress();
            }else {
                alterAddress();
            }
        }
    }

    /**
     * 修改地址
     */
    private void alterAddress() {

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The id picks the record to change; every other field is the trimmed text from the form.
        parameters.put("id", dataEntity.getId());
        parameters.put("province", provinceStr);
        parameters.put("city", cityStr);
        parameters.put("area", areaStr);
        parameters.put("address", detailAddressStr);
        parameters.put("mobile", phoneStr);
        parameters.put("name", nameStr);

        novate.post("editAddress", parameters, new BaseLoadSubscriber<ResponseBody>(this){
            @Override
            public void onNext(ResponseBody responseBody) {

                CommonEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // On state 10 it toasts and closes. Any other state leaves the form open and shows
                // no message.
                if (entity.getState() == 10) {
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
     * 创建地址
     */
    private void addAddress() {

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("province", provinceStr);
        parameters.put("city", cityStr);
        parameters.put("area", areaStr);
        parameters.put("address", detailAddressStr);
        parameters.put("mobile", phoneStr);
        parameters.put("name", nameStr);

        novate.post("creatAddress", parameters, new BaseLoadSubscriber<ResponseBody>(this){
            @Override
            public void onNext(ResponseBody responseBody) {

                CreateAddressEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CreateAddressEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Only state 10 returns a result; otherwise the screen stays open and the caller
                // gets nothing from this request.
                if (entity.getState() == 10) {

                    Intent intent = new Intent();
                    // The whole CreateAddressEntity is serialized back under the same key this
                    // screen reads on launch, so the caller reads the result under that extra
                    // name.
                    intent.putExtra("user_select_address_entity", new Gson().toJson(entity));
                    setResult(RESULT_OK, intent);

                    showToast("添加地址成功");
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
     * 请求省市区数据
     */
    private void requestAddressData() {

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // parentId comes from the last tap handled in onClick, for example 0 from the province
        // row.
        parameters.put("parent_id", parentId);

        novate.get("provinceCityArea", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    // The result is kept in the entity field. If reading fails, the stack trace is
                    // printed and no dialog opens.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), AddressEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (entity.getState() == 10) {

                    Bundle bundle = new Bundle();
                    // The list travels to the dialog as JSON in the bundle rather than as an
                    // object.
                    bundle.putString("address_entity", new Gson().toJson(entity));
                    AddressSelectDialog.show(getSupportFragmentManager(), bundle);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 设置填充选择的地址数据
     * @param address   地址名称
     * @param id        地址ID
     */
    public void setShowAddress(String address, int id) {

        // Example: picking a province with id 5 sets its name, clears city and area, and stores
        // cityId 5. The province tap already hid the city row, so the toggle shows it again, and a
        // later city tap sends parent_id 5.
        if (flag == 0) {
            relCity.setVisibility(relCity.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            relArea.setVisibility(View.GONE);
            txtProvince.setText(address);
            txtCity.setText("");
            txtArea.setText("");
            cityId = id;
        }else if (flag == 1) {
            // The city tap already hid the area row, so this toggle reveals it. The stored areaId
            // becomes the parent for the area list.
            relArea.setVisibility(relArea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            txtCity.setText(address);
            txtArea.setText("");
            areaId = id;
        }else if (flag == 2) {
            // Area is the last level, so its id is not stored.
            txtArea.setText(address);
        }
    }
}
