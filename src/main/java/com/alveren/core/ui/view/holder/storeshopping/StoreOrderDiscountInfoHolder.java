/*
 * Shows the name of one promotion used on an order as a single text line in
 * listview_order_discount_info. The base ViewHolder picks the layout through preparedHolder, finds
 * the text view in initViewHolder and then calls setData once for each promotion in the list.
 */
package com.alveren.core.ui.view.holder.storeshopping;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.ui.adapter.storeshopping.order.StoreOrderDiscountInfoAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class StoreOrderDiscountInfoHolder extends ViewHolder<StoreOrderConfirmEntity.DataEntity.UsedpromotionsEntity> {
    private TextView txtDiscountInfo;

    private StoreOrderDiscountInfoAdapter myAdapter;

    public StoreOrderDiscountInfoHolder(Context context, StoreOrderDiscountInfoAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_order_discount_info);
    }

    @Override
    protected void initViewHolder() {
        txtDiscountInfo = (TextView) findViewById(R.id.txt_discount_info);
    }

    @Override
    public void setData(int position, StoreOrderConfirmEntity.DataEntity.UsedpromotionsEntity data) {
        // Only the promotion's name is shown; no other field of the entity is read here.
        txtDiscountInfo.setText(data.getName());

    }
}
