/*
 * Row holder for the address selection list. The base constructor inflates listview_address_select
 * and caches the txt_name view, and setData writes the entry's name into it.
 */
package com.alveren.core.ui.view.holder.address;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.address.AddressEntity;
import com.alveren.core.ui.adapter.address.AddressSelectAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 地址选择列表项
 */
public class AddressSelectHolder extends ViewHolder<AddressEntity.DataEntity> {

    private TextView txtName;
    private AddressSelectAdapter myAdapter;

    public AddressSelectHolder(Context context, AddressSelectAdapter adapter) {
        super(context, adapter);
        // This runs after super returns, so myAdapter is still null while the hooks run from the
        // base constructor.
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_address_select);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
    }

    @Override
    public void setData(int position, AddressEntity.DataEntity entity) {
        txtName.setText(entity.getName());
    }
}
