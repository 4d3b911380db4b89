/*
 * Binds one purchased product line, filling its name, price name and quantity from each item that
 * setData receives.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.order.PaySuccessEntity;
import com.alveren.core.ui.adapter.order.OrderPaySuccessAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**结算付款成功页面ViewHolder
 */
public class OrderPaySuccessHolder extends ViewHolder<PaySuccessEntity.DataEntity.ProductsEntity> {

	private OrderPaySuccessAdapter myAdapter;
	private TextView txtTitle;
	private TextView txtContent;
	private TextView txtNum;
	
	public OrderPaySuccessHolder(Context context, OrderPaySuccessAdapter adapter) {
		super(context, adapter);
		myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.listview_order_pay_success);
	}

	@Override
	protected void initViewHolder() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txtNum = (TextView) findViewById(R.id.txt_num);
	}

	@Override
	public void setData(int position, PaySuccessEntity.DataEntity.ProductsEntity data) {
		txtTitle.setText(data.getName());
		txtContent.setText(data.getPrice_name());
		// The quantity is shown with an "x" prefix, so a num of 3 displays as "x3".
		txtNum.setText("x" + data.getNum());
	}

}
