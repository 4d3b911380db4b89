/*
 * Shows one coupon row: its amount, the minimum-spend condition, its name and its validity range
 * built from the start and end times.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.my.MyCouponEntity;
import com.alveren.core.ui.adapter.my.MyCouponAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MyCouponHolder extends ViewHolder<MyCouponEntity.DataEntity> {

    private TextView txt_price;
    private TextView txt_condition;
    private TextView txt_coupon_name;
    private TextView txt_coupon_valid_time;
    private MyCouponAdapter myAdapter;

    public MyCouponHolder(Context context, MyCouponAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_coupon);
    }

    @Override
    protected void initViewHolder() {
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_condition = (TextView) findViewById(R.id.txt_condition);
        txt_coupon_name = (TextView) findViewById(R.id.txt_coupon_name);
        txt_coupon_valid_time = (TextView) findViewById(R.id.txt_coupon_valid_time);
    }

    @Override
    public void setData(int position, MyCouponEntity.DataEntity data) {
        txt_price.setText(data.getPrice());
        // The condition is wrapped in fixed text, so a condition of 100 renders as 满100元可用.
        txt_condition.setText("满" + data.getCondition() + "元可用");
        txt_coupon_name.setText(data.getName());
        // Only the first 10 characters of each time string are kept, so a value like yyyy-MM-dd
        // HH:mm:ss becomes yyyy-MM-dd; a string shorter than 10 characters makes substring throw
        // StringIndexOutOfBoundsException.
        txt_coupon_valid_time.setText(data.getStart_time().substring(0, 10) + " - " + data.getEnd_time().substring(0, 10));
    }
}
