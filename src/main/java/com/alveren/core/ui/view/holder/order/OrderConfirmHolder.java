/*
 * List row holder for one product on the order confirmation list, showing its picture, name, price
 * label, price and quantity. preparedHolder names the layout, initViewHolder caches the five
 * views, and setData fills them for each item.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.order.OrderConfirmAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class OrderConfirmHolder extends ViewHolder<OrderConfirmEntity.DataEntity.ProductEntity> {

    /*依赖上下文*/
    private OrderConfirmAdapter myAdapter;

    /*实例化视图变量*/
    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtContent;
    private TextView txtPrice;
    private TextView txtNum;

    public OrderConfirmHolder(Context context, OrderConfirmAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        // The exchange and gift holders in this package use this same layout.
        setHolderView(R.layout.listview_order_confirm);
    }

    @Override
    protected void initViewHolder() {
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtNum = (TextView) findViewById(R.id.txt_num);
    }

    @Override
    public void setData(int position, OrderConfirmEntity.DataEntity.ProductEntity entity) {
        ImageLoaderUtil.displayImage(entity.getPic(), imgGoods);
        txtName.setText(entity.getName());
        txtContent.setText(entity.getPrice_name());
        // Price and quantity get fixed prefixes, so a price of 12.5 and a num of 2 show as "¥12.5"
        // and "x2". The values are concatenated as given, with no number formatting.
        txtPrice.setText("¥" + entity.getPrice());
        txtNum.setText("x" + entity.getNum());
    }
}
