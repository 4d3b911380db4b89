/*
 * Binds one floor of the mall home page: a floor title over a grid of its products. initViewHolder
 * sets up the grid's adapter and click listener once, and each setData only swaps the floor's item
 * list into that adapter. A tap on a cell opens the goods detail screen for that product.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.MallHomeEntity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.adapter.mall.MallHomeFloorAdapter;
import com.alveren.core.ui.adapter.mall.MallHomeFloorGoodsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.InsideGridView;

/**
 * 复用布局（商城首页楼层）
 */
public class MallHomeFloorHolder extends ViewHolder<MallHomeEntity.DataEntity.FloorEntity> implements AdapterView.OnItemClickListener {
	private TextView									txtFloorName;	//楼层标题名
	private InsideGridView								gvGoods;	//商品GridView
	
	private MallHomeFloorAdapter						myAdapter;
	/**
	 * Created once per holder and reused for every floor this row is bound to; its cells are built
	 * by MallHomeFloorGoodsHolder.
	 */
	private MallHomeFloorGoodsAdapter					goodsAdapter;
	
	public MallHomeFloorHolder(Context context, MallHomeFloorAdapter myAdapter) {
		super(context, myAdapter);
		this.myAdapter = myAdapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.listview_mall_home_floor);
	}

	@Override
	protected void initViewHolder() {
		txtFloorName = (TextView)findViewById(R.id.txt_floor_name);
		gvGoods = (InsideGridView)findViewById(R.id.gv_goods);
		
		goodsAdapter = new MallHomeFloorGoodsAdapter(mContext, MallHomeFloorGoodsHolder.class);
		gvGoods.setAdapter(goodsAdapter);
		gvGoods.setOnItemClickListener(this);
	}

	@Override
	public void setData(int position, final MallHomeEntity.DataEntity.FloorEntity data) {
		txtFloorName.setText(data.getName());
		goodsAdapter.setData(data.getItem());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped item is read back from the grid's own adapter, so it matches the cell at the
		// tapped position. A null item opens nothing; otherwise the product id is passed to the
		// detail screen under the key mall_goods_id.
		MallHomeEntity.DataEntity.FloorEntity.ItemEntity data = (MallHomeEntity.DataEntity.FloorEntity.ItemEntity)parent.getItemAtPosition(position);
		if (data != null) {
			//进入商品详情
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("mall_goods_id", data.getId());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

}
