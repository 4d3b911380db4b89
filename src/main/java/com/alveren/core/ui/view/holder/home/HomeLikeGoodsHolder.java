/*
 * Fills a grid cell from the shared gridview_home_minigroup_goods layout with one FavorProsEntity
 * item. initViewHolder caches the views, and setData shows the image, name and price. setData also
 * hides the market-price row on every bind, so only one price appears in these cells.
 */
package com.alveren.core.ui.view.holder.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.ui.adapter.home.HomeLikeGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class HomeLikeGoodsHolder extends ViewHolder<HomeEntity.DataEntity.FavorProsEntity> {
    private HomeLikeGoodsAdapter myAdapter;
    private ImageView imgGoods;
    private TextView txt_goods_name;
    private TextView txtGoodsPrice;
    private TextView txtMarketPrice;
    private RelativeLayout relMarketPrice;

    public HomeLikeGoodsHolder(Context context, HomeLikeGoodsAdapter adapter) {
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
    public void setData(int position, HomeEntity.DataEntity.FavorProsEntity data) {
        ImageLoaderUtil.displayImage(data.getProduct_image(), imgGoods, R.drawable.icon_image_default);
        txt_goods_name.setText(data.getName());
        // Adds "¥" in front of the raw price, so "25" shows "¥25".
        txtGoodsPrice.setText("¥" + data.getPrice());
        // The row is hidden on each bind rather than once, because the layout is shared with
        // holders that show this row; this keeps the market price out of these cells.
        relMarketPrice.setVisibility(View.GONE);
    }
}
