/*
 * Shows the details of a pending car sticker application and lets the user cancel it. The car
 * number, store type, shop name and two picture URLs arrive as intent extras in initData and are
 * written into the views bound in initView, so initData relies on those views being bound first.
 * Cancelling sends a "giveUp" GET with the common parameters plus the car number. A successful
 * reply, the back key and the title's left action all lead to successJump, which returns to
 * CarStickerActivity instead of simply finishing.
 */
package com.alveren.core.ui.activity.carsticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class VerifyCarBrandPicActivity extends BaseActivity
{
	/**
	 * Built once in initData against the sticker base URL; only cancelApply uses it.
	 */
	private Novate novate;
	private TextView txtCarBrand;
	private TextView txtAddressType;
	private TextView txtAddress;
	private ImageView imgPic1;
	private ImageView imgPic2;

	/**
	 * Kept after display because cancelApply sends it as "car_number".
	 */
	private String carNumber;
	private String store_type;
	private String shopName;
	private String pic1;
	private String pic2;

	@Override
	protected void onActivityCreate(Bundle savedInstance)
	{
		setContentView(R.layout.activity_verify_car_brand_pic);
	}

	@Override
	protected void initView()
	{
		txtCarBrand = (TextView) findViewById(R.id.txt_car_brand);
		txtAddressType = (TextView) findViewById(R.id.txt_address_type);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		imgPic1 = (ImageView) findViewById(R.id.img_pic1);
		imgPic2 = (ImageView) findViewById(R.id.img_pic2);

		findViewById(R.id.txt_cancel_apply).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance)
	{
		initTitle("审核车贴图片信息");

		// The client has a 10 second connect timeout and caching turned off.
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.STICKER_URL)
				.addLog(true).addCache(false).connectTimeout(10).build();

		carNumber = getIntent().getStringExtra("carNumber");
		store_type = getIntent().getStringExtra("store_type");
		shopName = getIntent().getStringExtra("shopName");
		pic1 = getIntent().getStringExtra("pic1");
		pic2 = getIntent().getStringExtra("pic2");

		txtCarBrand.setText(carNumber);
		// Only the exact value "shop" selects the store label; every other store type gets the
		// delivery-information label.
		if (store_type.equals("shop"))
		{
			txtAddressType.setText("选择门店");
		} else
		{
			txtAddressType.setText("收件信息");
		}
		txtAddress.setText(shopName);
		ImageLoaderUtil.displayImage(pic1, imgPic1);
		ImageLoaderUtil.displayImage(pic2, imgPic2);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		switch (v.getId())
		{
			case R.id.txt_cancel_apply:// 取消申请

				cancelApply();
				break;
		}
	}

	/**
	 * 取消申请
	 */
	private void cancelApply()
	{
		// Each request starts from the shared common parameters; the car number is the only field
		// added.
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(mContext);
		parameters.put("car_number", carNumber);

		novate.get("giveUp", parameters,
				new BaseLoadSubscriber<ResponseBody>(mContext)
				{

					@Override
					public void onNext(ResponseBody responseBody)
					{
						CommonEntity commonEntity = null;
						try
						{
							// The whole body is read into a string before parsing; if reading
							// fails the error is only logged and the screen stays as it is.
							commonEntity = new Gson().fromJson(
									new String(responseBody.bytes()),
									CommonEntity.class);
						} catch (IOException e)
						{
							e.printStackTrace();
							return;
						}

						// Only state 10 counts as success; any other state gives no toast and no
						// navigation.
						if (commonEntity.getState() == 10)
						{
							showToast("放弃申请成功");
							successJump();
						}
					}

					@Override
					public void onError(com.tamic.novate.Throwable e)
					{
						super.onError(e);
					}
				});
	}

	/**
	 * Back does not finish this screen directly but goes through the same jump as a successful
	 * cancel.
	 */
	@Override
	public void onBackPressed()
	{

		successJump();
	}

	@Override
	protected void onLeftAction()
	{

		successJump();
	}

	/**
	 * 成功跳转（跳转到车贴页面）
	 */
	private void successJump()
	{

		Intent intent = new Intent(mContext, CarStickerActivity.class);
		// With CLEAR_TOP, if CarStickerActivity is already in the task, the activities above it,
		// including this one, are removed, so the user returns to that screen rather than stacking
		// a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
