/*
 * Hosts a WebView that loads the URL given in the "common_web_url" argument and gives the page a
 * JavaScript bridge named "jsObj". Through the bridge the page can open product, list, login and
 * payment screens, claim a coupon, run a shake counter and upload a picked photo. Links on the
 * starting URL's host stay in the WebView and clear isIndex, and links to other hosts go to the
 * system with ACTION_VIEW. For shaking, startShake registers the accelerometer listener,
 * shakeMethod raises shakeNum, and the page polls shakeNum until stopShake or onDestroyView
 * unregisters it. A photo goes out through uploadPic, comes back in onActivityResult, and its
 * upload result is passed to the page's afterUpload.
 */
package com.alveren.core.ui.fragment.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alveren.R;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.expand.UploadPhotoService;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.utils.ADFilterTool;
import com.alveren.core.utils.RequestCommonUtil;
import com.alveren.core.utils.UserUtil;

/**
 * 网页fragment
 */

public class WebFragment extends BaseFragment {

    /**
     * Request code that ties the PhotoPickActivity result in onActivityResult to the uploadPic
     * bridge call.
     */
    public static final int ACTIVITY_FOR_UPLOAD_PIC = 10;

    private WebView webView;
    private ProgressBar topLoading;
    private ProgressBar proLoading;
    private String mUrl;
    /**
     * True while the WebView shows the starting page. It becomes false once a same-host link is
     * followed, and onBackPressed reads it.
     */
    private boolean isIndex = true;

