/*
 * Lists the user's delivery addresses, fetched by a GET of getUserAddress on the user service, and
 * lets the user add one on a separate screen. initData builds the Novate client and loads the
 * list. The subscriber parses the body into the entity field and gives its data to the adapter
 * only when the state is 10. Coming back from the add screen with request code 10 starts a fresh
 * load, so a new address shows without a manual refresh.
 */
package com.alveren.core.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.address.ManageAddressActivity;
import com.alveren.core.ui.adapter.address.UserAddressListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.address.UserAddressListHolder;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class MyAddressActivity extends BaseActivity {
    private ListView lvUserAddress;
    private UserAddressListAdapter mAdapter;
    private Novate novate;
    private AddressListEntity entity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_address);
    }

    @Override
    protected void initView() {
        lvUserAddress = (ListView) findViewById(R.id.lv_user_address);
        findViewById(R.id.btn_add_address).setOnClickListener(this);
        mAdapter = new UserAddressListAdapter(this, UserAddressListHolder.class);
        // The adapter is set to type 1 before it gets any data.
        mAdapter.setType(1);
        lvUserAddress.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("收货地址");
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();
    }

    /**
     * Each call re-reads the whole list with only the common parameters; there is no paging here.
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
                    // A failed body read returns early and leaves the current list on screen.
                    return;
                }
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
            case R.id.btn_add_address:
                // Request code 10 is what onActivityResult checks before it reloads.
                startActivityForResult(this, ManageAddressActivity.class, 10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so closing the add screen without saving still
        // sends one request.
        if (requestCode == 10) {
            requestData();
        }
    }
}
