/*
 * Binds one other popular group-buy product into a grid cell, showing its image, name and price.
 * It reuses the mall home floor goods layout, so the view ids looked up here must exist in that
 * layout. No click handling is set.
 */
package com.alveren.core.ui.view.holder.minigroup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.minigroup.PerMiniGroupEntity;
import com.alveren.core.ui.adapter.minigroup.PreMiniGroupGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 其他热门拼团商品
 */

public class PreMiniGroupGoodsHolder extends ViewHolder<PerMiniGroupEntity.DataEntity.OtherEntity> {
    private PreMiniGroupGoodsAdapter myAdapter;
    private ImageView imgGoods;
    private TextView txtGoodsName, txtGoodsPrice;

    public PreMiniGroupGoodsHolder(Context context, PreMiniGroupGoodsAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.gridview_mall_home_floor_goods);
    }

    @Override
    protected void initViewHolder() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtGoodsName = (TextView) findViewById(R.id.txt_goods_name);
        txtGoodsPrice = (TextView) findViewById(R.id.txt_goods_price);
    }

    @Override
    public void setData(int position, PerMiniGroupEntity.DataEntity.OtherEntity data) {
        ImageLoaderUtil.displayImage(data.getProduct_image(), imgGoods);
        txtGoodsName.setText(data.getProduct_name());
        // The price is shown as returned with a ¥ prefix, e.g. 9.9 becomes "¥9.9", with no
        // rounding.
        txtGoodsPrice.setText("¥" + data.getPrice());
    }
}
