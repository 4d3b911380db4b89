/*
 * List row holder for one product of an order detail, showing its name, price label and quantity.
 * The layout comes from preparedHolder, the text views from initViewHolder, and setData fills them
 * for each item.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.GetOrderDetailEntity;
import com.alveren.core.ui.adapter.order.NeedRegisterSuccessAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class NeedRegisterSuccessHolder extends ViewHolder<GetOrderDetailEntity.DataEntity.ProductsEntity> {

    /*依赖上下文*/
    private NeedRegisterSuccessAdapter myAdapter;

    /*实例化视图变量*/
    private TextView txtTitle;
    private TextView txtContent;
    private TextView txtNum;

    public NeedRegisterSuccessHolder(Context context, NeedRegisterSuccessAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        // The layout named here must provide the title, content and num IDs that initViewHolder
        // looks up.
        setHolderView(R.layout.listview_order_pay_success);
    }

    @Override
    protected void initViewHolder() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtNum = (TextView) findViewById(R.id.txt_num);
    }

    @Override
    public void setData(int position, GetOrderDetailEntity.DataEntity.ProductsEntity entity) {
        txtTitle.setText(entity.getName());
        txtContent.setText(entity.getPrice_name());
        // The quantity gets an "x" prefix, so a count of 2 shows as "x2".
        txtNum.setText("x"+entity.getNum());
    }
}
