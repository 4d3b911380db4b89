/*
 * Confirms the exchange of one coin mall product for points. The product and the current delivery
 * address arrive together as JSON in the "coin_mall" extra and are parsed into entity. That entity
 * is the shared state: the display reads from it, address screens overwrite its address fields,
 * and creatOrder sends from it. A null address name means there is no address, which shows the
 * add-address panel and blocks the order. A successful order opens the home screen on its "my" tab
 * and then the order list.
 */
package com.alveren.core.ui.activity.coinmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.entity.address.CreateAddressEntity;
import com.alveren.core.entity.my.CoinMallOrderConfirmEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.address.ManageAddressActivity;
import com.alveren.core.ui.activity.address.UserAddressActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 上元币商城订单确认
 */
public class SytCoinMallOrderConfirmActivity extends BaseActivity
{
	private Novate novate;
	/**
	 * Holds both the product and the address; onActivityResult replaces the address fields in
	 * place, and creatOrder sends the product and address id from it.
	 */
	private CoinMallOrderConfirmEntity entity;

	private ImageView imgGoods;
	private TextView txtName;
	private TextView txtCoin;
	private TextView txtPrice;

	private RelativeLayout relNoAddress;
	private RelativeLayout relAddress;
	private TextView txtReceiver;
	private TextView txtPhone;
	private TextView txtAddress;

	@Override
	protected void onActivityCreate(Bundle savedInstance)
	{
		setContentView(R.layout.activity_sytcoin_mall_order_confirm);
	}

	@Override
	protected void initView()
	{
		imgGoods = (ImageView) findViewById(R.id.img_goods);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtCoin = (TextView) findViewById(R.id.txt_coin);
		txtPrice = (TextView) findViewById(R.id.txt_price);

		relNoAddress = (RelativeLayout) findViewById(R.id.rel_no_address);
		relAddress = (RelativeLayout) findViewById(R.id.rel_address);
		txtReceiver = (TextView) findViewById(R.id.txt_receiver);
		txtPhone = (TextView) findViewById(R.id.txt_phone);
		txtAddress = (TextView) findViewById(R.id.txt_address);

		findViewById(R.id.btn_sure_exchange).setOnClickListener(this);
		relNoAddress.setOnClickListener(this);
		relAddress.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance)
	{
		initTitle("上元币(积分)商城");

		// The extra must hold JSON in the CoinMallOrderConfirmEntity layout; setData reads data,
		// product and address from it without checks.
		String jsonStr = getIntent().getExtras().getString("coin_mall");
		entity = new Gson().fromJson(jsonStr, CoinMallOrderConfirmEntity.class);

		setData();
	}

	/**
	 * 设置数据
	 */
	private void setData()
	{
		refreshAddressInfo(); // 刷新地址信息

		ImageLoaderUtil.displayImage(entity.getData().getProduct().getImage(),
				imgGoods, R.drawable.icon_image_default);

		// The product name and price name are joined with no separator.
		txtName.setText(entity.getData().getProduct().getName()
				+ entity.getData().getProduct().getPrice_name());
		txtCoin.setText(entity.getData().getProduct().getPoints());
		txtPrice.setText("售价¥" + entity.getData().getProduct().getPrice());
	}

	/**
	 * 刷新地址信息
	 */
	private void refreshAddressInfo()
	{
		// A null name is the only sign of a missing address; the confirm button uses the same
		// test. Once onActivityResult copies in a name, the next call switches from the no-address
		// panel to the filled address panel.
		if (entity.getData().getAddress().getName() == null)
		{
			relNoAddress.setVisibility(View.VISIBLE);
			relAddress.setVisibility(View.GONE);
		} else
		{
			relNoAddress.setVisibility(View.GONE);
			relAddress.setVisibility(View.VISIBLE);

			txtReceiver.setText("收货人:" + entity.getData().getAddress().getName());
			txtPhone.setText(entity.getData().getAddress().getMobile());
			txtAddress.setText("收货地址:"
					+ entity.getData().getAddress().getProvince()
					+ entity.getData().getAddress().getCity()
					+ entity.getData().getAddress().getArea()
					+ entity.getData().getAddress().getAddress());
		}
	}

	/**
	 * The two request codes tell onActivityResult which of the two result JSON layouts to parse.
	 */
	public static final int REQUEST_ADD_ADDRESS = 10;// 添加地址页面请求码
	public static final int REQUEST_SELECT_ADDRESS = 11;// 选择地址页面请求码

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.btn_sure_exchange: // 确认兑换

