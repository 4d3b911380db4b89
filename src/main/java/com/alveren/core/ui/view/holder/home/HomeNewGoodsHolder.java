/*
 * Binds one NewproductsEntity item into a cell from the shared gridview_home_minigroup_goods
 * layout. initViewHolder caches the image, name and price views. setData shows the image, falling
 * back to icon_image_default, plus the name and the "¥" price. It hides the market-price row every
 * time, so each cell shows a single price.
 */
package com.alveren.core.ui.view.holder.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.ui.adapter.home.HomeNewGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 首页 新品 商品Holder
 */
public class HomeNewGoodsHolder extends ViewHolder<HomeEntity.DataEntity.NewproductsEntity> {
    private HomeNewGoodsAdapter myAdapter;
    private ImageView imgGoods;
    private TextView txt_goods_name;
    private TextView txtGoodsPrice;
    private TextView txtMarketPrice;
    private RelativeLayout relMarketPrice;

    public HomeNewGoodsHolder(Context context, HomeNewGoodsAdapter adapter) {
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
    public void setData(int position, HomeEntity.DataEntity.NewproductsEntity data) {
        ImageLoaderUtil.displayImage(data.getProduct_image(), imgGoods, R.drawable.icon_image_default);
        txt_goods_name.setText(data.getName());
        // The price is prefixed with "¥" as-is; for example, "128" shows "¥128".
        txtGoodsPrice.setText("¥" + data.getPrice());
        // The row is set to GONE on every bind, because the layout is shared with a holder that
        // keeps this row visible.
        relMarketPrice.setVisibility(View.GONE);
    }
}
