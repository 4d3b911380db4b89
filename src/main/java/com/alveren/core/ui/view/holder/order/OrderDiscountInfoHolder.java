/*
 * List row holder that shows the name of one promotion applied to the order, using a single text
 * view that initViewHolder finds in the layout chosen by preparedHolder.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.order.OrderDiscountInfoAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderDiscountInfoHolder extends ViewHolder<OrderConfirmEntity.DataEntity.UsedpromotionsEntity> {

    /*依赖上下文*/
    private OrderDiscountInfoAdapter myAdapter;

    /*实例化视图变量*/
    private TextView txtDiscountInfo;

    public OrderDiscountInfoHolder(Context context, OrderDiscountInfoAdapter adapter) {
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
    public void setData(int position, OrderConfirmEntity.DataEntity.UsedpromotionsEntity entity) {
        // Only the promotion name is displayed; no amount or other field of the entity reaches the
        // row.
        txtDiscountInfo.setText(entity.getName());
    }
}
