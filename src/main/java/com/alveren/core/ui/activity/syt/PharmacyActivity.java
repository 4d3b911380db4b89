/*
 * Shows a map centred on the user's stored coordinates, asks the shop service for nearby shops,
 * and on success fills a two-page tab pager and puts a marker on the map for each shop. The stored
 * coordinates are parsed in initData, and both requestData and initLocation read them, so they
 * must be set before either call. The parsed response in entity is shared state: page 0 of the
 * adapter serialises it into its fragment's arguments, and setNearPoint reads it to place the
 * markers. The map view's resume, pause and destroy callbacks are passed on from the activity's
 * own.
 */
package com.alveren.core.ui.activity.syt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.GetShopListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.syt.PharmacyFragment;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;
import com.alveren.core.utils.UserUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class PharmacyActivity extends BaseActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private PharmacyFragment nearFragment;
	private PharmacyFragment allFragment;
	/**
	 * Its controller is kept in mBaiduMap by initView, and every later map call goes through that
	 * controller.
	 */
	private MapView mMapView = null;
	// 百度地图控制器
	private BaiduMap mBaiduMap;
	private Novate novate;
	/**
	 * Stays null until the getShopList response is parsed, so setTabs and setNearPoint only run
	 * after onNext has set it.
	 */
	private GetShopListEntity entity;
	/**
	 * Longitude and latitude are filled once in initData from the stored user location, and
	 * neither the request nor the map updates them.
	 */
	private double longitude;
	private double latitude;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		// 初始化地图
		SDKInitializer.initialize(getApplicationContext());
		// The map SDK is initialised before the layout is inflated, because the layout holds the
		// MapView that initView looks up.
		setContentView(R.layout.activity_pharmacy);
	}

	@Override
	protected void initView() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		mMapView = (MapView) findViewById(R.id.map_view);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置为普通地图
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Double.parseDouble throws if the stored value is null or not numeric, and then neither
		// the request nor the map setup runs.
		longitude = Double.parseDouble(UserUtil.getLongitude());
		latitude = Double.parseDouble(UserUtil.getLatitude());
		initTitle("示例门店");
		// The client is built with no cache and a 10 connect timeout, and it must exist before
		// requestData uses it.
		novate = new Novate.Builder(this)
				.baseUrl(HttpUrl.SHOP_URL).addCache(false)
				.connectTimeout(10).build();
		// The request is asynchronous, so initLocation centres the map on the user's position
		// before any shop data arrives.
		requestData();
		initLocation();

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

		mBaiduMap.setMyLocationData(locData);

		// 定义地图状态
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(latitude, longitude), 14.0f);
		// 改变地图状态
		mBaiduMap.animateMapStatus(mapstatusupdate);

	}

	/**
	 * Adds the method "near" and the user's lng and lat to the common parameters, then fetches
	 * getShopList from the shop base URL.
	 */
	private void requestData() {
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(this);
		parameters.put("method", "near");
		parameters.put("lng", longitude);
		parameters.put("lat", latitude);
		novate.get("getShopList", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody responseBody) {
				try {
					// Reads the whole body into a string with the platform's default charset
					// before Gson parses it.
					String str = new String(responseBody.bytes());
					Gson gson = new Gson();
					entity = gson.fromJson(str,
							GetShopListEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					// If the body cannot be read, the method returns early and leaves the tabs and
					// markers untouched.
					return;
				}
				// Only state 10 builds the pager and markers; with any other state the screen
				// keeps an empty pager and an unmarked map.
				if (entity.getState() == 10) {
					setTabs();
					setNearPoint();
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}

	/**
	 * The adapter must be on the ViewPager before setViewPager, because the strip reads its page
	 * count and titles from that adapter.
	 */
	private void setTabs() {
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setIndicatorHeight(4);
		tabs.setDividerColorResource(R.color.trans);
		tabs.setShouldExpand(true);
		tabs.setIndicatorColorResource(R.color.trans);
		tabs.setIndicatorColorResource(R.color.color_CA1524);
		tabs.setViewPager(viewPager);
	}

	/**
	 * Has two pages, and its titles array sets the count; it stores the fragments in the
	 * activity's fields so each page is built once and then reused.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private String[] titles = { "附近的药房", "全部药房" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			Fragment pager = null;
			switch (position) {
			case 0:
				// The nearby page is built only once, with the entity JSON under "pharmacy_json",
				// so a later response does not change its arguments.
				if (nearFragment == null) {
					Bundle bundle = new Bundle();
					Gson gson = new Gson();
					bundle.putString("pharmacy_json", gson.toJson(entity));
					nearFragment = new PharmacyFragment();
					nearFragment.setArguments(bundle);
				}
				pager = nearFragment;
				break;
			case 1:
				if (allFragment == null) {
					// The second page gets no arguments.
					allFragment = new PharmacyFragment();
				}
				pager = allFragment;
				break;
			}
			// Any position other than 0 or 1 returns null, but getCount keeps the pager to those
			// two.
			return pager;

		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public String getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Skips shops missing lat or lng and parses the string coordinates into doubles for the
	 * markers, all of which use one icon. Each call adds markers on top of existing ones without
	 * clearing them.
	 */
	private void setNearPoint() {
		for (int i = 0; i < entity.getData().size(); i++) {
			if (entity.getData().get(i).getLat() != null
					&& entity.getData().get(i).getLng() != null) {
				// 定义Maker坐标点
				LatLng point = new LatLng(Double.parseDouble(entity.getData()
						.get(i).getLat()), Double.parseDouble(entity.getData()
						.get(i).getLng()));
				// 构建Marker图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_openmap_mark);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap);
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view has its own lifecycle, so it must receive the activity's destroy, resume
		// and pause.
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
