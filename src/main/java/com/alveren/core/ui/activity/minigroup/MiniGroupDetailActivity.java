/*
 * Shows one mini group-buy offer. requestData fetches it by the id passed in the intent and parses
 * the reply with Gson into miniGroupDetailEntity. On state 10 it fills the image carousel, the
 * prices, the rule text and the list of open groups; on state 1 it closes and sends the user to
 * login. That parsed entity is the shared state: clicks and the share action do nothing while it
 * is null, and the group-buy and list-item paths forward it as JSON along with the same id.
 * Carousel page changes move the indicator, and the share dialog hands the entity's url, name and
 * picture to ShareUtil.
 */
package com.alveren.core.ui.activity.minigroup;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alveren.R;
import com.alveren.core.entity.minigroup.MiniGroupDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.adapter.minigroup.MiniGroupJoinAdapter;
import com.alveren.core.ui.adapter.pager.GoodsDetailAdPagerAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.html.URLImageParser;
import com.alveren.core.ui.fragment.dialog.BottomMiniGroupSubmitInfoDialog;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.ui.view.holder.minigroup.MiniGroupJoinHolder;
import com.alveren.core.ui.view.widget.IndicatorView;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.ui.view.widget.loopviewpager.LoopViewPager;
import com.alveren.core.utils.ShareUtil;
import com.tamic.novate.Novate;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Class note：微拼团信息详情页
 */
