/*
 * Shows a paged list of mall goods from the "getSearchList" endpoint in one of two views: a
 * pull-to-refresh ListView, or a grid with a load-more footer. The saved preference
 * "user_like_goods_list_show" picks the view: 0 for the list, anything else for the grid. The
 * search keyword, sort code and familyId live in fields, and every change to them calls
 * autoRefresh. That pulls the visible PtrFrameLayout, whose handler calls requestData(true).
 * requestData takes the page from the current goodsAdapter and either replaces or appends the
 * returned products. Switching views hands the page and items to a new adapter, and both popups
 * route their clicks back through onClick.
 */
package com.alveren.core.ui.activity.mall;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.mall.GoodsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.ActivityManager;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.my.ShoppingCartActivity;
import com.alveren.core.ui.adapter.mall.GoodsListAdapter;
import com.alveren.core.ui.fragment.dialog.RightSelectTypeDialog;
import com.alveren.core.ui.view.anim.Rotate3dAnimation;
import com.alveren.core.ui.view.holder.mall.GoodsListGVHolder;
import com.alveren.core.ui.view.holder.mall.GoodsListHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.ui.view.widget.gridview.GridViewWithHeaderAndFooter;
import com.alveren.core.ui.view.widget.gridview.LoadMoreContainer;
import com.alveren.core.ui.view.widget.gridview.LoadMoreGridViewContainer;
import com.alveren.core.ui.view.widget.gridview.LoadMoreHandler;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * One item-click listener serves both the ListView and the grid, since it reads the clicked item
 * from whichever AdapterView fired.
 */
