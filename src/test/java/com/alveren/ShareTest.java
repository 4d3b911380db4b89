/*
 * Checks sharing without a WeChat app present. recordWeChat replaces the application's wxApi with
 * a dynamic proxy that records each sendReq request in sent. Tests then read the scene, title, URL
 * and thumbnail straight from those request objects. The web page test opens the share panel
 * twice, checking that it closes after each choice and that QQ adds nothing to sent. The last test
 * feeds responses directly into WXEntryActivity.onResp and reads the latest toast.
 */
package com.alveren;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.alveren.core.application.MyApplication;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.syt.NewsDetailActivity;
import com.alveren.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The share panel sends the page to WeChat (friend or moments) and QQ; WeChat's answer shows its toast. */
public class ShareTest extends AppTest {

    /**
     * Requests passed to the proxy's sendReq, in order; JUnit makes a new instance for each test,
     * so each test starts with an empty list.
     */
    private final List<Object> sent = new ArrayList<>();

    /** Stands in for the WeChat app behind the SDK's interface and keeps what the app sends. */
    private void recordWeChat() {
        MyApplication.getInstance().wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class[]{IWXAPI.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only sendReq is recorded, and its first argument is the request object.
                        if (method.getName().equals("sendReq")) {
                            sent.add(args[0]);
                        }
                        // Methods returning boolean, sendReq among them, answer true as if the app
                        // accepted; every other method does nothing and returns null.
                        return method.getReturnType() == boolean.class ? true : null;
                    }
                });
    }

    private static DialogFragment panel(WebActivity web) {
        FragmentManager fm = web.getSupportFragmentManager();
        // Pending transactions run first, so a just-shown panel is found and a just-dismissed one
        // is gone, which lets assertNull check that the panel closed.
        fm.executePendingTransactions();
        return (DialogFragment) fm.findFragmentByTag("share_bottom_dialog");
    }

    @Test
    public void webPageSharesToWeChatAndQQ() {
        recordWeChat();
        Intent intent = new Intent().putExtra("common_web_title", "冬季养生专题")
                .putExtra("common_web_url", "http://m.clinic-app.example/special/1");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web.findViewById(R.id.txt_right).performClick();
        // btn_wechat_circle is the moments target, carried as WXSceneTimeline; the news test's
        // btn_wechat gives WXSceneSession.
        panel(web).getView().findViewById(R.id.btn_wechat_circle).performClick();
        assertNull(panel(web));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("冬季养生专题", req.message.title);
        assertEquals("http://m.clinic-app.example/special/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        web.findViewById(R.id.txt_right).performClick();
        // The QQ choice must close the panel without going through wxApi, so sent still holds only
        // the first request.
        panel(web).getView().findViewById(R.id.btn_qq).performClick();
        assertNull(panel(web));
        assertEquals(1, sent.size());
    }

    @Test
    public void newsSharesToAFriendWithItsPicture() throws Exception {
        recordWeChat();
        final NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("home_news_id", "101")).setup().get();
        waitForRequest("/news/getNewsComments");
        news.findViewById(R.id.img_share).performClick();
        news.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) news.getSupportFragmentManager().findFragmentByTag("share_bottom_dialog")).getView()
                .findViewById(R.id.btn_wechat).performClick();
        // The request reaches the proxy only after some delay, so the test polls sent; the
        // non-empty thumbData checked below shows a picture went with it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sent.isEmpty();
            }
        });
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://m.clinic-app.example/news/101", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void weChatAnswerShowsItsResult() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        BaseResp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // onResp is called directly with a built response; ERR_OK must toast success and finish
        // the entry screen.
        entry.onResp(resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // The same response object is reused with a cancel code, and the screen, already
        // finishing, still shows the cancel toast.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
