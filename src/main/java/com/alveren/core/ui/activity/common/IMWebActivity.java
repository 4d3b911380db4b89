/*
 * Hosts a chat web page in a WebView and connects it to native screens. initView turns on
 * JavaScript and DOM storage and registers the "jsObj" bridge, and initData loads the URL from the
 * intent and installs both clients. The page calls WebAppInterface methods to open product, list,
 * payment, login or photo-picking screens. A picked photo comes back through onActivityResult, is
 * uploaded, and the upload result is pushed into the page via afterUpload. WebVClient routes link
 * clicks and clears isIndex, so back actions then return to the start page instead of leaving.
 */
package com.alveren.core.ui.activity.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.expand.UploadPhotoService;
import com.alveren.core.utils.ADFilterTool;
import com.alveren.core.utils.RequestCommonUtil;
import com.alveren.core.utils.UserUtil;

/**
 * 即时通讯网页界面
 */
public class IMWebActivity extends BaseActivity {

    /**
     * Ties the photo picker launched by uploadPic to the upload handling in onActivityResult.
     */
    public static final int ACTIVITY_FOR_UPLOAD_PIC = 10;//上传聊天图片请求码

    private WebView webView;
    private ProgressBar proLoading;
    private ProgressBar topLoading;

    /**
     * Start page URL from the intent; also the reference for same-host checks and for the ad
     * filter's exemption.
     */
    private String mUrl;

