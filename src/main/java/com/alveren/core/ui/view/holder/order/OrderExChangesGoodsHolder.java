/*
 * List row holder for an exchange-purchase item on the order confirmation list, with a checkbox to
 * select it. The check state lives in the entity: setData restores it from the item, and
 * onCheckedChanged writes it back and then asks the host order confirmation activity to
 * recalculate. It reuses the confirmation row layout and makes the checkbox visible.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;
import com.alveren.core.ui.adapter.order.OrderExChangesGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class OrderExChangesGoodsHolder extends ViewHolder<OrderConfirmEntity.DataEntity.ExchangesEntity> implements CompoundButton.OnCheckedChangeListener {

    /*依赖上下文*/
    private OrderExChangesGoodsAdapter myAdapter;
    /**
     * The item currently bound to this row. The checkbox listener updates this entity, so it must
     * be refreshed on every bind.
     */
    private OrderConfirmEntity.DataEntity.ExchangesEntity exchangesEntity;//当前换购商品

    /*实例化视图变量*/
    private CheckBox checkSelect;
    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtContent;
    private TextView txtPrice;
    private TextView txtNum;

    public OrderExChangesGoodsHolder(Context context, OrderExChangesGoodsAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        // This is the same layout as the plain product rows; setData makes the checkbox visible.
        setHolderView(R.layout.listview_order_confirm);
    }

    @Override
    protected void initViewHolder() {
        checkSelect = (CheckBox) findViewById(R.id.check_select);
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtNum = (TextView) findViewById(R.id.txt_num);

        checkSelect.setOnCheckedChangeListener(this);
    }

    @Override
    public void setData(int position, OrderConfirmEntity.DataEntity.ExchangesEntity entity) {
        this.exchangesEntity = entity;

        ImageLoaderUtil.displayImage(entity.getImage(), imgGoods);
        txtName.setText(entity.getProduct_name());
        txtContent.setText(entity.getPrice_name());
        txtPrice.setText("¥" + entity.getPrice());
        txtNum.setText("x" + entity.getBuy_num());

        checkSelect.setVisibility(View.VISIBLE);
        // The listener is detached while the saved state is applied, so restoring a reused row's
        // check neither writes into the entity nor triggers a recalculation. It is reattached
        // afterwards.
        checkSelect.setOnCheckedChangeListener(null);
        checkSelect.setChecked(entity.isCheckSelect());
        checkSelect.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is stored first and the host recalculates afterwards, so the recalculation
        // sees the new selection. mContext must be an OrderConfirmActivity, or the cast fails.
        exchangesEntity.setCheckSelect(isChecked);//记录当前列表选择情况
        ((OrderConfirmActivity) mContext).operExchangesGoodsAccount();
    }
}
