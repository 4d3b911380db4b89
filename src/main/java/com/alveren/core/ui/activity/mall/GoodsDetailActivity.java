/*
 * Shows one mall product. initData reads the product id from the launching intent, and requestData
 * fetches that product. Only a response with state 10 fills in the banner, prices, coupons,
 * package lists, promotions and the picture/comment tabs. The parsed response is kept in entity,
 * which most later click handlers, share actions and requests read, so they depend on that first
 * load. The add-to-cart and buy buttons open GoodsPacSelectDialog with entity as JSON, and
 * addCartRequest and orderConfirmRequest take a package index and quantity to post the choice. The
 * shared novate client is rebuilt with a different base URL for each kind of request, and rxFlg
 * switches wording and endpoints between the normal and prescription flows.
 */
package com.alveren.core.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.entity.shoppingcart.ShoppingCartEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.ActivityManager;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.ApplyVipActivity;
import com.alveren.core.ui.activity.my.ShoppingCartActivity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;
import com.alveren.core.ui.adapter.mall.GoodsDetailGoodsActAdapter;
import com.alveren.core.ui.adapter.mall.GoodsDetailPackageExplainAdapter;
import com.alveren.core.ui.adapter.mall.GoodsDetailSelectAdapter;
import com.alveren.core.ui.adapter.pager.GoodsDetailAdPagerAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.BottomGoodsActDialog;
import com.alveren.core.ui.fragment.dialog.GoodsPacSelectDialog;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.ui.fragment.mall.GoodsDetailCommentFragment;
import com.alveren.core.ui.fragment.mall.GoodsDetailPicTxtFragment;
import com.alveren.core.ui.view.holder.mall.GoodsDetailGoodsActHolder;
import com.alveren.core.ui.view.holder.mall.GoodsDetailPackageExplainHolder;
import com.alveren.core.ui.view.holder.mall.GoodsDetailSelectHolder;
import com.alveren.core.ui.view.widget.IndicatorView;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.CusImageView;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.ui.view.widget.custom.InsideAutoHeightViewPager;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;
import com.alveren.core.ui.view.widget.loopviewpager.LoopViewPager;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.RequestCommonUtil;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.utils.ShareUtil;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The activity listens to page changes on the banner pager, which move the indicator dots. It also
 * listens to item clicks on the package list, which record the chosen package.
 */
