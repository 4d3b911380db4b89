/*
 * Uses the same row binding as the user coupon holder, but for tickets from the store order
 * confirm response, and shares the listview_user_coupon layout. preparedHolder sets the layout,
 * initViewHolder finds the price and name views, and setData fills them.
 */
package com.alveren.core.ui.view.holder.user;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.ui.adapter.user.UserStoreCouponAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 功能：用户中心优惠券
 */

public class UserStoreCouponHolder extends ViewHolder<StoreOrderConfirmEntity.DataEntity.TicketsEntity> {

    private UserStoreCouponAdapter myAdapter;

    private TextView txtCouponPrice, txtCouponName;

    public UserStoreCouponHolder(Context context, UserStoreCouponAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_user_coupon);
    }

    @Override
    protected void initViewHolder() {
        txtCouponPrice = (TextView) findViewById(R.id.txt_coupon_price);
        txtCouponName = (TextView) findViewById(R.id.txt_coupon_name);
    }

    @Override
    public void setData(int position, StoreOrderConfirmEntity.DataEntity.TicketsEntity data) {
        // The yen sign is joined to the price by concatenation, so a price of 20 displays as ¥20.
        txtCouponPrice.setText("¥" + data.getPrice());
        txtCouponName.setText(data.getName());
    }
}
