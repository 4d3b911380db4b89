/*
 * Shows one shop's details: it reads the shop id from the "pharmacy_id" extra, requests
 * getShopInfo, and on success fills in the name, address and doctor grid, then centres the map on
 * the shop. The coordinates come only from the response, so setViewInfo has to run before
 * initLocation. The phone icon dials the shop's number once a response has been parsed.
 */
package com.alveren.core.ui.activity.syt;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.GetShopInfoEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.syt.PharmacyYaoShiAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.syt.PharmacyYaoShiHolder;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class PharmacyDetailActivity extends BaseActivity {
	private MapView mMapView = null;
	// 百度地图控制器
	private BaiduMap mBaiduMap;
	private GridView gvPharmacy;
	private TextView txt_phar_name;
	private TextView txt_phar_address;
	/**
	 * Null until a response is parsed; onClick and the success branch both check it for null
	 * before use.
	 */
	private GetShopInfoEntity entity;
	private int id;
	private Novate novate;
	private PharmacyYaoShiAdapter yaoShiAdapter;
	/**
	 * Filled by setViewInfo from the shop data and read by initLocation, which zooms to 20 on that
	 * point.
	 */
	private double longitude;
	private double latitude;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		// 初始化地图
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_pharmacy_detail);
	}

	@Override
	protected void initView() {
		mMapView = (MapView) findViewById(R.id.map_view);
		txt_phar_name = (TextView) findViewById(R.id.txt_phar_name);
		txt_phar_address = (TextView) findViewById(R.id.txt_phar_address);
		// The activity is the click listener, and onClick sends the phone icon's clicks to the
		// dialer.
		findViewById(R.id.img_phone).setOnClickListener(this);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置为普通地图
		gvPharmacy = (GridView) findViewById(R.id.gv_pharmacy);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// getExtras() is null when the intent has no extras, which throws here; a missing key
		// gives an id of 0.
		id = getIntent().getExtras().getInt("pharmacy_id");
		initTitle("示例门店");
		novate = new Novate.Builder(this)
				.baseUrl(HttpUrl.SHOP_URL).addCache(false)
				.connectTimeout(10).build();
		requestData();

	}

	/**
	 * 定位
	 */
	private void initLocation() {

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100)
				.latitude(latitude)
				.longitude(longitude).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);

		// 定义地图状态
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(latitude, longitude), 20.0f);
		// 改变地图状态
		mBaiduMap.animateMapStatus(mapstatusupdate);

	}

	private void requestData() {
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(this);
		parameters.put("id", id);
		novate.get("getShopInfo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody responseBody) {
				try {
					String str = new String(responseBody.bytes());
					Gson gson = new Gson();
					entity = gson.fromJson(str,
							GetShopInfoEntity.class);
				} catch (IOException e) {
					// There is no return here, so a failed read leaves entity as it was, and the
					// null check below stops the null case.
					e.printStackTrace();
				}
				// setViewInfo runs first because it sets the coordinates that initLocation centres
				// on.
				if (entity != null && entity.getState() == 10) {
					setViewInfo();
					initLocation();
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}

	private void setViewInfo() {
		txt_phar_name.setText(entity.getData().getName());
		txt_phar_address.setText("地址：" + entity.getData().getAddress());
		// parseDouble throws if the shop's lng or lat is null or not numeric, and then the grid
		// and the map are not updated.
		longitude = Double.parseDouble(entity.getData().getLng());
		latitude = Double.parseDouble(entity.getData().getLat());
		// Builds a new adapter on each successful response and attaches it to the grid before
		// loading the doctor list into it.
		yaoShiAdapter = new PharmacyYaoShiAdapter(this,
				PharmacyYaoShiHolder.class);
		gvPharmacy.setAdapter(yaoShiAdapter);
		yaoShiAdapter.setData(entity.getData().getDoctors());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_phone:
			// Taps before a response has been parsed are ignored.
			if (entity != null) {
				ToolUtils.toPhone(mContext, entity.getData().getTel());
			}
			break;
		default:
			break;
		}
	}
}
