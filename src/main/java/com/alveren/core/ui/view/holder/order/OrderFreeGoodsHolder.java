/*
 * List row holder for a gift item on the order confirmation list, showing its picture, product
 * name, price label and quantity. It reuses the confirmation row layout, and setData fills the
 * views that initViewHolder caches.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.order.OrderFreeGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class OrderFreeGoodsHolder extends ViewHolder<OrderConfirmEntity.DataEntity.GiftsEntity> {

    /*依赖上下文*/
    private OrderFreeGoodsAdapter myAdapter;

    /*实例化视图变量*/
    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtContent;
    private TextView txtPrice;
    private TextView txtNum;

    public OrderFreeGoodsHolder(Context context, OrderFreeGoodsAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        // The confirmation and exchange rows share this layout, so its view IDs must stay in step
        // with initViewHolder.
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
    public void setData(int position, OrderConfirmEntity.DataEntity.GiftsEntity entity) {
        ImageLoaderUtil.displayImage(entity.getImage(), imgGoods);
        txtName.setText(entity.getProduct_name());
        txtContent.setText(entity.getPrice_name());
        // The quantity uses the buy count with an "x" prefix, so a buy_num of 1 shows as "x1".
        txtNum.setText("x" + entity.getBuy_num());
    }
}
