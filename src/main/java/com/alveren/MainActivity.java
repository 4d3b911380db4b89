/*
 * Runs the launch screen: onCreate creates a Baidu location client, registers a listener, asks for
 * the location permissions and starts the client. The first fix the listener gets stops the
 * client, saves the coordinates through UserUtil when the fix carries them, and calls
 * goNextActivity. goNextActivity marks the first start and, 3000 ms later, opens either the guide
 * or the home screen and finishes this activity. The permission request runs alongside the
 * location start, and its answer comes back through onRequestPermissionsResult to PermissionGen.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.prepare.GuideViewActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.UserUtil;
import com.tamic.novate.Novate;
import com.tamic.novate.download.DownLoadCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Launch screen. It takes one location fix, stores it if it has coordinates, and then opens the
 * guide or the home screen after a delay.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any callback can arrive, so the listener can stop it without a
     * null check.
     */
    private LocationClient mLocationClient = null;

    //-----------location config ------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mLocationClient = new LocationClient(getApplicationContext());
        // Registered before start(), so the listener is in place when fixes begin.
        mLocationClient.registerLocationListener(new SytLocationListener());
        // The permission dialog is asynchronous, so start() below runs without waiting for the
        // user's answer.
        needPermission();       //checked if will be allowed
        initLocation();         //initial locationClient configuration
        // Runs after initLocation so the options set there are already on the client.
        mLocationClient.start();
    }

    /**
     * check is allowed get location permission
     */
    private void needPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // Request code 100 comes back with the user's answer in onRequestPermissionsResult.
        PermissionGen.needPermission(MainActivity.this, 100, permissions);
    }

    /**
     * initial location  configuration
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll asks for latitude and longitude in Baidu's own coordinate system, so the values
        // saved later are in that system.
        option.setCoorType("bd09ll");
        // A 1000 ms span would deliver a fix every second, but the listener stops the client on
        // the first one, so normally only one fix reaches goNextActivity.
        int span = 1000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * custom location listener, to get locationType and latitude and longitude
     */
    private class SytLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            System.out.println("-----="+bdLocation.getLocType());
            // Stopping first keeps later periodic fixes from each calling goNextActivity and
            // scheduling another screen launch.
            mLocationClient.stop();
            //get location info then saved in preference
            // Only a GPS, offline or network fix has coordinates. An error fix, such as the one
            // before the location permission is granted, keeps the stored location.
            int type = bdLocation.getLocType();
            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeOffLineLocation
                    || type == BDLocation.TypeNetWorkLocation) {
                // Coordinates are saved as text; for example a longitude of 116.4 is stored as
                // "116.4".
                UserUtil.setLongitude(String.valueOf(bdLocation.getLongitude()));
                UserUtil.setLatitude(String.valueOf(bdLocation.getLatitude()));
            }
            // Called for every fix type, so the app moves on even when no location was saved.
            goNextActivity();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
    //--------- end location config --------------

    /**
     * delay 3s then jump another activity
     */
    private void goNextActivity() {
        // The flag is set to 1 as soon as a fix arrives, before the delay runs.
        UserUtil.setFirstStart(1);
        // The 3000 ms wait keeps the launch screen visible; the runnable then replaces this
        // activity with the next one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // A stored guide flag of 0 sends the user to the guide screen; any other value
                // goes straight to home.
                if (UserUtil.getGuideView() == 0) {
                    intent = new Intent(MainActivity.this, GuideViewActivity.class);
                }else {
                    intent = new Intent(MainActivity.this, HomeActivity.class);
                }
                startActivity(intent);
                // finish() removes the launch screen so Back from the next screen does not return
                // to it.
                finish();
            }
        }, 3000);
    }

    /**
     * request result callback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands every permission result to PermissionGen, including the answer to the request with
        // code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    private void requestData() {
        Novate novate = new Novate.Builder(this)
                .baseUrl("http://service.example:8081/NewDEyes/")
                .addLog(true)
                .connectTimeout(4)
                .build();

        Observable.just(1)

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("appId", "YOUR_APP_ID");
        parameters.put("userId", "YOUR_USER_ID");

        novate.get("getUserLifeSummary.do", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
                System.out.println("----onError----");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                System.out.println("----onNext----");
                Entity entity=null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), Entity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                System.out.println("------="+entity.getFriends());
                Toast.makeText(MainActivity.this, "Succcess", Toast.LENGTH_SHORT).show();
            }
        });

        String url = "----";
        novate.download(url, new DownLoadCallBack() {
            @Override
            public void onError(com.tamic.novate.Throwable e) {

            }

            @Override
            public void onSucess(String key, String path, String name, long fileSize) {

            }
        });

    }
}
