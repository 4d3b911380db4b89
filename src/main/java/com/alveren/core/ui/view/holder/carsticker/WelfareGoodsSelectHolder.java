/*
 * Shows one selectable product name per row, binding only the name field of the product entry into
 * the same layout the shop picker uses.
 */
package com.alveren.core.ui.view.holder.carsticker;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.carsticker.AllProductsEntity;
import com.alveren.core.ui.adapter.carsticker.WelfareGoodsSelectAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 *选择领取商品
 */
public class WelfareGoodsSelectHolder extends ViewHolder<AllProductsEntity.DataEntity>{
    private WelfareGoodsSelectAdapter myAdapter;
    private TextView txtName;

    public WelfareGoodsSelectHolder(Context context, WelfareGoodsSelectAdapter adapter) {
        super(context, adapter);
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
    public void setData(int position, AllProductsEntity.DataEntity data) {
        txtName.setText(data.getName());
    }
}
