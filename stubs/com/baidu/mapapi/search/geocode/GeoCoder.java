package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the map service's geocoder, with no place data: a reverse geocode answers with
 * the asked point, an address made of its coordinates and one place at that point; an address
 * search answers with no location (place unknown).
 */
public class GeoCoder {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        PoiInfo poi = new PoiInfo();
        poi.location = option.location;
        poi.address = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
        poi.name = poi.address;
        poi.city = "";
        List<PoiInfo> poiList = new ArrayList<PoiInfo>();
        poiList.add(poi);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, poi.address, poiList);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(option.address, null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
