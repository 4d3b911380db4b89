/*
 * Reads one code from the camera preview and acts on it once. The surface callbacks own the
 * camera: surfaceCreated opens it and starts the preview with this class receiving frames, and
 * surfaceDestroyed releases it. Frames are decoded until one yields text; mScanned then ignores
 * later frames and handleResult picks a product search, ScanPCLoginActivity or a toast.
 */
package com.alveren.core.ui.activity.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.ScanPCLoginActivity;
import com.alveren.core.ui.activity.storeshopping.StoreGoodsSearchActivity;
import com.alveren.core.ui.activity.storeshopping.StoreShoppingActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：从相机预览帧中识别二维码/条形码。从门店打开（带 pharmacy_id）时按 syt_sku 搜索商品并把购物车带回；
 * 否则带 t 参数的网址为电脑端登录码，其他内容直接提示。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private boolean mScanned = false;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_capture);
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("扫一扫");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // The 90-degree rotation changes only what is displayed; the bytes passed to
            // onPreviewFrame keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the reference on failure keeps surfaceDestroyed from touching a camera that
            // never opened.
            mCamera = null;
            showToast("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The frame callback is detached before the preview stops, so no frame reaches
            // onPreviewFrame once the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mScanned) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            mScanned = true;
            handleResult(text);
        }
    }

    /**
     * 识别一帧 NV21 预览数据，返回码的内容，识别不到时返回 null。
     */
    public static String decode(byte[] data, int width, int height) {
        // The whole frame is the scan area, read from the luminance plane of the NV21 buffer
        // without cropping or flipping. A frame with no readable code raises ReaderException,
        // which becomes null.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void handleResult(String text) {
        Bundle bundle = getIntent().getExtras();
        // A pharmacy_id extra means the scanner was opened from a store: the scanned text joins
        // the incoming extras as syt_sku and goes to the search screen. This screen then waits for
        // that screen's result instead of finishing.
        if (bundle != null && bundle.containsKey("pharmacy_id")) {
            bundle.putString("syt_sku", text);
            Intent intent = new Intent(this, StoreGoodsSearchActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, StoreShoppingActivity.STORE_SEARCH_REQUEST);
            return;
        }
        // Only text starting with http is parsed as a URL. For example, a scanned URL ending in
        // ?t=abc sends abc to ScanPCLoginActivity, while plain text or a URL without t is only
        // shown as a toast.
        String t = text.startsWith("http") ? Uri.parse(text).getQueryParameter("t") : null;
        if (t != null) {
            Intent intent = new Intent(this, ScanPCLoginActivity.class);
            intent.putExtra("t", t);
            startActivity(intent);
        } else {
            showToast(text);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen's result code and data go straight back to whoever opened the scanner,
        // and the scanner then closes, so it is not left behind after a store search.
        setResult(resultCode, data);
        finish();
    }
}
