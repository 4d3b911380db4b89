/*
 * Renders one product line inside a past request's nested goods list, showing picture, name, price
 * name, price and quantity. MyHistoryRxHolder creates the adapter that uses this holder and passes
 * it each request's product list, so these rows appear inside that outer row.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.my.GetRequestListEntity;
import com.alveren.core.ui.adapter.my.MyHistoryRxGoodsListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class MyHistoryRxGoodsListHolder extends ViewHolder<GetRequestListEntity.DataEntity.ProductsEntity> {

    private ImageView imgGoods;
    private TextView txtTitle;
    private TextView txtContent;
    private TextView txtPrice;
    private TextView txtNum;
    private MyHistoryRxGoodsListAdapter myAdapter;

    public MyHistoryRxGoodsListHolder(Context context, MyHistoryRxGoodsListAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_order_list_goods_list);
    }

    @Override
    protected void initViewHolder() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtNum = (TextView) findViewById(R.id.txt_num);
    }

    @Override
    public void setData(int position, GetRequestListEntity.DataEntity.ProductsEntity data) {
        // icon_image_default is passed to the loader as the default drawable for the product
        // picture.
        ImageLoaderUtil.displayImage(data.getPic(), imgGoods, R.drawable.icon_image_default);
        txtTitle.setText(data.getName());
        txtContent.setText(data.getPrice_name());
        // Values are appended exactly as returned, with no formatting, so price 12.5 and num 2
        // show as ¥12.5 and x2.
        txtPrice.setText("¥" + data.getPrice());
        txtNum.setText("x" + data.getNum());
    }
}
