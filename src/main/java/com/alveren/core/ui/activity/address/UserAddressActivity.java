/*
 * Lists the user's saved addresses and returns the tapped one to the caller. initData builds the
 * HTTP client, attaches the add-address footer and the adapter, then loads getUserAddress into the
 * adapter. Returning from ManageAddressActivity reloads the list. Tapping an entry finishes with
 * RESULT_OK and the entry as JSON under the key that MapSelectAddressActivity reads for editing.
 */
package com.alveren.core.ui.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.address.UserAddressListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.address.UserAddressListHolder;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class UserAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvUserAddress;
    private UserAddressListAdapter mAdapter;
    private Novate novate;
    private AddressListEntity entity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_user_address);
    }

    @Override
    protected void initView() {
        lvUserAddress = (ListView) findViewById(R.id.lv_user_address);
        lvUserAddress.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("收货地址");
        // The client is built once here, and requestData reuses it for every reload.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // addFooterView creates mAdapter, so it must run before the reply to requestData calls
        // setData.
        addFooterView();
        requestData();
    }

    private void requestData() {
        Map<String, Object> paramMap = CommonRequestHead.getComParameters(this);
        novate.get("getUserAddress", paramMap, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), AddressListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only state 10 replaces the adapter's data; any other reply keeps the current
                // list.
                if (entity != null && entity.getState() == 10) {
                    mAdapter.setData(entity.getData());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });

    }

    private void addFooterView() {
        // Inflated from a header layout but attached as a non-selectable footer below the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listheader_user_address, null);
        view.findViewById(R.id.btn_add_address).setOnClickListener(this);
        lvUserAddress.addFooterView(view, null, false);
        mAdapter = new UserAddressListAdapter(this, UserAddressListHolder.class);
        lvUserAddress.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_address:
                startActivityForResult(this, ManageAddressActivity.class, 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any return with request code 10, whatever the result code, so a cancelled add
        // also refetches.
        if (requestCode == 10) {
            requestData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer carries null data, so tapping it gives null and is ignored.
        AddressListEntity.DataEntity dataEntity = (AddressListEntity.DataEntity) parent.getItemAtPosition(position);
        if (dataEntity != null) {
            Intent intent = new Intent();
            // Serialised with Gson so the receiver can parse it back into
            // AddressListEntity.DataEntity.
            intent.putExtra("user_select_address_entity", new Gson().toJson(dataEntity));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
