/*
 * Shows one shop name per row of a shop picker, shortening names that contain a fixed marker; the
 * layout is shared with WelfareGoodsSelectHolder.
 */
package com.alveren.core.ui.view.holder.carsticker;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.syt.GetShopListEntity;
import com.alveren.core.ui.adapter.carsticker.CarStickerSelectShopAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 *选择店铺
 */
public class CarStickerSelectShopHolder extends ViewHolder<GetShopListEntity.DataEntity>{
    private CarStickerSelectShopAdapter myAdapter;
    private TextView txtName;

    public CarStickerSelectShopHolder(Context context, CarStickerSelectShopAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_address_select);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
    }

    @Override
    public void setData(int position, GetShopListEntity.DataEntity data) {
        // drop the three-character brand prefix from the shop name
        if (data.getName().contains("示例店")){
            // The first three characters are cut wherever the marker appears, so "示例店北门" becomes
            // "北门"; a name containing the three-character marker is never shorter than three, so
            // the cut cannot throw.
            txtName.setText(data.getName().substring(3));
        }else {
            txtName.setText(data.getName());
        }

    }
}
