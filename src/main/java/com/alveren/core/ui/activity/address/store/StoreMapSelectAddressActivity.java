/*
 * Lets the user pick an address on a Baidu map and either return it to the calling screen or save
 * it to the server. The map is centred in several ways: a one-shot device location fix, a forward
 * geocode of passed-in or typed search text, the stored coordinates of an address being edited, or
 * a POI returned from another screen. Whenever the map stops moving, the centre is
 * reverse-geocoded into the shared fields lng, lat, province, city and area, and the address is
 * shown. onClick and alterAddress later read those fields. SDK initialisation must come before the
 * layout is set, and the geocoder must exist before searchLoaction runs.
 */
package com.alveren.core.ui.activity.address.store;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.ResponseBody;

/**
 * Describe: 地图选址定位
 */

public class StoreMapSelectAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    /**
     * Its lifecycle is forwarded from onResume, onPause and onDestroy.
     */
    private MapView mMapView = null;
    /**
     * Started only from the permission-granted callback and stopped again inside the first
     * location callback.
     */
    private LocationClient mLocationClient = null;
    private BaiduMap mBaiduMap;
    /**
     * One geocoder serves both forward and reverse lookups; its results arrive in this activity's
     * two OnGetGeoCoderResultListener methods.
     */
    private GeoCoder mSearch = null;
    private TextView txtAddress;
    private ClearEditText editSearch;
    /**
     * Nearby POIs from the latest reverse geocode that ran while isListSelect was false; the first
     * one's name is appended to the shown address.
     */
    private List<PoiInfo> poiInfos;

    /**
     * Set true when a POI comes back in onActivityResult, so later reverse geocodes keep that POI
     * name on screen; a successful forward geocode sets it back to false.
     */
    private boolean isListSelect = false;
    //接收传递过来的详细地址
    private String searchLocation;
    // 获得的经度和纬度
    private double lng;
    private double lat;
    // 城市 省 区县
    private String city;
    /**
     * province and area are cut out of the reverse-geocoded address around the city name; province
     * is empty when the city is not found in the address.
     */
    private String province;
    private String area;


    /**
     * A new client is built on each alterAddress call.
     */
    private Novate novate;
    //是否是后台编辑地址
    private AddressListEntity.DataEntity dataEntity;

    // 从该界面前的界面传递过来的地址信息实体类
    private String jsonStr = "";

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // 百度地图sdk初始化需要
        SDKInitializer.initialize(getApplicationContext());
        // Follows SDKInitializer.initialize because the layout contains the MapView, which needs
        // the SDK initialised before it is inflated.
        setContentView(R.layout.activity_store_map_select_address);

    }

    @Override
    protected void initView() {
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map_view);
        // 几种地图类型设置
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        // Clicks on the confirm button go to this activity's onClick override.
        findViewById(R.id.btn_sure).setOnClickListener(this);
        //编辑框
        editSearch = (ClearEditText) findViewById(R.id.edit_search);
        // Every non-empty edit triggers a forward geocode, so the map follows the typed text.
        editSearch.addTextChangedListener(textWatcher);
    }


    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("选择地址");
        // 初始化 LocationClient 类
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocationClient.registerLocationListener(new SytLocationListener());

        // Locating does not start here; startLocation runs only once PermissionGen reports request
        // 100 as granted.
        needPermission();
        // 初始化配置
        initLocation();

        // Must be created before searchLoaction below, which calls geocode on it.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        // Each finished map move, whether dragged or animated, leads to a reverse geocode of the
        // new centre.
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);

