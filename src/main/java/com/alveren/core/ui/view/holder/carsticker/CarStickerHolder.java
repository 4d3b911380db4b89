/*
 * Fills one row of the car sticker list from a sticker entry: the car number, plus a status line
 * whose text and colour follow the entry's state code.
 */
package com.alveren.core.ui.view.holder.carsticker;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.carsticker.CarStickerIndexEntity;
import com.alveren.core.ui.adapter.carsticker.CarStickerAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 车贴主页 Item
 */
public class CarStickerHolder extends ViewHolder<CarStickerIndexEntity.DataEntity>{

    private CarStickerAdapter myAdapter;
    private TextView txtCarBrand,txtStickerState;

    public CarStickerHolder(Context context, CarStickerAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_car_sticker);
    }

    @Override
    protected void initViewHolder() {
        txtCarBrand = (TextView) findViewById(R.id.txt_car_brand);
        txtStickerState = (TextView) findViewById(R.id.txt_sticker_state);
    }

    @Override
    public void setData(int position, CarStickerIndexEntity.DataEntity data) {
        txtCarBrand.setText(data.getCar_number());
        // Each semicolon in the remark becomes a line break, so "a;b" shows on two lines;
        // state_remark and state must be non-null.
        txtStickerState.setText(data.getState_remark().replace(";","\n"));
        if (data.getState().equals("10") || data.getState().equals("30")){
            txtStickerState.setTextColor(mContext.getResources().getColor(R.color.color_f7841e));
        }else if (data.getState().equals("20") || data.getState().equals("40")){
            txtStickerState.setTextColor(mContext.getResources().getColor(R.color.color_339933));
        }else {
            txtStickerState.setText("选择车贴领取方式");
            txtStickerState.setTextColor(mContext.getResources().getColor(R.color.color_3366cc));
        }

    }
}
