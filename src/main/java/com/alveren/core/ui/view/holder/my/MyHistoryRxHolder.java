/*
 * Binds one past request to a list row: its number, a state label, a nested list of its products
 * and the total. initViewHolder creates one MyHistoryRxGoodsListAdapter per holder and attaches it
 * to the inner InsideListView. Each setData call then replaces that adapter's data, so the inner
 * list follows the holder as rows are reused. Tapping the number area opens UserRxDetailActivity
 * with the whole request as JSON.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.GetRequestListEntity;
import com.alveren.core.ui.activity.my.UserRxDetailActivity;
import com.alveren.core.ui.adapter.my.MyHistoryRxAdapter;
import com.alveren.core.ui.adapter.my.MyHistoryRxGoodsListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.InsideListView;

public class MyHistoryRxHolder extends ViewHolder<GetRequestListEntity.DataEntity> {

    private MyHistoryRxAdapter myAdapter;
    private TextView txt_number;
    private InsideListView lv_goods;
    private TextView txt_state;
    private TextView txt_all_money;
    private MyHistoryRxGoodsListAdapter goodsAdapter;
    private RelativeLayout rel_number;

    public MyHistoryRxHolder(Context context, MyHistoryRxAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_history_rx);
    }

    @Override
    protected void initViewHolder() {
        txt_number = (TextView) findViewById(R.id.txt_number);
        lv_goods = (InsideListView) findViewById(R.id.lv_goods);
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_all_money = (TextView) findViewById(R.id.txt_all_money);
        rel_number = (RelativeLayout) findViewById(R.id.rel_number);
        // Created here rather than in setData, so rebinding a reused row swaps the products
        // without building a new adapter.
        goodsAdapter = new MyHistoryRxGoodsListAdapter(mContext, MyHistoryRxGoodsListHolder.class);
        lv_goods.setAdapter(goodsAdapter);
    }

    @Override
    public void setData(int position, final GetRequestListEntity.DataEntity data) {
        txt_number.setText("需求编号:" + data.getOrdnum());
        // The state is compared as a string, so "0" and "10" match but the number 10 sent as
        // "10.0" would not.
        if (data.getState().equals("0")) {
            txt_state.setText("已取消");
            txt_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_787878));
        } else if (data.getState().equals("10")) {
            txt_state.setText("需求待确认");
            txt_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_f7841e));
        } else {
            // Any other state clears the text and resets the color, so a reused row never keeps
            // the previous item's label or color_f7841e.
            txt_state.setText("");
            txt_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_787878));
        }
        // Pushes this request's products into the per-holder adapter, replacing the rows from the
        // previous bind.
        goodsAdapter.setData(data.getProducts());
        txt_all_money.setText("合计：¥" + data.getTotal_price());
        // data is final so the listener captures this row's request; Gson serializes it under
        // rx_detail when tapped, not at bind time.
        rel_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserRxDetailActivity.class);
                String str = new Gson().toJson(data);
                intent.putExtra("rx_detail", str);
                mContext.startActivity(intent);
            }
        });
    }
}