				// The same null-name test as refreshAddressInfo, so an order is never sent without
				// a chosen address.
				if (entity.getData().getAddress().getName() == null)
				{
					showToast("收货地址不能为空");
				} else
				{
					// 生成订单
					creatOrder();
				}

				break;

			case R.id.rel_no_address: // 没有收货地址

				startActivityForResult(this, ManageAddressActivity.class,
						REQUEST_ADD_ADDRESS);
				break;

			case R.id.rel_address: // 选择收货地址

				startActivityForResult(this, UserAddressActivity.class,
						REQUEST_SELECT_ADDRESS);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// data is null when the address screen closes without returning an Intent; the address
		// then stays as it was.
		if (REQUEST_ADD_ADDRESS == requestCode && data != null)
		{
			String dataStr = data.getStringExtra("user_select_address_entity");
			// A newly added address comes back in the CreateAddressEntity layout with a nested
			// data object and addr_id. A selected one comes back as a flat list item with id. Both
			// are copied into the same nine address fields.
			CreateAddressEntity createAddressEntity = new Gson().fromJson(
					dataStr, CreateAddressEntity.class);

			entity.getData().getAddress()
					.setId(createAddressEntity.getData().getAddr_id());
			entity.getData().getAddress()
					.setName(createAddressEntity.getData().getName());
			entity.getData().getAddress()
					.setMobile(createAddressEntity.getData().getMobile());
			entity.getData().getAddress()
					.setProvince(createAddressEntity.getData().getProvince());
			entity.getData().getAddress()
					.setCity(createAddressEntity.getData().getCity());
			entity.getData().getAddress()
					.setArea(createAddressEntity.getData().getArea());
			entity.getData().getAddress()
					.setAddress(createAddressEntity.getData().getAddress());
			entity.getData().getAddress()
					.setLng(createAddressEntity.getData().getLng());
			entity.getData().getAddress()
					.setLat(createAddressEntity.getData().getLat());

		} else if (REQUEST_SELECT_ADDRESS == requestCode && data != null)
		{
			String dataStr = data.getStringExtra("user_select_address_entity");
			AddressListEntity.DataEntity dataEntity = new Gson().fromJson(
					dataStr, AddressListEntity.DataEntity.class);

			entity.getData().getAddress().setId(dataEntity.getId());
			entity.getData().getAddress().setName(dataEntity.getName());
			entity.getData().getAddress().setMobile(dataEntity.getMobile());
			entity.getData().getAddress().setProvince(dataEntity.getProvince());
			entity.getData().getAddress().setCity(dataEntity.getCity());
			entity.getData().getAddress().setArea(dataEntity.getArea());
			entity.getData().getAddress().setAddress(dataEntity.getAddress());
			entity.getData().getAddress().setLng(dataEntity.getLng());
			entity.getData().getAddress().setLat(dataEntity.getLat());
		}

		// Runs after every result, including unrelated request codes, and only redisplays what
		// entity already holds.
		refreshAddressInfo(); // 刷新地址信息
	}

	/**
	 * 生成订单
	 */
	private void creatOrder()
	{
		// A new client is built for each order attempt.
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.POINT_URL)
				.addLog(true).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(mContext);
		// The product object is serialized back to JSON and sent as a single "product" parameter
		// next to the address id.
		String data = new Gson().toJson(entity.getData().getProduct());
		parameters.put("product", data);
		parameters.put("addr_id", entity.getData().getAddress().getId());

		novate.post("creatOrder", parameters,
				new BaseLoadSubscriber<ResponseBody>(mContext)
				{
					@Override
					public void onNext(ResponseBody responseBody)
					{
						CommonEntity commonEntity = null;
						try
						{
							commonEntity = new Gson().fromJson(
									new String(responseBody.bytes()),
									CommonEntity.class);
						} catch (IOException e)
						{
							e.printStackTrace();
							return;
						}

						// State 10 means success and state 0 shows the server's message; any other
						// state gives no feedback.
						if (commonEntity.getState() == 10)
						{
							showToast("兑换成功");

							Intent intent = new Intent(SytCoinMallOrderConfirmActivity.this,
									HomeActivity.class);
							intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
							// If HomeActivity is already in the task, CLEAR_TOP removes everything
							// above it, including this screen. The order list is then opened on
							// top, so leaving it lands on the "my" tab.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							startActivity(SytCoinMallOrderConfirmActivity.this, UserOrderActivity.class);
						} else if (commonEntity.getState() == 0)
						{
							showToast(commonEntity.getMsg());
						}
					}

					@Override
					public void onError(com.tamic.novate.Throwable e)
					{
						super.onError(e);
					}
				});
	}

}
