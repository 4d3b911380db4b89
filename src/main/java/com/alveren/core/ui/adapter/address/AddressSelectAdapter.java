/*
 * A CommonAdapter typed to AddressEntity.DataEntity; all list and row behaviour comes from
 * CommonAdapter and the ViewHolder class passed to the constructor.
 */
package com.alveren.core.ui.adapter.address;

import android.content.Context;

import com.alveren.core.entity.address.AddressEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class AddressSelectAdapter extends CommonAdapter<AddressEntity.DataEntity> {

    public AddressSelectAdapter(Context context, Class<? extends ViewHolder<AddressEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }
}
