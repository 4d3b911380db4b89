/*
 * Binds one product cell inside a mall home floor grid, showing its image, name and price. The
 * floor holder's inner grid adapter builds its cells with this holder, and taps on these cells are
 * handled by that floor holder, since nothing here listens for clicks.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.MallHomeEntity;
import com.alveren.core.ui.adapter.mall.MallHomeFloorGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 复用布局（商城首页楼层）
 */
public class MallHomeFloorGoodsHolder extends ViewHolder<MallHomeEntity.DataEntity.FloorEntity.ItemEntity> {
	private ImageView									imgGoods;	//商品图
	private TextView									txtGoodsName;	//商品名
	private TextView									txtGoodsPrice;	//商品价格
	
	private MallHomeFloorGoodsAdapter					myAdapter;
	
	public MallHomeFloorGoodsHolder(Context context, MallHomeFloorGoodsAdapter myAdapter) {
		super(context, myAdapter);
		this.myAdapter = myAdapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.gridview_mall_home_floor_goods);
	}

	@Override
	protected void initViewHolder() {
		imgGoods = (ImageView)findViewById(R.id.img_goods);
		txtGoodsName = (TextView)findViewById(R.id.txt_goods_name);
		txtGoodsPrice = (TextView)findViewById(R.id.txt_goods_price);
	}

	@Override
	public void setData(int position, final MallHomeEntity.DataEntity.FloorEntity.ItemEntity data) {
		ImageLoaderUtil.displayImage(data.getPic(), imgGoods);
		// The name is padded with one space on each side. The price is set as given, with no
		// currency sign added, unlike in the goods list holders.
		txtGoodsName.setText(" " + data.getName() + " ");
		txtGoodsPrice.setText(data.getPrice());
	}

}
