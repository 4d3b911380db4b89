/*
 * Binds one daily-special product into a list row built from listview_day_discount. preparedHolder
 * names the layout, and initViewHolder caches its child views in fields. setData then fills those
 * fields for each item, so it depends on initViewHolder having run. The price and market-price
 * rows are hidden when their value is null, and the item's f_time decides whether the row shows a
 * buy button or a start-time label. Tapping the buy button opens the goods detail screen for the
 * item's id.
 */
package com.alveren.core.ui.view.holder.goodsact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.goodsact.DayDiscountEntity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.adapter.goodsact.DayDiscountAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 每日特价Holder
 */
public class DayDiscountHolder extends ViewHolder<DayDiscountEntity.DataEntity> {
    private DayDiscountAdapter myAdapter;
    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtPrice;
    private RelativeLayout relMarketPrice;
    private TextView txtMarketPrice;
    private CusButton btnGoBuy;
    private TextView txtStartTime;

    public DayDiscountHolder(Context context, DayDiscountAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_day_discount);
    }

    @Override
    protected void initViewHolder() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        relMarketPrice = (RelativeLayout) findViewById(R.id.rel_market_price);
        txtMarketPrice = (TextView) findViewById(R.id.txt_market_price);
        btnGoBuy = (CusButton) findViewById(R.id.btn_go_buy);
        txtStartTime = (TextView) findViewById(R.id.txt_start_time);
    }

    @Override
    public void setData(int position, final DayDiscountEntity.DataEntity data) {
        ImageLoaderUtil.displayImage(data.getProduct_image(), imgGoods, R.drawable.icon_image_default);
        txtName.setText(data.getName());
        // Only visibility depends on null here; the text on the next line is set either way.
        txtPrice.setVisibility(data.getPrice() == null ? View.GONE : View.VISIBLE);
        txtPrice.setText("¥" + data.getPrice());
        relMarketPrice.setVisibility(data.getIni_price() == null ? View.GONE : View.VISIBLE);
        txtMarketPrice.setText("市场价¥" + data.getIni_price());
        // An empty f_time shows the buy button and hides the start label; any other value, say
        // "10:00", hides the button and shows "10:00  开始", with two spaces before the suffix.
        if (data.getF_time().equals("")) {
            btnGoBuy.setVisibility(View.VISIBLE);
            txtStartTime.setVisibility(View.GONE);
        } else {
            btnGoBuy.setVisibility(View.GONE);
            txtStartTime.setVisibility(View.VISIBLE);
            txtStartTime.setText(data.getF_time() + "  开始");
        }
        // The listener is attached on every bind, even when the button is hidden, and replaces the
        // one from the row's previous item, so a reused row always opens its current item.
        btnGoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id string must parse as an int, so "42" becomes 42; a non-numeric id makes
                // parseInt throw NumberFormatException when the button is tapped.
                bundle.putInt("mall_goods_id", Integer.parseInt(data.getId()));
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
