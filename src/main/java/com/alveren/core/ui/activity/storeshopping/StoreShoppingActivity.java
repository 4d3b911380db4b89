/*
 * Runs one store's shopping screen: a category column, a product list with sticky headers, a cart
 * with live totals, and checkout that posts the cart for order confirmation. initData reads the
 * shop id and calls getshopFamily, which fills the shop header and categories and then loads the
 * first category. A category with id 0 is turned into coupon rows by getShopTickets and
 * changeEntity; any other id is loaded by getShopGoodsList. The public add and remove methods
 * change two shared SparseArrays, the per-product cart and the per-category counts, and then call
 * update to recount and refresh every view. The search and scan screens receive both arrays and
 * return them through onActivityResult, while toGoBuy picks a delivery mode and storeOrderConfirm
 * opens the order screen on success.
 */
package com.alveren.core.ui.activity.storeshopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.request.StoreGoodReq;
import com.alveren.core.entity.storeshopping.ShopFamilyEntity;
import com.alveren.core.entity.storeshopping.ShopGoodsListEntity;
import com.alveren.core.entity.storeshopping.ShopTicketsEntity;
import com.alveren.core.entity.storeshopping.StoreGroupEntity;
import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MyCouponActivity;
import com.alveren.core.ui.activity.qrcode.MipcaActivityCapture;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;
import com.alveren.core.ui.adapter.storeshopping.DividerDecoration;
import com.alveren.core.ui.adapter.storeshopping.GoodsAdapter;
import com.alveren.core.ui.adapter.storeshopping.SelectAdapter;
import com.alveren.core.ui.adapter.storeshopping.TypeAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.BuyRxDialog;
import com.alveren.core.ui.fragment.dialog.GetWaySelectDialog;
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StoreShoppingActivity extends BaseActivity {

    private Novate novate;
    private RecyclerView rvType, rvSelected;
    private StickyListHeadersListView listView;
    private TypeAdapter typeAdapter;
    private SelectAdapter selectAdapter;
    private GoodsAdapter goodsAdapter;
    /**
     * Cart contents keyed by product id; each value is the product object itself, and its count
     * field holds how many are selected.
     */
    private SparseArray<ShopGoodsListEntity.DataEntity.ProductEntity> selectedList;
    /**
     * Category selection counts keyed by family id; groupCount is the number of selected units in
     * that category, which the getters expose for badge display.
     */
    private SparseArray<StoreGroupEntity> groupSelect;
    private TextView txtStoreName, txtStorePhone, txtStoreAct, txtCount, txtAllPrice, txt_shop_hint, txtClearRx;

    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;

    private NumberFormat nf;
    private TextView txtMyCoupon;
    private ImageView imgCart;
    private CusButton btnGoBuy;
    private Handler mHanlder;
    private ViewGroup anim_mask_layout;
    private ShopFamilyEntity shopFamilyEntity;
    /**
     * Categories from the last shopFamily response; getSelectedGroupPosition searches it, so it
     * must be set before the list scrolls.
     */
    private List<ShopFamilyEntity.DataEntity.FamilyEntity> typeList;
    /**
     * Rows currently shown in the goods list, either real products or coupons mapped into product
     * objects; the scroll listener reads the family of the top row from it.
     */
    private List<ShopGoodsListEntity.DataEntity.ProductEntity> dataList;
    private StoreOrderConfirmEntity orderConfirmEntity;
    private ShopTicketsEntity shopTicketsEntity;
    private ShopGoodsListEntity shopGoodsListEntity;
    public static final int STORE_SEARCH_REQUEST = 20;
    private int shop_id;
    private String store_type = "20"; //自提 ：20    送货 ：30

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_store_shopping);

    }

    @Override
    protected void initView() {
        findViewById(R.id.img_store_back).setOnClickListener(this);
        findViewById(R.id.txt_ask_yaoshi).setOnClickListener(this);
        findViewById(R.id.lin_store_search).setOnClickListener(this);
        txtStoreName = (TextView) findViewById(R.id.txt_store_name);
        txtStorePhone = (TextView) findViewById(R.id.txt_store_phone);
        txtStorePhone.setOnClickListener(this);
        txtStoreAct = (TextView) findViewById(R.id.txt_store_act);
        findViewById(R.id.txt_store_scane).setOnClickListener(this);
        findViewById(R.id.rel_bottom_gopay).setOnClickListener(this);
        rvType = (RecyclerView) findViewById(R.id.typeRecyclerView);
        imgCart = (ImageView) findViewById(R.id.img_cart);
        txtCount = (TextView) findViewById(R.id.txt_count);
        txtAllPrice = (TextView) findViewById(R.id.txt_all_price);
        txt_shop_hint = (TextView) findViewById(R.id.txt_shop_hint);
        btnGoBuy = (CusButton) findViewById(R.id.btn_go_buy);
        anim_mask_layout = (RelativeLayout) findViewById(R.id.containerLayout);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        listView = (StickyListHeadersListView) findViewById(R.id.itemListView);
        btnGoBuy.setOnClickListener(this);
        // Currency format limited to one decimal, so a total of 28.25 is shown as 28.2 under the
        // default half-even rounding, with the currency symbol of the device locale.
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(1);
        // Handler on the main looper, used to remove the flying cart icon after its animation
        // ends.
        mHanlder = new Handler(getMainLooper());
        selectedList = new SparseArray<>();
        groupSelect = new SparseArray<>();
        rvType.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new TypeAdapter(this);
        rvType.setAdapter(typeAdapter);
        rvType.addItemDecoration(new DividerDecoration(this));
        goodsAdapter = new GoodsAdapter(this);
        listView.setAdapter(goodsAdapter);
        // Keeps the category column in step with the product list by selecting the category of the
        // topmost visible row.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (dataList != null && dataList.size() > 0) {
                    ShopGoodsListEntity.DataEntity.ProductEntity item = dataList.get(firstVisibleItem);
                    // Only acts when the category changes, so ordinary scrolling inside one
                    // category does not keep re-notifying the adapter or re-scrolling the column.
                    if (typeAdapter.selectTypeId != item.getFamily_id()) {

                        typeAdapter.selectTypeId = item.getFamily_id();
                        typeAdapter.notifyDataSetChanged();
                        rvType.smoothScrollToPosition(getSelectedGroupPosition(item.getFamily_id()));
                    }
                }

            }
        });


    }

    @Override
    protected void initData(Bundle savedInstance) {
        // A missing extra makes getInt return 0; getExtras itself must not be null here.
        shop_id = getIntent().getExtras().getInt("pharmacy_id");
        // Shared client with the shop base URL, logging on, no cache and a 10 second connect
        // timeout.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        getshopFamily();
    }

    /**
     * Requests categories and shop info for shop_id and starts the first content load, so nothing
     * else on the screen has data until this succeeds.
     */
    private void getshopFamily() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("shop_id", shop_id);
        novate.get("shopFamily", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The whole body is read into a String and parsed with Gson; an IOException
                    // while reading leaves the screen unchanged.
                    shopFamilyEntity = new Gson().fromJson(new String(responseBody.bytes()), ShopFamilyEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only a state of 10 updates the screen; any other state is ignored without a
                // message.
                if (shopFamilyEntity.getState() == 10) {
                    txt_shop_hint.setText("满" + shopFamilyEntity.getData().getShopInfo().getFreeCarrCond() + "元包邮 | 支持门店自提");
                    txtStoreName.setText(shopFamilyEntity.getData().getShopInfo().getName());
                    txtStorePhone.setText(shopFamilyEntity.getData().getShopInfo().getTel());
                    txtStoreAct.setText(shopFamilyEntity.getData().getShopInfo().getDongtai());
                    typeAdapter.setData(shopFamilyEntity.getData().getFamily());
                    typeList = shopFamilyEntity.getData().getFamily();
                    // The first category decides the first load and must exist: id 0 loads
                    // coupons, any other id loads that category's goods.
                    if (shopFamilyEntity.getData().getFamily().get(0).getId() == 0) {
                        getShopTickets();
                    } else {
                        getShopGoodsList(shopFamilyEntity.getData().getFamily().get(0).getId());
                    }
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    //获取优惠券信息
    private void getShopTickets() {
        // Each request builds a new client with the same settings as initData and replaces the
        // field.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("shop_id", shop_id);
        novate.get("shopTickets", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    shopTicketsEntity = new Gson().fromJson(new String(responseBody.bytes()), ShopTicketsEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (shopTicketsEntity.getState() == 10) {
                    // The coupon rows are built only when the tickets response has state 10.
                    changeEntity();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Maps each coupon onto a product object so the goods adapter can list coupons with no
     * separate row type. Each coupon gets the first category's id and name, its condition in desc,
     * its getYxq value in pic and its price, and its string id is parsed with Integer.parseInt,
     * which throws on a non-numeric id.
     */
    private void changeEntity() {
        List<ShopGoodsListEntity.DataEntity.ProductEntity> list = new ArrayList<>();
        for (int i = 0; i < shopTicketsEntity.getData().size(); i++) {
            ShopGoodsListEntity.DataEntity.ProductEntity productEntity = new ShopGoodsListEntity.DataEntity.ProductEntity();
            productEntity.setId(Integer.parseInt(shopTicketsEntity.getData().get(i).getId()));
            productEntity.setFamily_id(shopFamilyEntity.getData().getFamily().get(0).getId());
            productEntity.setName(shopTicketsEntity.getData().get(i).getName());
            productEntity.setFamily_name(shopFamilyEntity.getData().getFamily().get(0).getName());
            productEntity.setDesc(shopTicketsEntity.getData().get(i).getCondition());
            productEntity.setPic(shopTicketsEntity.getData().get(i).getYxq());
            productEntity.setPrice(shopTicketsEntity.getData().get(i).getPrice());
            list.add(productEntity);
        }
        // The coupon footer is added once; revisiting the coupon category reuses it instead of
        // stacking more footers.
        if (listView.getFooterViewsCount() == 0) {
            addFooterView();
        }
        // txtMyCoupon exists here because addFooterView assigns it the first time this runs.
        txtMyCoupon.setVisibility(View.VISIBLE);
        goodsAdapter.setData(list);
        // dataList is replaced so the scroll listener maps rows to the coupon category.
        dataList = list;
    }

    private void addFooterView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listfooter_my_coupon, null);
        txtMyCoupon = (TextView) view.findViewById(R.id.txt_my_coupon);
        txtMyCoupon.setOnClickListener(this);
        // Passing false makes the footer row unselectable, so only its inner text reacts to
        // clicks.
        listView.addFooterView(view, null, false);
    }

    //获取商品列表
    private void getShopGoodsList(int family_id) {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("shop_id", shop_id);
        parameters.put("family_id", family_id);
        novate.get("shopGoodsList", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    shopGoodsListEntity = new Gson().fromJson(new String(responseBody.bytes()), ShopGoodsListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (shopGoodsListEntity.getState() == 10) {
                    // Adapter and dataList are set to the same product list, so row indexes seen
                    // by the scroll listener match the adapter.
                    goodsAdapter.setData(shopGoodsListEntity.getData().getProduct());
                    dataList = shopGoodsListEntity.getData().getProduct();
                    if (txtMyCoupon != null) {
                        txtMyCoupon.setVisibility(View.GONE);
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
     * Entry point for the add-to-cart animation; start_location is the window position of the
     * tapped control.
     */
    public void playAnimation(int[] start_location) {
        ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.store_shopping_btn_add);
        setAnim(img, start_location);

    }

    /**
     * Builds the fly-to-cart motion from the start point to the cart icon. X moves linearly and Y
     * accelerates, so the icon falls along a curve; for example, starting at (100, 800) with the
     * cart at (40, 1200) moves it -60 in x and +400 in y while it fades to half alpha over 500 ms.
     */
    private Animation createAnim(int startX, int startY) {
        int[] des = new int[2];
        imgCart.getLocationInWindow(des);
        // false keeps each child animation's own interpolator instead of one shared interpolator.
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
     * Places the temporary view at the tapped point inside the overlay layout; only the layout's
     * top offset is subtracted, so x is used as a window x coordinate.
     */
    private void addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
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

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay icon is removed 100 ms after the animation ends, so icons from
                // repeated taps do not pile up in the layout.
                mHanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_mask_layout.removeView(v);
                    }
                }, 100);

            }
        });
        v.startAnimation(set);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Checkout is reachable only through btnGoBuy, which update enables only while the
            // cart total is above zero.
            case R.id.btn_go_buy:
                toGoBuy();
                break;
            case R.id.txt_store_phone:
                // The phone action waits for the shop info response, since the number comes from
                // it.
                if (shopFamilyEntity != null) {
                    ToolUtils.toPhone(mContext, shopFamilyEntity.getData().getShopInfo().getTel());
                }
                break;
            case R.id.rel_bottom_gopay:
                showBottomSheet();
                break;
            case R.id.img_store_back:
                finish();
                break;
            case R.id.txt_ask_yaoshi:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("pharmacy_id", shop_id);
                startActivity(mContext, PharmacyDetailActivity.class, bundle3);
                break;
            // Both the scanner and the search screen receive the current cart and are started with
            // STORE_SEARCH_REQUEST, so their returned cart is applied in onActivityResult. Nothing
            // happens until the shop data has loaded.
            case R.id.txt_store_scane:
                if (shopFamilyEntity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("pharmacy_id", shop_id);
                    bundle.putString("shop_name", shopFamilyEntity.getData().getShopInfo().getName());
                    bundle.putString("freeCarrCond", shopFamilyEntity.getData().getShopInfo().getFreeCarrCond());
                    bundle.putSparseParcelableArray("store_add_goods_type", groupSelect);
                    bundle.putSparseParcelableArray("store_add_shopping_goods", selectedList);
                    startActivityForResult(this, MipcaActivityCapture.class, STORE_SEARCH_REQUEST, bundle);
                }
                break;
            case R.id.lin_store_search:
                if (shopFamilyEntity != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("pharmacy_id", shop_id);
                    bundle2.putString("shop_name", shopFamilyEntity.getData().getShopInfo().getName());
                    bundle2.putString("freeCarrCond", shopFamilyEntity.getData().getShopInfo().getFreeCarrCond());
                    bundle2.putSparseParcelableArray("store_add_goods_type", groupSelect);
                    bundle2.putSparseParcelableArray("store_add_shopping_goods", selectedList);
                    startActivityForResult(this, StoreGoodsSearchActivity.class, STORE_SEARCH_REQUEST, bundle2);
                }
                break;
            // The two clear buttons live in the bottom sheet and route here because
            // createBottomSheetView registers this activity as their listener.
            case R.id.clear:
                clearCart();
                break;
            case R.id.clear_rx:
                clearCartRx();
                break;
            case R.id.txt_my_coupon:
                startActivity(mContext, MyCouponActivity.class);
                break;
        }
    }

    /**
     * Chooses how the order will be received before confirming it. A cart with a prescription item
     * may only be picked up in store (store_type 20), and cancelling that dialog reopens the cart
     * sheet; otherwise the user picks pickup (20) or delivery (30) in a dialog that also receives
     * the shop's free-shipping threshold.
     */
    private void toGoBuy() {
        if (isHasRx()) {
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
            Bundle bundle = new Bundle();
            // shopFamilyEntity is set here because the button is enabled only after items were
            // added, which needs loaded goods.
            bundle.putString("freeCarrCond", shopFamilyEntity.getData().getShopInfo().getFreeCarrCond());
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

    /**
     * 是否含有处方药
     */
    private boolean isHasRx() {
        for (int i = 0; i < selectedList.size(); i++) {
            ShopGoodsListEntity.DataEntity.ProductEntity productEntity = selectedList.valueAt(i);
            if (productEntity.getRxFlg() == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Adds one unit to both counters. For example, adding a product with id 7 in family 3 twice
     * gives selectedList[7].count 2 and groupSelect[3].groupCount 2. The first add stores the
     * passed object itself after setting its count to 1, so later changes to the cart are seen
     * through that same object.
     */
    public void add(ShopGoodsListEntity.DataEntity.ProductEntity item, boolean refreshGoodList) {
        StoreGroupEntity storeGroupEntity = groupSelect.get(item.getFamily_id());
        if (storeGroupEntity == null) {
            StoreGroupEntity storeTemp = new StoreGroupEntity();
            storeTemp.groupCount = 1;
            groupSelect.append(item.getFamily_id(), storeTemp);
        } else {
            storeGroupEntity.groupCount++;
        }

        ShopGoodsListEntity.DataEntity.ProductEntity temp = selectedList.get(item.getId());

        if (temp == null) {
            item.count = 1;
            selectedList.append(item.getId(), item);
        } else {
            temp.count++;
        }

        // refreshGoodList lets a caller skip redrawing the goods list, for example when the change
        // came from a row that already shows its new count.
        update(refreshGoodList);
    }

    /**
     * Removes one unit from both counters; an entry is deleted when its count would go from 1 to
     * 0, and an item or category absent from the arrays is left alone.
     */
    public void remove(ShopGoodsListEntity.DataEntity.ProductEntity item, boolean refreshGoodList) {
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
            if (temp.count < 2)
                selectedList.remove(item.getId());
            else
                temp.count--;

        }
        update(refreshGoodList);
    }

    /**
     * Recomputes the totals from selectedList alone, so the figures depend only on the cart
     * contents. With two units at price "12.5" and one at "3", count is 3 and cost is 37.5. Prices
     * are strings parsed with Float.parseFloat, which throws on a non-numeric price.
     */
    private void update(boolean refreshGoodList) {
        int count = 0;
        float cost = 0;

        for (int i = 0, j = selectedList.size(); i < j; i++) {
            ShopGoodsListEntity.DataEntity.ProductEntity item = selectedList.valueAt(i);
            count += item.count;
            cost += (item.count * Float.parseFloat(item.getPrice()));
        }

        if (count < 1) {
            txtCount.setVisibility(View.GONE);
        } else {
            txtCount.setVisibility(View.VISIBLE);
        }
        txtCount.setText(String.valueOf(count));
        // Checkout is enabled on a positive cost rather than on item count, so a cart whose items
        // all cost zero cannot be checked out.
        if (cost > 0) {
            txtAllPrice.setVisibility(View.VISIBLE);
            btnGoBuy.setEnabled(true);
        } else {
            txtAllPrice.setVisibility(View.GONE);
            btnGoBuy.setEnabled(false);
        }

        txtAllPrice.setText(nf.format(cost));

        if (goodsAdapter != null && refreshGoodList)
            goodsAdapter.notifyDataSetChanged();
        if (selectAdapter != null) {
            selectAdapter.notifyDataSetChanged();
        }
        if (typeAdapter != null) {
            typeAdapter.notifyDataSetChanged();
        }

        // Closes the sheet once the last item is removed from inside it, so an empty cart sheet
        // never stays open.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
        // txtClearRx is created with the sheet view, so it is touched only while the sheet is
        // showing, which happens only after the view was built.
        if (bottomSheetLayout.isSheetShowing()) {
            txtClearRx.setVisibility(isHasRx() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Removes every prescription item and then rebuilds each category count from the items left.
     */
    public void clearCartRx() {

        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        for (int i = selectedList.size() - 1; i >= 0; i--) {
            int key = selectedList.keyAt(i);
            if (selectedList.get(key) != null) {
                if (selectedList.get(key).getRxFlg() == 1) {
                    selectedList.remove(key);
                }
            }
        }

        // Each existing category is first reset to 0 and then replaced by the running sum of
        // counts of remaining items in that family. For example, family 3 with items of counts 2
        // and 1 left ends at 3, and a family whose items were all removed keeps an entry with
        // count 0. append replaces the value when the key already exists.
        for (int j = groupSelect.size() - 1; j >= 0; j--) {
            int key2 = groupSelect.keyAt(j);
            if (groupSelect.get(key2) != null) {
                int count = 0;
                StoreGroupEntity storeTemp = new StoreGroupEntity();
                storeTemp.groupCount = count;
                groupSelect.append(key2, storeTemp);
                for (int t = selectedList.size() - 1; t >= 0; t--) {
                    if (selectedList.get(selectedList.keyAt(t)).getFamily_id() == key2) {
                        StoreGroupEntity storeTemp1 = new StoreGroupEntity();
                        count = count + selectedList.get(selectedList.keyAt(t)).count;
                        storeTemp1.groupCount = count;
                        groupSelect.append(key2, storeTemp1);
                    }
                }
            }
        }

        update(true);
    }

    /**
     * Empties both arrays and refreshes, which also closes the sheet if it is open.
     */
    public void clearCart() {
        selectedList.clear();
        groupSelect.clear();
        update(true);
    }

    public int getSelectedItemCountById(int id) {
        ShopGoodsListEntity.DataEntity.ProductEntity temp = selectedList.get(id);
        return temp == null ? 0 : temp.count;
    }

    public int getSelectedGroupCountByTypeId(int typeId) {
        StoreGroupEntity storeGroupEntity = groupSelect.get(typeId);
        return storeGroupEntity == null ? 0 : storeGroupEntity.groupCount;
    }

    /**
     * Maps a family id to its row in the category column and falls back to row 0 when no category
     * matches.
     */
    public int getSelectedGroupPosition(int typeId) {
        for (int i = 0; i < typeList.size(); i++) {
            if (typeId == typeList.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Called with a category id; id 0 is the coupon category, matching the check in getshopFamily.
     */
    public void onTypeClicked(int typeId) {
        if (typeId == 0) {
            getShopTickets();
        } else {
            getShopGoodsList(typeId);
        }
    }

    /**
     * Returns the index of the first row in dataList with the given family, or 0 when there is
     * none.
     */
    private int getSelectedPosition(int typeId) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getFamily_id() == typeId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds the cart sheet once; the decor view serves only as the parent for layout params, and
     * the view is not attached to it.
     */
    private View createBottomSheetView() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_storeshopping_bottom_sheet,
                        (ViewGroup) getWindow().getDecorView(), false);

        rvSelected = (RecyclerView) view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(this));
        final TextView clear = (TextView) view.findViewById(R.id.clear);
        txtClearRx = (TextView) view.findViewById(R.id.clear_rx);
        clear.setOnClickListener(this);
        txtClearRx.setOnClickListener(this);
        // Creating selectAdapter here is what makes update start refreshing the cart list.
        selectAdapter = new SelectAdapter(this);
        rvSelected.setAdapter(selectAdapter);

        return view;
    }

    /**
     * Toggles the cart sheet. Clear-Rx visibility and the adapter data are refreshed before the
     * toggle, because onActivityResult may have replaced selectedList with a new array. An empty
     * cart opens nothing.
     */
    private void showBottomSheet() {

        if (bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }

        txtClearRx.setVisibility(isHasRx() ? View.VISIBLE : View.GONE);
        selectAdapter.setData(selectedList);

        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() == 0) {
                return;
            }
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }

    }

    /**
     * Replaces the whole cart with the arrays returned by the search or scan screen; only the
     * request code and a non-null intent are checked, not the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORE_SEARCH_REQUEST && data != null) {
            selectedList = data.getExtras().getSparseParcelableArray("store_add_shopping_goods");
            groupSelect = data.getExtras().getSparseParcelableArray("store_add_goods_type");
            update(true);
        }
    }

    //获取订单信息
    private void storeOrderConfirm() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        List<StoreGoodReq> goods = new ArrayList<>();
        // Each cart entry becomes one request item with product id, unit count and price id; for
        // example, product 5 with count 2 becomes one item with id 5 and num 2. The list is sent
        // as a single JSON string in the "data" parameter.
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
                // State 10 opens the order screen; state 1 shows the server message and opens
                // login; any other state does nothing.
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

    /**
     * The confirm response is turned back into a JSON string so it fits in the Bundle for the
     * order screen, along with the delivery mode, shop id and shop name.
     */
    private void toStoreCreateOrderAct() {
        Bundle bundle = new Bundle();
        bundle.putString("store_type", store_type);
        bundle.putInt("shop_id", shop_id);
        bundle.putString("shop_name", shopFamilyEntity.getData().getShopInfo().getName());
        String json_orderConfirm = new Gson().toJson(orderConfirmEntity);
        bundle.putString("json_orderConfirm", json_orderConfirm);
        startActivity(mContext, StoreCreateOrderActivity.class, bundle);
    }
}
