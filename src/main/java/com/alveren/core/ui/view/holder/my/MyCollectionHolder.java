/*
 * Shows one saved item in the collection list: picture, name, short description, price and market
 * price. Each price row is hidden when the entity returns null for that value. For the market
 * price, the whole surrounding layout is hidden, not just the text view.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.my.GetCollectionEntity;
import com.alveren.core.ui.adapter.my.MyCollectionAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class MyCollectionHolder extends ViewHolder<GetCollectionEntity.DataEntity> {

    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtContent;
    private TextView txtPrice;
    private RelativeLayout relMarketPrice;
    private TextView txtMarketPrice;
    private MyCollectionAdapter myAdapter;

    public MyCollectionHolder(Context context, MyCollectionAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_collection);
    }

    @Override
    protected void initViewHolder() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        relMarketPrice = (RelativeLayout) findViewById(R.id.rel_market_price);
        txtMarketPrice = (TextView) findViewById(R.id.txt_market_price);
    }

    @Override
    public void setData(int position, GetCollectionEntity.DataEntity data) {
        ImageLoaderUtil.displayImage(data.getPic(), imgGoods, R.drawable.icon_image_default);
        txtName.setText(data.getName());
        txtContent.setText(data.getSubdesc());
        // Visibility is chosen before the text is set, and the text is set either way, so a null
        // price leaves the hidden view holding "¥null".
        txtPrice.setVisibility(data.getPrice() == null ? View.GONE : View.VISIBLE);
        txtPrice.setText("¥" + data.getPrice());
        // This hides relMarketPrice, the enclosing layout, so everything inside it disappears
        // along with the value; a market price of 99 reads 市场价99.
        relMarketPrice.setVisibility(data.getM_price() == null ? View.GONE : View.VISIBLE);
        txtMarketPrice.setText("市场价" + data.getM_price());
    }
}
