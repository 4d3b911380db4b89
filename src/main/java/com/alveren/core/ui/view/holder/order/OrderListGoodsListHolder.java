/*
 * List row holder for one product inside an order on the order list, showing its picture, name,
 * price label, price and quantity. initViewHolder finds the views once, and setData fills them for
 * each item, passing a default icon along with the picture.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.ui.adapter.order.OrderListGoodsListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class OrderListGoodsListHolder extends ViewHolder<OrderListEntity.DataEntity.ProductsEntity> {

    /*依赖上下文*/
    private OrderListGoodsListAdapter myAdapter;

    /*实例化视图变量*/
    private ImageView imgGoods;
    private TextView txtTitle;
    private TextView txtContent;
    private TextView txtPrice;
    private TextView txtNum;

    public OrderListGoodsListHolder(Context context, OrderListGoodsListAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        // This row has its own layout, which must define the five IDs that initViewHolder looks
        // up.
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
    public void setData(int position, OrderListEntity.DataEntity.ProductsEntity entity) {
        ImageLoaderUtil.displayImage(entity.getPic(), imgGoods,R.drawable.icon_image_default);
        txtTitle.setText(entity.getName());
        txtContent.setText(entity.getPrice_name());
        // Price gets a "¥" prefix and quantity an "x", so a price of 30 and a num of 3 show as
        // "¥30" and "x3".
        txtPrice.setText("¥" + entity.getPrice());
        txtNum.setText("x" + entity.getNum());
    }
}
