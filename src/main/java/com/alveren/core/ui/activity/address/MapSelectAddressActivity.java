/*
 * Lets the user pick a location on a Baidu map, either for a new order or to edit a saved address
 * passed in as JSON. A single location fix centres the map. Each finished pan or zoom
 * reverse-geocodes the map centre into lng, lat, province, city and area. Typing in the search box
 * forward-geocodes the text and moves the map to the match. A POI list screen can also be opened,
 * and its pick moves the map while isListSelect keeps the picked name and address in the fields.
 * Confirm either posts the edit to the server or hands the location on to NearStoreActivity.
 */
package com.alveren.core.ui.activity.address;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.ResponseBody;

public class MapSelectAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener {


    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient = null;
    private SytLocationListener mLocationListener = new SytLocationListener();
    private EditText editDetailAddress;
    private TextView txtAddress;
    private ClearEditText editSearch;
    private GeoCoder mSearch = null;
    /**
     * POIs from the latest reverse-geocode, passed to the list screen when the address text is
     * tapped. It is only assigned by a reverse-geocode result that did not follow a list
     * selection.
     */
    private List<PoiInfo> poiInfos;
    /**
     * True only between returning from the POI list and the next reverse-geocode result, so that
     * result updates coordinates and region but leaves the fields showing the picked POI.
     */
    private boolean isListSelect = false;