    // 摇一摇相关
    private SensorManager sensorManager;
    private Vibrator vibrator;
    /**
     * Minimum gap in milliseconds between two accelerometer samples that shakeMethod will
     * evaluate. Samples that arrive closer together are dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 100;
    /**
     * Threshold for the scaled speed computed in shakeMethod. A sample at or above it counts as
     * one shake.
     */
    private static final int SPEED_SHRESHOLD = 1000;
    /**
     * These start at zero, so the first sample is measured against a huge interval since time zero
     * and its speed is close to nothing.
     */
    private long lastUpdateTime;
    private float lastX, lastY, lastZ;
    /**
     * Shakes detected since the last startShake. The page reads this through the shakeNum bridge
     * method.
     */
    private int shakeNum = 0;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_web);
    }

    @Override
    protected void initView() {
        topLoading = (ProgressBar) findViewById(R.id.top_loading);
        proLoading = (ProgressBar) findViewById(R.id.pro_loading);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the "jsObj" bridge added below.
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setBuiltInZoomControls(true);// 支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(), "jsObj");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clients are attached and the page is loaded only when a URL was passed. With no URL the
        // WebView stays blank.
        mUrl = getArguments().getString("common_web_url");
        if (mUrl != null) {
            webView.setWebChromeClient(new WebChClient());
            webView.setWebViewClient(new WebVClient());
            webView.loadUrl(mUrl);
        }
    }

    public void onBackPressed() {
        // Once the user has left the start page, back reloads the start URL and clears history
        // instead of stepping back one page. On the start page, or with no history, back finishes
        // the activity.
        if (webView.canGoBack() && !isIndex) {
            webView.loadUrl(mUrl);
            webView.clearHistory();
            isIndex = true;
        } else
            getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // Only startShake registers this listener, so it is unregistered here to end sensor
        // callbacks once the view is gone.
        if (sensorManager != null && sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        if (webView != null)
            webView.destroy();
        super.onDestroyView();
    }

    private class WebChClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. At 100 both loading bars are hidden, and nothing here
            // shows them again.
            topLoading.setProgress(newProgress);
            if (newProgress == 100) {
                topLoading.setVisibility(View.GONE);
                proLoading.setVisibility(View.GONE);
            }
        }

    }

    private class WebVClient extends WebViewClient {

        /**
         * This overload exists only from API 21. On older devices the WebView uses its default
         * link handling.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String host = Uri.parse(mUrl).getHost();
            // Hosts are compared without case, so a link on the start URL's host in any letter
            // case loads inside the WebView. A link with no host or another host is sent to
            // ACTION_VIEW.
            if (host != null && host.equalsIgnoreCase(uri.getHost())) {
                isIndex = false;
                view.loadUrl(uri.toString());
            } else {
                try {
                    // If no app can handle the URI, the tap is dropped without notice.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException ignored) {
                }
            }
            // Returning true means the WebView never navigates on its own. Each link is handled by
            // one of the branches above.
            return true;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Requests whose URL contains the start URL skip the ad check. Any other request that
            // ADFilterTool.hasAd matches gets an empty response below, so nothing is loaded for
            // it.
            if (url.contains(mUrl)) {
                return super.shouldInterceptRequest(view, request);
            } else if (ADFilterTool.hasAd(getActivity(), url)) {
                return new WebResourceResponse(null, null, null);
            }
            return super.shouldInterceptRequest(view, request);
        }

    }

    /**
     * js调用方法
     */
    public class WebAppInterface {

        @JavascriptInterface
        public void goProductInfo(String product_id) {
            Bundle bundle = new Bundle();
            // product_id must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            bundle.putInt("mall_goods_id", Integer.parseInt(product_id));
            startActivity(getActivity(), GoodsDetailActivity.class, bundle);
        }

        @JavascriptInterface
        public void goProductList(String key) {
            Bundle bundle = new Bundle();
            bundle.putString("search_key", key);
            startActivity(getActivity(), GoodsListActivity.class, bundle);
        }

        @JavascriptInterface
        public void goGetTicket(String cou_id) {
            RequestCommonUtil.getUserCoupon(getActivity(), cou_id);
        }

        @JavascriptInterface
        public int goLogin() {
            // A logged-in user's id is returned as an int. With an empty uid the user sees a
            // prompt, the login screen opens, and 0 tells the page that nobody is logged in.
            if (UserUtil.getUid().equals("")) {
                showToast("请先登录");
                startActivity(getActivity(), LoginActivity.class);
                return 0;
            } else {
                return Integer.parseInt(UserUtil.getUid());
            }
        }

        @JavascriptInterface
        public void startShake(int space) {
            // The count restarts at every startShake. The services are kept in fields so that
            // stopShake and onDestroyView can unregister the listener.
            shakeNum = 0;
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            Sensor accelerateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, accelerateSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @JavascriptInterface
        public int shakeNum() {
            return shakeNum;
        }

        @JavascriptInterface
        public void stopShake() {
            // The null check lets stopShake run before any startShake, while sensorManager is
            // still unset.
            if (sensorManager != null && sensorEventListener != null) {
                sensorManager.unregisterListener(sensorEventListener);
            }
        }

        @JavascriptInterface
        public void seckill(String order_num, String total_price) {
            Bundle bundle = new Bundle();
            bundle.putString("order_num", order_num);
            bundle.putString("total_price", total_price);
            startActivity(getActivity(), OrderPayActivity.class, bundle);
        }

        @JavascriptInterface
        public void uploadPic() {
            Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
            // The picker opens without cropping and allows one photo. onActivityResult receives
            // the result through ACTIVITY_FOR_UPLOAD_PIC.
            intent.putExtra("photo_crop", false);
            intent.putExtra("photo_max", 1);
            startActivityForResult(intent, ACTIVITY_FOR_UPLOAD_PIC);
        }

    }

    /**
     * A single listener instance is shared by startShake, stopShake and onDestroyView, so the one
     * that is unregistered is the one that was registered.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            shakeMethod(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void shakeMethod(SensorEvent event) {

        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Samples less than 100 ms after the last evaluated one are skipped. lastUpdateTime moves
        // forward only for evaluated samples.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        } else {
            lastUpdateTime = currentUpdateTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - lastX, deltaY = y - lastY, deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            // Speed is the size of the change divided by the elapsed milliseconds, times 10000. A
            // change of (6, 8, 0) has size 10. Over 100 ms that gives 10 / 100 * 10000 = 1000,
            // which reaches the threshold. Over 200 ms it gives 500, which does not count.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
            if (speed >= SPEED_SHRESHOLD) {
                shakeNum++;
                // Every counted shake vibrates for 500 ms. vibrator is set in startShake before
                // the listener is registered.
                vibrator.vibrate(500);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs whenever the picker returns data, and resultCode is not checked.
        if (requestCode == ACTIVITY_FOR_UPLOAD_PIC && data != null) {
            String imgUrl = data.getStringExtra("photo_result");
            uploadPhotos(imgUrl);
        }
    }

    /**
     * 上传图片
     *
     * @param imgUrl
     */
    private void uploadPhotos(String imgUrl) {
        UploadPhotoService uploadPhotoService = new UploadPhotoService(new UploadPhotoService.OnUploadListener() {
            @Override
            public void onOneFinish(int num, String result) {
                // 图片上传成功，结果转义后传入js字符串
                String safeResult = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'");
                // Backslashes are escaped before quotes. In the other order, the backslash added
                // in front of each quote would be doubled too. For example, it's becomes it\'s. A
                // null result reaches the page as the text 'null'.
                webView.loadUrl("javascript:afterUpload('" + safeResult + "')");
            }

            @Override
            public void onAllFinish() {

            }
        });
        // Starts uploading the one picked image path. onOneFinish above sends each result to the
        // page.
        uploadPhotoService.uploadPhotos(imgUrl);
    }

}
