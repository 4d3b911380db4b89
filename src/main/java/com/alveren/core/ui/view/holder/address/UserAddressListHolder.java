/*
 * Row holder for a user's saved shipping addresses, with buttons to edit, change the map location,
 * delete, or set as default. setData stores the row's entity and shows or hides buttons according
 * to the adapter's type. onClick uses that stored entity in one of two ways: it opens an edit or
 * map screen with the entity as JSON under user_select_address_entity, or it posts deleteAddress
 * or setDefaultAddress with the entity's id. Each request builds a new Novate client. On a
 * state-10 response it shows a toast and calls requestData on the host activity to reload the
 * list.
 */
package com.alveren.core.ui.view.holder.address;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.address.ManageAddressActivity;
import com.alveren.core.ui.activity.address.MapSelectAddressActivity;
import com.alveren.core.ui.activity.address.UserAddressActivity;
import com.alveren.core.ui.activity.address.store.AlterStoreAddressActivity;
import com.alveren.core.ui.activity.address.store.StoreAddressListActivity;
import com.alveren.core.ui.activity.my.MyAddressActivity;
import com.alveren.core.ui.adapter.address.UserAddressListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 用户地址列表项
 */
public class UserAddressListHolder extends ViewHolder<AddressListEntity.DataEntity> implements View.OnClickListener {

    private TextView txtReceiver;
    private TextView txtPhone;
    private TextView txtAddress;
    private CusButton btnAlterLocation;
    private CusButton btnDelete;
    private CusButton btnDefault;
    private UserAddressListAdapter myAdapter;
    /**
     * This holds the entity from the last setData call. Every click handler reads it, so setData
     * must run before any click is handled.
     */
    private AddressListEntity.DataEntity entity;

    /**
     * This is rebuilt on every delete or set-default call, and only the most recent client is
     * kept.
     */
    private Novate novate;

