/*
 * Lists the user's saved addresses for a store order and lets one be chosen. Addresses come from
 * "getUserAddress" through the user client built in initData, and are fetched again whenever a
 * screen started with request code 10 returns. Tapping an entry takes one of three paths. With no
 * coordinates, a hint dialog appears and its right button opens the map screen. With coordinates,
 * the shop service is asked for the distance to shop_id, and the address goes to
 * StoreCreateOrderActivity when below 3000; otherwise a second hint dialog appears.
 */
package com.alveren.core.ui.activity.address.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.entity.storeshopping.CalcDistanceEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.storeshopping.StoreCreateOrderActivity;
import com.alveren.core.ui.adapter.address.UserAddressListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.StoreAddressQueHintDialog;
import com.alveren.core.ui.view.holder.address.UserAddressListHolder;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 收货地址列表
 */
public class StoreAddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvUserAddress;
    private UserAddressListAdapter mAdapter;
    private Novate novate;
    /**
     * Last parsed list response, replaced on each fetch.
     */
    private AddressListEntity entity;
    /**
     * Store id from the intent, 0 by default, sent along to calcDistance.
     */
    private int shop_id;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {

        setContentView(R.layout.activity_my_address);

    }

    @Override
    protected void initView() {

        lvUserAddress = (ListView) findViewById(R.id.lv_user_address);
        findViewById(R.id.btn_add_address).setOnClickListener(this);
        lvUserAddress.setOnItemClickListener(this);
        mAdapter = new UserAddressListAdapter(this, UserAddressListHolder.class);
        mAdapter.setType(2);
        lvUserAddress.setAdapter(mAdapter);

    }

    @Override
    protected void initData(Bundle savedInstance) {

        initTitle("收货地址列表");
        shop_id = this.getIntent().getIntExtra("shop_id", 0);
        // One client serves every requestData call. It must exist before the first fetch, since
        // requestData uses it.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();

    }

    /**
     * Also run again from onActivityResult after the create or map screen returns.
     */
    public void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("getUserAddress", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), AddressListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The adapter is only updated on state 10. Any other state keeps the rows already
                // shown.
                if (entity.getState() == 10) {
                    mAdapter.setData(entity.getData());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case R.id.btn_add_address:                  //添加地址
                // Code 10 makes onActivityResult reload the list once the create screen closes. No
                // shop_id is passed, so that screen just finishes back here rather than opening a
                // new list.
                startActivityForResult(this, CreateStoreAddressActivity.class, 10);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any return under code 10, whatever the resultCode or data. Both the create
        // screen and the map screen are started with 10.
        if (10 == requestCode) {
            requestData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item from the adapter is ignored.
        final AddressListEntity.DataEntity dataEntity = (AddressListEntity.DataEntity) parent.getItemAtPosition(position);
        if (null != dataEntity) {
            judgeLngLat(dataEntity);
        }
    }

    /**
     * 判断是否有经纬度，没有则重新设置地址
     *
     * @param dataEntity
     */
    private void judgeLngLat(final AddressListEntity.DataEntity dataEntity) {
        // An empty string in either coordinate is enough to show dialog style 0 instead of
        // checking distance.
        if (dataEntity.getLat().equals("") || dataEntity.getLng().equals("")) {
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_style", 0);
            StoreAddressQueHintDialog.show(getSupportFragmentManager(), bundle);
            // The listener is set on the dialog class after show. The right button opens the map
            // screen for this entry and then dismisses the dialog.
            StoreAddressQueHintDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLocation(dataEntity);
                    StoreAddressQueHintDialog.dismissDialog();
                }
            });
        } else {
            calcDistance(dataEntity);
        }
    }

    private void toLocation(AddressListEntity.DataEntity dataEntity) {
        Bundle bundle = new Bundle();
        String json_address = new Gson().toJson(dataEntity);
        // The entry's JSON and its address text under "search_location" go to the map screen. Code
        // 10 makes the list reload when it returns.
        bundle.putString("user_select_address_entity", json_address);
        bundle.putString("search_location", dataEntity.getAddress());
        startActivityForResult(this, StoreMapSelectAddressActivity.class, 10, bundle);
    }

    /**
     * 调用距离接口，判断距离是否小于3000
     *
     * @param dataEntity
     */
    private void calcDistance(final AddressListEntity.DataEntity dataEntity) {
        // separate client so the address list keeps using the user endpoint
        Novate shopNovate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The store id and the entry's stored coordinate strings are what the distance service
        // receives.
        parameters.put("shop_id", shop_id);
        parameters.put("lng", dataEntity.getLng());
        parameters.put("lat", dataEntity.getLat());
        shopNovate.get("calcDistance", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CalcDistanceEntity calcDistanceEntity = null;
                try {
                    calcDistanceEntity = new Gson().fromJson(new String(responseBody.bytes()), CalcDistanceEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (calcDistanceEntity.getState() == 10) {
                    // For example, a distance of 2500 hands the address to the order screen, while
                    // 3000 or more shows dialog style 1 and the address is not used.
                    if (calcDistanceEntity.getData().getDistance() < 3000) {
                        changeAddress(dataEntity);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("dialog_style", 1);
                        StoreAddressQueHintDialog.show(getSupportFragmentManager(), bundle);
                    }
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 更换收货地址
     */
    private void changeAddress(AddressListEntity.DataEntity dataEntity) {
        Intent intent = new Intent(mContext, StoreCreateOrderActivity.class);
        // Because CLEAR_TOP is combined with SINGLE_TOP, an instance of StoreCreateOrderActivity
        // already in the task is kept. The activities above it, this list included, are removed,
        // and that instance receives the intent through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        String json_address = new Gson().toJson(dataEntity);
        // The chosen address reaches the order screen as JSON under "json_address".
        bundle.putString("json_address", json_address);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