public class MiniGroupDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private LoopViewPager loopVpDetail;
    private IndicatorView indicatorView;
    private GoodsDetailAdPagerAdapter adPagerAdapter;//广告adapter

    private InsideListView lvGrouping;
    private MiniGroupJoinAdapter miniGroupJoinAdapter;

    private TextView txtPrice;
    private TextView txtMarketPrice;
    private TextView goodsTitle;
    private TextView goodsName;
    private TextView txtFreeMail;
    private TextView txtGroupRuleTitle;
    private TextView txtGroupingInfo;
    private TextView txtGoodsPic;

    private Novate novate;
    private CusButton btnSingleBuy;
    private CusButton btnGroupBuy;

    /**
     * Stays null until the first reply is parsed; onClick and onRightAction check it before use,
     * and the other handlers are reachable only after that.
     */
    private MiniGroupDetailEntity miniGroupDetailEntity;//数据
    /**
     * Read from the "mini_group_id" extra, sent as the "id" request parameter, and passed
     * unchanged to the group dialog and to PerMiniGroupActivity.
     */
    private String miniGroupId;//活动id

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_mini_group_detail);
    }

    @Override
    protected void initView() {
        loopVpDetail = (LoopViewPager) findViewById(R.id.loop_vp_detail);
        indicatorView = (IndicatorView) findViewById(R.id.indicator);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtMarketPrice = (TextView) findViewById(R.id.txt_market_price);
        txtFreeMail = (TextView) findViewById(R.id.txt_free_mail);
        goodsTitle = (TextView) findViewById(R.id.goods_title);
        goodsName = (TextView) findViewById(R.id.goods_name);
        txtGroupRuleTitle = (TextView) findViewById(R.id.txt_group_rule_title);
        // The rule-explain view is not kept in a field; only its click is routed to onClick.
        findViewById(R.id.txt_group_rule_explain).setOnClickListener(this);
        txtGroupingInfo = (TextView) findViewById(R.id.txt_grouping_info);
        lvGrouping = (InsideListView) findViewById(R.id.lv_grouping);
        txtGoodsPic = (TextView) findViewById(R.id.txt_goods_pic);

        findViewById(R.id.txt_service).setOnClickListener(this);
        btnSingleBuy = (CusButton) findViewById(R.id.btn_single_buy);
        btnGroupBuy = (CusButton) findViewById(R.id.btn_group_buy);

        btnSingleBuy.setOnClickListener(this);
        btnGroupBuy.setOnClickListener(this);
        lvGrouping.setOnItemClickListener(this);
        // Rows are built by MiniGroupJoinHolder, and the adapter receives its data only after a
        // successful request.
        miniGroupJoinAdapter = new MiniGroupJoinAdapter(mContext, MiniGroupJoinHolder.class);
        lvGrouping.setAdapter(miniGroupJoinAdapter);
        // The list is made non-focusable before requestFocus is called on it, so that call cannot
        // give the list focus.
        lvGrouping.setFocusable(false);
        lvGrouping.setFocusableInTouchMode(false);
        lvGrouping.requestFocus();
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("示例商城迷你团", "分享");
        // If the extra is missing this is null, and the request goes out with a null "id".
        miniGroupId = getIntent().getStringExtra("mini_group_id");
        requestData();
    }

    /**
     * 设置商品图及其详情描述
     */
    private void setGoodsPicAndInfo() {

        // The dot count matches the image count, so positions from onPageSelected line up with the
        // dots.
        indicatorView.updateTotal(miniGroupDetailEntity.getData().getProductInfo().getImages().size());

        adPagerAdapter = new GoodsDetailAdPagerAdapter(this, miniGroupDetailEntity.getData().getProductInfo().getImages());
        loopVpDetail.setAdapter(adPagerAdapter);
        loopVpDetail.setOnPageChangeListener(this);


        txtPrice.setText("¥" + miniGroupDetailEntity.getData().getProductInfo().getPrice());
        txtMarketPrice.setText("¥" + miniGroupDetailEntity.getData().getProductInfo().getS_price());
        String carrPrice = miniGroupDetailEntity.getData().getProductInfo().getCarr_price();
        // Only the exact string "0.00" shows the free-shipping label; for example "0" or "5.00"
        // hides it.
        txtFreeMail.setVisibility(carrPrice.equals("0.00") ? View.VISIBLE : View.GONE);

        goodsTitle.setText(miniGroupDetailEntity.getData().getProductInfo().getProduct_name());
        goodsName.setText(miniGroupDetailEntity.getData().getProductInfo().getPrice_name());
        // buy_num arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException before the rest of the views are filled.
        int buyNum = Integer.parseInt(miniGroupDetailEntity.getData().getProductInfo().getBuy_num());
        // With buy_num "3" this reads "3人成团,支付开团并邀请2人参团": the opener plus 2 invited people make
        // the group.
        txtGroupRuleTitle.setText(buyNum + "人成团,支付开团并邀请" + (buyNum - 1) + "人参团");
        // The single-buy button shows s_price, the same value as the market-price line, while the
        // group button shows the group price and the group size.
        btnSingleBuy.setText("¥" + miniGroupDetailEntity.getData().getProductInfo().getS_price() + "\n单独购买");
        btnGroupBuy.setText("¥" + miniGroupDetailEntity.getData().getProductInfo().getPrice() + "\n" + miniGroupDetailEntity.getData().getProductInfo().getBuy_num() + "人成团");
        // The "grouping" header shows only when at least one open group (captain) exists.
        txtGroupingInfo.setVisibility(miniGroupDetailEntity.getData().getCaptains().size() != 0 ? View.VISIBLE : View.GONE);
        // The description is decoded twice. The inner fromHtml plus toString turns entity-escaped
        // text such as "&lt;p&gt;" into real tags, and the outer fromHtml renders those tags, with
        // URLImageParser loading the images into txtGoodsPic.
        txtGoodsPic.setText(Html.fromHtml(Html.fromHtml(miniGroupDetailEntity.getData().getProductInfo().getDescription()).toString(), new URLImageParser(txtGoodsPic), null));
    }


    /**
     * 请求数据
     */
    private void requestData() {

        // A new client is built on each call, with base URL MINIGROUP_URL, logging on and caching
        // off.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MINIGROUP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        // Shared common parameters come first, and the offer id is added on top of them.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", miniGroupId);

        //rxapi请求
        novate.get("detail", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The whole body is read into a String and parsed. If reading fails, the
                    // method returns and nothing on screen changes.
                    miniGroupDetailEntity = new Gson().fromJson(new String(responseBody.bytes()), MiniGroupDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // State 10 means success and state 1 means the user must log in; any other state
                // leaves the page as it is.
                if (miniGroupDetailEntity.getState() == 10) {
                    setGoodsPicAndInfo();
                    // The captains list feeds the rows, and parent.getItemAtPosition in
                    // onItemClick reads its items back.
                    miniGroupJoinAdapter.setData(miniGroupDetailEntity.getData().getCaptains());
                } else if (miniGroupDetailEntity.getState() == 1) {
                    finish();
                    showToast(miniGroupDetailEntity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so base-class handling still happens even before data has
        // loaded.
        if (miniGroupDetailEntity == null) {
            return;
        }
        switch (v.getId()) {
            /** 在线客服 */
            case R.id.txt_service:
                Bundle bundle = new Bundle();
                // The IM service address is built from the product id turned into a string.
                bundle.putString("common_web_url", HttpUrl.getIMService(mContext, "yaoshi", 0, String.valueOf(miniGroupDetailEntity.getData().getProductInfo().getId())));
                startActivity(mContext, IMWebActivity.class, bundle);

                break;
            /** 团购规则说明 */
            case R.id.txt_group_rule_explain:
                bundle = new Bundle();
                // The rule page address comes from the server and opens in the same web activity
                // as customer service.
                bundle.putString("common_web_url", miniGroupDetailEntity.getData().getProductInfo().getRuleUrl());
                startActivity(mContext, IMWebActivity.class, bundle);
                break;
            /** 单独购买 */
            case R.id.btn_single_buy:
                bundle = new Bundle();
                // Single purchase leaves the mini group and opens the ordinary goods page by its
                // int product id.
                bundle.putInt("mall_goods_id", miniGroupDetailEntity.getData().getProductInfo().getId());
                startActivity(this, GoodsDetailActivity.class, bundle);
                break;
            /** 团购 */
            case R.id.btn_group_buy:
                goGroupBuy();
                break;
        }
    }

    /**
     * 去拼单
     */
    private void goGroupBuy() {
        Bundle bundle = new Bundle();
        // The dialog gets the whole entity re-serialized as JSON plus the offer id, rather than a
        // live reference.
        bundle.putString("json_str", new Gson().toJson(miniGroupDetailEntity));
        bundle.putString("mini_group_id", miniGroupId);
        BottomMiniGroupSubmitInfoDialog.show(getSupportFragmentManager(), bundle);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicatorView.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MiniGroupDetailEntity.DataEntity.CaptainsEntity item = (MiniGroupDetailEntity.DataEntity.CaptainsEntity) parent.getItemAtPosition(position);
        if (item != null) {
            Bundle bundle = new Bundle();
            // buy_id picks which open group to join; the entity JSON and the offer id travel with
            // it, as in goGroupBuy.
            bundle.putString("buy_id", item.getId());
            bundle.putString("json_str", new Gson().toJson(miniGroupDetailEntity));
            bundle.putString("mini_group_id", miniGroupId);
            startActivity(mContext, PerMiniGroupActivity.class, bundle);
        }
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // Sharing needs the loaded url, name and picture, so the button does nothing before the
        // first successful reply.
        if (miniGroupDetailEntity == null) {
            return;
        }
        shareDialog();
    }

    //分享对话框
    private void shareDialog() {
        // The dialog is shown first and its button listeners are set afterwards through static
        // methods.
        ShareBottomDialog.show(getSupportFragmentManager());
        //微信好友
        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareWebToWeChat(0);
                ShareBottomDialog.dismissDialog();
            }
        });

        //微信朋友圈
        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareWebToWeChat(1);
                ShareBottomDialog.dismissDialog();
            }
        });

        //QQ
        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // QQ sharing uses the offer url, name, subdesc and small_pic. The dialog is
                // dismissed right after this call and again in each callback.
                ShareUtil.shareWebToQQ(MiniGroupDetailActivity.this,
                        miniGroupDetailEntity.getData().getUrl(),
                        miniGroupDetailEntity.getData().getName(),
                        miniGroupDetailEntity.getData().getSubdesc(),
                        miniGroupDetailEntity.getData().getSmall_pic(), new IUiListener() {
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

    private void shareWebToWeChat(final int shareFlag) {
        // A non-empty small_pic is loaded scaled to 64x64 and sent as a byte array. An empty
        // address, or a failed load, shares without a thumbnail.
        if (!miniGroupDetailEntity.getData().getSmall_pic().equals("")) {
            ImageLoader.getInstance().loadImage(miniGroupDetailEntity.getData().getSmall_pic(), new ImageSize(64, 64), new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    super.onLoadingComplete(imageUri, view, bitmap);
                    shareWebToWeChat(shareFlag, ShareUtil.bmpToByteArray(bitmap, true));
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
     * shareFlag is 0 for the friend button and 1 for the moments button, per the listeners above;
     * thumbData may be null.
     */
    private void shareWebToWeChat(int sharedFlag, final byte[] thumbData) {
        ShareUtil.shareWebToWX(mContext, miniGroupDetailEntity.getData().getUrl(),
                sharedFlag, miniGroupDetailEntity.getData().getName(),
                miniGroupDetailEntity.getData().getSubdesc(), thumbData);
    }

}
