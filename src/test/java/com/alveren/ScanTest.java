/*
 * Feeds QR codes to the capture screen as camera frames and checks where each decoded text leads.
 * A PC login link opens the PC login screen, whose login and cancel buttons are checked by the
 * requests they send. Plain text is shown as a toast, and a code scanned with a pharmacy_id extra
 * opens the store goods search. The two QR display screens are checked by decoding or reading what
 * they show. luminance() turns a bitmap into a preview buffer, scan() hands that buffer to
 * onPreviewFrame, and request() picks a logged request by path.
 */
package com.alveren;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.ScanPCLoginActivity;
import com.alveren.core.ui.activity.my.MyRegisterQrCodeActivity;
import com.alveren.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.alveren.core.ui.activity.qrcode.MipcaActivityCapture;
import com.alveren.core.ui.activity.storeshopping.StoreGoodsSearchActivity;
import com.alveren.core.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a code from a camera frame, log a PC in by it, show a QR code. */
public class ScanTest extends AppTest {

    /**
     * Builds a YUV 4:2:0 sized buffer, w*h brightness bytes followed by w*h/2 color bytes, and
     * fills only the brightness part with each pixel's red value, which for a black and white code
     * equals its brightness; a 240 by 240 code gives 57600 filled bytes in an 86400-byte array.
     */
    private static byte[] luminance(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            frame[i] = (byte) Color.red(pixels[i]);
        }
        return frame;
    }

    private static MipcaActivityCapture scan(Intent intent, String text) throws Exception {
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
        // The preview size is set to 240 to match the rendered code, so the frame passed below has
        // the size the camera parameters report.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        capture.onPreviewFrame(luminance(EncodingHandler.createQRCode(text, 240)), camera);
        return capture;
    }

    /**
     * The capture screen must finish and start the PC login screen from the scanned link, and that
     * screen is then built from the same Intent.
     */
    private static ScanPCLoginActivity scanPcCode() throws Exception {
        MipcaActivityCapture capture = scan(new Intent(), "http://pc.example/qrlogin?t=abc123");
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanPCLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(capture.isFinishing());
        return Robolectric.buildActivity(ScanPCLoginActivity.class, next).setup().get();
    }

    /**
     * Returns the first logged request that starts with path, or null when none does; with several
     * matches the earliest wins.
     */
    private static String request(String path) {
        for (String request : ApiServer.requests()) {
            if (request.startsWith(path)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void homeScanOpensTheScannerAndPcCodeLogsIn() throws Exception {
        storeFix();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_scane).performClick();
        assertEquals(MipcaActivityCapture.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ScanPCLoginActivity pc = scanPcCode();
        pc.findViewById(R.id.txt_login).performClick();
        waitForRequest("/login/pcLogin");
        String request = request("/login/pcLogin");
        // The token from the scanned link must reach the login request, with method=login.
        assertTrue(request.contains("t=abc123"));
        assertTrue(request.contains("method=login"));
        assertTrue(pc.isFinishing());
    }

    @Test
    public void pcLoginCancelSendsCancelAndRefusalStays() throws Exception {
        // With a failing reply the cancel button still sends method=cancel, and the screen stays
        // open.
        ApiServer.override("/login/pcLogin", "{\"state\":0,\"msg\":\"二维码已过期\"}");
        ScanPCLoginActivity pc = scanPcCode();
        pc.findViewById(R.id.txt_cancel).performClick();
        waitForRequest("/login/pcLogin");
        assertTrue(request("/login/pcLogin").contains("method=cancel"));
        assertFalse(pc.isFinishing());
    }

    @Test
    public void otherCodesToastOrSearchTheStore() throws Exception {
        // Text that is neither a link nor a product number is only shown as a toast and starts
        // nothing.
        MipcaActivityCapture capture = scan(new Intent(), "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());

        // A product number scanned with pharmacy_id 7 opens that store's goods search with the
        // number as syt_sku.
        capture = scan(new Intent().putExtra("pharmacy_id", 7), "6901234567892");
        Intent search = shadowOf(capture).getNextStartedActivity();
        assertEquals(StoreGoodsSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("6901234567892", search.getStringExtra("syt_sku"));
        assertEquals(7, search.getIntExtra("pharmacy_id", 0));
    }

    @Test
    public void registerQrCodeShowsItsContent() {
        Intent intent = new Intent().putExtra("qrcode_content", "1,R20180001");
        MyRegisterQrCodeActivity qr = Robolectric.buildActivity(MyRegisterQrCodeActivity.class, intent).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // Decoding the shown bitmap must give back the content passed in, so the screen encodes
        // its extra unchanged; tapping the code area then closes it.
        assertEquals("1,R20180001", MipcaActivityCapture.decode(luminance(bitmap), bitmap.getWidth(), bitmap.getHeight()));
        qr.findViewById(R.id.rel_qrcode).performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void generatedQrCodeShowsTheNickName() {
        Intent intent = new Intent().putExtra(GenerateQRcodeActivity.NICKNAME, "小明");
        GenerateQRcodeActivity qr = Robolectric.buildActivity(GenerateQRcodeActivity.class, intent).setup().get();
        assertEquals("小明", ((TextView) qr.findViewById(R.id.txt_nick_name)).getText().toString());
    }
}
