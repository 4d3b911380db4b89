/*
 * Binds one goods row showing the product picture, name, a stock-status label and the stock count.
 * The adapter calls setData for each row, and the holder handles no clicks.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.ShopGoodsInfoEntity;
import com.alveren.core.ui.adapter.order.OrderNeedGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class OrderNeedGoodsHolder extends ViewHolder<ShopGoodsInfoEntity.DataEntity.GoodsEntity> {

	private OrderNeedGoodsAdapter myAdapter;
	private ImageView imgGoods;
	private TextView txtName;
	private TextView txtContent;
	private TextView txtNum;

	public OrderNeedGoodsHolder(Context context, OrderNeedGoodsAdapter adapter) {
		super(context, adapter);
		myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.listview_order_need_goods);
	}

	@Override
	protected void initViewHolder() {
		imgGoods = (ImageView) findViewById(R.id.img_goods);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txtNum = (TextView) findViewById(R.id.txt_num);
	}

	@Override
	public void setData(int position, ShopGoodsInfoEntity.DataEntity.GoodsEntity data) {
		ImageLoaderUtil.displayImage(data.getPic(), imgGoods);
		txtName.setText(data.getName());
		// Zero shows 有货 (in stock) on one background colour; any other value shows 缺货 (out of
		// stock) on another.
		if (data.getQuehuo() == 0) {
			txtContent.setText("有货");
			txtContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_32b16c));
		} else {
			txtContent.setText("缺货");
			txtContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_C81624));
		}
		// The count is shown after the 库存 (stock) prefix, for example a num of 12 gives "库存:12".
		txtNum.setText("库存:" + data.getNum());
	}

}
