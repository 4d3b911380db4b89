/*
 * Shows one order's details and lets the user act on it according to its state code. initData
 * turns the JSON passed under "order_detail" into an OrderListEntity.DataEntity; setData fills the
 * views from it, and getStateHint sets up the two action buttons from orderState. Button clicks go
 * through onClick to leftAction or rightAction, which open another screen or confirm with a dialog
 * before posting to the order service. A successful post changes only orderState and reruns
 * getStateHint, so the buttons change while the entity keeps the state it had when the screen
 * opened.
 */
package com.alveren.core.ui.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;
import com.alveren.core.ui.adapter.order.OrderListGoodsListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CancelOrderRefundDialog;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.ui.view.holder.order.OrderListGoodsListHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Also handles taps on the goods list, and gets the refund details back from
 * CancelOrderRefundDialog through the four-string setData callback.
 */
public class UserOrderDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CancelOrderRefundDialog.GetDataListener {

	private InsideListView lvGoods;
	private Novate novate;
	private TextView txtOrderNum, txtOrderCtime, txt_shop_phone, txt_express_phone, txtExpressType, txtExpressInfo, txtReceiver,
			txtPhone, txtAddress, txt_goods_money, txt_discount, txt_freight,
			txtAllAccount;
	/**
	 * Parsed once in initData and read by every handler. After a request succeeds, orderState
	 * changes but this object's state does not.
	 */
	private OrderListEntity.DataEntity entity;
	private OrderListGoodsListAdapter goodsAdapter;
	private String orderState;// 订单状态：0已取消；10待付款；20待发货；21退款中；23挂起；26配货中；30待收货；40待评价；50已评价；60申请售后;61已退货
	private LinearLayout linExpress;
	private RelativeLayout relState;
	private CusButton btnLeft, btnRight;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_user_order_detail);
	}

	@Override
	protected void initView() {
		txtOrderNum = (TextView) findViewById(R.id.txt_order_num);
		txtOrderCtime = (TextView) findViewById(R.id.txt_order_ctime);
		txt_shop_phone = (TextView) findViewById(R.id.txt_shop_phone);
		txt_express_phone = (TextView) findViewById(R.id.txt_express_phone);
		txtExpressType = (TextView) findViewById(R.id.txt_express_type);
		txtExpressInfo = (TextView) findViewById(R.id.txt_express_info);
		linExpress = (LinearLayout) findViewById(R.id.lin_express);
		txtReceiver = (TextView) findViewById(R.id.txt_receiver);
		txtPhone = (TextView) findViewById(R.id.txt_phone);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		lvGoods = (InsideListView) findViewById(R.id.lv_goods);
		txt_goods_money = (TextView) findViewById(R.id.txt_goods_money);
		txt_discount = (TextView) findViewById(R.id.txt_discount);
		txt_freight = (TextView) findViewById(R.id.txt_freight);
		txtAllAccount = (TextView) findViewById(R.id.txt_all_account);
		relState = (RelativeLayout) findViewById(R.id.rel_state);
		btnLeft = (CusButton) findViewById(R.id.btn_left);
		btnRight = (CusButton) findViewById(R.id.btn_right);
		
		// The two buttons and the express panel all go through onClick. The phone texts get their
		// own listeners in setData.
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		linExpress.setOnClickListener(this);
		goodsAdapter = new OrderListGoodsListAdapter(mContext,
				OrderListGoodsListHolder.class);
		lvGoods.setAdapter(goodsAdapter);
		lvGoods.setFocusable(false);
		lvGoods.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("订单详情");
		// The starting intent must carry the order as JSON under "order_detail". Everything
		// setData renders comes from this parsed entity.
		String jsonStr = getIntent().getExtras().getString("order_detail");
		entity = new Gson().fromJson(jsonStr, OrderListEntity.DataEntity.class);
		setData();
	}

	private void setData() {
		txtOrderNum.setText("订单号：" + entity.getOrdnum());
		txtOrderCtime.setText("创建时间：" + entity.getCtime());
		txt_shop_phone.setText("门店电话：" + entity.getShop_tel());
		txt_express_phone.setText("配送人员：" + entity.getDm_mobile());
		txtReceiver.setText("收货人：" + entity.getAddr_name());
		txtPhone.setText("电话：" + entity.getMobile());
		txtAddress.setText("收货地址：" + entity.getAddress());
		// The adapter gets the product list; the same items come back to onItemClick through
		// getItemAtPosition.
		goodsAdapter.setData(entity.getProducts());
		txt_goods_money.setText("¥" + entity.getPro_price());
		txt_discount.setText("¥" + entity.getPromotion_price());
		txt_freight.setText("¥" + entity.getCarr_price());
		txtAllAccount.setText("¥" + entity.getTotal_price());
		// Must be copied before getStateHint runs, because getStateHint and both action methods
		// read orderState, not the entity.
		orderState = entity.getState();
		setExpressInfo();
		// Called for the button and bar changes it makes; the label it returns is not used here.
		getStateHint();
		txt_shop_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolUtils.toPhone(mContext,entity.getShop_tel());
			}
		});
		txt_express_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty courier number means there is nobody to call, so the tap does nothing.
				if(!entity.getDm_mobile().equals("")){
					ToolUtils.toPhone(mContext,entity.getDm_mobile());
				}
			}
		});
	}

	private void setExpressInfo() {
		// Made visible first so that noExpressInfo can still hide it for courier orders that are
		// cancelled or unpaid.
		linExpress.setVisibility(View.VISIBLE);
		if (entity.getExpress_type().equals("kd")) {
			noExpressInfo();
			txtExpressType.setText("配送方式：快递配送");
			// An empty express name shows "备货中"; otherwise name and number are joined, so a name N
			// with number 123 gives "N(123)".
			String s = entity.getExpress_name().equals("") ? "备货中" : entity
					.getExpress_name() + "(" + entity.getExpress_num() + ")";
			txtExpressInfo.setText("配送信息：" + s);
		} else if (entity.getExpress_type().equals("zt")) {
			txtExpressType.setText("配送方式：到店自提");
			txtExpressInfo.setText("配送信息：" + entity.getExpress_name());
		} else if (entity.getExpress_type().equals("dp")) {
			txtExpressType.setText("配送方式：门店送货上门");
			txtExpressInfo.setText("配送信息：" + entity.getExpress_name());
		}
	}

	private void noExpressInfo() {
		// Reads the state from the entity, not orderState, so only the state the screen opened
		// with decides whether the panel is hidden.
		if (entity.getState().equals("0") || entity.getState().equals("10")) {
			linExpress.setVisibility(View.GONE);
		}
	}

	private String getStateHint() {
		// If the state matches none of the codes below, the result is "" and the bar and buttons
		// keep their current settings.
		String state = "";
		if (orderState.equals("0")) {
			state = "已取消";
			relState.setVisibility(View.GONE);
		} else if (orderState.equals("10")) {
			// The left button holds the forward action (pay, remind, review) and the right one
			// holds cancel or after-sale; leftAction and rightAction check the same codes.
			state = "待付款";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setText("取消订单");
			btnLeft.setText("立即付款");
		} else if (orderState.equals("20")) {
			state = "待发货";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setText("取消订单");
			btnLeft.setText("提醒发货");
		} else if (orderState.equals("21")) {
			state = "退款中";
			relState.setVisibility(View.GONE);
		} else if (orderState.equals("23")) {
			state = "挂起";
			relState.setVisibility(View.GONE);
		} else if (orderState.equals("26")) {
			state = "配货中";
			relState.setVisibility(View.GONE);
		} else if (orderState.equals("30")) {
			state = "待收货";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			// In states 30 and 50 only the right button is shown, so leftAction needs no branch
			// for them.
			btnLeft.setVisibility(View.GONE);
			btnRight.setText("确认收货");
		} else if (orderState.equals("40")) {
			state = "待评价";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setText("申请售后");
			btnLeft.setText("发表评价");
		} else if (orderState.equals("50")) {
			state = "已评价";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.GONE);
			btnRight.setText("申请售后");
		} else if (orderState.equals("60")) {
			state = "申请售后";
			relState.setVisibility(View.GONE);
		} else if (orderState.equals("61")) {
			state = "已退货";
			relState.setVisibility(View.GONE);
		}
		return state;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			// The result is set to OK before the action runs, so the caller gets OK even if the
			// request that follows fails or the dialog is dismissed.
			setResult(RESULT_OK);
			leftAction();
			break;
		case R.id.btn_right:
			setResult(RESULT_OK);
			rightAction();
			break;
		case R.id.lin_express:
			expressDetail();
			break;
		}
	}

	private void expressDetail() {
		if (entity.getExpress_type().equals("kd")) {
			Bundle bundle = new Bundle();
			bundle.putString("common_web_title", "物流信息查询");
			bundle.putString("common_web_url", entity.getUrl());
			startActivity(this, WebActivity.class, bundle);
		} else {
			Bundle bundle = new Bundle();
			// Orders that are not courier orders must keep a decimal store id in express_num;
			// parseInt throws otherwise.
			bundle.putInt("pharmacy_id", Integer.parseInt(entity.getExpress_num()));
			startActivity(this, PharmacyDetailActivity.class, bundle);
		}
	}

	private void rightAction() {
		// 10 cancels with a plain confirmation, 20 cancels through the refund dialog, 30 confirms
		// receipt, and 40 or 50 applies for after-sale. Other states do nothing.
		if (orderState.equals("10")) {
			cancelOrderDialog();//取消待付款订单
		} else if (orderState.equals("20")) {
			cancelOrderRefundDialog();//取消待发货订单
		} else if (orderState.equals("30")) {
			sureShDialog();//确认收货
		} else if (orderState.equals("40") || orderState.equals("50")) {
			applyServiceDialog();//申请售后
		}
	}

	private void cancelOrderRefundDialog() {
		// The dialog returns its entries through setData(pay_type, account, truename, reason),
		// which sends them on to cancelOrderRefund.
		CancelOrderRefundDialog.show(getSupportFragmentManager());
		CancelOrderRefundDialog.setGetDataListener(this);
	}

	private void leftAction() {
		// 10 opens payment with the order number and total, 20 posts a reminder, and 40 passes the
		// whole entity as JSON to the review screen.
		if (orderState.equals("10")) {
			Bundle bundle = new Bundle();
			bundle.putString("order_num", entity.getOrdnum());
			bundle.putString("total_price", entity.getTotal_price());
			startActivity(mContext, OrderPayActivity.class, bundle);
		} else if (orderState.equals("20")) {
			remindOrder();
		} else if (orderState.equals("40")) {
			Bundle bundle = new Bundle();
			bundle.putString("user_order_entity", new Gson().toJson(entity));
			startActivity(mContext, UserOrderCommentActivity.class, bundle);
		}
	}

	private void cancelOrderDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("custom_dialog_content", "是否取消该订单?");
		bundle.putString("custom_dialog_leftbtn", "取消");
		bundle.putString("custom_dialog_rightbtn", "确定");
		CustomDialog.show(getSupportFragmentManager(), bundle);
		// The right button is the confirm button. The dialog is dismissed before the request
		// starts.
		CustomDialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				cancelOrder();
			}
		});
	}

	private void cancelOrder() {
		// A new client is built for each request, aimed at ORDER_URL with caching off. The same
		// setup is repeated in every request method below.
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL)
				.addCache(false).connectTimeout(10).build();
		Map<String, Object> params = CommonRequestHead
				.getComParameters(mContext);
		params.put("ordnum", entity.getOrdnum());
		novate.post("cancelOrder", params, new BaseLoadSubscriber<ResponseBody>(
				mContext) {
			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity data = null;
				try {
					// If reading the body throws, data stays null and the handler returns without
					// a message.
					data = new Gson().fromJson(
							new String(responseBody.bytes()),
							CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (data == null) {
					return;
				}
				// A response state of 10 means success; any other code is ignored here with no
				// message.
				if (data.getState() == 10) {
					showToast("取消订单成功");
					// State 0 hides the action bar on the next getStateHint.
					orderState = "0";
					getStateHint();
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}

	private void sureShDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("custom_dialog_content", "是否确认收货?");
		bundle.putString("custom_dialog_leftbtn", "取消");
		bundle.putString("custom_dialog_rightbtn", "确定");
		CustomDialog.show(getSupportFragmentManager(), bundle);
		CustomDialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				shConfirm();
			}
		});
	}

	private void shConfirm() {
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL)
				.addCache(false).connectTimeout(10).build();
		Map<String, Object> params = CommonRequestHead
				.getComParameters(mContext);
		params.put("ordnum", entity.getOrdnum());
		novate.post("shConfirm", params, new BaseLoadSubscriber<ResponseBody>(
				mContext) {
			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity data = null;
				try {
					data = new Gson().fromJson(
							new String(responseBody.bytes()),
							CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (data == null) {
					return;
				}
				if (data.getState() == 10) {
					showToast("确认收货成功");
					// Moving to 40 brings up the review and after-sale buttons without reloading
					// the order.
					orderState = "40";
					getStateHint();
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}

	private void applyServiceDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("custom_dialog_content", "是否申请售后?");
		bundle.putString("custom_dialog_leftbtn", "取消");
		bundle.putString("custom_dialog_rightbtn", "确定");
		CustomDialog.show(getSupportFragmentManager(), bundle);
		CustomDialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				applyBack();
			}
		});
	}

	private void applyBack() {
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL)
				.addCache(false).connectTimeout(10).build();
		Map<String, Object> params = CommonRequestHead
				.getComParameters(mContext);
		params.put("ordnum", entity.getOrdnum());
		novate.post("applyBack", params, new BaseLoadSubscriber<ResponseBody>(
				mContext) {
			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity data = null;
				try {
					data = new Gson().fromJson(
							new String(responseBody.bytes()),
							CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (data == null) {
					return;
				}
				if (data.getState() == 10) {
					showToast("成功申请售后");
					// State 60 hides the action bar, so after-sale cannot be requested twice from
					// this screen.
					orderState = "60";
					getStateHint();
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}

	private void remindOrder() {
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL)
				.addCache(false).connectTimeout(10).build();
		Map<String, Object> params = CommonRequestHead
				.getComParameters(mContext);
		params.put("ordnum", entity.getOrdnum());
		novate.post("remindOrder", params,
				new BaseLoadSubscriber<ResponseBody>(mContext) {
					@Override
					public void onNext(ResponseBody responseBody) {
						CommonEntity data = null;
						try {
							data = new Gson().fromJson(new String(responseBody
									.bytes()), CommonEntity.class);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (data == null) {
							return;
						}
						// A reminder leaves the order state and the buttons unchanged.
						if (data.getState() == 10) {
							showToast("提醒成功");
						}
					}

					@Override
					public void onError(com.tamic.novate.Throwable e) {
						super.onError(e);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderListEntity.DataEntity.ProductsEntity temp = (OrderListEntity.DataEntity.ProductsEntity) parent
				.getItemAtPosition(position);
		// Items that come back null are skipped. Product ids must be decimal strings, or parseInt
		// throws.
		if (temp != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("mall_goods_id", Integer.parseInt(temp.getId()));
			startActivity(mContext, GoodsDetailActivity.class, bundle);
		}
	}

	/**
	 * Called by CancelOrderRefundDialog when its entries are submitted; unrelated to the private
	 * setData() that fills the views.
	 */
	@Override
	public void setData(String pay_type, String account, String truename,
			String reason) {
		cancelOrderRefund(pay_type, account, truename, reason);
	}

	private void cancelOrderRefund(String pay_type, String account,
			String truename, String reason) {
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL)
				.addCache(false).connectTimeout(10).build();
		Map<String, Object> params = CommonRequestHead.getComParameters(mContext);
		// Uses the same cancelOrder endpoint as cancelOrder(), but adds the refund payment type,
		// account, name and reason.
		params.put("ordnum", entity.getOrdnum());
		params.put("pay_type", pay_type);
		params.put("account", account);
		params.put("truename", truename);
		params.put("reason", reason);
		novate.post("cancelOrder", params,
				new BaseLoadSubscriber<ResponseBody>(mContext) {
					@Override
					public void onNext(ResponseBody responseBody) {
						CommonEntity data = null;
						try {
							data = new Gson().fromJson(new String(responseBody
									.bytes()), CommonEntity.class);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (data == null) {
							return;
						}
						if (data.getState() == 10) {
							showToast("取消订单成功");
							// State 21 (refund in progress) hides the action bar.
							orderState = "21";
							getStateHint();
						} else {
							// Unlike the other handlers, a failure here shows the server's
							// message.
							MyApplication.showToast(data.getMsg());
						}
					}

					@Override
					public void onError(com.tamic.novate.Throwable e) {
						super.onError(e);
					}
				});
	}
}
