/*
 * Hosts MallFragment and, at startup, asks the shop service for shops near the stored coordinates.
 * If the answer has state 10 and at least one shop, it shows HintNearShopDialog.
 */
package com.alveren.core.ui.activity.mall;

import android.os.Bundle;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.syt.GetShopListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.HintNearShopDialog;
import com.alveren.core.ui.fragment.home.MallFragment;
import com.alveren.core.utils.UserUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class MallActivity extends BaseActivity {
	private Novate novate;
	private double longitude;
	private double latitude;
	private GetShopListEntity entity;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_mall);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// parseDouble throws if the stored coordinate is null or not a number, which would abort
		// initData before the fragment is added.
		longitude = Double.parseDouble(UserUtil.getLongitude());
		latitude = Double.parseDouble(UserUtil.getLatitude());
		requestNearShop();
		// The fragment is placed straight away, without waiting for the shop request to answer.
		replaceFragment(R.id.fragment_container, new MallFragment());
	}

	private void requestNearShop() {
		novate = new Novate.Builder(this)
				.baseUrl(HttpUrl.SHOP_URL).addCache(false)
				.connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(MallActivity.this);
		parameters.put("method", "near");
		parameters.put("lng", longitude);
		parameters.put("lat", latitude);
		novate.get("getShopList", parameters,
				new BaseLoadSubscriber<ResponseBody>(this) {
					@Override
					public void onError(com.tamic.novate.Throwable e) {
						// Errors are left entirely to BaseLoadSubscriber's own handling.
						super.onError(e);
					}

					@Override
					public void onNext(ResponseBody responseBody) {
						try {
							entity = new Gson().fromJson(new String(responseBody.bytes()),
									GetShopListEntity.class);
						} catch (IOException e) { e.printStackTrace(); }
						// The dialog only hints that nearby shops exist; the shop list itself is
						// kept in entity and not shown here.
						if (entity != null && entity.getState() == 10&&entity.getData().size()>0) {
							HintNearShopDialog.show(getSupportFragmentManager());
						}
					}
				});
	}
}
