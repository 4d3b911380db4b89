/*
 * Binds one coin-mall product to a grid cell and, when its exchange button is tapped, asks the
 * points server to confirm an order for that product. setData stores the bound product in a field,
 * so the exchange call reads the product id and price id of whatever item the cell shows at tap
 * time. exchange builds a new Novate client on each tap, posts to orderConfirm, parses the JSON
 * reply with Gson and acts on its state. State 10 opens the confirm screen with the reply, and
 * states 0 and 1 show the server message, with 1 also opening login.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.my.CoinMallEntity;
import com.alveren.core.entity.my.CoinMallOrderConfirmEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.coinmall.SytCoinMallOrderConfirmActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.adapter.my.CoinMallAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class CoinMallGVHolder extends ViewHolder<CoinMallEntity.DataEntity.ProductsEntity> {

	private ImageView imgGoods;
	private TextView txtTitle;
	private TextView txtCoin;
	private TextView txtPrice;
	private Button exchange;
	private CoinMallAdapter myAdapter;
	/**
	 * Overwritten by every setData call and read by exchange, so a recycled cell always orders the
	 * item it currently displays.
	 */
	private CoinMallEntity.DataEntity.ProductsEntity productsEntity;
	private Novate novate;
	/**
	 * Holds the most recent orderConfirm reply and is replaced each time a response arrives.
	 */
	private CoinMallOrderConfirmEntity entity;

	public CoinMallGVHolder(Context context, CoinMallAdapter myAdapter) {
		super(context, myAdapter);
		this.myAdapter = myAdapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.gridview_coin_mall);
	}

	@Override
	protected void initViewHolder() {
		imgGoods = (ImageView) findViewById(R.id.img_goods);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtCoin = (TextView) findViewById(R.id.txt_coin);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		exchange = (Button) findViewById(R.id.btn_exchange);
	}

	@Override
	public void setData(int position, CoinMallEntity.DataEntity.ProductsEntity data) {
		 productsEntity = data;
		ImageLoaderUtil.displayImage(data.getImage(), imgGoods);
		// Name and price name are joined with no separator.
		txtTitle.setText(data.getName() + data.getPrice_name());
		txtCoin.setText(data.getPoints());
		txtPrice.setText("售价¥" +data.getPrice());
		exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exchange();
			}
		});
	}

	/**
	 * A fresh client is built per tap against POINT_URL, with logging on, caching off and a
	 * connect timeout of 10.
	 */
	private void exchange() {
		novate = new Novate.Builder(mContext)
				.baseUrl(HttpUrl.POINT_URL)
				.addLog(true)
				.addCache(false)
				.connectTimeout(10)
				.build();
		// The shared request parameters from CommonRequestHead are extended with this product's
		// product_id and price_id.
		Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
		parameters.put("product_id",productsEntity.getProduct_id());
		parameters.put("price_id",productsEntity.getPrice_id());
		novate.post("orderConfirm", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				try {
					// The body is read whole and decoded with the platform default charset; if
					// reading fails the trace is printed and the method returns with no feedback
					// to the user.
					entity = new Gson().fromJson(new String(responseBody.bytes()), CoinMallOrderConfirmEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// State 10 re-serializes the parsed reply to JSON and passes it to
				// SytCoinMallOrderConfirmActivity under the key coin_mall.
				if (entity.getState() == 10) {
					Intent intent = new Intent();
					intent.setClass(mContext, SytCoinMallOrderConfirmActivity.class);
					Bundle bundle = new Bundle();
					String str = new Gson().toJson(entity);
					bundle.putString("coin_mall", str);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else if (entity.getState() == 0) {
					MyApplication.showToast(entity.getMsg());
				} else if (entity.getState() == 1) {
					MyApplication.showToast(entity.getMsg());
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
