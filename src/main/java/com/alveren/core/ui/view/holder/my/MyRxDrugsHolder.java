/*
 * Binds one drug from a prescription detail into a list row. It shows the name, the price name and
 * a count prefixed with "x", e.g. num 2 shows "x2". Values are shown as received, with no
 * formatting.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.my.RxDetailEntity;
import com.alveren.core.ui.adapter.my.MyRxDrugsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MyRxDrugsHolder extends ViewHolder<RxDetailEntity.DataEntity.ProsEntity> {

    private TextView txt_rx_name;
    private TextView txt_rx_price_name;
    private TextView txt_num;

    private MyRxDrugsAdapter myAdapter;
    public MyRxDrugsHolder(Context mContext, MyRxDrugsAdapter baseListAdapter) {
        super(mContext, baseListAdapter);
        this.myAdapter = baseListAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_rx_drugs);
    }

    @Override
    protected void initViewHolder() {
        txt_rx_name= (TextView) findViewById(R.id.txt_rx_name);
        txt_rx_price_name = (TextView) findViewById(R.id.txt_rx_price_name);
        txt_num = (TextView) findViewById(R.id.txt_num);
    }

    @Override
    public void setData(int position, RxDetailEntity.DataEntity.ProsEntity data) {
        txt_rx_name.setText(data.getName());
        txt_rx_price_name.setText(data.getPrice_name());
        // The count is concatenated directly, so a null num would show as "xnull".
        txt_num.setText("x"+data.getNum());
    }
}