    public UserAddressListHolder(Context context, UserAddressListAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_user_address_list);
    }

    @Override
    protected void initViewHolder() {
        txtReceiver = (TextView) findViewById(R.id.txt_receiver);
        txtPhone = (TextView) findViewById(R.id.txt_phone);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        // The edit button is not kept in a field. Its listener is attached here only.
        findViewById(R.id.btn_alter).setOnClickListener(this);
        btnAlterLocation = (CusButton) findViewById(R.id.btn_alter_location);
        btnDelete = (CusButton) findViewById(R.id.btn_delete);
        btnDefault = (CusButton) findViewById(R.id.btn_default);
        btnDelete.setOnClickListener(this);
        btnDefault.setOnClickListener(this);
        btnAlterLocation.setOnClickListener(this);
    }

    @Override
    public void setData(int position, AddressListEntity.DataEntity entity) {
        this.entity = entity;
        txtReceiver.setText("收货人:" + entity.getName());
        txtPhone.setText("电话:" + entity.getMobile());
        txtAddress.setText("收货地址:" + entity.getProvince() + entity.getCity() + entity.getArea() + entity.getAddress());
        // Type 0 hides the delete button and any other type shows it, but type 2 hides it again
        // further down.
        btnDelete.setVisibility(myAdapter.getType() == 0 ? View.GONE : View.VISIBLE);
        // 类型0和2不显示“设为默认”，其余只在非默认地址上显示
        if (myAdapter.getType() == 0 || myAdapter.getType() == 2) {
            btnDefault.setVisibility(View.GONE);
        } else {
            // getIsdefault must not be null here because equals is called on it. Only the string
            // "0" shows the button.
            btnDefault.setVisibility(entity.getIsdefault().equals("0") ? View.VISIBLE : View.GONE);
        }

        // Type 2 overrides the delete visibility set above and also hides the map-location button,
        // so this block must come after the earlier visibility calls.
        if (myAdapter.getType() == 2) {
            btnDelete.setVisibility(View.GONE);
            btnAlterLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_alter) {
            Bundle bundle = new Bundle();
            bundle.putString("user_select_address_entity", new Gson().toJson(entity));

            // The host activity decides the target screen. User and my-address hosts open
            // ManageAddressActivity, a store-list host opens AlterStoreAddressActivity, and all
            // use request code 10. Any other host does nothing.
            if (mContext instanceof UserAddressActivity) {
                ((UserAddressActivity) mContext).startActivityForResult(((UserAddressActivity) mContext), ManageAddressActivity.class, 10, bundle);
            } else if (mContext instanceof MyAddressActivity) {
                ((MyAddressActivity) mContext).startActivityForResult(((MyAddressActivity) mContext), ManageAddressActivity.class, 10, bundle);
            } else if (mContext instanceof StoreAddressListActivity) {
                ((StoreAddressListActivity) mContext).startActivityForResult(((StoreAddressListActivity) mContext), AlterStoreAddressActivity.class, 10, bundle);
            }

        } else if (id == R.id.btn_delete) {
            deleteAddressDialog();
        } else if (id == R.id.btn_default) {
            setDefaultAddress();
        } else if (id == R.id.btn_alter_location) {
            Bundle bundle = new Bundle();
            bundle.putString("user_select_address_entity", new Gson().toJson(entity));

            // Only user and my-address hosts open MapSelectAddressActivity with code 10. Any other
            // host, including the store list, gets no response to this click.
            if (mContext instanceof UserAddressActivity) {
                ((UserAddressActivity) mContext).startActivityForResult((UserAddressActivity) mContext, MapSelectAddressActivity.class, 10, bundle);
            } else if (mContext instanceof MyAddressActivity) {
                ((MyAddressActivity) mContext).startActivityForResult(((MyAddressActivity) mContext), MapSelectAddressActivity.class, 10, bundle);
            }

        }
    }


    /**
     * 删除地址对话框
     */
    private void deleteAddressDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_content", "是否删除该收货地址?");
        bundle.putString("custom_dialog_leftbtn", "否");
        bundle.putString("custom_dialog_rightbtn", "是");
        // mContext is cast to MyAddressActivity to reach its fragment manager, so this path
        // requires that host.
        CustomDialog.show(((MyAddressActivity) mContext).getSupportFragmentManager(), bundle);
        // The listener is set through a static call on CustomDialog after show. Clicking the right
        // button dismisses the dialog and then starts the delete request. No left-button listener
        // is set here.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                deleteAddress();
            }
        });
    }

    /**
     * 删除地址操作
     */
    private void deleteAddress() {
        // Each call gets a new client on HttpUrl.USER_URL, with caching off and a connect timeout
        // value of 10.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        // Shared parameters come from CommonRequestHead, and this endpoint gets the address id
        // under addr_id.
        final Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("addr_id", entity.getId());

        novate.post("deleteAddress", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // This local entity holds the response and shadows the row field. Only state 10
                // counts as success, which shows a toast and reloads through
                // MyAddressActivity.requestData. A read failure shows a failure toast and
                // reloads the list.
                CommonEntity entity = null;
                try {
                    // bytes() reads the whole body, and new String decodes it with the platform
                    // default charset.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    ((MyAddressActivity) mContext).showToast("删除地址失败");
                    ((MyAddressActivity) mContext).requestData();
                }
                if (entity != null && entity.getState() == 10) {
                    ((MyAddressActivity) mContext).showToast("删除地址成功");
                    ((MyAddressActivity) mContext).requestData();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Error handling is left to BaseLoadSubscriber, and no reload happens after a
                // failed request.
                super.onError(e);
            }
        });
    }

    /**
     * 设置默认地址
     */
    private void setDefaultAddress() {
        // This uses the same client settings as deleteAddress, rebuilt for this call.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        final Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        // This endpoint takes the address id under the key id, not addr_id as the delete call
        // does.
        parameters.put("id", entity.getId());

        novate.post("setDefaultAddress", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // This local entity shadows the row field, so the row's address object stays as it
                // was.
                CommonEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    ((MyAddressActivity) mContext).showToast("设置默认地址失败");
                    ((MyAddressActivity) mContext).requestData();
                }
                // A null parse result, or any state other than 10, shows no toast and triggers no
                // reload.
                if (entity != null && entity.getState() == 10) {
                    ((MyAddressActivity) mContext).showToast("设为默认地址");
                    ((MyAddressActivity) mContext).requestData();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // As with delete, failures are handled only by BaseLoadSubscriber, and the list is
                // not reloaded.
                super.onError(e);
            }
        });
    }

}
