/*
 * Full-screen view that renders the string passed as qrcode_content as a QR code and closes when
 * tapped.
 */
package com.alveren.core.ui.activity.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.zxing.encoding.EncodingHandler;

/**
 * 我的挂号二维码
 * 
 */
public class MyRegisterQrCodeActivity extends BaseActivity {

	// 二维码图片
	private ImageView imgQrCode;

	// 二维码内容
	private String qrCodeContent;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		// The full-screen flag is set before setContentView, so the first layout already fills the
		// screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_my_register_qrcode);
	}

	@Override
	protected void initView() {
		imgQrCode = (ImageView) findViewById(R.id.img_qrcode);

		findViewById(R.id.rel_qrcode).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Needs a qrcode_content string extra; with no extras at all, getExtras() returns null and
		// this line throws.
		qrCodeContent = getIntent().getExtras().getString("qrcode_content");

		try {
			// The bitmap is sized from the screen width. Any encoding failure is only printed, and
			// the image stays empty.
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrCodeContent, ScreenUtil.getScreenWidth(mContext));
			imgQrCode.setImageBitmap(qrCodeBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Tapping the QR container closes the screen.
		if (v.getId() == R.id.rel_qrcode) {
			finish();
		}
	}
}
