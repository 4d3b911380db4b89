/*
 * Shows one entry of a claim history list: the date and the product name from a history record,
 * each set as given with no formatting.
 */
package com.alveren.core.ui.view.holder.carsticker;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.carsticker.CarStickerIndexEntity;
import com.alveren.core.ui.adapter.carsticker.GetWelfareRecordAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 *领取记录
 */
public class GetWelfareRecordHolder extends ViewHolder<CarStickerIndexEntity.DataEntity.HistoryEntity>{
    private GetWelfareRecordAdapter myAdapter;
    private TextView txtDate,txtGoods;

    public GetWelfareRecordHolder(Context context, GetWelfareRecordAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_get_welfare_record);
    }

    @Override
    protected void initViewHolder() {
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtGoods = (TextView) findViewById(R.id.txt_goods);
    }

    @Override
    public void setData(int position, CarStickerIndexEntity.DataEntity.HistoryEntity data) {
        txtDate.setText(data.getDate());
        txtGoods.setText(data.getProduct_name());
    }
}
