/*
 * Shows a hospital, its doctors and a map centred on it. initData reads the hospital id from the
 * pharmacy_id extra and requests the first page of that hospital's doctors. A reply with state 10
 * fills the address, coordinates and doctor grid, then moves the map to the parsed point. The map
 * view's pause, resume and destroy follow the activity's own callbacks.
 */
package com.alveren.core.ui.activity.doctor;

import android.os.Bundle;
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
import com.alveren.core.entity.doctors.AskDoctorsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.doctor.HospitalDoctorAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.doctor.HospitalDoctorHolder;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class HospitalDetailActivity extends BaseActivity {
	// 地图相关
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Both stay 0.0 when the server sends an empty string for that coordinate.
	 */
	private double latitude;
	private double longitude;

	private TextView txt_phar_name;
	private TextView txt_phar_address;
	private GridView gvPharmacy;
	private HospitalDoctorAdapter doctorAdapter;
	private int id;

	private Novate novate;
	private AskDoctorsEntity entity;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		// The map SDK is initialised with the application context before inflating a layout that
		// holds a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_hospital_detail);
	}

	@Override
	protected void initView() {
		mMapView = (MapView) findViewById(R.id.map_view);
		txt_phar_name = (TextView) findViewById(R.id.txt_phar_name);
		txt_phar_address = (TextView) findViewById(R.id.txt_phar_address);
		findViewById(R.id.img_phone).setOnClickListener(this);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		gvPharmacy = (GridView) findViewById(R.id.gv_pharmacy);

	}

	@Override
	protected void initData(Bundle savedInstance) {
		Bundle b = getIntent().getExtras();
		id = b.getInt("pharmacy_id");
		initTitle("示例诊所");
		novate = new Novate.Builder(this).baseUrl(HttpUrl.DOCTOR_URL).addCache(false).connectTimeout(10).build();
		requestData();
	}

	private void initLocation() {
		mBaiduMap.setMyLocationEnabled(true);
		// Puts the location marker at the hospital's coordinates with a fixed heading of 100
		// degrees.
		MyLocationData locData = new MyLocationData.Builder()
				// 方向，顺时针0-360
				.direction(100).latitude(latitude).longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(latitude, longitude);
		// The camera animates to that point at zoom level 20.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 20f);// 设置地图缩放级别
		mBaiduMap.animateMapStatus(u);
	}

	private void requestData() {
		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		// Only page 1 with size 15 is requested, so at most 15 doctors are listed.
		parameters.put("page", 1);
		parameters.put("size", 15);
		System.out.println("---id--=" + id);
		parameters.put("hospital_id", id);
		novate.get("doctors", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody responseBody) {
				try {
					entity = new Gson().fromJson(new String(responseBody.bytes()), AskDoctorsEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if (entity.getState() == 10) {
					// setViewInfo parses the coordinates, so it has to run before initLocation
					// reads them.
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
		// The address comes from the launching intent, not from the response.
		txt_phar_address.setText(getIntent().getStringExtra("hospital_addr"));
		// An empty string skips parsing and keeps 0.0; a non-numeric value would make parseDouble
		// throw NumberFormatException.
		if (!entity.getData().getLng().equals("")) {
			longitude = Double.parseDouble(entity.getData().getLng());
		}
		if (!entity.getData().getLat().equals("")) {
			latitude = Double.parseDouble(entity.getData().getLat());
		}
		doctorAdapter = new HospitalDoctorAdapter(this, HospitalDoctorHolder.class);
		gvPharmacy.setAdapter(doctorAdapter);
		doctorAdapter.setData(entity.getData().getDoctors());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarding each lifecycle call keeps the MapView's resources in step with the activity.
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
}
