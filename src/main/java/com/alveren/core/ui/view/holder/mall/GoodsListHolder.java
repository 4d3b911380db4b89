/*
 * Binds one product row of the goods list: image, name, description, price and a horizontal strip
 * of promotion tags. The fixed views are looked up once. On every setData the tag strip gets a new
 * horizontal LinearLayoutManager and a new ActTagAdapter over the product's tags, so a recycled
 * row never shows tags left over from its previous product.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.GoodsEntity;
import com.alveren.core.ui.adapter.mall.ActTagAdapter;
import com.alveren.core.ui.adapter.mall.GoodsListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class GoodsListHolder extends ViewHolder<GoodsEntity.DataEntity.ProductEntity> {
	private ImageView								imgGoods;
	private TextView								txtTitle;
	private TextView								txtContent;
	private TextView								txtPrice;
	private RecyclerView							recyclerAct;
	
	private GoodsListAdapter						myAdapter;
	/**
	 * Reassigned on each bind, so it always belongs to the product most recently bound to this
	 * row.
	 */
	private ActTagAdapter							actTagAdapter;

	public GoodsListHolder(Context context, GoodsListAdapter myAdapter) {
		super(context, myAdapter);
		this.myAdapter = myAdapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.listview_mall_goodslist);
	}

	@Override
	protected void initViewHolder() {
		imgGoods = (ImageView)findViewById(R.id.img_goods);
		txtTitle = (TextView)findViewById(R.id.txt_title);
		txtContent = (TextView)findViewById(R.id.txt_content);
		txtPrice = (TextView)findViewById(R.id.txt_price);
		recyclerAct = (RecyclerView)findViewById(R.id.recycler_act);
	}

	@Override
	public void setData(int position, final GoodsEntity.DataEntity.ProductEntity data) {
		ImageLoaderUtil.displayImage(data.getPic(), imgGoods);
		txtTitle.setText(data.getName());
		txtContent.setText(data.getDesc());
		txtPrice.setText("¥" + data.getPrice());
		
		// Setting a new layout manager on each bind replaces the one from the previous bind; the
		// horizontal orientation lines the tags up in a single row.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerAct.setLayoutManager(linearLayoutManager);
		actTagAdapter = new ActTagAdapter(mContext, data.getProm_tags());
		recyclerAct.setAdapter(actTagAdapter);
	}

}
