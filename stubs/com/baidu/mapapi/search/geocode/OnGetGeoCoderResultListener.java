package com.baidu.mapapi.search.geocode;

/** Stand-in for the map service's geocode listener, called on the main thread. */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
