/*
 * Binds one selectable package option on the goods detail screen. The owning adapter keeps the
 * selected position, and each bind compares it with this row's position. The row is then painted
 * as selected, with white text on the selected background, or as unselected. A change of selection
 * shows only on rows that are bound again.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.mall.GoodsDetailSelectAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class GoodsDetailSelectHolder extends ViewHolder<GoodsDetailEntity.DataEntity.TaocanEntity> {
    private RelativeLayout                  relBg;
    private TextView                        txtTitle;
    private TextView                        txtPrice;

    private GoodsDetailSelectAdapter myAdapter;

    public GoodsDetailSelectHolder(Context context, GoodsDetailSelectAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_goods_detail_select);
    }

    @Override
    protected void initViewHolder() {
        relBg = (RelativeLayout)findViewById(R.id.rel_bg);
        txtTitle = (TextView)findViewById(R.id.txt_title);
        txtPrice = (TextView)findViewById(R.id.txt_price);
    }

    @Override
    public void setData(int position, GoodsDetailEntity.DataEntity.TaocanEntity data) {
        // Each bind sets the background and both text colors in either branch, because a recycled
        // row would otherwise keep the look of its previous item. For example, if the adapter's
        // position is 2, only the row at position 2 gets the selected background.
        if (myAdapter.getPosition() == position) {
            relBg.setBackgroundResource(R.drawable.goods_detail_select_selected);
            txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            txtPrice.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            relBg.setBackgroundResource(R.drawable.goods_detail_select_unselected);
            txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_505050));
            txtPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_C81624));
        }
        txtTitle.setText(data.getName());
        txtPrice.setText("¥" + data.getPrice());
        // The price is still formatted with a yuan sign, but its view is hidden on every bind, so
        // only the title is visible.
        txtPrice.setVisibility(View.GONE);
    }

}