public class GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private LoopViewPager loopVpDetail;
    private IndicatorView indicatorView;
    /**
     * Header and info text views. txtNum holds the quantity as plain digits, which the img_pre and
     * img_next clicks parse and rewrite.
     */
    private TextView goodsTitle, txtPrice, txt_drawline_price, txtMember, txt_membership, txtProCode, txtBrand, txtIntro, txtNum;

    private PagerSlidingTabStrip tabs;
    /**
     * Public and also returned by getViewPager, so code outside this class can reach the tab
     * pager.
     */
    public InsideAutoHeightViewPager viewPager;
    private TextView txt_collect;
    private CusButton btnAddCart, btnGoBuy;
    private ImageView imgGoodsDetailAd;
    private View view_line;
    private CusImageView img_goods_more;
    private RecyclerView couponRecy;//优惠券

    private GoodsDetailGoodsActAdapter actAdapter;
    private InsideListView lvSelect, lvPackageExplain, lvGoodsAct;

    private GoodsDetailAdPagerAdapter adPagerAdapter;
    private GoodsDetailSelectAdapter selectAdapter;
    private GoodsDetailPackageExplainAdapter explainAdapter;

    /**
     * HTTP client shared by all requests. Each request method builds a new one with its own base
     * URL (mall, user, order or cart) and stores it here. Any call that reuses it without
     * rebuilding talks to whichever base URL was set last.
     */
    private Novate novate;

    /**
     * Parsed getProductInfo response, null until a response body has been read. Its collect flag
     * is changed in place by the collection calls. It is also serialized whole for the package and
     * promotion dialogs.
     */
    private GoodsDetailEntity entity;

    /**
     * Tab fragments, created lazily by MyPagerAdapter and kept here so every getItem call for a
     * position returns the same instance.
     */
    private GoodsDetailPicTxtFragment picTxtFg;
    private GoodsDetailCommentFragment commentFg;

    /**
     * Replaced by a new popup on each showMorePW. The popup's own entries dismiss it in onClick.
     */
    private PopupWindow morePW;
    private CusImageView img_goods_shopping;
    private RelativeLayout relGoodsAct, rel_main;

    /**
     * Index into getTaocan() of the package last tapped in lvSelect, 0 until a tap. The two
     * request methods take their own index argument, which shadows this field.
     */
    private int selectTaoCan = 0;
    private int id;//商品id
    private int rxFlg;//商品类型 0普通，1处方证

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_detail);
    }

    @Override
    protected void initView() {
        rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        rel_main.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the resize runs only on the first pre-draw.
                // Setting layout params triggers another layout pass, which would otherwise fire
                // this again.
                rel_main.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = rel_main.getLayoutParams();
                // Makes the banner container as tall as the screen is wide, a square area whatever
                // the layout file declares. Returning true lets the current frame draw.
                params.height = ScreenUtil.getScreenWidth(mContext);
                rel_main.setLayoutParams(params);
                return true;
            }
        });

        loopVpDetail = (LoopViewPager) findViewById(R.id.loop_vp_detail);
        indicatorView = (IndicatorView) findViewById(R.id.indicator);

        goodsTitle = (TextView) findViewById(R.id.goods_title);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txt_drawline_price = (TextView) findViewById(R.id.txt_drawline_price);
        txtMember = (TextView) findViewById(R.id.txt_member);
        txt_membership = (TextView) findViewById(R.id.txt_membership);
        couponRecy = (RecyclerView) findViewById(R.id.scroll_recycler);

        txtProCode = (TextView) findViewById(R.id.txt_pro_code);
        txtBrand = (TextView) findViewById(R.id.txt_brand);
        txtIntro = (TextView) findViewById(R.id.txt_intro);

        lvSelect = (InsideListView) findViewById(R.id.lv_select);
        txtNum = (TextView) findViewById(R.id.txt_num);
        lvPackageExplain = (InsideListView) findViewById(R.id.lv_package_explain);

        // Quantity stepper buttons. onClick keeps the value in txtNum at 1 or more.
        findViewById(R.id.img_pre).setOnClickListener(this);
        findViewById(R.id.img_next).setOnClickListener(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (InsideAutoHeightViewPager) findViewById(R.id.view_pager);

        txt_collect = (TextView) findViewById(R.id.txt_collect);
        txt_collect.setOnClickListener(this);
        findViewById(R.id.txt_phone).setOnClickListener(this);
        findViewById(R.id.txt_service).setOnClickListener(this);
        btnAddCart = (CusButton) findViewById(R.id.btn_add_cart);
        view_line = findViewById(R.id.view_line);
        btnGoBuy = (CusButton) findViewById(R.id.btn_go_buy);
        findViewById(R.id.img_share).setOnClickListener(this);
        findViewById(R.id.img_goods_back).setOnClickListener(this);
        img_goods_shopping = (CusImageView) findViewById(R.id.img_goods_shopping);
        img_goods_more = (CusImageView) findViewById(R.id.img_goods_more);

        lvGoodsAct = (InsideListView) findViewById(R.id.lv_goods_act);
        relGoodsAct = (RelativeLayout) findViewById(R.id.rel_goods_act);
        imgGoodsDetailAd = (ImageView) findViewById(R.id.img_goods_detail_ad);
        imgGoodsDetailAd.setOnClickListener(this);
        relGoodsAct.setOnClickListener(this);

        // Only lvSelect is given an item listener, which is why onItemClick checks for that list's
        // id.
        lvSelect.setOnItemClickListener(this);
        btnAddCart.setOnClickListener(this);
        btnGoBuy.setOnClickListener(this);
        img_goods_shopping.setOnClickListener(this);
        img_goods_more.setOnClickListener(this);
        txt_membership.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getExtras() is used without a null check, so the launching intent must carry
        // "mall_goods_id". The int becomes the pid sent by requestData and is also handed to the
        // comment tab.
        id = getIntent().getExtras().getInt("mall_goods_id");
        // Client for the mall base URL, used by requestData. Later collection, cart and order
        // calls replace it.
        novate = new Novate.Builder(this).
                baseUrl(HttpUrl.MALL_HOME_URL).
                addLog(true).
                addCache(false).
                connectTimeout(10).
                build();
        // The only request made on start. Everything beyond the static views is filled in its
        // success callback.
        requestData();
    }

    /**
     * 商品详情banner图、产品名称、价格
     */
    private void setGoodsPic() {
        // The indicator total and the adapter come from the same image list, so the number of dots
        // matches the banner pages.
        indicatorView.updateTotal(entity.getData().getImages().size());
        adPagerAdapter = new GoodsDetailAdPagerAdapter(this, entity.getData().getImages());
        loopVpDetail.setAdapter(adPagerAdapter);
        loopVpDetail.setOnPageChangeListener(this);

        goodsTitle.setText(entity.getData().getName());

        // Members see the member range as the main price, with the store range struck through.
        // Others see the store range plus a member hint and the membership link. Each range
        // collapses to one value when low equals high: low 10, high 10 shows ¥10, while low 10,
        // high 15 shows ¥10-15.
        if (entity.getData().is_member()) {
            if (entity.getData().getL_u_price().equals(entity.getData().getH_u_price())) {
                txtPrice.setText("会员价:¥" + entity.getData().getL_u_price());
            } else {
                txtPrice.setText("会员价:¥" + entity.getData().getL_u_price() + "-" + entity.getData().getH_u_price());
            }
            txt_drawline_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            if (entity.getData().getL_s_price().equals(entity.getData().getH_s_price())) {
                txt_drawline_price.setText("本店价:¥" + entity.getData().getL_s_price());
            } else {
                txt_drawline_price.setText("本店价:¥" + entity.getData().getL_s_price() + "-" + entity.getData().getH_s_price());
            }
            txt_drawline_price.setVisibility(View.VISIBLE);
            txtMember.setVisibility(View.GONE);
            txt_membership.setVisibility(View.GONE);
        } else {
            if (entity.getData().getL_s_price().equals(entity.getData().getH_s_price())) {
                txtPrice.setText("¥" + entity.getData().getL_s_price());
            } else {
                txtPrice.setText("¥" + entity.getData().getL_s_price() + "-" + entity.getData().getH_s_price());
            }
            txt_drawline_price.setVisibility(View.GONE);
            txtMember.setVisibility(View.VISIBLE);
            // When getIn_nanjing() is 1, the non-member hint shows a fixed text instead of the
            // member price range.
            if (entity.getData().getIn_nanjing() == 1) {
                txtMember.setText("会员价格更优惠");
            } else {
                if (entity.getData().getL_u_price().equals(entity.getData().getH_u_price())) {
                    txtMember.setText("会员价:¥" + entity.getData().getL_u_price());
                } else {
                    txtMember.setText("会员价:¥" + entity.getData().getL_u_price() + "-" + entity.getData().getH_u_price());
                }
            }
            txt_membership.setVisibility(View.VISIBLE);
        }

        txtProCode.setText("产品编码：" + entity.getData().getSyt_sku());
        txtBrand.setText("品牌：" + entity.getData().getBrand() + "  厂家：" + entity.getData().getFactory());
        txtIntro.setText(entity.getData().getSubdesc());
        // The intro line is hidden when subdesc is null or empty, so no blank row is left.
        txtIntro.setVisibility(!TextUtils.isEmpty(entity.getData().getSubdesc()) ? View.VISIBLE : View.GONE);

        // rxFlg is assigned here, so requestData must call this method before it tests rxFlg for
        // the coupon row. A value of 1 relabels both buttons and the cart icon for the
        // prescription list; any other value keeps the shopping-cart wording.
        rxFlg = entity.getData().getRxFlg();
        btnAddCart.setText(rxFlg == 1 ? "加入处方清单" : "加入购物车");
        btnGoBuy.setText(rxFlg == 1 ? "需求登记" : "立即购买");
        img_goods_shopping.setImageResource(rxFlg == 1 ? R.drawable.icon_goods_detail_rx : R.drawable.icon_goods_detail_shopping_cart);

        setCollectView();
        // Coupons are shown only for rxFlg 0. setCouponView can hide the row again when there are
        // no tickets.
        couponRecy.setVisibility(rxFlg == 0 ? View.VISIBLE : View.GONE);
        // The ad image is shown only when getPro_flg() is 1, but its picture is loaded either way.
        // A tap opens entity's url in IMWebActivity.
        imgGoodsDetailAd.setVisibility(entity.getData().getPro_flg() == 1 ? View.VISIBLE : View.GONE);
        ImageLoaderUtil.displayImage(entity.getData().getPro_ad().getImg(), imgGoodsDetailAd, R.drawable.icon_image_default);
    }

    /**
     * Picks the icon from getCollect_flg(): 0 means not collected and 1 means collected. The icon
     * becomes the top compound drawable of txt_collect. setBounds is required because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing without bounds.
     * This runs after the load and after each successful add or remove.
     */
    private void setCollectView() {
        Drawable drawable = null;
        if (entity.getData().getCollect_flg() == 0) {

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_uncollect);
        } else if (entity.getData().getCollect_flg() == 1) {

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_collect);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txt_collect.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 图文详情和用户评论
     */
    private void setPicTxtOrComment() {
        // The adapter's getItem reads entity's desc, so this must run after entity is parsed. The
        // tab strip takes its titles from this array, which must cover both pages.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), new String[]{"图文详情", "用户评论"}));
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.trans);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.color_CA1524);
        tabs.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On each tab change, the selected index is passed to resetHeight so the
                // auto-height pager adjusts to that page.
                viewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager reports no selection for the page it starts on, so page 0 is handled once here
        // by hand.
        viewPager.resetHeight(0);
    }

    public InsideAutoHeightViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 套餐选择
     */
    private void setPackageSelect() {
        // Package list. Taps on its rows go through onItemClick, which stores the index and
        // highlights the row.
        selectAdapter = new GoodsDetailSelectAdapter(this, GoodsDetailSelectHolder.class);
        lvSelect.setAdapter(selectAdapter);
        selectAdapter.setData(entity.getData().getTaocan());
    }

    /**
     * 套餐说明
     */
    private void setPackageExplain() {
        explainAdapter = new GoodsDetailPackageExplainAdapter(this, GoodsDetailPackageExplainHolder.class);
        lvPackageExplain.setAdapter(explainAdapter);
        explainAdapter.setData(entity.getData().getTaocanInfo());
    }

    private void setCouponView() {
        List<GoodsDetailEntity.DataEntity.TicketsEntity> ticketsEntity = entity.getData().getTickets();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponRecy.setLayoutManager(linearLayoutManager);
        // Each call adds another divider decoration. requestData calls this once per load.
        couponRecy.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL));
        ScrollAdapter mAdapter = new ScrollAdapter(mContext, ticketsEntity);
        couponRecy.setAdapter(mAdapter);
        // Overrides the visibility set in setGoodsPic: with rxFlg 0 but an empty ticket list, the
        // row is hidden.
        couponRecy.setVisibility(ticketsEntity.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void requestData() {
        // Common request parameters plus pid, the product id taken from the intent.
        Map<String, Object> params = CommonRequestHead.getComParameters(this);
        params.put("pid", id);
        novate.get("getProductInfo", params, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // If reading the body fails, the callback returns without touching entity, and
                    // the screen stays unfilled.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GoodsDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // State 10 is the only branch that fills the screen. setGoodsPic must run first
                // because it sets the rxFlg read by the coupon check. setOnSale runs last, after
                // the package list is known.
                if (entity.getState() == 10) {
                    setGoodsPic();
                    if (rxFlg == 0) {
                        setCouponView();
                    }
                    setPackageSelect();
                    setPackageExplain();
                    setPicTxtOrComment();
                    setGoodsAct();
                    setOnSale();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private void setOnSale() {
        // The buttons follow on_sale: they are enabled only when it is 1. An empty package list
        // then disables them regardless, so on_sale 1 with zero packages still ends disabled with
        // view_line shown. For on_sale 0 or 1, view_line is visible exactly when the buttons are
        // disabled.
        if (entity.getData().getOn_sale() == 0) {
            showToast("该商品已下架");
        }

        btnAddCart.setEnabled(entity.getData().getOn_sale() == 1);
        btnGoBuy.setEnabled(entity.getData().getOn_sale() == 1);
        view_line.setVisibility(entity.getData().getOn_sale() == 0 ? View.VISIBLE : View.GONE);

        if (entity.getData().getTaocan().size() == 0) {
            showToast("该商品暂无套餐,暂不可购买");
            btnAddCart.setEnabled(false);
            btnGoBuy.setEnabled(false);
            view_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 商品活动
     */
    private void setGoodsAct() {
        actAdapter = new GoodsDetailGoodsActAdapter(this, GoodsDetailGoodsActHolder.class);
        lvGoodsAct.setAdapter(actAdapter);
        // The promotion row is hidden when there are no promotions, but the adapter still receives
        // the list.
        relGoodsAct.setVisibility(entity.getData().getPromotion().size() == 0 ? View.GONE : View.VISIBLE);
        actAdapter.setData(entity.getData().getPromotion());
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the click is dispatched by view id.
        super.onClick(v);
        if (v.getId() == R.id.img_pre) {
            // Decrementing clamps at 1: "3" becomes 2, and "1" becomes 0, which is shown as 1.
            // Incrementing has no upper bound here.
            int num = Integer.parseInt(txtNum.getText().toString()) - 1;
            txtNum.setText((num > 0 ? num : 1) + "");
        } else if (v.getId() == R.id.img_next) {
            int num = Integer.parseInt(txtNum.getText().toString()) + 1;
            txtNum.setText(num + "");
        } else if (v.getId() == R.id.btn_add_cart) {
            addCartAction();
        } else if (v.getId() == R.id.btn_go_buy) {
            orderConfirm();
        } else if (v.getId() == R.id.txt_collect && entity != null) {
            if (entity.getData().getCollect_flg() == 0) {
                addCollection();
            } else if (entity.getData().getCollect_flg() == 1) {
                removeCollection();
            }
        } else if (v.getId() == R.id.img_share) {
            shareDialog();
        } else if (v.getId() == R.id.txt_phone) {
            toPhone();
        } else if (v.getId() == R.id.txt_service) {
            if (entity != null) {
                Bundle bundle = new Bundle();
                // The service link comes from getIMService with the product id as a string, and it
                // opens in IMWebActivity.
                bundle.putString("common_web_url", HttpUrl.getIMService(mContext, "yaoshi", 0, String.valueOf(entity.getData().getId())));
                startActivity(mContext, IMWebActivity.class, bundle);
            }
        } else if (v.getId() == R.id.img_goods_back) {
            finish();
        } else if (v.getId() == R.id.img_goods_more) {
            showMorePW();
        } else if (v.getId() == R.id.img_goods_shopping) {
            // The cart icon opens whichever list matches rxFlg: "rx" for prescription goods,
            // "normal" otherwise.
            toCart(rxFlg == 1 ? "rx" : "normal");
        } else if (v.getId() == R.id.txt_home) {
            // These ids exist only in the popup view inflated by showMorePW, so morePW is set
            // whenever they fire. Each entry navigates and then dismisses the popup.
            toHomeDifTab(HomeActivity.HOME_TAB_HOME);
            morePW.dismiss();
        } else if (v.getId() == R.id.txt_mall) {
            toMall();
            morePW.dismiss();
        } else if (v.getId() == R.id.txt_shopping_cart) {
            toHomeDifTab(HomeActivity.HOME_TAB_SHOPPING_CART);
            morePW.dismiss();
        } else if (v.getId() == R.id.txt_recipe_list) {
            toCart("rx");
            morePW.dismiss();
        } else if (v.getId() == R.id.txt_my) {
            toHomeDifTab(HomeActivity.HOME_TAB_MY);
            morePW.dismiss();
        } else if (v.getId() == R.id.rel_goods_act) {
            // The promotion dialog receives the whole entity as JSON under "json_str".
            if (entity != null) {
                Bundle bundle = new Bundle();
                String json_str = new Gson().toJson(entity);
                bundle.putString("json_str", json_str);
                BottomGoodsActDialog.show(this.getSupportFragmentManager(), bundle);
            }
        } else if (v.getId() == R.id.img_goods_detail_ad) {
            if (entity != null) {
                Bundle bundle = new Bundle();
                bundle.putString("common_web_url", entity.getData().getUrl());
                startActivity(mContext, IMWebActivity.class, bundle);
            }
        } else if (v.getId() == R.id.txt_membership) {
            startActivity(mContext, ApplyVipActivity.class);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it places no call. The intent
     * carries FLAG_ACTIVITY_NEW_TASK.
     */
    private void toPhone() {
        String phoneNumber = "400-000-0000";
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows the dialog, then installs button listeners through ShareBottomDialog's static setters.
     * The two WeChat buttons go through the thumbnail loader, while the QQ button passes the
     * small_pic URL directly.
     */
    private void shareDialog() {
        ShareBottomDialog.show(this.getSupportFragmentManager());
        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0: 微信好友
                shareWebToWeChat(0);
                ShareBottomDialog.dismissDialog();
            }
        });
        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1: 朋友圈
                shareWebToWeChat(1);
                ShareBottomDialog.dismissDialog();
            }
        });
        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed right after the QQ share call and again in each
                // IUiListener callback.
                ShareUtil.shareWebToQQ(GoodsDetailActivity.this,
                        entity.getData().getUrl(),
                        entity.getData().getName(),
                        entity.getData().getSubdesc(),
                        entity.getData().getSmall_pic(),
                        new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                ShareBottomDialog.dismissDialog();
                            }

                            @Override
                            public void onError(UiError uiError) {
                                ShareBottomDialog.dismissDialog();
                            }

                            @Override
                            public void onCancel() {
                                ShareBottomDialog.dismissDialog();
                            }
                        });
                ShareBottomDialog.dismissDialog();
            }
        });
    }

    /**
     * Loads small_pic at 64x64 and passes its bytes as the WeChat thumbnail. An empty URL or a
     * failed load still shares, with a null thumbnail. A cancelled load shares nothing, since
     * SimpleImageLoadingListener's cancel callback does nothing.
     */
    private void shareWebToWeChat(final int shareFlag) {
        if (!entity.getData().getSmall_pic().equals("")) {
            ImageLoader.getInstance().loadImage(entity.getData().getSmall_pic(), new ImageSize(64, 64), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    shareWebToWeChat(shareFlag, ShareUtil.bmpToByteArray(loadedImage, true));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    shareWebToWeChat(shareFlag, null);
                }
            });
        } else {
            shareWebToWeChat(shareFlag, null);
        }
    }

    /**
     * Performs the actual WeChat share with entity's url, name and subdesc. shareFlag selects the
     * target as noted in shareDialog.
     */
    private void shareWebToWeChat(final int shareFlag, byte[] thumb) {
        ShareUtil.shareWebToWX(mContext, entity.getData().getUrl(), shareFlag, entity.getData().getName(), entity.getData().getSubdesc(), thumb);
    }

    /**
     * Rebuilds novate for the user base URL and posts type "product" with the product id. On state
     * 10 the local flag becomes 1 and the icon is redrawn, so the next txt_collect tap calls
     * removeCollection. State 1 shows the message and opens LoginActivity; any other state only
     * shows the message.
     */
    private void addCollection() {
        novate = new Novate.Builder(this).
                baseUrl(HttpUrl.USER_URL).
                addCache(false).
                connectTimeout(10).
                build();
        Map<String, Object> params = CommonRequestHead.getComParameters(this);
        params.put("type", "product");
        params.put("id", entity.getData().getId());
        novate.post("addCollection", params, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (commonEntity.getState() == 10) {
                    showToast("商品收藏成功");
                    entity.getData().setCollect_flg(1);
                    setCollectView();
                } else if (commonEntity.getState() == 1) {
                    showToast(commonEntity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                } else {
                    showToast(commonEntity.getMsg());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Mirror of addCollection, posting to removeCollection. On success the local flag becomes 0
     * and the icon is redrawn.
     */
    private void removeCollection() {
        novate = new Novate.Builder(this).
                baseUrl(HttpUrl.USER_URL).
                addCache(false).
                connectTimeout(10).
                build();
        Map<String, Object> params = CommonRequestHead.getComParameters(this);
        params.put("type", "product");
        params.put("id", entity.getData().getId());
        novate.post("removeCollection", params, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (commonEntity.getState() == 10) {
                    showToast("商品取消收藏");
                    entity.getData().setCollect_flg(0);
                    setCollectView();
                } else if (commonEntity.getState() == 1) {
                    showToast(commonEntity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                } else {
                    showToast(commonEntity.getMsg());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Buy flow: sets button_type 1, where addCartAction sets 0. Both hand the current entity as
     * JSON to GoodsPacSelectDialog under "GoodsDetailEntity".
     */
    private void orderConfirm() {
        Bundle bundle = new Bundle();
        bundle.putInt("button_type", 1);
        bundle.putString("GoodsDetailEntity", new Gson().toJson(entity));
        GoodsPacSelectDialog.show(this.getSupportFragmentManager(), bundle);
    }

    /**
     * Posts a one-item product list for the package at index selectTaoCan of getTaocan(), with
     * quantity num. The index must be valid for that list. The buy button is disabled by setOnSale
     * when the list is empty.
     */
    public void orderConfirmRequest(int selectTaoCan, int num) {
        novate = new Novate.Builder(this).
                baseUrl(HttpUrl.ORDER_URL).
                addCache(false).
                connectTimeout(10).
                build();
        List<ShoppingCartEntity.DataEntity.ProductEntity> productEntity = new ArrayList<>();
        ShoppingCartEntity.DataEntity.ProductEntity product = new ShoppingCartEntity.DataEntity.ProductEntity();
        product.setId(String.valueOf(entity.getData().getId()));
        product.setName(entity.getData().getName());
        // The order item uses the first banner image, or an empty string when there are no images.
        product.setPic(entity.getData().getImages().size() > 0 ? entity.getData().getImages().get(0) : "");//商品图片
        product.setPrice_id(entity.getData().getTaocan().get(selectTaoCan).getId());//商品价格id
        product.setPrice_name(entity.getData().getTaocan().get(selectTaoCan).getName());//商品价格名称
        product.setPrice(entity.getData().getTaocan().get(selectTaoCan).getPrice());//商品价格
        product.setNum(num);//商品数量
        productEntity.add(product);
        // data is final so the success callback can forward the same JSON as order_data.
        final String data = new Gson().toJson(productEntity);

        Map<String, Object> params = CommonRequestHead.getComParameters(this);
        System.out.println("---data===" + data);
        params.put("data", data);
        novate.post("orderConfirm", params, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // Inside this callback, the local entity shadows the goods field, so entity here
                // is the order response.
                OrderConfirmEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), OrderConfirmEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (entity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    // confirm_order_form is "request" for prescription goods and "product"
                    // otherwise, using rxFlg as it stands when the response arrives.
                    bundle.putString("confirm_order_form", rxFlg == 1 ? "request" : "product");
                    bundle.putString("order_confirm_entity", new Gson().toJson(entity));
                    bundle.putString("order_data", data);
                    startActivity(GoodsDetailActivity.this, OrderConfirmActivity.class, bundle);
                } else if (entity.getState() == 1) {
                    showToast(entity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private void addCartAction() {
        Bundle bundle = new Bundle();
        bundle.putInt("button_type", 0);
        bundle.putString("GoodsDetailEntity", new Gson().toJson(entity));
        GoodsPacSelectDialog.show(this.getSupportFragmentManager(), bundle);
    }

    /**
     * Posts method "rx" or "normal" according to rxFlg, the chosen package's price_id and num to
     * addToCart. It uses BaseSubscriber with its own onError, which shows a failure toast instead
     * of calling super.
     */
    public void addCartRequest(int selectTaoCan, int num) {
        novate = new Novate.Builder(this).
                baseUrl(HttpUrl.SHOPPING_CART_URL).
                addLog(true).
                addCache(false).
                connectTimeout(10).
                build();
        Map<String, Object> params = CommonRequestHead.getComParameters(this);
        params.put("method", rxFlg == 1 ? "rx" : "normal");
        params.put("price_id", entity.getData().getTaocan().get(selectTaoCan).getId());
        params.put("num", num);
        novate.post("addToCart",
                params,
                new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The local CommonEntity named entity shadows the goods field inside this
                        // callback.
                        CommonEntity entity = null;
                        try {
                            entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        if (entity.getState() == 10) {
                            showToast(rxFlg == 1 ? "成功加入处方清单" : "成功加入购物车");
                        } else if (entity.getState() == 1) {
                            showToast(entity.getMsg());
                            startActivity(mContext, LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(com.tamic.novate.Throwable throwable) {
                        showToast(rxFlg == 1 ? "加入处方清单失败" : "加入购物车失败");
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the indicator to the banner position the LoopViewPager reports.
        indicatorView.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped package index. setPosition with notifyDataSetChanged makes the rows
        // rebind with the new selection.
        if (parent.getId() == R.id.lv_select) {
            selectTaoCan = position;
            selectAdapter.setPosition(position);
            selectAdapter.notifyDataSetChanged();
        }
    }

    private void showMorePW() {
        // A new popup is inflated on every call, with this activity as the click listener for its
        // five entries.
        View pwView = LayoutInflater.from(this).inflate(R.layout.view_pop_goodslist_more, null);
        pwView.findViewById(R.id.txt_home).setOnClickListener(this);
        pwView.findViewById(R.id.txt_mall).setOnClickListener(this);
        pwView.findViewById(R.id.txt_shopping_cart).setOnClickListener(this);
        pwView.findViewById(R.id.txt_recipe_list).setOnClickListener(this);
        pwView.findViewById(R.id.txt_my).setOnClickListener(this);

        // Width is 360 pixels and height wraps the content. The last argument makes the popup
        // focusable, and with a background drawable set, touches outside dismiss it.
        morePW = new PopupWindow(pwView,
                360,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        morePW.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7F000000")));
        morePW.setTouchable(true);
        morePW.setOutsideTouchable(true);
        // The popup drops down under the more icon with no offset.
        morePW.showAsDropDown(img_goods_more, 0, 0);
    }

    /**
     * Serves exactly two pages: 0 is the picture/text detail built from entity's desc, and 1 is
     * the comment list built from the product id. Fragments are cached in the outer fields, so
     * each is created once per activity instance. Any other position would return null, but
     * getCount limits positions to 0 and 1.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fg = null;
            switch (position) {
                case 0:
                    if (picTxtFg == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mall_goods_detail_pic_txt", entity.getData().getDesc());
                        picTxtFg = new GoodsDetailPicTxtFragment();
                        picTxtFg.setArguments(bundle);
                    }
                    fg = picTxtFg;
                    break;
                case 1:
                    if (commentFg == null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("mall_goods_id", id);
                        commentFg = new GoodsDetailCommentFragment();
                        commentFg.setArguments(bundle);
                    }
                    fg = commentFg;
                    break;
            }
            return fg;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public String getPageTitle(int position) {
            // Titles are looked up by position, so the array needs at least two entries.
            return titles[position];
        }
    }

    /**
     * Clears back to HomeActivity on its home tab, then starts MallActivity above it.
     */
    private void toMall() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        startActivity(mContext, MallActivity.class);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HomeActivity, this one
     * included. The tab to show is passed in home_select_fragment.
     */
    private void toHomeDifTab(int index) {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("home_select_fragment", index);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Pops every activity except HomeActivity before opening the cart. type is "rx" or "normal"
     * and selects which list the cart screen shows.
     */
    private void toCart(String type) {
        ActivityManager.getActivityManager().popAllActivityExcept(HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("shopping_cart_method", type);
        startActivity(mContext, ShoppingCartActivity.class, bundle);
    }

    /**
     * Horizontal coupon adapter over the ticket list it was given. Each card shows the price, the
     * name and the spending condition.
     */
    private class ScrollAdapter extends RecyclerView.Adapter<ScrollAdapter.VH> {
        private LayoutInflater mInflater;
        private List<GoodsDetailEntity.DataEntity.TicketsEntity> mData;

        public ScrollAdapter(Context context, List<GoodsDetailEntity.DataEntity.TicketsEntity> date) {
            mInflater = LayoutInflater.from(context);
            this.mData = date;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.listview_mall_coupon, parent, false);
            final VH viewHolder = new VH(view);
            viewHolder.relCoupon = (RelativeLayout) view.findViewById(R.id.rel_coupon);
            viewHolder.txtCouponPrice = (TextView) view.findViewById(R.id.txt_coupon_price);
            viewHolder.txtCondition = (TextView) view.findViewById(R.id.txt_condition);
            viewHolder.txtCouponName = (TextView) view.findViewById(R.id.txt_coupon_name);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final VH holder, final int position) {
            // A ticket with price 5 and condition 50 shows "¥5" and "满50可用".
            holder.txtCouponPrice.setText("¥" + mData.get(position).getPrice());
            holder.txtCouponName.setText(mData.get(position).getName());
            holder.txtCondition.setText("满" + mData.get(position).getCondition() + "可用");
            // The listener is recreated on each bind. The position captured at bind time picks the
            // ticket id passed to getUserCoupon.
            holder.relCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestCommonUtil.getUserCoupon(mContext, mData.get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * The holder's fields are filled in onCreateViewHolder, not in this constructor.
         */
        public class VH extends RecyclerView.ViewHolder {
            RelativeLayout relCoupon;
            TextView txtCouponPrice, txtCondition, txtCouponName;

            public VH(View itemView) {
                super(itemView);
            }
        }
    }
}