//         修改地址时接收过来的intent中的AddressListEntity的Json字符串
        jsonStr = getIntent().getStringExtra("user_select_address_entity");
        //地址编辑框传来的文字(根据地址，寻找地址)
        searchLocation = getIntent().getStringExtra("search_location");
        //更新地图中心的位置
        searchLoaction();


    }

    //根据地址，更新中心点
    private void searchLoaction() {
        // Runs only when the caller passed search text. Setting the text also fires textWatcher,
        // which issues its own geocode for the same text.
        if (searchLocation != null) {
            editSearch.setText(searchLocation);
            // Puts the cursor after the inserted text.
            editSearch.setSelection(searchLocation.length());
            // The lookup is limited to the fixed city string; the result arrives in
            // onGetGeoCodeResult.
            mSearch.geocode(new GeoCodeOption()
                    .city("南京")
                    .address(searchLocation.toString()));
        }
    }

    // 判断是否是修改地址,移动地图到原地址的经纬度
    private void fromAlter() {
        // Nothing happens without the passed JSON. The stored lat and lng are strings, and an
        // empty one skips the move.
        if (jsonStr != null) {
            dataEntity = new Gson().fromJson(jsonStr, AddressListEntity.DataEntity.class);
            if (!dataEntity.getLat().equals("") && !dataEntity.getLng().equals("")) {
                // Coordinates are parsed from strings and shown at zoom 20, the same level used by
                // every other map move here.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(dataEntity.getLat()),
                        Double.parseDouble(dataEntity.getLng())), 20f);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
            }

        }
    }

    private void needPermission() {
        // Request code 100 ties this request to the @PermissionSuccess method below.
        PermissionGen.needPermission(this, 100, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        });
    }

    @PermissionSuccess(requestCode = 100)
    public void startLocation() {
        // 开启定位
        mLocationClient.start();
    }

    private void initLocation() {

        LocationClientOption option = new LocationClientOption();
        // The 1000 ms scan span asks for repeated fixes, but the listener stops the client on its
        // first callback, so each start yields one fix.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(1000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息

        option.setOpenGps(true);
        //可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        option.setIsNeedLocationDescribe(true);
        //可选，是否需要位置描述信息

        option.setIsNeedLocationPoiList(true);
        //可选，是否需要周边POI信息

        option.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false

        mLocationClient.setLocOption(option);
    }

    // 地址搜索结果：移动地图到搜索到的位置
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Both address and location must be present. The animation ends in
        // onMapStatusChangeFinish, which reverse-geocodes the new centre; clearing isListSelect
        // lets that result replace the displayed text.
        if (geoCodeResult.getAddress() != null && geoCodeResult.getLocation() != null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(geoCodeResult.getLocation(), 20f);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            isListSelect = false;

        } else {
            showToast("搜索地址不存在!");
        }
    }

    // 反向地理编码结果：拆分出省、市、区县并显示地址
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a failed or empty reverse geocode the previous location fields are left as they were.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
                || reverseGeoCodeResult.getLocation() == null) {
            return;
        }
        lng = reverseGeoCodeResult.getLocation().longitude;
        lat = reverseGeoCodeResult.getLocation().latitude;
        if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
            // The city comes from the first nearby POI; with no POIs it is empty, and the address
            // is not split by city.
            city = reverseGeoCodeResult.getPoiList().get(0).city;
        } else {
            city = "";
        }
        String address = reverseGeoCodeResult.getAddress();
        // Example: address "江苏省南京市玄武区XX路" with city "南京市" gives cityIndex 3, so province is "江苏省"
        // and tempStr is "玄武区XX路".
        int cityIndex = city.equals("") ? -1 : address.indexOf(city);
        province = cityIndex >= 0 ? address.substring(0, cityIndex) : "";
        String tempStr = cityIndex >= 0 ? address.substring(cityIndex + city.length()) : address;
        // If no marker character is found, index stays at the full length and area becomes the
        // whole remainder.
        int index = tempStr.length();
        // The markers are checked in priority order 区, 市, 县, not by which comes first. In the
        // example, 区 is at index 2, and the +1 below makes area "玄武区".
        if (tempStr.contains("区")) {
            index = tempStr.indexOf("区");
        } else if (tempStr.contains("市")) {
            index = tempStr.indexOf("市");
        } else if (tempStr.contains("县")) {
            index = tempStr.indexOf("县");
        }
        if (index < tempStr.length()) {
            index = index + 1;
        }
        area = tempStr.substring(0, index);
        // After a list selection, the location fields are still updated but the POI name on screen
        // is kept.
        if (!isListSelect) {
            poiInfos = reverseGeoCodeResult.getPoiList();
            txtAddress.setText(reverseGeoCodeResult.getAddress() + (poiInfos != null && poiInfos.size() > 0 ? poiInfos.get(0).name : ""));

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to PermissionGen is what lets it invoke startLocation on a grant.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private class SytLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 定位一次后停止，显示当前位置并移动地图
            mLocationClient.stop();
            // Turns on the my-location layer so the fix is drawn on the map.
            mBaiduMap.setMyLocationEnabled(true);
            // The heading is a fixed value, not read from the fix.
            MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()), 20f);
            mBaiduMap.animateMapStatus(mapStatusUpdate);

            // Called after the move to the current position, so when an address is being edited
            // its stored coordinates are the later map move.
            fromAlter();

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:

                // Rejects the confirm while nothing is shown, for example before any reverse
                // geocode has succeeded.
                if (txtAddress.getText().toString().equals("")) {
                    showToast("地址信息不能为空");
                    return;
                }

                // A passed-in search text together with the address JSON selects the server edit
                // path. alterAddress reads dataEntity, which is parsed here from the passed JSON if
                // no location fix has filled it yet.
                if (searchLocation != null && jsonStr != null) {// 修改地址完成操作（后台操作）
                    if (dataEntity == null) {
                        dataEntity = new Gson().fromJson(jsonStr, AddressListEntity.DataEntity.class);
                    }
                    alterAddress();
                } else {//地图选址
                    // Returns the fields from the last reverse geocode. Before one succeeds, lng
                    // and lat are 0.0 and the strings are null.
                    Intent i = new Intent();
                    Bundle mBundle = new Bundle();

                    mBundle.putString("province", province);
                    mBundle.putString("city", city);
                    mBundle.putString("area", area);
                    mBundle.putDouble("lng", lng);
                    mBundle.putDouble("lat", lat);
                    mBundle.putString("address", txtAddress.getText().toString());

                    i.putExtras(mBundle);
                    setResult(RESULT_OK, i);

                    finish();
                }
                break;
        }
    }


    private void alterAddress() {
        // Each client targets the user service base URL, with logging on, no cache and a 10
        // connect timeout.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10).build();
        // Starts from the common request parameters. id, mobile and name come from the edited
        // entity, while location fields come from the latest reverse geocode.
        Map<String, Object> params = CommonRequestHead.getComParameters(this);

        params.put("id", dataEntity.getId());
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("address", txtAddress.getText().toString());
        params.put("mobile", dataEntity.getMobile());
        params.put("name", dataEntity.getName());
        params.put("lng", lng);
        params.put("lat", lat);

        // Posts to the editAddress path relative to the base URL.
        novate.post("editAddress", params, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    // If reading the body throws IOException, commonEntity stays null and the
                    // screen neither finishes nor shows a message.
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only state 10 counts as success; any other state leaves the activity open
                // without feedback.
                if (commonEntity != null && commonEntity.getState() == 10) {
                    setResult(RESULT_OK);
                    showToast("修改位置成功");
                    finish();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Error reporting is left entirely to BaseLoadSubscriber.
                super.onError(e);

            }


        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view, stops location updates and frees the geocoder, which the map and
        // text listeners would otherwise still reach.
        mMapView.onDestroy();
        mLocationClient.stop();
        mSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's resume and pause calls to manage its rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Reads the current map target and reverse-geocodes it. Because this runs after every
            // move, the address shown always follows the map centre.
            LatLng cenpt = mBaiduMap.getMapStatus().target;
            //以地理位置更新
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
        }
    };
    // 编辑框监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box sends no request, and the map stays where it is.
            if (!s.toString().equals("")) {

                mSearch.geocode(new GeoCodeOption()
                        .city("南京").address(s.toString()));
            }
        }
    };

    // 接收列表中选中的POI，移动地图并显示名称
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with non-null data is handled. resultCode is not checked, and the
        // data is expected to carry a PoiInfo.
        if (requestCode == 10 && data != null) {
            // Set before the animation, so the reverse geocode that follows the move keeps the POI
            // name shown below.
            isListSelect = true;
            PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(poiInfo.location, 20f);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            txtAddress.setText(poiInfo.name);

        }
    }
}