public class GoodsListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ImageView imgMore;
	private TextView txtSort;
	private EditText editSearch;
	private LinearLayout linSort;
	private ImageView imgArrow;
	private String sortStr;
	private PopupWindow morePW;
	private PopupWindow sortPW;
	
	// 显示ListView或GridView
	private int showType = 0;

	private Novate novate;
	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvGoods;
	private PtrFrameLayout gvPtrMain;
	private LoadMoreGridViewContainer loadMoreContainer;
	private GridViewWithHeaderAndFooter gvGoods;

	private GoodsListAdapter goodsAdapter;
	/**
	 * Holds the last response whose state was 10; updateLayout copies items to a new adapter only
	 * once this is non-null.
	 */
	private GoodsEntity entity;

	private String method = "product";
	private String keyword = "";
	private int sort = 0; // 0-综合排序，1-价格由高到低 ，2-价格由低到高,3-销量
	// listview 与 gridview切换时使用的page值
	private int adapterPage = 1;
	
	//通过家谱id获取商品时使用
	private int familyId = -1;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_goods_list);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		editSearch = (EditText) findViewById(R.id.edit_search);
		linSort = (LinearLayout) findViewById(R.id.lin_sort);
		txtSort = (TextView) findViewById(R.id.txt_sort);
		imgMore = (ImageView) findViewById(R.id.img_more);
		imgArrow = (ImageView) findViewById(R.id.img_arrow);
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvGoods = (PullToLoadMoreListView) findViewById(R.id.plv_goods);
		gvPtrMain = (PtrFrameLayout) findViewById(R.id.gv_ptr_main);
		loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.grid_view_container);
		gvGoods = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_goods);
		// 切换列表样式及商品全部分类的弹出界面
		findViewById(R.id.img_change).setOnClickListener(this);
		findViewById(R.id.txt_all_type).setOnClickListener(this);
		imgMore.setOnClickListener(this);
		linSort.setOnClickListener(this);
		// listview 相关
		PtrClassicDefaultHeader header1 = new PtrClassicDefaultHeader(this);
		ptrMain.setHeaderView(header1);
		ptrMain.addPtrUIHandler(header1);
		// Lets the list offer load-more before any response arrives; requestData later sets this
		// from the size of each page.
		plvGoods.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		plvGoods.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});
		// gridview 相关
		PtrClassicDefaultHeader header2 = new PtrClassicDefaultHeader(this);
		gvPtrMain.setHeaderView(header2);
		gvPtrMain.addPtrUIHandler(header2);
		// 解决刷新和加载更多的滑动冲突
		gvPtrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-down may start only when gvGoods itself can no longer scroll up, so a pull
				// inside the grid scrolls it instead of refreshing.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, gvGoods, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		loadMoreContainer.setAutoLoadMore(true);
		loadMoreContainer.useDefaultFooter();
		// Starts the footer in the same (false, true) state that requestData restores after a
		// failed grid load.
		loadMoreContainer.loadMoreFinish(false, true);
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				requestData(false);
			}
		});
		plvGoods.setOnItemClickListener(this);
		gvGoods.setOnItemClickListener(this);

		editSearch.setOnEditorActionListener(editorActionListener);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Must be read before showGoodsList, which picks the view and adapter from this value.
		showType = MyApplication.getPreUtil().getInt(
				"user_like_goods_list_show", 0);
		novate = new Novate.Builder(this)
				.baseUrl(HttpUrl.MALL_HOME_URL).addLog(true)
				.addCache(false).connectTimeout(10).build();
		// Falls back to an empty keyword, which is still sent to the server as an empty string.
		if (getIntent().getExtras()!=null) {
			keyword = getIntent().getExtras().getString("search_key", "");
		}
		if (!keyword.equals("")) {
			editSearch.setText(keyword);
			// Puts the cursor after the prefilled keyword.
			editSearch.setSelection(keyword.length());
		}
		//通过家谱type来获取商品
		familyId = getIntent().getIntExtra("mall_goods_id", -1);
		//商品排序方式
		sort = getIntent().getIntExtra("goods_list_sort", 0);
		// The adapter must exist before autoRefresh, because the refresh handler it triggers calls
		// goodsAdapter.getPage().
		showGoodsList();
		autoRefresh();
	}

	// 自动刷新界面的方法，根据当前保存的显示样式，刷新对应的界面
	private void autoRefresh() {
		// Re-read so that the view the user switched to with updateLayout is the one refreshed.
		showType = MyApplication.getPreUtil().getInt(
				"user_like_goods_list_show", 0);
		if (showType == 0) {
			// Posted with a 100 ms delay, so the refresh starts from the message queue after the
			// current call has returned.
			ptrMain.postDelayed(new Runnable() {
				@Override
				public void run() {
					ptrMain.autoRefresh(true);
				}
			}, 100);
		} else {
			gvPtrMain.postDelayed(new Runnable() {
				@Override
				public void run() {
					gvPtrMain.autoRefresh(true);
				}
			}, 100);
		}
	}

	// 根据当前保存的数据，展示对应的界面，并设置相应的适配器
	private void showGoodsList() {
		// Each branch creates a fresh adapter bound to that view's holder class; the other view
		// keeps its old adapter but is hidden.
		if (showType == 0) {
			ptrMain.setVisibility(View.VISIBLE);
			gvPtrMain.setVisibility(View.GONE);
			goodsAdapter = new GoodsListAdapter(this, GoodsListHolder.class);
			plvGoods.setAdapter(goodsAdapter);
		} else {
			ptrMain.setVisibility(View.GONE);
			gvPtrMain.setVisibility(View.VISIBLE);
			goodsAdapter = new GoodsListAdapter(this, GoodsListGVHolder.class);
			gvGoods.setAdapter(goodsAdapter);
		}
	}

	/**
	 * A refresh resets the adapter to page 1, while load-more sends whatever page the adapter
	 * reports; nothing in this method advances it.
	 */
	private void requestData(final boolean isRefresh) {
		// Re-read so that the callbacks below stop the spinner of the view that is shown now.
		showType = MyApplication.getPreUtil().getInt(
				"user_like_goods_list_show", 0);
		if (isRefresh) {
			goodsAdapter.setPage(1);
		}
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(this);
		parameters.put("method", method);
		parameters.put("keyword", keyword);
		parameters.put("page", goodsAdapter.getPage());
		parameters.put("sort", sort);
		// The page size of 10 is also the threshold used below to decide whether more pages exist.
		parameters.put("size", 10);
		// With -1, meaning no category was chosen, family_id is left out of the request entirely.
		if (familyId != -1) {
			parameters.put("family_id", familyId);
		}
		novate.post("getSearchList", parameters,
				new BaseSubscriber<ResponseBody>(this) {
					@Override
					public void onError(com.tamic.novate.Throwable e) {
						// Stops whichever indicator this request started (refresh header, list
						// footer or grid footer) before showing the error text.
						if (isRefresh) {
							if (showType == 0) {
								ptrMain.refreshComplete();
							} else {
								gvPtrMain.refreshComplete();
							}
						} else {
							if (showType == 0) {
								plvGoods.loadMoreComplete();
							} else {
								loadMoreContainer.loadMoreFinish(false, true);
							}
						}
						showToast(e.getMessage());
					}

					@Override
					public void onNext(ResponseBody responseBody) {
						// The list footer is finished here, but a grid load-more is finished
						// further down, once the page size is known.
						if (isRefresh) {
							if (showType == 0) {
								ptrMain.refreshComplete();
							} else {
								gvPtrMain.refreshComplete();
							}
						} else {
							if (showType == 0) {
								plvGoods.loadMoreComplete();
							}
						}
						GoodsEntity result = null;
						// If reading the body fails, result stays null and the response is handled
						// like a failed state.
						try {
							result = new Gson().fromJson(new String(responseBody.bytes()), GoodsEntity.class);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Only state 10 is treated as success; any other state leaves the current
						// items untouched.
						if (result != null && result.getState() == 10) {
							entity = result;
							if (isRefresh) {
								// Clearing only on refresh lets a load-more append after the items
								// already shown.
								goodsAdapter.clearData(true);
							}
							goodsAdapter.addDataIncrement(entity.getData().getProduct());
							int size = entity.getData().getProduct().size();
							// For example, 10 items keep load-more on, while 7 turn it off. This
							// runs even in grid mode, so the hidden list stays in step.
							plvGoods.setHasMore(size >= 10);
							if (showType == 1) {
								// With 0 items this calls (true, false), with 7 items (false,
								// false), and with 10 items (false, true).
								loadMoreContainer.loadMoreFinish(size <= 0, size < 10 ? false : true);
							}
						} else if (!isRefresh && showType == 1) {
							loadMoreContainer.loadMoreFinish(false, true);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_back) {
			finish();
		} else if (id == R.id.img_more) {
			showMorePW();
		} else if (id == R.id.txt_home) {
			toHomeDifTab(HomeActivity.HOME_TAB_HOME);
			morePW.dismiss();
		} else if (id == R.id.txt_mall) {
			toMall();
			morePW.dismiss();
		} else if (id == R.id.txt_shopping_cart) {
			toHomeDifTab(HomeActivity.HOME_TAB_SHOPPING_CART);
			morePW.dismiss();
		} else if (id == R.id.txt_recipe_list) {
			toCart();
			morePW.dismiss();
		} else if (id == R.id.txt_my) {
			toHomeDifTab(HomeActivity.HOME_TAB_MY);
			morePW.dismiss();
		} else if (id == R.id.lin_sort) {
			showSortPW();
		} else if (id == R.id.txt_compre) {
			sortStr = getResources().getString(R.string.goods_list_compre);
			// Reloads only when the chosen label differs from the one shown, so picking the
			// current sort again does not fire a request.
			if (!txtSort.getText().toString().equals(sortStr)) {
				sort = 0;
				autoRefresh();
			}
			txtSort.setText(sortStr);
			dimissSortPW();
		} else if (id == R.id.txt_price_high) {
			sortStr = getResources().getString(R.string.goods_list_price_high);
			if (!txtSort.getText().toString().equals(sortStr)) {
				// Sort codes follow the field comment: 1 for price high to low, 2 for price low to
				// high, 3 for sales.
				sort = 1;
				autoRefresh();
			}
			txtSort.setText(sortStr);
			dimissSortPW();
		} else if (id == R.id.txt_price_low) {
			sortStr = getResources().getString(R.string.goods_list_price_low);
			if (!txtSort.getText().toString().equals(sortStr)) {
				sort = 2;
				autoRefresh();
			}
			txtSort.setText(sortStr);
			dimissSortPW();
		} else if (id == R.id.txt_sales) {
			sortStr = getResources().getString(R.string.goods_list_sales);
			if (!txtSort.getText().toString().equals(sortStr)) {
				sort = 3;
				autoRefresh();
			}
			txtSort.setText(sortStr);
			dimissSortPW();
		} else if (id == R.id.img_change) {
			updateLayout();
		} else if (id == R.id.txt_all_type) {
			showAllType();
		}
	}

	private void toMall() {
		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_HOME);
		// CLEAR_TOP returns to an existing HomeActivity on the home tab, then MallActivity is
		// opened on top of it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		startActivity(mContext, MallActivity.class);
	}

	/**
	 * CLEAR_TOP removes the activities above an existing HomeActivity, and the extra tells it
	 * which tab to select.
	 */
	private void toHomeDifTab(int homeTab) {
		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.putExtra("home_select_fragment", homeTab);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void toCart() {
		 // Every activity except HomeActivity is popped before the cart opens, so backing out of
		 // the cart leads to HomeActivity.
		 ActivityManager.getActivityManager().popAllActivityExcept(HomeActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("shopping_cart_method", "rx");
		 startActivity(mContext, ShoppingCartActivity.class, bundle);
	}

	private void showAllType() {
		RightSelectTypeDialog.show(getSupportFragmentManager());
	}

	/**
	 * Closes the type dialog, stores id so that later requests send it as family_id, and reloads
	 * with the new filter.
	 */
	public void selectType(int id) {
		RightSelectTypeDialog.dismissDialog();
		familyId = id;
		autoRefresh();
	}

	private void updateLayout() {
		// Page and items are taken from the old adapter before it is replaced, because the new
		// adapter starts out empty.
		adapterPage = goodsAdapter.getPage();
		List<GoodsEntity.DataEntity.ProductEntity> goods = goodsAdapter.getData();
		if (ptrMain.getVisibility() == View.VISIBLE) {
			ptrMain.setVisibility(View.GONE);
			gvPtrMain.setVisibility(View.VISIBLE);
			gvPtrMain.setLayoutAnimation(getGridlayoutAnim());
			goodsAdapter = new GoodsListAdapter(this, GoodsListGVHolder.class);
			gvGoods.setAdapter(goodsAdapter);
			// Saving the choice makes autoRefresh and requestData treat the grid as the active
			// view from now on.
			MyApplication.getPreUtil().put(
					"user_like_goods_list_show", 1);
		} else {
			ptrMain.setVisibility(View.VISIBLE);
			gvPtrMain.setVisibility(View.GONE);
			// The list reuses the grid's rotation animation when it appears.
			ptrMain.setLayoutAnimation(getGridlayoutAnim());
			goodsAdapter = new GoodsListAdapter(this, GoodsListHolder.class);
			plvGoods.setAdapter(goodsAdapter);
			MyApplication.getPreUtil().put(
					"user_like_goods_list_show", 0);
		}
		// Carrying the page over makes the next load-more continue from where the old view
		// stopped, instead of starting at page 1.
		goodsAdapter.setPage(adapterPage);
		// The new adapter takes over the goods of every page loaded so far.
		if (entity != null) {
			goodsAdapter.setData(goods);
		}
	}

	/**
	 * Each child runs the 700 ms rotation, and a delay of 0.1 starts the children 70 ms apart, in
	 * their normal order.
	 */
	public LayoutAnimationController getGridlayoutAnim() {
		Animation animation = new Rotate3dAnimation(90, 0, 0.5f, 0.5f, 0.5f,
				false);
		animation.setDuration(700);
		LayoutAnimationController controller = new LayoutAnimationController(
				animation, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/**
	 * A new popup is inflated on each call and stored in morePW, so the menu clicks in onClick
	 * dismiss the most recent one.
	 */
	private void showMorePW() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.view_pop_goodslist_more, null);
		contentView.findViewById(R.id.txt_home).setOnClickListener(this);
		contentView.findViewById(R.id.txt_mall).setOnClickListener(this);
		contentView.findViewById(R.id.txt_shopping_cart)
				.setOnClickListener(this);
		contentView.findViewById(R.id.txt_recipe_list).setOnClickListener(this);
		contentView.findViewById(R.id.txt_my).setOnClickListener(this);
		// Fixed width of 250 px; true makes the popup focusable, so it takes key and touch focus
		// while shown.
		morePW = new PopupWindow(contentView, 250, LayoutParams.WRAP_CONTENT,
				true);
		// 设置半透明背景
		morePW.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#7F000000")));
		morePW.setTouchable(true);
		morePW.setOutsideTouchable(true);
		// Drops below the more icon, shifted up by 40 px.
		morePW.showAsDropDown(imgMore, 0, -40);
	}

	/**
	 * Also built anew on each call. Its four options share onClick, which updates sort and closes
	 * it through dimissSortPW.
	 */
	private void showSortPW() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.view_pop_goodslist_sort, null);
		TextView txtCompre = (TextView) contentView.findViewById(R.id.txt_compre);
		txtCompre.setOnClickListener(this);
		TextView txtPriceHigh = (TextView) contentView
				.findViewById(R.id.txt_price_high);
		txtPriceHigh.setOnClickListener(this);
		TextView txtPriceLow = (TextView) contentView
				.findViewById(R.id.txt_price_low);
		txtPriceLow.setOnClickListener(this);
		TextView txtSales = (TextView) contentView.findViewById(R.id.txt_sales);
		txtSales.setOnClickListener(this);
		sortPW = new PopupWindow(contentView, 300, LayoutParams.WRAP_CONTENT,
				true);
		sortPW.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#7F000000")));
		sortPW.setTouchable(true);
		sortPW.setOutsideTouchable(true);
		sortPW.showAsDropDown(linSort);
		// The arrow points up while the popup is open; both the touch interceptor and dimissSortPW
		// turn it back down.
		imgArrow.setImageResource(R.drawable.icon_screen_up);
		sortPW.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imgArrow.setImageResource(R.drawable.icon_screen_down);
				// Returning false leaves the touch to the popup, so outside taps still dismiss it
				// after the arrow is reset.
				return false;
			}
		});
	}

	private void dimissSortPW() {
		imgArrow.setImageResource(R.drawable.icon_screen_down);
		sortPW.dismiss();
	}

	/**
	 * 监听搜索框的输入完成动作
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// IME_ACTION_UNSPECIFIED is accepted as well, so keyboards that send no search action
			// can still run a search.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				// An empty box keeps the previous keyword and only shows a prompt; either way the
				// action counts as handled.
				if (!editSearch.getText().toString().equals("")) {
					ToolUtils.hideSoftInput(mContext);
					keyword = editSearch.getText().toString();
					autoRefresh();
				} else {
					showToast("请输入内容!");
				}
				handled = true;
			}
			return handled;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the parent that was clicked, so this works for both the list and the
		// grid; its id is passed to the detail screen as "mall_goods_id".
		GoodsEntity.DataEntity.ProductEntity entity = (GoodsEntity.DataEntity.ProductEntity) parent.getItemAtPosition(position);
		if (entity != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("mall_goods_id", entity.getId());
			startActivity(this, GoodsDetailActivity.class, bundle);
		}
	}
}
