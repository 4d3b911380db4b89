/*
 * Binds one prescription note into a list row, showing its title and add time as received.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.my.MyRxNotesEntity;
import com.alveren.core.ui.adapter.my.MyRxOrderAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MyRxOrderHolder extends ViewHolder<MyRxNotesEntity.DataEntity> {

    private TextView txt_rx_title;
    private TextView txt_rx_time;

    private MyRxOrderAdapter myAdapter;

    public MyRxOrderHolder(Context mContext, MyRxOrderAdapter baseListAdapter) {
        super(mContext, baseListAdapter);
        this.myAdapter = baseListAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_rx_order);
    }

    @Override
    protected void initViewHolder() {
        txt_rx_title= (TextView) findViewById(R.id.txt_rx_title);
        txt_rx_time = (TextView) findViewById(R.id.txt_rx_time);
    }

    @Override
    public void setData(int position, MyRxNotesEntity.DataEntity data) {
        txt_rx_title.setText(data.getTitle());
        // add_time is shown in full, unlike the question and answer times elsewhere, which are cut
        // to ten characters.
        txt_rx_time.setText(data.getAdd_time());
    }
}
