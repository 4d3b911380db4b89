/*
 * CommonAdapter for AddressListEntity.DataEntity that also carries an int type, 0 by default,
 * which callers set and read through the accessors; this class only stores it.
 */
package com.alveren.core.ui.adapter.address;

import android.content.Context;

import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class UserAddressListAdapter extends CommonAdapter<AddressListEntity.DataEntity>{
    private int type = 0;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public UserAddressListAdapter(Context context, Class<? extends ViewHolder<AddressListEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }
}
