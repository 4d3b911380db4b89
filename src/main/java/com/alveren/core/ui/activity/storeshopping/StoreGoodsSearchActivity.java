/*
 * Searches one shop's goods by keyword and lets the user build a cart from the results. The cart
 * arrives through and leaves through intent extras. Two SparseArrays are shared by every method:
 * selected products keyed by product id, and per-family quantity totals keyed by family id. add
 * and remove keep both maps in step, and update turns them into the badge count, total price,
 * buy-button state and list refreshes. Back returns both maps to the caller. Checkout picks a
 * store_type through a dialog, posts the selection to orderConfirm and, on success, opens the
 * order-creation screen with the response passed as JSON.
 */
package com.alveren.core.ui.activity.storeshopping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.request.StoreGoodReq;
import com.alveren.core.entity.storeshopping.ShopGoodsListEntity;
import com.alveren.core.entity.storeshopping.StoreGroupEntity;
import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.MallSearchActivity;
import com.alveren.core.ui.adapter.storeshopping.DividerDecoration;
import com.alveren.core.ui.adapter.storeshopping.GoodsSearchAdapter;
import com.alveren.core.ui.adapter.storeshopping.SelectAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.BuyRxDialog;
import com.alveren.core.ui.fragment.dialog.GetWaySelectDialog;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class StoreGoodsSearchActivity extends BaseActivity {

    private RecyclerView rcySearchGoods;
    private ImageView imgCart;
    private TextView txtCount, txtAllPrice, txtClearRx, txtGoMall, txt_shop_hint;
    private ClearEditText editSearch;
    private CusButton btnGoBuy;
    /**
     * store_type starts at "20". toGoBuy sets it to "20" from the Rx confirm and Ziti listeners
     * and to "30" from the Songhuo listener before each orderConfirm request; freeCarrCond is
     * shown in the shop hint and passed to GetWaySelectDialog.
     */
    private String keyword, store_type = "20", freeCarrCond;
    /**
     * Maps product id to the product entity whose count field holds the chosen quantity; every
     * stored entry has a count of at least 1, because remove drops an entry instead of letting it
     * reach 0.
     */
    private SparseArray<ShopGoodsListEntity.DataEntity.ProductEntity> selectedList;
    /**
     * Maps family id to a StoreGroupEntity whose groupCount is the summed quantity of selected
     * products in that family; it is never created here and comes only from the intent in
     * initData.
     */
    private SparseArray<StoreGroupEntity> groupSelect;
    private NumberFormat nf;
    private ShopGoodsListEntity shopGoodsListEntity;
    private GoodsSearchAdapter goodsSearchAdapter;
    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;
    private SelectAdapter selectAdapter;
    private ViewGroup anim_mask_layout;//动画层
    private LinearLayout linNoData;//无数据
    /**
     * Main-looper handler used only to remove finished fly-to-cart icons after a short delay.
     */
    private Handler mHanlder;
    /**
     * Rebuilt by each request method, so it holds whichever client was built last.
     */
    private Novate novate;
    private RecyclerView rvSelected;
    private int shop_id;
    private String shop_name;
    private StoreOrderConfirmEntity orderConfirmEntity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // STATE_VISIBLE opens the keyboard on entry for typing a search, and ADJUST_PAN pans the
        // window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_store_goods_search);
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_search_back).setOnClickListener(this);
        findViewById(R.id.rel_bottom_gopay).setOnClickListener(this);
        editSearch = (ClearEditText) findViewById(R.id.edit_search);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottom_sheet_layout);
        rcySearchGoods = (RecyclerView) findViewById(R.id.rcy_search_goods);
        imgCart = (ImageView) findViewById(R.id.img_cart);
        anim_mask_layout = (RelativeLayout) findViewById(R.id.containerLayout);
        txtCount = (TextView) findViewById(R.id.txt_count);
        txtAllPrice = (TextView) findViewById(R.id.txt_all_price);
        txt_shop_hint = (TextView) findViewById(R.id.txt_shop_hint);
        btnGoBuy = (CusButton) findViewById(R.id.btn_go_buy);
        linNoData = (LinearLayout) findViewById(R.id.lin_no_data);
        txtGoMall = (TextView) findViewById(R.id.txt_go_mall);
        txtGoMall.setOnClickListener(this);
        btnGoBuy.setOnClickListener(this);
        editSearch.setOnKeyListener(onKeyListener);
        // Currency format in the default locale with at most one fractional digit; with the
        // default HALF_EVEN rounding a cost of 12.25 is shown as 12.2 plus the locale's currency
        // symbol.
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(1);
        mHanlder = new Handler(getMainLooper());
        // Placeholder only: initData replaces this with the array carried in the intent.
        selectedList = new SparseArray<>();
        rcySearchGoods.setLayoutManager(new LinearLayoutManager(this));
        goodsSearchAdapter = new GoodsSearchAdapter(this);
        rcySearchGoods.setAdapter(goodsSearchAdapter);
        rcySearchGoods.addItemDecoration(new DividerDecoration(this));
    }

    @Override
    protected void initData(Bundle savedInstance) {
        shop_name = getIntent().getStringExtra("shop_name");
        freeCarrCond = getIntent().getStringExtra("freeCarrCond");
        txt_shop_hint.setText("满" + freeCarrCond + "元包邮 | 支持门店自提");
        // getExtras() must be non-null here, and the caller must supply both sparse arrays,
        // because selectedList.size() and later groupSelect.get are called on them without null
        // checks.
        shop_id = getIntent().getExtras().getInt("pharmacy_id");
        selectedList = getIntent().getExtras().getSparseParcelableArray("store_add_shopping_goods");
        groupSelect = getIntent().getExtras().getSparseParcelableArray("store_add_goods_type");
        // Shows the count and total for items carried in from the caller; the result list is not
        // refreshed because no search has run yet.
        if (selectedList.size() > 0) {
            update(false);
        }
        txtGoMall.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // An optional syt_sku extra pre-fills the search box, puts the cursor at its end and runs
        // the search immediately; an absent extra defaults to "" and skips this.
        String syt_sku = getIntent().getExtras().getString("syt_sku", "");
        if (!syt_sku.equals("")) {
            editSearch.setText(syt_sku);
            editSearch.setSelection(syt_sku.length());
            keyword = editSearch.getText().toString();
            getShopGoodsList();
        }
    }

    /**
     * GETs shopGoodsList with the common parameters plus shop_id and the current keyword field, so
     * keyword must be set before each call.
     */
    private void getShopGoodsList() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)//接口不同修改baseUrl
                .addLog(true)//是否打印日志
                .addCache(false)//是否设置缓存
                .connectTimeout(10)//设置超时
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("shop_id", shop_id);
        parameters.put("keyword", keyword);
        novate.get("shopGoodsList", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // A read failure on the body is only logged, and the callback returns without
                    // touching the list.
                    shopGoodsListEntity = new Gson().fromJson(new String(responseBody.bytes()), ShopGoodsListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 is handled. The no-data view is hidden first and shown again only
                // when the returned product list is empty, so a new search clears an earlier empty
                // result.
                if (shopGoodsListEntity.getState() == 10) {
                    goodsSearchAdapter.setData(shopGoodsListEntity.getData().getProduct());
                    ToolUtils.hideSoftInput(mContext);
                    linNoData.setVisibility(View.GONE);
                    if (shopGoodsListEntity.getData().getProduct().size() == 0) {
                        linNoData.setVisibility(View.VISIBLE);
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
     * Only the ENTER ACTION_DOWN event is consumed. Blank input shows a toast and sends no
     * request, and the matching ACTION_UP falls through unhandled.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (!TextUtils.isEmpty(editSearch.getText().toString())) {
                    keyword = editSearch.getText().toString();
                    getShopGoodsList();
                } else {
                    showToast("请输入搜索内容");
                }
                handled = true;
            }
            return handled;
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // R.id.clear and R.id.clear_rx belong to the bottom-sheet view and reach this handler
        // because createBottomSheetView registers this activity as their listener.
        switch (v.getId()) {
            case R.id.img_search_back:
                setResultData();
                break;
            case R.id.rel_bottom_gopay:
                showBottomSheet();
                break;
            case R.id.clear:
                clearCart();
                break;
            case R.id.btn_go_buy://去结算
                toGoBuy();
                break;
            case R.id.clear_rx://清空处方药品
                clearCartRx();
                break;
            case R.id.txt_go_mall://去商城
                startActivity(mContext, MallSearchActivity.class);
                break;
        }
    }

    /**
     * super is not called; setResultData finishes the activity itself, so leaving by Back also
     * returns the cart.
     */
    @Override
    public void onBackPressed() {
        setResultData();
    }

    private void setResultData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same keys initData reads, so the caller can restore both maps directly from the
        // result.
        bundle.putSparseParcelableArray("store_add_shopping_goods", selectedList);
        bundle.putSparseParcelableArray("store_add_goods_type", groupSelect);
        intent.putExtras(bundle);
        StoreGoodsSearchActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //加入购物车执行的动画
    public void playAnimation(int[] start_location) {
        // Each call makes a new icon view, so several add animations can run at once.
        ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.store_shopping_btn_add);
        setAnim(img, start_location);
    }

    /**
     * X moves linearly while Y accelerates, so the icon curves toward the cart. For example, a
     * start of (100, 800) and a cart at (600, 1200) give offsets of 500 and 400 over 500 ms while
     * alpha fades to 0.5. AnimationSet(false) keeps each child's own interpolator.
     */
    private Animation createAnim(int startX, int startY) {
        int[] des = new int[2];
        imgCart.getLocationInWindow(des);
        AnimationSet set = new AnimationSet(false);
        Animation translationX = new TranslateAnimation(0, des[0] - startX, 0, 0);
        translationX.setInterpolator(new LinearInterpolator());
        Animation translationY = new TranslateAnimation(0, 0, 0, des[1] - startY);
        translationY.setInterpolator(new AccelerateInterpolator());
        Animation alpha = new AlphaAnimation(1, 0.5f);
        set.addAnimation(translationX);
        set.addAnimation(translationY);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * The y coordinate is made relative to the mask layout by subtracting its window top, so a
     * touch at y 900 with the layout top at 75 gives setY 825. The x coordinate is used unchanged,
     * so it lines up only while the layout's left edge is at window x 0.
     */
    private void addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        int[] loc = new int[2];
        vg.getLocationInWindow(loc);
        view.setX(x);
        view.setY(y - loc[1]);
        vg.addView(view);
    }

    private void setAnim(final View v, int[] start_location) {
        addViewToAnimLayout(anim_mask_layout, v, start_location);
        Animation set = createAnim(start_location[0], start_location[1]);
        set.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The icon is removed from the mask layout 100 ms after its animation ends, so
                // each flying icon is discarded once used.
                mHanlder.postDelayed(new Runnable() {
                    public void run() {
                        anim_mask_layout.removeView(v);
                    }
                }, 100);
            }
        });
        v.startAnimation(set);
    }

    //数量加1
    public void add(ShopGoodsListEntity.DataEntity.ProductEntity item, boolean refreshGoodList) {
        // The family total is created at 1 or incremented. For the product, the passed item object
        // itself is stored with count 1 on the first add, so later increments change the same
        // object the caller holds.
        StoreGroupEntity storeGroupEntity = groupSelect.get(item.getFamily_id());
        if (storeGroupEntity == null) {
            StoreGroupEntity storeTemp = new StoreGroupEntity();
            storeTemp.groupCount = 1;
            groupSelect.append(item.getFamily_id(), storeTemp);//以字典存储一级目录
        } else {
            storeGroupEntity.groupCount++;
        }
        ShopGoodsListEntity.DataEntity.ProductEntity temp = selectedList.get(item.getId());
        if (temp == null) {
            item.count = 1;
            selectedList.append(item.getId(), item);//以字典存储选中的详情
        } else {
            temp.count++;
        }
        update(refreshGoodList);
    }

    //数量减1
    public void remove(ShopGoodsListEntity.DataEntity.ProductEntity item, boolean refreshGoodList) {
        // An entry at count 1 is removed instead of being decremented to 0, and a missing entry is
        // ignored, so removing an unselected item changes nothing in the maps but still refreshes
        // the UI.
        StoreGroupEntity storeGroupEntity = groupSelect.get(item.getFamily_id());
        if (storeGroupEntity != null) {
            if (storeGroupEntity.groupCount < 2) {
                groupSelect.remove(item.getFamily_id());
            } else {
                storeGroupEntity.groupCount--;
            }
        }
        ShopGoodsListEntity.DataEntity.ProductEntity temp = selectedList.get(item.getId());
        if (temp != null) {
            if (temp.count < 2) {
                selectedList.remove(item.getId());
            } else {
                temp.count--;
            }
        }
        update(refreshGoodList);
    }

    private void update(boolean refreshGoodList) {
        int count = 0;
        float cost = 0;
        // Each price string is parsed with Float.parseFloat, so a non-numeric price throws. For
        // example, 2 of "12.5" and 1 of "3" give a count of 3 and a cost of 28.0.
        for (int i = 0, size = selectedList.size(); i < size; i++) {
            ShopGoodsListEntity.DataEntity.ProductEntity item = selectedList.valueAt(i);
            count += item.count;
            cost += item.count * Float.parseFloat(item.getPrice());
        }
        if (count < 1) {
            txtCount.setVisibility(View.GONE);
        } else {
            txtCount.setVisibility(View.VISIBLE);
        }
        txtCount.setText(String.valueOf(count));
        // The buy button depends on cost, not count, so a cart holding only items priced 0 shows a
        // badge but stays disabled.
        if (cost > 0.0f) {
            txtAllPrice.setVisibility(View.VISIBLE);
            btnGoBuy.setEnabled(true);
        } else {
            txtAllPrice.setVisibility(View.GONE);
            btnGoBuy.setEnabled(false);
        }
        txtAllPrice.setText(nf.format(cost));
        // The add and remove callers choose whether the search list redraws; the bottom-sheet list
        // redraws whenever it exists.
        if (goodsSearchAdapter != null && refreshGoodList) {//刷新搜索结果列表
            goodsSearchAdapter.notifyDataSetChanged();
        }
        if (selectAdapter != null) {//刷新底部列表
            selectAdapter.notifyDataSetChanged();
        }
        // The sheet closes itself when the last item is removed. txtClearRx is touched only while
        // the sheet is showing, because it is assigned only when showBottomSheet builds the sheet
        // view.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
        if (bottomSheetLayout.isSheetShowing()) {
            txtClearRx.setVisibility(isHasRx() ? View.VISIBLE : View.GONE);
        }
    }

    private void clearCartRx() {//清空处方药清单
        // Iterates backwards so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = selectedList.size() - 1; i >= 0; i--) {
            int key = selectedList.keyAt(i);
            if (selectedList.get(key) != null && selectedList.get(key).getRxFlg() == 1) {
                selectedList.remove(key);
            }
        }
        // Each family total is first reset to 0 and then rebuilt from the remaining products. For
        // example, a family of 5 that lost an Rx item of count 2 and keeps one item of count 3
        // ends at 3. append on an existing key replaces the value, and the last running sum is the
        // one kept. Families left with no products keep an entry of 0.
        for (int j = groupSelect.size() - 1; j >= 0; j--) {
            int key = groupSelect.keyAt(j);
            if (groupSelect.get(key) != null) {
                int count = 0;
                StoreGroupEntity storeTemp = new StoreGroupEntity();
                storeTemp.groupCount = count;
                groupSelect.append(key, storeTemp);

                for (int t = selectedList.size() - 1; t >= 0; t--) {
                    if (selectedList.get(selectedList.keyAt(t)).getFamily_id() == key) {
                        StoreGroupEntity storeTemp1 = new StoreGroupEntity();
                        count = count + selectedList.get(selectedList.keyAt(t)).count;
                        storeTemp1.groupCount = count;
                        groupSelect.append(key, storeTemp1);
                    }
                }
            }
        }
        update(true);
    }

    public void clearCart() {
        // Both maps are emptied together so the family totals never outlive their products.
        selectedList.clear();
        groupSelect.clear();
        update(true);
    }

    public int getSelectedItemCountById(int id) {
        ShopGoodsListEntity.DataEntity.ProductEntity temp = selectedList.get(id);
        // Returns the selected quantity for a product id, or 0 when it is not in the cart.
        return temp == null ? 0 : temp.count;
    }

    //已选药品清单
    private View createBottomSheetView() {
        // The view is inflated against the decor view with attachToRoot false so its layout params
        // resolve. showBottomSheet builds it once and caches it in bottomSheet.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_storeshopping_bottom_sheet, (ViewGroup) getWindow().getDecorView(), false);
        rvSelected = ((RecyclerView) view.findViewById(R.id.selectRecyclerView));
        rvSelected.setLayoutManager(new LinearLayoutManager(this));
        TextView clear = ((TextView) view.findViewById(R.id.clear));
        txtClearRx = ((TextView) view.findViewById(R.id.clear_rx));
        clear.setOnClickListener(this);
        txtClearRx.setOnClickListener(this);
        selectAdapter = new SelectAdapter(this);
        rvSelected.setAdapter(selectAdapter);
        return view;
    }

    //已选药品清单
    private void showBottomSheet() {
        if (bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }
        // Rx-button visibility and adapter data are refreshed before every toggle. The sheet opens
        // only when the cart is non-empty, and a second tap closes it.
        txtClearRx.setVisibility(isHasRx() ? View.VISIBLE : View.GONE);
        selectAdapter.setData(selectedList);
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else if (selectedList.size() != 0) {
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    //判断已选清单中是否含有处方药品
    private boolean isHasRx() {
        // Returns true as soon as any selected product has rxFlg 1; an empty cart returns false.
        boolean flag = false;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.valueAt(i).getRxFlg() == 1) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //跳转至结算
    private void toGoBuy() {
        // A cart containing any Rx item shows only BuyRxDialog. Cancel reopens the cart sheet, and
        // confirm fixes store_type to "20" before requesting confirmation.
        if (isHasRx()) {//处方弹窗
            BuyRxDialog.show(getSupportFragmentManager());
            BuyRxDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyRxDialog.dismissDialog();
                    showBottomSheet();
                }
            });
            BuyRxDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyRxDialog.dismissDialog();
                    store_type = "20";
                    storeOrderConfirm();
                }
            });
        } else {
            // Without Rx items, GetWaySelectDialog receives freeCarrCond, and its two listeners
            // set store_type to "20" or "30". The listeners are attached through static setters
            // after show.
            Bundle bundle = new Bundle();//自提送货弹窗
            bundle.putString("freeCarrCond", freeCarrCond);
            GetWaySelectDialog.show(getSupportFragmentManager(), bundle);
            GetWaySelectDialog.setZitiListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetWaySelectDialog.dismissDialog();
                    store_type = "20";
                    storeOrderConfirm();
                }
            });
            GetWaySelectDialog.setSonghuoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetWaySelectDialog.dismissDialog();
                    store_type = "30";
                    storeOrderConfirm();
                }
            });
        }
    }

    //门店订单确认
    private void storeOrderConfirm() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)//接口不同修改baseUrl
                .addLog(true)//是否打印日志
                .addCache(false)//是否设置缓存
                .connectTimeout(10)//设置超时
                .build();
        Map<String,Object> parameters = CommonRequestHead.getComParameters(this);
        List<StoreGoodReq> goods = new ArrayList<>();
        // Sends one {id, num, price_id} record for each selected product, in ascending product-id
        // order as SparseArray keeps it, serialized as a JSON string in the data parameter.
        for (int i = 0; i < selectedList.size(); i++) {
            StoreGoodReq entity = new StoreGoodReq();
            entity.setId(selectedList.valueAt(i).getId());
            entity.setNum(selectedList.valueAt(i).count);
            entity.setPrice_id(selectedList.valueAt(i).getPrice_id());
            goods.add(entity);
        }
        String data = new Gson().toJson(goods);
        parameters.put("data", data);
        parameters.put("store_type", store_type);
        parameters.put("shop_id", shop_id);
        novate.post("orderConfirm", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    orderConfirmEntity = new Gson().fromJson(new String(responseBody.bytes()), StoreOrderConfirmEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // State 10 opens order creation, and state 1 shows the server message and opens
                // login. Any other state, and a body read failure, leave the screen unchanged.
                if (orderConfirmEntity.getState() == 10) {
                    toStoreCreateOrderAct();
                } else if (orderConfirmEntity.getState() == 1) {
                    showToast(orderConfirmEntity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    //跳转至下单
    private void toStoreCreateOrderAct() {
        // Passes store_type, shop_id and shop_name along with the confirm response re-serialized
        // to JSON, so the next screen receives the same data this request returned.
        Bundle bundle = new Bundle();
        bundle.putString("store_type", store_type);
        bundle.putInt("shop_id", shop_id);
        bundle.putString("shop_name", shop_name);
        String json_orderConfirm = new Gson().toJson(orderConfirmEntity);
        bundle.putString("json_orderConfirm", json_orderConfirm);
        startActivity(mContext, StoreCreateOrderActivity.class, bundle);
    }

}
