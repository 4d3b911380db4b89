package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map service's map: keeps the last status, location and markers it was given;
 * a status change is reported to the listener on the main thread as the real map does after an
 * animation.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12f);
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled;
    private int mMapType = MAP_TYPE_NORMAL;
    private OnMapStatusChangeListener mListener;

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mListener = listener;
    }

    /**
     * The status is set at once and all three listener calls arrive together in one main-thread
     * post, whereas the real map reports them across an animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mStatus = update.status;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onMapStatusChangeStart(mStatus);
                    mListener.onMapStatusChange(mStatus);
                    mListener.onMapStatusChangeFinish(mStatus);
                }
            }
        });
    }

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
