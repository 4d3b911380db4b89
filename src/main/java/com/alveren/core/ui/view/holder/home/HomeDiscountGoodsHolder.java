/*
 * Binds one limited-time special item into a grid cell inflated from
 * gridview_home_minigroup_goods, the same layout used by the other home goods holders.
 * initViewHolder caches the image, name, price and market-price views. setData loads the product
 * image, with icon_image_default as its placeholder, and writes the name and both prices.
 */
package com.alveren.core.ui.view.holder.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.ui.adapter.home.HomeDiscountGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 首页 限时特价 商品Holder
 */
public class HomeDiscountGoodsHolder extends ViewHolder<HomeEntity.DataEntity.TejiaEntity> {
    private HomeDiscountGoodsAdapter myAdapter;
    private ImageView imgGoods;
    private TextView txt_goods_name;
    private TextView txtGoodsPrice;
    private TextView txtMarketPrice;
    private RelativeLayout relMarketPrice;

    public HomeDiscountGoodsHolder(Context context, HomeDiscountGoodsAdapter adapter) {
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
        relMarketPrice = (RelativeLayout) findViewById(R.id.rel_market_price);
    }

    @Override
    public void setData(int position, HomeEntity.DataEntity.TejiaEntity data) {
        ImageLoaderUtil.displayImage(data.getProduct_image(), imgGoods, R.drawable.icon_image_default);
        txt_goods_name.setText(data.getName());
        // Both prices are the raw value with "¥" in front, so a price of "9.9" and an ini_price of
        // "19.9" read "¥9.9" and "¥19.9". Unlike the like and new-goods holders, this holder
        // leaves the market-price row visible.
        txtGoodsPrice.setText("¥" + data.getPrice());
        txtMarketPrice.setText("¥" + data.getIni_price());
    }
}
