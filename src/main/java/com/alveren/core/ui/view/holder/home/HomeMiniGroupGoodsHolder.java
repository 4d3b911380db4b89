/*
 * Binds one MinigroupEntity item into a cell from the shared gridview_home_minigroup_goods layout.
 * initViewHolder caches the image, name and both price views. setData fills them, using
 * icon_image_default while the image loads. It never changes the market-price row's visibility;
 * that comes from the layout.
 */
package com.alveren.core.ui.view.holder.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.ui.adapter.home.HomeMiniGroupGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 首页 迷你团 商品Holder
 */
public class HomeMiniGroupGoodsHolder extends ViewHolder<HomeEntity.DataEntity.MinigroupEntity> {
    private HomeMiniGroupGoodsAdapter myAdapter;
    private ImageView imgGoods;
    private TextView txt_goods_name;
    private TextView txtGoodsPrice;
    private TextView txtMarketPrice;

    public HomeMiniGroupGoodsHolder(Context context, HomeMiniGroupGoodsAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.gridview_home_minigroup_goods);
    }

    @Override
    protected void initViewHolder() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txt_goods_name = (TextView) findViewById(R.id.txt_goods_name);
        txtGoodsPrice = (TextView) findViewById(R.id.txt_goods_price);
        txtMarketPrice = (TextView) findViewById(R.id.txt_market_price);
    }

    @Override
    public void setData(int position, HomeEntity.DataEntity.MinigroupEntity data) {
        ImageLoaderUtil.displayImage(data.getProduct_image(), imgGoods, R.drawable.icon_image_default);
        // The name comes from product_name, not the name field the other home goods holders read.
        txt_goods_name.setText(data.getProduct_name());
        txtGoodsPrice.setText("¥" + data.getPrice());
        // The market price here is s_price, so a price of "59" and an s_price of "99" show "¥59"
        // and "¥99".
        txtMarketPrice.setText("¥" + data.getS_price());
    }
}
