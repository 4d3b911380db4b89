/*
 * Shows one ticket from the order confirm response as a row in the user coupon list:
 * preparedHolder sets the listview_user_coupon layout, initViewHolder finds the price and name
 * views, and setData fills them from the bound item.
 */
package com.alveren.core.ui.view.holder.user;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.user.UserCouponAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 功能：用户中心优惠券
 */

public class UserCouponHolder extends ViewHolder<OrderConfirmEntity.DataEntity.TicketsEntity> {

    private UserCouponAdapter myAdapter;

    private TextView txtCouponPrice, txtCouponName;

    public UserCouponHolder(Context context, UserCouponAdapter adapter) {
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
    public void setData(int position, OrderConfirmEntity.DataEntity.TicketsEntity data) {
        // The yen sign is joined to the price by string concatenation, so a price of 20 shows as
        // ¥20.
        txtCouponPrice.setText("¥" + data.getPrice());
        txtCouponName.setText(data.getName());
    }
}