    /**
     * True while the start page is shown; set false whenever a link is intercepted, and set back
     * to true when the start page is reloaded.
     */
    private boolean isIndex = true;//初始页面

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_im_web);
    }

    @Override
    protected void initView() {
        topLoading = (ProgressBar) findViewById(R.id.top_loading);
        proLoading = (ProgressBar) findViewById(R.id.pro_loading);

        webView = (WebView) findViewById(R.id.web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        // Page JavaScript reaches the WebAppInterface methods through the name jsObj.
        webView.addJavascriptInterface(new WebAppInterface(), "jsObj");
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // A null URL leaves the WebView blank with no clients attached; getExtras() must not be
        // null.
        mUrl = getIntent().getExtras().getString("common_web_url");
        if (mUrl != null) {
            webView.setWebChromeClient(new WebChClient());
            webView.setWebViewClient(new WebVClient());
            webView.loadUrl(mUrl);
        }
    }

    private boolean isProductUrl(String url) {
        String regex = "http://www.shop.example/product-\\d+.html"; //定义商品链接正则表达式
        // matches() requires the whole URL to fit, so a product link with a query string or
        // fragment falls through to the other routing cases.
        return url.matches(regex);
    }

    private boolean isSameHost(String url) {
        String host = Uri.parse(url).getHost();
        // Hosts are compared case-insensitively with the start page's host; a URL without a host
        // never counts as same-host.
        return host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost());
    }

    /**
     * 当标题栏左侧按钮被点击时
     */
    @Override
    protected void onLeftAction() {
        super.onLeftAction();
        onBackCommon();
    }

    /**
     * 当在手机上点击返回键时
     */
    @Override
    public void onBackPressed() {
        // After any intercepted link, back returns to the start page; on the start page, or with
        // no history, the activity closes normally.
        if (webView.canGoBack() && !isIndex) {
            onBackCommon();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 返回按钮操作
     */
    private void onBackCommon() {
        // Jumps straight to the start page instead of stepping back one page, and clears history
        // so later back presses treat the start page as the root.
        if (webView.canGoBack() && !isIndex) {
            webView.loadUrl(mUrl);
            webView.clearHistory();
            isIndex = true;
        } else {
            finish();
        }
    }

    /**
     * 当选择或拍摄聊天图片后上传图片，并把上传结果传递给WebView
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; any returned intent triggers an upload of the path under
        // "photo_result".
        if (requestCode == ACTIVITY_FOR_UPLOAD_PIC && data != null) {
            String imgUrl = data.getStringExtra("photo_result");
            uploadPhotos(imgUrl);
        }
    }

    private void uploadPhotos(String imageUrl) {
        UploadPhotoService uploadPhotoService = new UploadPhotoService(new UploadPhotoService.OnUploadListener() {
            @Override
            public void onAllFinish() {

            }

            @Override
            public void onOneFinish(int pos, String result) {
                // Each finished upload calls the page's afterUpload function, with the result
                // placed inside single quotes as its argument.
                webView.loadUrl("javascript:afterUpload('" + result + "')");
            }
        });
        uploadPhotoService.uploadPhotos(imageUrl);
    }

    /**
     * JS调用Java
     */
    public class WebAppInterface {
        /**
         * 点击商品卡片时跳转到商品详情
         */
        @JavascriptInterface
        public void goProductInfo(String goodsId) {
            Bundle bundle = new Bundle();
            // goodsId must be a decimal integer string, or parseInt throws.
            bundle.putInt("mall_goods_id", Integer.parseInt(goodsId));
            startActivity(mContext, GoodsDetailActivity.class, bundle);
        }

        /**
         * 跳转到商品列表页
         */
        @JavascriptInterface
        public void goProductList(String lableId) {
            Bundle bundle = new Bundle();
            bundle.putString("search_key", lableId);
            startActivity(mContext, GoodsListActivity.class, bundle);
        }

        /**
         * 点击优惠券时领取优惠券
         */
        @JavascriptInterface
        public void goGetTicket(String couponId) {
            RequestCommonUtil.getUserCoupon(mContext, couponId);
        }

        /**
         * 判断是否登录
         */
        @JavascriptInterface
        public int goLogin() {
            int uid;
            // An empty uid means not logged in: the user is sent to the login screen and the page
            // receives 0. Otherwise the uid is parsed as an int, so a non-numeric uid throws.
            if (UserUtil.getUid().equals("")) {
                showToast("请先登录");
                startActivity(mContext, LoginActivity.class);
                uid = 0;
            } else {
                uid = Integer.parseInt(UserUtil.getUid());
            }
            return uid;
        }

        /**
         * 秒杀下单后跳转到支付页面
         */
        @JavascriptInterface
        public void seckill(String orderNum, String totalPrice) {
            Bundle bundle = new Bundle();
            bundle.putString("order_num", orderNum);
            bundle.putString("total_price", totalPrice);
            startActivity(mContext, OrderPayActivity.class, bundle);
        }

        /**
         * 进入聊天模块后上传图片时
         */
        @JavascriptInterface
        public void uploadPic() {
            Intent intent = new Intent(mContext, PhotoPickActivity.class);
            // Asks the picker for one uncropped photo; its path comes back in onActivityResult.
            intent.putExtra("photo_crop", false);
            intent.putExtra("photo_max", 1);
            startActivityForResult(intent, ACTIVITY_FOR_UPLOAD_PIC);
        }
    }

    private class WebChClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            topLoading.setProgress(newProgress);
            //判断页面是否加载进度 达到100时 停止动画
            if (newProgress == 100) {
                topLoading.setVisibility(View.GONE);
                proLoading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            initTitle(title);
        }
    }

    private class WebVClient extends WebViewClient {

        //API 21及以上的链接拦截
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21+ the request form forwards to the String form, so both share one routing.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                // Because this method always returns true, the WebView never navigates on its own;
                // every URL is handled by one of the branches below.
                isIndex = false;
                if (isProductUrl(url)) {
                    Bundle bundle = new Bundle();
                    // For a link ending in product-123.html, splitting at "-" puts "123.html" at
                    // index 1, and cutting before its first "." yields 123.
                    bundle.putInt("mall_goods_id", Integer.parseInt(url.split("-")[1].substring(0, url.split("-")[1].indexOf("."))));
                    startActivity(mContext, GoodsDetailActivity.class, bundle);
                } else if (isSameHost(url)) {
                    // Same-host pages stay inside this WebView.
                    view.loadUrl(url);
                } else {
                    try {
                        // Other hosts are handed to an external app; if none can handle the URL,
                        // the exception is only logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            //过滤非本页地址中的广告请求
            if (!url.contains(mUrl)) {
                //是否包含广告
                boolean containsAd = ADFilterTool.hasAd(mContext, url);

                if (!containsAd) {
                    return super.shouldInterceptRequest(view, request);
                } else {
                    // A response with null type, encoding and data stands in for the request, so
                    // the ad content never reaches the page.
                    return new WebResourceResponse(null, null, null);
                }
            }

            return super.shouldInterceptRequest(view, request);
        }
    }
}
