/*
 * Checks the web screens: WebActivity and IMWebActivity load the address passed in common_web_url,
 * and the object registered as jsObj turns page calls into started screens, requests, toasts and a
 * shake counter. The bridges are fetched from the WebView shadow and their methods are called
 * straight from the test, with no page script involved. follow plays a tapped link by calling the
 * view's client and filling the shadow history, which back navigation then reads.
 */
package com.alveren;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.fragment.common.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web pages load their address and answer their JavaScript bridge calls. */
public class WebTest extends AppTest {

    private static final String URL = "http://m.clinic-app.example/special/1";

    /**
     * Passes both extras the screen reads; the title check and the loaded-URL check depend on
     * them.
     */
    private static WebActivity openWeb() {
        Intent intent = new Intent().putExtra("common_web_title", "冬季养生专题").putExtra("common_web_url", URL);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static void shake(SensorManager sensors, float x) throws Exception {
        // Sleeps on the test thread, which moves the wall clock but not the Robolectric looper, so
        // samples arrive at least 120 ms apart in real time.
        Thread.sleep(120);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Delivers one accelerometer sample to the registered listeners, with only the x axis
        // possibly nonzero.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 0}).build());
    }

    @Test
    public void webPageLoadsAndItsBridgeOpensScreens() throws Exception {
        WebActivity web = openWeb();
        assertEquals("冬季养生专题", ((TextView) web.findViewById(R.id.txt_title)).getText().toString());
        WebView view = web.findViewById(R.id.web_view);
        // The screen must load exactly the address it was given, unchanged.
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        WebFragment.WebAppInterface bridge = (WebFragment.WebAppInterface) shadowOf(view).getJavascriptInterface("jsObj");
        bridge.goProductInfo("101");
        Intent goods = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The id string "101" is handed on as an int extra, read back with 0 as the default when
        // the extra is absent.
        assertEquals(101, goods.getIntExtra("mall_goods_id", 0));
        bridge.goProductList("vc");
        Intent list = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("vc", list.getStringExtra("search_key"));
        // seckill starts payment with its first argument as order_num; the price argument is not
        // checked here.
        bridge.seckill("S1001", "9.90");
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("S1001", pay.getStringExtra("order_num"));
        bridge.uploadPic();
        // Photo picking is started for a result, so it is read from the for-result queue rather
        // than from getNextStartedActivity.
        assertEquals(PhotoPickActivity.class.getName(), shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());
        bridge.goGetTicket("5");
        waitForToast("领取优惠券成功");
        // Entries are logged as the path plus a query or form body, so the newest one is matched
        // by its path prefix.
        assertTrue(ApiServer.requests().get(ApiServer.requests().size() - 1).startsWith("/mall/userGetTicket"));
    }

    @Test
    public void backReturnsToPageStartThenCloses() throws Exception {
        WebActivity web = openWeb();
        WebView view = web.findViewById(R.id.web_view);
        // After follow, the shadow history holds the start page followed by the second page.
        follow(view, "http://m.clinic-app.example/special/2");
        // The first back steps to the start page instead of closing; the second, with nothing left
        // behind, finishes the screen.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /** Taps a link in the page, as the web view hands it to its client, and keeps it in the history. */
    private static void follow(WebView view, String url) {
        final Uri link = Uri.parse(url);
        // Uses the WebResourceRequest overload with a main-frame GET that has a gesture; the
        // client's boolean answer is ignored.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
        // Pushes the start page before the link so going back has one entry to return to.
        shadowOf(view).pushEntryToHistory(URL);
        shadowOf(view).pushEntryToHistory(url);
    }

    @Test
    public void chatPageOpensGoodsLinksAndGoesBackToItsStart() throws Exception {
        IMWebActivity im = Robolectric.buildActivity(IMWebActivity.class, new Intent().putExtra("common_web_url", URL)).setup().get();
        WebView view = im.findViewById(R.id.web_view);
        // A product page link is turned into the goods screen, with the number in the file name as
        // mall_goods_id: product-12.html gives 12.
        follow(view, "http://www.shop.example/product-12.html");
        Intent goods = shadowOf(im).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(12, goods.getIntExtra("mall_goods_id", 0));
        follow(view, "http://m.clinic-app.example/special/2");
        im.onBackPressed();
        assertFalse(im.isFinishing());
        // The chat screen also returns to its start page on back before closing.
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void bridgesCheckLogin() throws Exception {
        Intent intent = new Intent().putExtra("common_web_url", URL);
        IMWebActivity im = Robolectric.buildActivity(IMWebActivity.class, intent).setup().get();
        WebView view = im.findViewById(R.id.web_view);
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        IMWebActivity.WebAppInterface bridge = (IMWebActivity.WebAppInterface) shadowOf(view).getJavascriptInterface("jsObj");
        // When logged out, goLogin returns 0, shows the login toast and starts the login screen.
        assertEquals(0, bridge.goLogin());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(im).getNextStartedActivity().getComponent().getClassName());
        logIn();
        // After logIn, the same bridge returns a nonzero id: 101 with the served login data.
        assertEquals(101, bridge.goLogin());
        // The string overload of shouldOverrideUrlLoading is handled as well: product-102.html
        // opens goods 102.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop.example/product-102.html");
        assertEquals(102, shadowOf(im).getNextStartedActivity().getIntExtra("mall_goods_id", 0));
    }

    @Test
    public void shakeCountsUntilStopped() throws Exception {
        WebActivity web = openWeb();
        SensorManager sensors = (SensorManager) web.getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer so getDefaultSensor in shake finds one; without it, shake
        // would build an event for a null sensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WebFragment.WebAppInterface bridge = (WebFragment.WebAppInterface) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("jsObj");
        // Arms shake counting. A still sample followed by one with x = 30 must count as exactly
        // one shake.
        bridge.startShake(1);
        shake(sensors, 0);
        shake(sensors, 30);
        assertEquals(1, bridge.shakeNum());
        bridge.stopShake();
        shake(sensors, 0);
        // After stopShake, a further sample leaves the count at 1.
        assertEquals(1, bridge.shakeNum());
    }
}
