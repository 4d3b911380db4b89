/*
 * Binds one product cell of the goods list grid with the product's image, name and price. It shows
 * the same product type as the list-row holder, but without the description or promotion tags, and
 * keeps no state between binds.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.GoodsEntity;
import com.alveren.core.ui.adapter.mall.GoodsListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class GoodsListGVHolder extends ViewHolder<GoodsEntity.DataEntity.ProductEntity> {
	private ImageView								imgGoods;
	private TextView								txtTitle;
	private TextView								txtPrice;
	
	private GoodsListAdapter						myAdapter;

	public GoodsListGVHolder(Context context, GoodsListAdapter myAdapter) {
		super(context, myAdapter);
		this.myAdapter = myAdapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.gridview_mall_goodslist);
	}

	@Override
	protected void initViewHolder() {
		imgGoods = (ImageView)findViewById(R.id.img_goods);
		txtTitle = (TextView)findViewById(R.id.txt_title);
		txtPrice = (TextView)findViewById(R.id.txt_price);
	}

	@Override
	public void setData(int position, final GoodsEntity.DataEntity.ProductEntity data) {
		ImageLoaderUtil.displayImage(data.getPic(), imgGoods);
		txtTitle.setText(data.getName());
		// The price is shown as returned, after a yuan sign, so a price of 59.00 becomes ¥59.00;
		// no rounding or formatting is applied.
		txtPrice.setText("¥" + data.getPrice());
	}

}