    /**
     * Coordinates and region parts of the map centre, rewritten by every successful
     * reverse-geocode and read by the confirm handler and alterAddress.
     */
    private double lng;
    private double lat;
    private String province;
    private String city;
    private String area;
    private AddressListEntity.DataEntity dataEntity;
    private Novate novate;
    /**
     * JSON of the address being edited, read from the "user_select_address_entity" extra. It is
     * null when the screen opens for a new order, which sends confirm down the NearStoreActivity
     * path.
     */
    private String jsonStr = "";


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // The map SDK is initialised before setContentView inflates the layout containing the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map_select_address);
    }

    @Override
    protected void initView() {
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        editDetailAddress = (EditText) findViewById(R.id.edit_detail_address);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        // Tapping the address text opens the POI list, and this activity handles the click in
        // onClick.
        txtAddress.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        editSearch = (ClearEditText) findViewById(R.id.edit_search);
        // Every edit of the search box triggers a forward geocode through textWatcher.
        editSearch.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("选择地址");
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mLocationListener);
        // The permission request is asynchronous and the client only starts in startLocation, so
        // the options set in initLocation are applied before start().
        needPermission();
        initLocation();
        // One GeoCoder serves both kinds of search, and its results arrive in onGetGeoCodeResult
        // and onGetReverseGeoCodeResult on this activity.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // From here on, each finished map movement reverse-geocodes the centre, including the
        // animations this class starts itself.
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        // fromAlter only reads this after the first location fix arrives, so it is read here after
        // the listeners are set up.
        jsonStr = getIntent().getStringExtra("user_select_address_entity");

    }

    /**
     * 来自于修改地址
     */
    private void fromAlter() {
        // Called from the location listener right after it centres on the device. When editing,
        // this second animation replaces the device position with the saved coordinates. An empty
        // lat or lng leaves the map on the device position.
        if (jsonStr != null) {
            dataEntity = new Gson().fromJson(jsonStr, AddressListEntity.DataEntity.class);
            if (!dataEntity.getLat().equals("") && !dataEntity.getLng().equals("")) {
                MapStatusUpdate mUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(dataEntity.getLat()), Double.parseDouble(dataEntity.getLng())), 20);
                mBaiduMap.animateMapStatus(mUpdate);
            }
        }
    }


    //申请权限
    private void needPermission() {
        // Request code 100 ties a grant to startLocation through its PermissionSuccess annotation,
        // and onRequestPermissionsResult forwards the system result to PermissionGen.
        PermissionGen.needPermission(this
                , 100
                , new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }
        );
    }

    @PermissionSuccess(requestCode = 100)
    public void startLocation() {
        // SytLocationListener stops the client again on its first fix.
        mLocationClient.start();
    }


    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // A 1000 ms interval would repeat fixes every second, but the listener stops the client on
        // the first one, so each start yields one fix.
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔（毫秒）
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);//设置stop时是否杀死定位服务进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
    }


    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         *
         * @param status 地图状态改变开始时的地图状态
         */
        public void onMapStatusChangeStart(MapStatus status) {
        }

        public void onMapStatusChange(MapStatus status) {
        }

        /**
         * 地图状态改变结束
         *
         * @param status 地图状态改变结束后的地图状态
         */
        public void onMapStatusChangeFinish(MapStatus status) {
            // The centre is read from the map itself, and the answer lands in
            // onGetReverseGeoCodeResult.
            LatLng ptCenter = mBaiduMap.getMapStatus().target;
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
        }
    };

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A match animates the map to it, which ends in a reverse geocode of the new centre.
        // Clearing isListSelect lets that result overwrite the fields.
        if (geoCodeResult.getAddress() != null && geoCodeResult.getLocation() != null) {
            MapStatusUpdate mUpdate = MapStatusUpdateFactory.newLatLngZoom(geoCodeResult.getLocation(), 20);
            mBaiduMap.animateMapStatus(mUpdate);
            isListSelect = false;
        } else {
            showToast("搜索地址不存在!");
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A failed or empty result leaves the previous lng, lat, region and fields untouched.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
                || reverseGeoCodeResult.getLocation() == null) {
            return;
        }
        lng = reverseGeoCodeResult.getLocation().longitude;
        lat = reverseGeoCodeResult.getLocation().latitude;
        // The city comes from the first POI. With no POIs it is empty, and the whole address is
        // then treated as the part after the city.
        if (reverseGeoCodeResult.getPoiList().size() > 0) {
            city = reverseGeoCodeResult.getPoiList().get(0).city;
        } else {
            city = "";
        }
        // The address is split around the city name, and String.split treats city as a regular
        // expression. For example, "江苏省南京市玄武区中山路1号" with city "南京市" gives province "江苏省" and temp
        // "玄武区中山路1号".
        String[] parts = city.equals("") ? new String[]{reverseGeoCodeResult.getAddress()} : reverseGeoCodeResult.getAddress().split(city);
        province = parts.length > 1 ? parts[0] : "";
        String temp = parts.length > 1 ? parts[1] : reverseGeoCodeResult.getAddress();
        int index = temp.length();
        // The area ends at the first 区, else the first 市, else the first 县, checked in that order.
        // In the example, 区 is at index 2, so index becomes 3 and area is "玄武区". If no marker
        // occurs, index stays at the length and area is all of temp.
        if (temp.contains("区")) {
            index = temp.indexOf("区");
        } else if (temp.contains("市")) {
            index = temp.indexOf("市");
        } else if (temp.contains("县")) {
            index = temp.indexOf("县");
        }
        if (index < temp.length()) {
            index += 1;
        }
        area = temp.substring(0, index);
        // After a list pick, the fields keep the POI's address and name, and poiInfos is not
        // replaced.
        if (!isListSelect) {
            editDetailAddress.setText(reverseGeoCodeResult.getAddress());
            poiInfos = reverseGeoCodeResult.getPoiList();
            txtAddress.setText(poiInfos.isEmpty() ? "" : poiInfos.get(0).name);
        }
        // The flag is consumed by this one result, so later map moves fill the fields again.
        isListSelect = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_address://列表
                Bundle bundle = new Bundle();
                // The pick comes back in onActivityResult under request code 10.
                bundle.putParcelableArrayList("poiInfos", (ArrayList<? extends Parcelable>) poiInfos);
                startActivityForResult(this, MapAddressListActivity.class, 10, bundle);
                break;
            case R.id.btn_sure://确认
                // Confirm needs both the detail address and the POI name to be non-blank after
                // trimming.
                if (!editDetailAddress.getText().toString().trim().equals("") && !txtAddress.getText().toString().trim().equals("")) {
                    // A non-null jsonStr means an existing address is being edited.
                    if (jsonStr != null) {
                        alterAddress();
                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("order_data", getIntent().getStringExtra("order_data"));
                        bundle1.putDouble("order_lng", lng);
                        bundle1.putDouble("order_lat", lat);
                        bundle1.putString("province", province);
                        bundle1.putString("city", city);
                        bundle1.putString("area", area);
                        // The address sent on is the detail text followed directly by the POI
                        // name, with no separator.
                        bundle1.putString("address", editDetailAddress.getText().toString() + txtAddress.getText().toString());
                        // order_data and drugs_type are relayed from this activity's own intent,
                        // with drugs_type defaulting to 0.
                        bundle1.putInt("drugs_type", getIntent().getIntExtra("drugs_type", 0));
                        startActivity(this, NearStoreActivity.class, bundle1);
                    }
                } else {
                    showToast("地址信息不能为空");
                }
                break;
        }
    }

    /**
     * 修改地址
     */
    private void alterAddress() {
        // Posts to editAddress on the user service. id, mobile and name come from the edited
        // entity, while region and coordinates come from the last reverse-geocode.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> paramMap = CommonRequestHead.getComParameters(this);
        paramMap.put("id", dataEntity.getId());
        paramMap.put("province", province);
        paramMap.put("city", city);
        paramMap.put("area", area);
        paramMap.put("address", editDetailAddress.getText().toString()
                + txtAddress.getText().toString());
        paramMap.put("mobile", dataEntity.getMobile());
        paramMap.put("name", dataEntity.getName());
        paramMap.put("lng", lng);
        paramMap.put("lat", lat);
        novate.post("editAddress", paramMap, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity entity = null;
                try {
                    // A read failure leaves entity null, which the check below treats like any
                    // other unsuccessful reply.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a parsed reply with state 10 sets RESULT_OK and closes the screen. Any
                // other reply leaves it open with no message from this method.
                if (entity != null && entity.getState() == 10) {
                    setResult(RESULT_OK);
                    showToast("修改位置成功");
                    finish();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box does not search. Any non-empty text is geocoded with the city fixed
            // to 南京.
            if (!s.toString().equals("")) {
                mSearch.geocode(new GeoCodeOption()
                        .city("南京").address(s.toString()));
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the map, the geocoder and the location client, unregistering the listener
        // before the client is stopped.
        super.onDestroy();
        mMapView.onDestroy();
        mSearch.destroy();
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mLocationClient.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView's resume and pause follow the activity's own.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    /**
     * 监听定位结果
     */
    private class SytLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopping on the first fix makes location a single fix per start.
            mLocationClient.stop();
            mBaiduMap.setMyLocationEnabled(true);
            // Shows the device position as the my-location marker and zooms to it at level 20. The
            // animation ends in a reverse geocode that fills the fields.
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate mUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()), 20);
            mBaiduMap.animateMapStatus(mUpdate);
            // fromAlter runs after the device-centring animation is requested, so when editing,
            // its own animation takes over.
            fromAlter();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return carrying data under request code 10 is taken as a POI pick.
        if (requestCode == 10 && data != null) {
            // Set before animating, so the reverse geocode triggered by this move keeps the POI
            // text set just below.
            isListSelect = true;
            PoiInfo info = data.getParcelableExtra("poiInfo");
            MapStatusUpdate mUpdate = MapStatusUpdateFactory.newLatLngZoom(info.location, 20);
            mBaiduMap.animateMapStatus(mUpdate);
            editDetailAddress.setText(info.address);
            txtAddress.setText(info.name);
        }
    }


}
