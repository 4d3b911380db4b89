/*
 * Shows a shopping list loaded from the server in one of two modes held in method, "normal" or
 * "rx", and lets the user select, total, delete and check out items. requestData fetches the list
 * on start and on pull-to-refresh. It adds a hint header and a coupon footer to the ListView once,
 * then rebuilds the adapter and recomputes the total. The parsed entity is shared state: totals,
 * select-all, checkout and deletion all read its product list, so they rely on a completed load.
 * Checkout posts the selected products and opens order confirmation. Deletion asks through a
 * dialog, posts the removal, then updates the list locally.
 */
package com.alveren.core.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.entity.shoppingcart.ShoppingCartEntity;
import com.alveren.core.entity.shoppingcart.ShoppingCartEntity.DataEntity.ProductEntity;
import com.alveren.core.entity.shoppingcart.ShoppingCartEntity.DataEntity.TicketsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.activity.mall.MallActivity;
import com.alveren.core.ui.activity.my.RxCartActivity;
import com.alveren.core.ui.activity.my.ShoppingCartActivity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;
import com.alveren.core.ui.adapter.shoppingcart.ShoppingCartAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.ui.view.holder.shoppingcart.ShoppingCartHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.custom.HorScrollPtrFrameLayout;
import com.alveren.core.ui.view.widget.custom.HorScrollRecyclerView;
import com.alveren.core.utils.RequestCommonUtil;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.utils.StringUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/** 购物车界面 */
public class ShoppingCartFragment extends BaseFragment implements
		OnItemClickListener, OnItemLongClickListener {

	/**
	 * Shown in place of the list when the loaded product list is empty.
	 */
	private LinearLayout linNoGoods;
	private RelativeLayout rel_title;
	private HorScrollPtrFrameLayout ptrMain;
	/**
	 * recyclerView and txtHintPostage live in the footer view, so they stay null until
	 * addCouponFooterView runs during the first successful load.
	 */
	private HorScrollRecyclerView recyclerView;
	private CusButton btnGoBuy;
	private CheckBox checkSelectAll;
	/**
	 * txt_hint belongs to the list header and is likewise null until addHeaderView runs.
	 */
	private TextView txtAllAcount, txt_hint, txtHintPostage;
	private ListView lvShoppingGoods;
	private ShoppingCartAdapter cartAdapter;
	/**
	 * Last parsed cart response. It is null until the first load succeeds, and every total,
	 * selection, checkout and delete step reads it.
	 */
	private ShoppingCartEntity entity;
	private Novate novate;
	/**
	 * Mode sent as the "method" parameter on load and delete. It stays "normal" unless arguments
	 * set it, and any other value takes the second branch of each mode check.
	 */
	private String method = "normal";
	/**
	 * Request code that lets onActivityResult pick out the login screen's result.
	 */
	private static final int REQUEST_LOGIN = 0X0000A;

	@Override
	protected void onFragemntCreate(Bundle bundle) {
		setFragmentContentView(R.layout.fragment_shopping_cart);
	}

	@Override
	protected void initView() {
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		ptrMain = (HorScrollPtrFrameLayout) findViewById(R.id.ptr_main);
		lvShoppingGoods = (ListView) findViewById(R.id.lv_shopping_goods);
		linNoGoods = (LinearLayout) findViewById(R.id.lin_no_goods);
		findViewById(R.id.btn_go_mall).setOnClickListener(this);
		btnGoBuy = (CusButton) findViewById(R.id.btn_go_buy);
		checkSelectAll = (CheckBox) findViewById(R.id.check_select_all);
		txtAllAcount = (TextView) findViewById(R.id.txt_all_account);

		checkSelectAll.setOnClickListener(this);
		btnGoBuy.setOnClickListener(this);
		lvShoppingGoods.setOnItemClickListener(this);
		lvShoppingGoods.setOnItemLongClickListener(this);

		// header
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(
				getActivity());
		// Keeps horizontal swipes, such as scrolling the coupon strip, from starting a
		// pull-to-refresh.
		ptrMain.disableWhenHorizontalMove(true);
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);
		// Pulling down reloads the whole cart through requestData.
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				requestData();
			}
		});

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Arguments choose the mode. In "rx" the title bar is hidden and the refresh layout gets a
		// 58dp bottom margin. Otherwise initTitle receives the two list names in an order that
		// depends on the mode.
		if (getArguments() != null) {
			method = getArguments().getString("shopping_cart_method");
			if (method.equals("rx")) {
				rel_title.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, ScreenUtil.dp2px(getActivity(), 58));
				ptrMain.setLayoutParams(lp);
			} else {
				initTitle(true, method.equals("normal") ? "购物车" : "处方清单",
						method.equals("normal") ? "处方清单" : "购物车");
			}
		} else {
			initTitle(false, "购物车", "处方清单");
		}
		// The checkout button label also follows the mode.
		btnGoBuy.setText(method.equals("normal") ? "结算" : "确认需求");
		requestData();
	}

	/**
	 * Builds a new client on each call and fetches the cart for the current mode. Only state 10
	 * updates the views. State 1 shows the message, switches a HomeActivity host to its home tab
	 * and opens login for a result. Any other state changes nothing.
	 */
	public void requestData() {
		novate = new Novate.Builder(getActivity()).baseUrl(
				HttpUrl.SHOPPING_CART_URL).addCache(false).connectTimeout(10)
				.build();

		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(getActivity());
		parameters.put("method", method);
		novate.get("getShoppingcart", parameters,
				new BaseLoadSubscriber<ResponseBody>(getActivity()) {

					@Override
					public void onNext(ResponseBody responseBody) {
						// Ends the refresh indicator on both success and error so the pull header
						// does not stay open.
						ptrMain.refreshComplete();
						try {
							entity = new Gson().fromJson(
									new String(responseBody.bytes()),
									ShoppingCartEntity.class);
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						if (10 == entity.getState()) {
							// An empty product list hides the list and shows the empty view
							// instead.
							ptrMain.setVisibility(entity.getData().getProduct()
									.size() > 0 ? View.VISIBLE : View.GONE);
							linNoGoods.setVisibility(entity.getData()
									.getProduct().size() > 0 ? View.GONE
									: View.VISIBLE);

							// Header and footer are added only on the first load, before any
							// adapter is set. Later loads update them through changeHeader and
							// refreshCouponData. Both must exist before changeHeader and
							// totalAccount run, since those touch views inside them.
							if (lvShoppingGoods.getHeaderViewsCount() == 0) {
								addHeaderView();
							}
							changeHeader();
							if (lvShoppingGoods.getFooterViewsCount() == 0) {
								addCouponFooterView();
							}
							refreshCouponData();
							// A fresh adapter is attached on every load, so the rows reflect the
							// new product list and the current mode.
							cartAdapter = new ShoppingCartAdapter(
									getActivity(), ShoppingCartHolder.class);
							cartAdapter.setMethod(method);
							lvShoppingGoods.setAdapter(cartAdapter);
							cartAdapter.setData(entity.getData().getProduct());
							// The total and the checkout button state follow the selection flags
							// that arrive in the product data.
							totalAccount();
						} else if (1 == entity.getState()) {
							showToast(entity.getMsg());
							if (getActivity() instanceof HomeActivity) {
								((HomeActivity) getActivity()).showIdSelected(HomeActivity.HOME_TAB_HOME);
							}
							startActivityForResult(getActivity(),
									LoginActivity.class, REQUEST_LOGIN);
						}
					}

					@Override
					public void onError(com.tamic.novate.Throwable e) {
						super.onError(e);
						ptrMain.refreshComplete();
					}
				});
	}

	/**
	 * Updates hint visibility on reloads. Normal mode shows it when has_request is 1, and rx mode
	 * when has_cart is 1.
	 */
	private void changeHeader() {
		if (method.equals("normal")) {
			txt_hint.setVisibility(entity.getData().getHas_request() == 1 ? View.VISIBLE
					: View.GONE);
		} else { // rx
			txt_hint.setVisibility(entity.getData().getHas_cart() == 1 ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Inflates the hint row once. The red span starts right after the comma in each message (index
	 * 15 or 13) and runs to the end, so only the trailing prompt is colored.
	 */
	private void addHeaderView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listheader_cart_hint, null);
		txt_hint = (TextView) view.findViewById(R.id.txt_hint);
		txt_hint.setOnClickListener(this);
		if (method.equals("normal")) {
			txt_hint.setVisibility(entity.getData().getHas_request() == 1 ? View.VISIBLE
					: View.GONE);

			SpannableString spannableString = new SpannableString(
					"您有部分商品添加在处方清单中,点击查看");
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor("#FF0000"));
			spannableString.setSpan(colorSpan, 15, spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt_hint.setText(spannableString);
		} else { // rx
			txt_hint.setVisibility(entity.getData().getHas_cart() == 1 ? View.VISIBLE
					: View.GONE);
			SpannableString spannableString = new SpannableString(
					"您有部分商品添加在购物车,点击查看");
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor("#FF0000"));
			spannableString.setSpan(colorSpan, 13, spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt_hint.setText(spannableString);
		}
		// The header is added with null data and as not selectable, so getItemAtPosition returns
		// null for it and both item handlers skip it.
		lvShoppingGoods.addHeaderView(view, null, false);
	}

	/**
	 * Rebinds the coupon strip to the latest tickets. The strip shows only in normal mode with at
	 * least one ticket.
	 */
	private void refreshCouponData() {
		List<TicketsEntity> ticketsEntity = entity.getData().getTickets();
		ScrollAdapter mAdapter = new ScrollAdapter(getActivity(), ticketsEntity);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setVisibility(method.equals("normal")
				&& ticketsEntity.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Footer holding the horizontal coupon strip and the postage hint, added with null data like
	 * the header. The horizontal layout manager and divider are set only in normal mode, where the
	 * strip can become visible.
	 */
	private void addCouponFooterView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listheader_shoppingcart_coupon, null);
		recyclerView = (HorScrollRecyclerView) view
				.findViewById(R.id.scroll_recycler);
		txtHintPostage = (TextView) view.findViewById(R.id.txt_hint_postage);
		txtHintPostage.setOnClickListener(this);
		lvShoppingGoods.addFooterView(view, null, false);

		if (method.equals("normal")) {
			recyclerView.setVisibility(View.VISIBLE);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					getActivity());
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.addItemDecoration(new DividerItemDecoration(
					getActivity(), DividerItemDecoration.HORIZONTAL));
		} else {
			recyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds each ticket to a coupon card showing price, name and minimum spend. Tapping a card
	 * passes that ticket's id to RequestCommonUtil.getUserCoupon.
	 */
	private class ScrollAdapter extends
			RecyclerView.Adapter<ScrollAdapter.VH> {
		private LayoutInflater mInflater;
		private List<TicketsEntity> mData;

		public ScrollAdapter(Context ctx, List<TicketsEntity> datas) {
			mInflater = LayoutInflater.from(ctx);
			this.mData = datas;
		}

		@Override
		public VH onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = mInflater.inflate(R.layout.listview_mall_coupon, parent,
					false);
			VH vh = new VH(v);
			vh.relCoupon = (RelativeLayout) v.findViewById(R.id.rel_coupon);
			vh.txtCouponPrice = (TextView) v.findViewById(R.id.txt_coupon_price);
			vh.txtCouponName = (TextView) v.findViewById(R.id.txt_coupon_name);
			vh.txtCondition = (TextView) v.findViewById(R.id.txt_condition);
			return vh;
		}

		@Override
		public void onBindViewHolder(VH vh, final int position) {
			vh.txtCouponPrice.setText("¥" + mData.get(position).getPrice());
			vh.txtCouponName.setText(mData.get(position).getName());
			vh.txtCondition.setText("满" + mData.get(position).getCondition()
					+ "可用");

			vh.relCoupon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestCommonUtil.getUserCoupon(getActivity(),
							mData.get(position).getId());
				}
			});
		}

		@Override
		public int getItemCount() {
			return mData.size();
		}

		public class VH extends RecyclerView.ViewHolder {
			RelativeLayout relCoupon;
			TextView txtCouponPrice, txtCouponName, txtCondition;

			public VH(View v) {
				super(v);
			}
		}
	}

	/**
	 * Sums price times quantity over the selected products, parsing each price from its string
	 * form. Example: selected items priced "12.5" ×2 and "30" ×1 give 55.0. The postage hint then
	 * shows in normal mode because the total is below 79, and checkout is enabled. With nothing
	 * selected the total is 0 and the button is disabled.
	 */
	public void totalAccount() {
		float resultAccount = 0;
		for (int i = 0; i < entity.getData().getProduct().size(); i++) {
			if (entity.getData().getProduct().get(i).isCheckSelect()) {
				float price = Float.parseFloat(entity.getData().getProduct()
						.get(i).getPrice());
				resultAccount += price
						* entity.getData().getProduct().get(i).getNum();
			}
		}
		txtAllAcount.setText("合计:¥" + StringUtil.formatDecimalOne(resultAccount)
				+ "(不含运费)");

		if (method.equals("normal")) {
			txtHintPostage.setVisibility(resultAccount < 79 ? View.VISIBLE
					: View.GONE);
		} else {
			txtHintPostage.setVisibility(View.GONE);
		}
		btnGoBuy.setEnabled(resultAccount > 0 ? true : false);
	}

	/**
	 * Select-all ends up checked only when the list is non-empty and every product is selected. An
	 * empty list leaves it unchecked.
	 */
	public void notifyCheckAllSelect() {
		boolean flag = true;
		if (entity.getData().getProduct().size() == 0)
			flag = false;

		for (int i = 0; i < entity.getData().getProduct().size(); i++) {
			if (!entity.getData().getProduct().get(i).isCheckSelect()) {
				flag = false;
				break;
			}
		}
		checkSelectAll.setChecked(flag);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The checkbox has already toggled when its click arrives, so checkAction copies the new
		// state to every product.
		case R.id.check_select_all:
			checkAction();
			break;
		// The postage hint opens the goods list with sort value 2.
		case R.id.txt_hint_postage:
			Bundle mallBundle = new Bundle();
			mallBundle.putInt("goods_list_sort", 2);
			startActivity(getActivity(), GoodsListActivity.class, mallBundle);
			break;
		case R.id.btn_go_buy:
			orderConfirm();
			break;
		case R.id.btn_go_mall:
			toHomeMall();
			break;
		// The hint jumps to the other list. Normal mode opens RxCartActivity, and rx mode opens
		// ShoppingCartActivity in normal mode.
		case R.id.txt_hint:
			if (method.equals("normal")) {
				startActivity(getActivity(), RxCartActivity.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("shopping_cart_method", "normal");
				startActivity(getActivity(), ShoppingCartActivity.class, bundle);
			}
			break;
		}
	}

	/**
	 * Clears the back stack down to HomeActivity on its home tab, then opens the mall above it, so
	 * leaving the mall returns to home.
	 */
	private void toHomeMall() {
		Intent intent = new Intent(getActivity(), HomeActivity.class);
		intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		startActivity(getActivity(), MallActivity.class);
	}

	/**
	 * Posts only the selected products, serialized as JSON in "data". On state 10 it opens order
	 * confirmation with the response, the same JSON, and "cart" or "rxcart" as the source.
	 */
	private void orderConfirm() {
		novate = new Novate.Builder(getActivity())
				.baseUrl(HttpUrl.ORDER_URL).addLog(true).addCache(false)
				.connectTimeout(10).build();

		List<ProductEntity> productEntity = new ArrayList<ProductEntity>();
		for (int i = 0; i < entity.getData().getProduct().size(); i++) {
			if (entity.getData().getProduct().get(i).isCheckSelect()) {
				productEntity.add(entity.getData().getProduct().get(i));
			}
		}
		final String data = new Gson().toJson(productEntity);
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(getActivity());
		parameters.put("data", data);
		novate.post("orderConfirm", parameters,
				new BaseLoadSubscriber<ResponseBody>(getActivity()) {
					@Override
					public void onNext(ResponseBody responseBody) {
						// This local entity shadows the cart field, so the loaded cart data is
						// left unchanged.
						OrderConfirmEntity entity = null;
						try {
							entity = new Gson().fromJson(
									new String(responseBody.bytes()),
									OrderConfirmEntity.class);
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						if (10 == entity.getState()) {

							Bundle bundle = new Bundle();
							bundle.putString("confirm_order_form",
									method.equals("normal") ? "cart" : "rxcart");
							bundle.putString("order_confirm_entity",
									new Gson().toJson(entity));
							bundle.putString("order_data", data);

							startActivity(getActivity(),
									OrderConfirmActivity.class, bundle);
						}
					}

					@Override
					public void onError(com.tamic.novate.Throwable e) {
						super.onError(e);
					}
				});
	}

	/**
	 * Does nothing before the first successful load, since no product list or adapter exists yet.
	 */
	private void checkAction() {
		if (entity == null || cartAdapter == null) {
			return;
		}
		for (int i = 0; i < entity.getData().getProduct().size(); i++) {
			entity.getData().getProduct().get(i)
					.setCheckSelect(checkSelectAll.isChecked());
		}
		cartAdapter.notifyDataSetChanged();
		totalAccount();
	}

	/**
	 * Returning true consumes the long press so no item click follows. The position is shifted by
	 * one for the header row. For example, the first product at list position 1 becomes index 0 of
	 * the adapter data.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		ProductEntity data = (ProductEntity) parent
				.getItemAtPosition(position);
		if (data != null) {
			deleteGoodsDialog(data.getPrice_id(), position - 1);
		}
		return true;
	}

	/**
	 * The dialog is shown and wired through static CustomDialog calls. Only the right button, "是",
	 * leads to deletion.
	 */
	private void deleteGoodsDialog(final int priceId, final int pos) {
		Bundle bundle = new Bundle();
		bundle.putString("custom_dialog_content", "是否删除该商品?");
		bundle.putString("custom_dialog_leftbtn", "否");
		bundle.putString("custom_dialog_rightbtn", "是");
		CustomDialog.show(getChildFragmentManager(), bundle);
		CustomDialog.setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				deleteGoods(priceId, pos);
			}
		});
	}

	/**
	 * Removes the item on the server first. On state 10 it drops the same index from the adapter
	 * data and refreshes the total and select-all. When the last item goes, requestData reloads so
	 * the empty view appears.
	 */
	private void deleteGoods(final int priceId, final int pos) {
		novate = new Novate.Builder(getActivity()).baseUrl(
				HttpUrl.SHOPPING_CART_URL).addLog(true).addCache(false)
				.connectTimeout(10).build();

		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(getActivity());
		parameters.put("method", method);
		parameters.put("price_id", priceId);
		novate.post("removeFromCart", parameters,
				new BaseLoadSubscriber<ResponseBody>(getActivity()) {

					@Override
					public void onNext(ResponseBody responseBody) {
						CommonEntity entity = null;
						try {
							entity = new Gson().fromJson(
									new String(responseBody.bytes()), CommonEntity.class);
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						if (10 == entity.getState()) {
							cartAdapter.getData().remove(pos);
							cartAdapter.notifyDataSetChanged();
							totalAccount();
							notifyCheckAllSelect();
							showToast("删除商品成功");
							if (cartAdapter.getData().size() == 0) {
								requestData();
							}
						}
					}

					@Override
					public void onError(com.tamic.novate.Throwable e) {
						super.onError(e);
					}
				});
	}

	/**
	 * Product ids are strings in the entity and are parsed to int for the detail screen. Header
	 * and footer rows yield null and are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent.getId() == R.id.lv_shopping_goods) {
			ProductEntity shoppingData = (ProductEntity) parent
					.getItemAtPosition(position);
			if (shoppingData != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("mall_goods_id",
						Integer.parseInt(shoppingData.getId()));
				startActivity(getActivity(), GoodsDetailActivity.class, bundle);
			}
		}
	}

	/**
	 * A successful login reloads the cart. Cancelling closes the host only when it is a
	 * ShoppingCartActivity; other hosts stay open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				requestData();
			} else {
				if (getActivity() instanceof ShoppingCartActivity)
					getActivity().finish();
			}
		}
	}

	/**
	 * The right title action works only in normal mode, where it opens RxCartActivity.
	 */
	@Override
	protected void onRightAction() {
		if (method.equals("normal")) {
			startActivity(getActivity(), RxCartActivity.class);
		}
	}

}
