/*
 * Binds one row of the user's order list. setData stores the order and its state string, then
 * renders the order number, delivery label, nested goods list and total, while getStateHint picks
 * the status label and which action buttons show. Button clicks are routed by that same cached
 * state through rightAction and leftAction, which open confirmation dialogs or post straight to
 * the order service with the order number. Each response handler treats a response state of 10 as
 * success, then rewrites the order's state in place or removes it from the adapter's list, and
 * refreshes the list. The hosting context must be a UserOrderActivity.
 */
package com.alveren.core.ui.view.holder.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;
import com.alveren.core.ui.activity.order.UserOrderCommentActivity;
import com.alveren.core.ui.activity.order.UserOrderDetailActivity;
import com.alveren.core.ui.adapter.order.OrderListAdapter;
import com.alveren.core.ui.adapter.order.OrderListGoodsListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CancelOrderRefundDialog;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Acts as the click listener for the four action buttons, the item listener for the nested goods
 * list, and the receiver of the refund details entered in CancelOrderRefundDialog.
 */
public class OrderListHolder extends ViewHolder<OrderListEntity.DataEntity> implements View.OnClickListener,
		AdapterView.OnItemClickListener, CancelOrderRefundDialog.GetDataListener {
	private TextView txtOrderNum;
	private TextView txtExpressType;
	private TextView txtState;
	private InsideListView lvGoods;
	private TextView txtAllAccount;
	private RelativeLayout relState;
	private CusButton btnRight;
	private CusButton btnLeft;
	private CusButton btnGoPay;
	private CusButton btnBuyAgain;
	private OrderListGoodsListAdapter goodsAdapter;
	/**
	 * Replaced by a freshly built client on every request, so nothing carries over between calls.
	 */
	private Novate novate;
	private UserOrderActivity activity;
	/**
	 * Overwritten on every bind, so click handlers act on whichever order the holder shows at the
	 * moment of the click.
	 */
	private OrderListEntity.DataEntity entity;
	/**
	 * Cached copy of the order's state code; getStateHint, rightAction and leftAction all branch
	 * on it, so the buttons shown and the action taken stay in step.
	 */
	private String state;
	/**
	 * Kept as the concrete adapter type so response handlers can reach its backing list and remove
	 * or refresh rows.
	 */
	private OrderListAdapter myAdapter;

	public OrderListHolder(Context context, OrderListAdapter adapter) {
		super(context, adapter);
		myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.listview_order_list);
	}

	@Override
	protected void initViewHolder() {
		txtOrderNum = (TextView) findViewById(R.id.txt_order_num);
		txtExpressType = (TextView) findViewById(R.id.txt_express_type);
		txtState = (TextView) findViewById(R.id.txt_state);
		lvGoods = (InsideListView) findViewById(R.id.lv_goods);
		txtAllAccount = (TextView) findViewById(R.id.txt_all_account);
		relState = (RelativeLayout) findViewById(R.id.rel_state);
		btnRight = (CusButton) findViewById(R.id.btn_right);
		btnLeft = (CusButton) findViewById(R.id.btn_left);
		btnGoPay = (CusButton) findViewById(R.id.btn_go_pay);
		btnBuyAgain = (CusButton) findViewById(R.id.btn_buy_again);
		// All four buttons share one listener, and onClick tells them apart by view id.
		btnBuyAgain.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnGoPay.setOnClickListener(this);
		// Built once per holder and refilled on each bind, so a recycled row reuses its nested
		// adapter.
		goodsAdapter = new OrderListGoodsListAdapter(mContext, OrderListGoodsListHolder.class);
		lvGoods.setAdapter(goodsAdapter);
		// Throws ClassCastException under any other host; the activity supplies the fragment
		// manager for dialogs, toasts, the current tab and activity launches.
		activity = (UserOrderActivity) mContext;
		lvGoods.setOnItemClickListener(this);
	}

	@Override
	public void setData(int position, OrderListEntity.DataEntity data) {
		entity = data;
		// Must be set before getStateHint runs, because that method reads the field rather than
		// the argument.
		state = data.getState();
		txtOrderNum.setText("订单号：" + data.getOrdnum());
		setExpressType();
		txtState.setText(getStateHint());
		goodsAdapter.setData(data.getProducts());
		txtAllAccount.setText("合计：¥" + data.getTotal_price());
	}

	private void setExpressType() {
			// Maps the delivery code to a label and colour: "kd" shows 快递 (express), "zt" 自提
			// (self-pickup), "dp" 店配 (store delivery).
			if (entity.getExpress_type().equals("kd")) {
			txtExpressType.setText("快递");
			txtExpressType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_22ac38));
		} else if (entity.getExpress_type().equals("zt")) {
			txtExpressType.setText("自提");
			txtExpressType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_78d2fd_trans_70));
		} else if (entity.getExpress_type().equals("dp")) {
			txtExpressType.setText("店配");
			txtExpressType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_fd597a));
		}
	}

	// Maps the order state code to its label and sets up the action buttons for that state.
	private String getStateHint() {
		// A state code not listed below yields an empty label and leaves the button setup as the
		// earlier steps left it.
		String result = "";
		// Reset to visible first on every bind, so a recycled row that last showed state "10" does
		// not keep it hidden.
		btnBuyAgain.setVisibility(View.VISIBLE);
		if (state.equals("0")) {
			result = "已取消";
			// Hiding relState hides the whole action bar, so states handled this way need no
			// per-button setup.
			relState.setVisibility(View.GONE);
		} else if (state.equals("1")) {
			result = "退款成功";
			relState.setVisibility(View.GONE);
		} else if (state.equals("10")) {
			result = "待付款";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.GONE);
			btnRight.setText("取消订单");
			// The go-pay button is made visible only in state "10"; every other state that shows
			// the bar hides it.
			btnGoPay.setVisibility(View.VISIBLE);
			btnBuyAgain.setVisibility(View.GONE);
		} else if (state.equals("20")) {
			result = "待发货";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnGoPay.setVisibility(View.GONE);
			btnRight.setText("取消订单");
			// Both buttons apply to state "20": the right one leads to a refund dialog and the
			// left one sends a shipping reminder.
			btnLeft.setText("提醒发货");
		} else if (state.equals("21")) {
			result = "退款中";
			relState.setVisibility(View.GONE);
		} else if (state.equals("23")) {
			result = "挂起";
			relState.setVisibility(View.GONE);
		} else if (state.equals("26")) {
			result = "配货中";
			relState.setVisibility(View.GONE);
		} else if (state.equals("30")) {
			result = "待收货";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.GONE);
			btnGoPay.setVisibility(View.GONE);
			btnRight.setText("确认收货");
		} else if (state.equals("40")) {
			result = "待评价";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnGoPay.setVisibility(View.GONE);
			btnRight.setText("申请售后");
			// State "40" offers after-sale on the right and a review on the left; state "50" keeps
			// only the after-sale button.
			btnLeft.setText("发表评价");
		} else if (state.equals("50")) {
			result = "已评价";
			relState.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.GONE);
			btnGoPay.setVisibility(View.GONE);
			btnRight.setText("申请售后");
		} else if (state.equals("60")) {
			result = "申请售后";
			relState.setVisibility(View.GONE);
		} else if (state.equals("61")) {
			result = "已退货";
			relState.setVisibility(View.GONE);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			rightAction();
			break;
		case R.id.btn_left:
			leftAction();
			break;
		case R.id.btn_go_pay:
			Bundle bundle = new Bundle();
			bundle.putString("order_num", entity.getOrdnum());
			bundle.putString("total_price", entity.getTotal_price());
			((UserOrderActivity) mContext).startActivity(mContext, OrderPayActivity.class, bundle);
			break;
		case R.id.btn_buy_again:
			buyAgain();
			break;
		default:
			break;
		}
	}

	/**
	 * The branches match the right-button texts set in getStateHint: "10" and "20" cancel, "30"
	 * confirms receipt, "40" and "50" request after-sale; other states do nothing.
	 */
	private void rightAction() {
		if (state.equals("10")) {
			cancelOrderDialog();
		} else if (state.equals("20")) {
			// Cancelling a state "20" order goes through the refund dialog, which collects payout
			// details, instead of a plain confirmation.
			cancelOrderRefundDialog();
		} else if (state.equals("30")) {
			sureShDialog();
		} else if (state.equals("40")) {
			applyServiceDialog();
		} else if (state.equals("50")) {
			applyServiceDialog();
		}
	}

	private void cancelOrderRefundDialog() {
		CancelOrderRefundDialog.show(activity.getSupportFragmentManager());
		// The listener is registered on the dialog class after it is shown; its callback arrives
		// at setData(String, String, String, String).
		CancelOrderRefundDialog.setGetDataListener(this);
	}
	
	private void showGoShoppingCartDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("custom_dialog_content", "加入购物车成功,是否去结算");
		bundle.putString("custom_dialog_leftbtn", "取消");
		bundle.putString("custom_dialog_rightbtn", "去购物车");
		CustomDialog.show(activity.getSupportFragmentManager(), bundle);
		// The confirm button opens HomeActivity on the shopping-cart tab, and
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeActivity in the task by clearing the
		// activities above it.
		CustomDialog.setRightBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,HomeActivity.class);
				intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_SHOPPING_CART);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				CustomDialog.dismissDialog();
			}
		});
	}

	private void buyAgain() {
		// Posts to the shopping-cart service, unlike the other requests here, which go to the
		// order service.
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.SHOPPING_CART_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
		parameters.put("ordnum", entity.getOrdnum());
		novate.post("buyAgain", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity commonEntity = null;
				try {
					// If reading the body throws IOException, commonEntity stays null and no
					// dialog appears.
					commonEntity = new Gson().fromJson(new String(responseBody.bytes()),CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(commonEntity != null && commonEntity.getState() == 10){
					showGoShoppingCartDialog();
				}
			}

		});
	}

	private void applyServiceDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("custom_dialog_content", "是否申请售后?");
		bundle.putString("custom_dialog_leftbtn", "取消");
		bundle.putString("custom_dialog_rightbtn", "确定");
		CustomDialog.show(activity.getSupportFragmentManager(), bundle);
		CustomDialog.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				applyBack();
			}
		});
	}

	private void applyBack() {
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
		parameters.put("ordnum", entity.getOrdnum());
		// Captured so the handler updates the order that was bound when the request started, even
		// if the holder is rebound to another row before the response arrives.
		final OrderListEntity.DataEntity order = entity;
		novate.post("applyBack", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity commonEntity = null;
				try {
					commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (commonEntity != null && commonEntity.getState() == 10) {
					activity.showToast("成功申请售后");
					// In the all-orders tab the row stays and re-renders with state "60"; any
					// other tab drops it from the adapter's list.
					if (activity.getCurrentItem() == UserOrderActivity.ORDER_ALL) {
						order.setState("60");
					}else{
						myAdapter.getData().remove(order);
					}
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void sureShDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("custom_dialog_content", "是否确认收货?");
		bundle.putString("custom_dialog_leftbtn", "取消");
		bundle.putString("custom_dialog_rightbtn", "确定");
		CustomDialog.show(activity.getSupportFragmentManager(), bundle);
		CustomDialog.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				shConfirm();
			}
		});
	}

	private void shConfirm() {
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
		parameters.put("ordnum", entity.getOrdnum());
		final OrderListEntity.DataEntity order = entity;
		novate.post("shConfirm", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity commonEntity = null;
				try {
					commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (commonEntity != null && commonEntity.getState() == 10) {
					activity.showToast("确认收货成功");
					if (activity.getCurrentItem() == UserOrderActivity.ORDER_ALL) {
						// In the all-orders tab a confirmed receipt moves the row to state "40",
						// which shows the after-sale and review buttons on refresh.
						order.setState("40");
					}else{
						myAdapter.getData().remove(order);
					}
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void leftAction() {
		if (state.equals("20")) {
			remindOrder();
		} else if (state.equals("40")) {
			Bundle bundle = new Bundle();
			// The review screen receives the whole bound order serialised as JSON.
			bundle.putString("user_order_entity", new Gson().toJson(entity));
			activity.startActivity(mContext, UserOrderCommentActivity.class, bundle);
		}
	}

	private void cancelOrderDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("custom_dialog_content", "是否取消该订单?");
		bundle.putString("custom_dialog_leftbtn", "取消");
		bundle.putString("custom_dialog_rightbtn", "确定");
		CustomDialog.show(activity.getSupportFragmentManager(), bundle);
		CustomDialog.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				cancelOrder();
			}
		});
	}

	private void remindOrder() {
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
		parameters.put("ordnum", entity.getOrdnum());
		novate.post("remindOrder", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity commonEntity = null;
				try {
					commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (commonEntity != null && commonEntity.getState() == 10) {
					// A reminder only shows a toast; the order's state and the list are left
					// unchanged.
					activity.showToast("提醒成功");
				}
			}
		});
	}

	private void cancelOrder() {
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
		parameters.put("ordnum", entity.getOrdnum());
		final OrderListEntity.DataEntity order = entity;
		novate.post("cancelOrder", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity commonEntity = null;
				try {
					commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (commonEntity != null && commonEntity.getState() == 10) {
					activity.showToast("取消订单成功");
					if (activity.getCurrentItem() == UserOrderActivity.ORDER_ALL) {
						// A plain cancel sets state "0" in the all-orders tab; the row then
						// re-renders with the action bar hidden.
						order.setState("0");
					}else {
						myAdapter.getData().remove(order);
					}
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Tapping any goods row opens the detail page for the whole order, so position is not
		// used; request code 10 comes back to the activity's onActivityResult.
		bundle.putString("order_detail", new Gson().toJson(entity));
		activity.startActivityForResult(activity, UserOrderDetailActivity.class, 10, bundle);
	}

	@Override
	public void setData(String pay_type, String account, String truename, String reason) {
		cancelOrderRefund(pay_type, account, truename, reason);
	}
	private void cancelOrderRefund(String pay_type, String account, String truename, String reason){
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.ORDER_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
		parameters.put("ordnum", entity.getOrdnum());
		parameters.put("pay_type", pay_type);
		parameters.put("account", account);
		parameters.put("truename", truename);
		parameters.put("reason", reason);
		final OrderListEntity.DataEntity order = entity;
		// Uses the same "cancelOrder" endpoint as a plain cancel, with the refund method, account,
		// account holder's name and reason added.
		novate.post("cancelOrder", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity commonEntity = null;
				try {
					commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// An unreadable body ends the handler silently, with no toast and no list change.
				if (commonEntity == null) {
					return;
				}
				if (commonEntity.getState() == 10) {
					activity.showToast("取消订单成功");
					if (activity.getCurrentItem() == UserOrderActivity.ORDER_ALL) {
						// A successful refund cancel sets state "21" in the all-orders tab, so the
						// row re-renders as 退款中 (refund in progress) with its action bar hidden.
						order.setState("21");
					}else {
						myAdapter.getData().remove(order);
					}
					myAdapter.notifyDataSetChanged();
				}else{
					// Unlike the other handlers here, a non-success response shows the server's
					// message to the user.
					MyApplication.showToast(commonEntity.getMsg());
				}
			}
		});
	}
}
