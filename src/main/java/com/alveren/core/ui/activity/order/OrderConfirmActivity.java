/*
 * Shows an order confirmation screen built from an OrderConfirmEntity passed as JSON in the
 * launching Intent, then posts the order or request. The user can change the address, coupon,
 * delivery mode, coin deduction, exchange items and prescription image. Product rows sit in a
 * ListView whose header (address) and footer (remark, coupon, coins, freight, delivery, gifts,
 * exchanges, discounts) views are kept in fields. The float oldAccount holds the total before any
 * coin deduction; coupon, freight and exchange changes adjust it and clear the coin field with
 * editWatch false so the TextWatcher skips that pass. Address and photo results arrive in
 * onActivityResult, store and location choices in onNewIntent, and the shared novate client is
 * rebuilt with the needed base URL before each request.
 */
package com.alveren.core.ui.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.entity.address.CreateAddressEntity;
import com.alveren.core.entity.my.SybNumEntity;
import com.alveren.core.entity.order.CreateOrderEntity;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.entity.request.CreateOrderReq;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.address.ManageAddressActivity;
import com.alveren.core.ui.activity.address.MapSelectAddressActivity;
import com.alveren.core.ui.activity.address.NearStoreActivity;
import com.alveren.core.ui.activity.address.UserAddressActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.my.ApplyVipActivity;
import com.alveren.core.ui.adapter.order.OrderConfirmAdapter;
import com.alveren.core.ui.adapter.order.OrderDiscountInfoAdapter;
import com.alveren.core.ui.adapter.order.OrderExChangesGoodsAdapter;
import com.alveren.core.ui.adapter.order.OrderFreeGoodsAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.UploadPhotoService;
import com.alveren.core.ui.fragment.dialog.SelectDistributionDialog;
import com.alveren.core.ui.fragment.dialog.UserCouponDialog;
import com.alveren.core.ui.view.holder.order.OrderConfirmHolder;
import com.alveren.core.ui.view.holder.order.OrderDiscountInfoHolder;
import com.alveren.core.ui.view.holder.order.OrderExChangesGoodsHolder;
import com.alveren.core.ui.view.holder.order.OrderFreeGoodsHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.StringUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/*
 * 订单确认
 */
public class OrderConfirmActivity extends BaseActivity {

    /**
     * Host list for the bought products; the address header and the large footer are attached to
     * it, so most other views live inside those two inflated layouts.
     */
    private ListView lvBuyGoods;
    private InsideListView lvFreeGoods,lvExchangesGoods,lvDiscountInfo;
    private ImageView imgUploadRx,img_open_vip;
    private LinearLayout linFreeGoods,linExchangesGoods,linUploadRx;
    private RelativeLayout relNoAddress, relAddress, relCoupon, relCoin, relFreight, relDistribution, relNearStore,relDiscount;
    private EditText editRemark, editCoin;
    private TextView txtReceiver, txtPhone, txtAddress, txtCoupon, txtDiscountMoney,txt_vip_hint,
            txtCoin, txtFreight, txtAllAccount, txtDistributionLeft, txtDistribution, txtNearStore,txtDiscountHint;
    private CusButton btnGoSubmit;

    private OrderConfirmAdapter orderAdapter;
    private OrderFreeGoodsAdapter orderFreeGoodsAdapter;
    private OrderExChangesGoodsAdapter orderExChangesGoodsAdapter;
    private OrderDiscountInfoAdapter orderDiscountInfoAdapter;

    /**
     * Parsed order data; setData, the coupon and freight logic and createOrder all read it, and
     * the address callbacks change its address object in place.
     */
    private OrderConfirmEntity entity;
    /**
     * Stays null until the first sybNum response succeeds to parse; the coin TextWatcher rejects
     * every entry while it is null.
     */
    private SybNumEntity sybNumEntity;

    /**
     * One client shared by the three network methods, each building a new instance with its own
     * base URL before use, so a request must never reuse whatever instance a previous call left
     * behind.
     */
    private Novate novate;

    /**
     * Raw JSON from the launching Intent, kept so the coupon dialog gets the same data the screen
     * was built from.
     */
    private String jsonStr;
    /**
     * Index into the ticket list of the coupon in use; starts at 0 because setData applies the
     * first ticket, and createOrder sends that ticket's id.
     */
    private int selectCouponPos = 0;
    /**
     * Source of the order; "cart" and "product" mean a priced order with coupons, coins and
     * freight, while other values such as "rxcart" or "request" mean a request with store choice
     * and prescription upload. initData overwrites the default.
     */
    private String from = "cart";
    /**
     * store_type and shop_id are sent with the order: 10 is set for express, 20 for the pickup
     * branch and 30 for the store delivery branch; shop_id is 0 unless a store came back in
     * onNewIntent.
     */
    private int store_type = 10,shop_id = 0,flag = 0;//flag: 0=门店送货上门；1=到店自提
    /**
     * Payable total before coin deduction. The screen shows oldAccount minus 0.1 per coin entered,
     * so every other change to the total must update this value, not just the text.
     */
    private float oldAccount;
    /**
     * Set false just before the code itself clears editCoin; the watcher then does nothing for
     * that one change and sets it back to true.
     */
    private boolean editWatch = true;//true监听EDIT 输入状态

    /**
     * Request codes that onActivityResult uses to tell the add-address, pick-address and
     * photo-pick results apart.
     */
    public static final int REQUEST_ADD_ADDRESS = 10;
    public static final int REQUEST_SELECT_ADDRESS = 11;
    public static final int ACTIVITY_FOR_UPLOAD_PIC = 12;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    protected void initView() {
        lvBuyGoods = (ListView) findViewById(R.id.lv_buy_goods);
        txtAllAccount = (TextView) findViewById(R.id.txt_all_account);
        txt_vip_hint = (TextView) findViewById(R.id.txt_vip_hint);
        img_open_vip = (ImageView) findViewById(R.id.img_open_vip);
        btnGoSubmit = (CusButton) findViewById(R.id.btn_go_submit);
        btnGoSubmit.setOnClickListener(this);
        img_open_vip.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Both extras are read without checks, so the launching Intent must carry the source
        // string and the entity JSON.
        from = getIntent().getExtras().getString("confirm_order_form");
        jsonStr = getIntent().getExtras().getString("order_confirm_entity");
        // The entity must be parsed before the header and footer are built, because addFooterView
        // already reads products, gifts, exchanges and discounts from it.
        entity = new Gson().fromJson(jsonStr, OrderConfirmEntity.class);
        initTitle("订单确认");
        addHeaderView();
        addFooterView();
        // setData runs last because it writes into header and footer views that exist only after
        // the two add methods run.
        setData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a new Intent sent to this existing activity by the store or map picker; it
        // carries the delivery choice, the store name, coordinates and the address parts.
        super.onNewIntent(intent);
        int drugsType = intent.getIntExtra("drugs_type", 0);
        String nearStore = intent.getStringExtra("near_store");
        String lng = String.valueOf(intent.getDoubleExtra("order_lng", 0));
        String lat = String.valueOf(intent.getDoubleExtra("order_lat", 0));
        shop_id = intent.getIntExtra("shop_id", 0);
        // drugs_type 0 matches what toSelectNearStore sends for cart and product orders; any other
        // value just shows the returned store name as the delivery text.
        if (drugsType == 0) {
            // The returned string decides the mode: the express label switches back to express and
            // restores freight; anything else is a store name, and the flag set in the delivery
            // dialog picks between store delivery (30) and pickup (20).
            if (nearStore.equals("快递")) {
                relNearStore.setVisibility(View.GONE);
                txtDistribution.setText("快递公司配送");
                store_type = 10;
                judgeIsZTAlterFreight();
            } else {
                relNearStore.setVisibility(View.VISIBLE);
                txtNearStore.setText(nearStore);
                if (flag == 0) {
                    txtDistribution.setText("附近门店送货上门");
                    store_type = 30;
                    judgeIsZTAlterFreight();
                } else {
                    txtDistribution.setText("到店自提(免邮费)");
                    store_type = 20;
                    // Freight is dropped only once: the "¥0.0" check prevents a second subtraction
                    // when the user picks pickup again, and a zero carr_price needs no change.
                    if (!txtFreight.getText().toString().equals("¥0.0") && entity.getData().getCarr_price() > 0) {
                        txtFreight.setText("¥0.0");
                        // The new total is rebuilt from the displayed text: strip the currency
                        // sign, add back the coin deduction, subtract freight. Example: shown
                        // ¥95.0 with 50 coins entered and freight 8 gives 95 + 5.0 - 8 = 92.0.
                        float allAccount = Float.parseFloat(txtAllAccount.getText().toString().substring(1));
                        float coinNum = editCoin.getText().toString().equals("") ? 0 : Float.parseFloat(editCoin.getText().toString()) * 0.1f;
                        oldAccount = allAccount + coinNum - entity.getData().getCarr_price();
                        txtAllAccount.setText("¥" + StringUtil.formatDecimalOne(oldAccount));
                        // Clearing the coin field would make the watcher reapply the old total;
                        // editWatch false makes it skip that change, so the coins must be entered
                        // again.
                        editWatch = false;
                        editCoin.setText("");
                    }
                }
            }
        } else {
            txtDistribution.setText(nearStore);
        }
        // Each returned location is also saved to the server address record through alterAddress;
        // coordinates default to "0.0" when the extras are missing.
        alterAddress(intent.getStringExtra("province"), intent.getStringExtra("city"), intent.getStringExtra("area"),
                intent.getStringExtra("address"), lng, lat);
    }

    /**
     * Builds the address header: one row for no address (opens add-address) and one for a set
     * address (opens the address picker), and setData chooses which to show.
     */
    private void addHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listheader_order_confirm, null);
        relNoAddress = (RelativeLayout) view.findViewById(R.id.rel_no_address);
        relAddress = (RelativeLayout) view.findViewById(R.id.rel_address);
        txtReceiver = (TextView) view.findViewById(R.id.txt_receiver);
        txtPhone = (TextView) view.findViewById(R.id.txt_phone);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);

        relNoAddress.setOnClickListener(this);
        relAddress.setOnClickListener(this);
        // Added before setAdapter in addFooterView, which older ListView versions require;
        // isSelectable false stops the header acting as a list item.
        lvBuyGoods.addHeaderView(view, null, false);
    }


    /**
     * Builds the footer and sets adapters for products, gifts, exchanges and discounts, then shows
     * or hides rows by source and by the data present.
     */
    private void addFooterView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listfooter_order_confirm, null);

        editRemark = (EditText) view.findViewById(R.id.edit_remark);
        txtCoupon = (TextView) view.findViewById(R.id.txt_coupon);
        txtCoin = (TextView) view.findViewById(R.id.txt_coin);
        editCoin = (EditText) view.findViewById(R.id.edit_coin);
        txtFreight = (TextView) view.findViewById(R.id.txt_freight);
        txtDistributionLeft = (TextView) view.findViewById(R.id.txt_distribution_left);
        txtDistribution = (TextView) view.findViewById(R.id.txt_distribution);

        relCoupon = (RelativeLayout) view.findViewById(R.id.rel_coupon);
        relCoin = (RelativeLayout) view.findViewById(R.id.rel_coin);
        relFreight = (RelativeLayout) view.findViewById(R.id.rel_freight);
        relDistribution = (RelativeLayout) view.findViewById(R.id.rel_distribution);
        relNearStore = (RelativeLayout) view.findViewById(R.id.rel_near_store);
        txtNearStore = (TextView) view.findViewById(R.id.txt_near_store);
        linUploadRx = (LinearLayout) view.findViewById(R.id.lin_upload_rx);
        imgUploadRx = (ImageView) view.findViewById(R.id.img_upload_rx);

        imgUploadRx.setOnClickListener(this);
        txtCoupon.setOnClickListener(this);
        txtDistribution.setOnClickListener(this);

        editCoin.addTextChangedListener(textWatcher);

        // The footer is attached before the adapter, as ListView requires on older platforms.
        lvBuyGoods.addFooterView(view, null, false);
        orderAdapter = new OrderConfirmAdapter(this, OrderConfirmHolder.class);
        lvBuyGoods.setAdapter(orderAdapter);
        orderAdapter.setData(entity.getData().getProduct());

        // Cart and product orders show the coupon, coin and freight rows and hide the delivery
        // row; other sources hide these pricing rows instead.
        if (from.equals("cart") || from.equals("product")) {
            relCoupon.setVisibility(View.VISIBLE);
            relCoin.setVisibility(View.VISIBLE);
            relFreight.setVisibility(View.VISIBLE);
            relDistribution.setVisibility(View.GONE);

        } else {
            relCoupon.setVisibility(View.GONE);
            relCoin.setVisibility(View.GONE);
            relFreight.setVisibility(View.GONE);
            // For request sources, the prescription row is set only when the address already has a
            // city; otherwise it keeps its layout visibility until refreshAddressInfo sets it.
            if (entity.getData().getAddress().getCity() != null) {
                if (entity.getData().getRxUpload() == 1) {
                    linUploadRx.setVisibility(View.VISIBLE);
                } else {
                    linUploadRx.setVisibility(View.GONE);
                }
            }
        }
        // The store row starts hidden in every mode and appears only after a store comes back in
        // onNewIntent.
        relNearStore.setVisibility(View.GONE);

        linFreeGoods = (LinearLayout) view.findViewById(R.id.lin_free_goods);
        lvFreeGoods = (InsideListView) view.findViewById(R.id.lv_free_goods);
        orderFreeGoodsAdapter = new OrderFreeGoodsAdapter(this, OrderFreeGoodsHolder.class);
        lvFreeGoods.setAdapter(orderFreeGoodsAdapter);
        orderFreeGoodsAdapter.setData(entity.getData().getGifts());
        // Gift and exchange sections are hidden when their lists are empty.
        linFreeGoods.setVisibility(entity.getData().getGifts().size()==0? View.GONE:View.VISIBLE);

        linExchangesGoods = (LinearLayout) view.findViewById(R.id.lin_exchanges_goods);
        lvExchangesGoods = (InsideListView) view.findViewById(R.id.lv_exchanges_goods);
        orderExChangesGoodsAdapter = new OrderExChangesGoodsAdapter(this, OrderExChangesGoodsHolder.class);
        lvExchangesGoods.setAdapter(orderExChangesGoodsAdapter);
        orderExChangesGoodsAdapter.setData(entity.getData().getExchanges());
        linExchangesGoods.setVisibility(entity.getData().getExchanges().size()==0? View.GONE:View.VISIBLE);

        relDiscount = (RelativeLayout) view.findViewById(R.id.rel_discount);
        txtDiscountHint = (TextView) view.findViewById(R.id.txt_discount_hint);
        txtDiscountMoney = (TextView) view.findViewById(R.id.txt_discount_money);
        txtDiscountMoney.setText("-¥"+entity.getData().getProm_price());
        lvDiscountInfo = (InsideListView) view.findViewById(R.id.lv_discount_info);
        orderDiscountInfoAdapter = new OrderDiscountInfoAdapter(this, OrderDiscountInfoHolder.class);
        lvDiscountInfo.setAdapter(orderDiscountInfoAdapter);
        orderDiscountInfoAdapter.setData(entity.getData().getUsed_promotions());
        // Three cases: no promotion amount and no promotion list hides the whole discount block;
        // zero amount with a list hides only the amount; an amount with no list hides only the
        // list.
        if (entity.getData().getProm_price()==0&&entity.getData().getUsed_promotions().size()==0){//都没有优惠
            relDiscount.setVisibility(View.GONE);
            lvDiscountInfo.setVisibility(View.GONE);
        }else if (entity.getData().getProm_price()==0){
            txtDiscountHint.setVisibility(View.GONE);
            txtDiscountMoney.setVisibility(View.GONE);
        }else if (entity.getData().getUsed_promotions().size()==0){
            lvDiscountInfo.setVisibility(View.GONE);
        }

    }


    /**
     * Fills the header and price rows from the entity and sets the starting oldAccount.
     */
    private void setData() {
        // A null receiver name means no address yet; submitOrder uses the same test to block
        // submission.
        if (entity.getData().getAddress().getName() == null) {
            relNoAddress.setVisibility(View.VISIBLE);
            relAddress.setVisibility(View.GONE);
        } else {
            relNoAddress.setVisibility(View.GONE);
            relAddress.setVisibility(View.VISIBLE);
            txtReceiver.setText("收货人:" + entity.getData().getAddress().getName());
            txtPhone.setText(entity.getData().getAddress().getMobile());
            txtAddress.setText("收货地址:" + entity.getData().getAddress().getProvince() + entity.getData().getAddress().getCity()
                    + entity.getData().getAddress().getArea() + entity.getData().getAddress().getAddress());
        }

        float useCouponMoney = 0;
        // With tickets, the first one is applied at once, which matches selectCouponPos starting
        // at 0, and its price is subtracted from the total below.
        if (entity.getData().getTickets().size() == 0) {
            txtCoupon.setText("暂无优惠券");
            txtCoupon.setCompoundDrawables(null, null, null, null);
        } else {
            useCouponMoney = Float.parseFloat(entity.getData().getTickets().get(0).getPrice());
            txtCoupon.setText(entity.getData().getTickets().get(0).getName());
            Drawable rightBtn = ContextCompat.getDrawable(mContext, R.drawable.round_arrow_right);
            rightBtn.setBounds(0, 0, rightBtn.getMinimumWidth(), rightBtn.getMinimumHeight());
            txtCoupon.setCompoundDrawablePadding(4);
            txtCoupon.setCompoundDrawables(null, null, rightBtn, null);
        }

        // Java prints a float freight as, for example, "8.0" or "0.0", which is the format the
        // later "¥0.0" text checks compare against.
        txtFreight.setText("¥" + entity.getData().getCarr_price());
        if (from.equals("cart") || from.equals("product")) {
            // Example for a cart order: total_price 100 with a first ticket worth 10 gives
            // oldAccount 90.0. Request orders subtract carr_price from total_price instead and
            // apply no coupon.
            oldAccount = entity.getData().getTotal_price() - useCouponMoney;
            txtAllAccount.setText("¥" + StringUtil.formatDecimalOne(oldAccount));
        } else {
            oldAccount = entity.getData().getTotal_price() - entity.getData().getCarr_price();
            txtAllAccount.setText("¥" + StringUtil.formatDecimalOne(oldAccount));
        }

        // The savings figure is the s_total_price minus u_total_price difference, shown as already
        // saved for members and as possible savings, with the join button, for others.
        double account =entity.getData().getS_total_price()-entity.getData().getU_total_price();
        if(entity.getData().is_member()){
            img_open_vip.setVisibility(View.GONE);
            txt_vip_hint.setText("会员已省¥"+ StringUtil.formatDecimalTwo(account));
        }else{
            img_open_vip.setVisibility(View.VISIBLE);
            txt_vip_hint.setText("会员可省¥"+ StringUtil.formatDecimalTwo(account));
        }

        btnGoSubmit.setText(from.equals("cart") || from.equals("product") ? "提交订单" : "提交需求");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Clicks are routed by view id; the delivery row opens the three-way dialog for priced
        // orders and goes straight to store selection for requests.
        if (id == R.id.rel_no_address) {
            startActivityForResult(this, ManageAddressActivity.class, REQUEST_ADD_ADDRESS);
        } else if (id == R.id.rel_address) {
            startActivityForResult(this, UserAddressActivity.class, REQUEST_SELECT_ADDRESS);
        } else if (id == R.id.txt_coupon) {
            showCoupon();
        } else if (id == R.id.btn_go_submit) {
            submitOrder();
        } else if (id == R.id.txt_distribution) {
            if (from.equals("cart") || from.equals("product")) {
                showDistributionDialog();
            } else {
                toSelectNearStore();
            }
        }else if (id == R.id.img_upload_rx) {
            // Prescription photo: one image, no crop; the path comes back in onActivityResult as
            // ACTIVITY_FOR_UPLOAD_PIC.
            Intent intent = new Intent(mContext, PhotoPickActivity.class);
            intent.putExtra("photo_crop", false);
            intent.putExtra("photo_max", 1);
            startActivityForResult(intent, ACTIVITY_FOR_UPLOAD_PIC);
        }else if (id == R.id.img_open_vip) {
            startActivity(mContext, ApplyVipActivity.class);
        }
    }





    //显示配送方式选择dialog
    private void showDistributionDialog() {
        // The dialog's listeners are set through static setters after show; each handler dismisses
        // the dialog itself.
        SelectDistributionDialog.show(getSupportFragmentManager());
        SelectDistributionDialog.setTxtExpressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Express resets store_type and shop_id here and puts freight back if pickup had
                // removed it.
                txtDistribution.setText("快递公司配送");
                store_type = 10;
                shop_id =0 ;
                relNearStore.setVisibility(View.GONE);
                judgeIsZTAlterFreight();
                SelectDistributionDialog.dismissDialog();
            }
        });
        SelectDistributionDialog.setTxtStoreDeliveryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read later in onNewIntent, when the chosen store returns, to decide
                // between delivery (30) and pickup (20).
                flag = 0;
                toSelectNearStore();
                SelectDistributionDialog.dismissDialog();
            }
        });
        SelectDistributionDialog.setTxtStoreSinceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                toSelectNearStore();
                SelectDistributionDialog.dismissDialog();
            }
        });
    }

    /**
     * Reverses the pickup freight removal. It acts only when freight shows "¥0.0" and carr_price
     * is positive, so calling it again or in express mode changes nothing. Example: shown ¥92.0,
     * no coins, freight 8 gives 100.0.
     */
    private void judgeIsZTAlterFreight() {
        if (txtFreight.getText().toString().equals("¥0.0") && entity.getData().getCarr_price() > 0) {
            txtFreight.setText("¥"+entity.getData().getCarr_price());
            float allAccount = Float.parseFloat(txtAllAccount.getText().toString().substring(1));
            float coinNum = editCoin.getText().toString().equals("") ? 0 : Float.parseFloat(editCoin.getText().toString()) * 0.1f;
            oldAccount = allAccount + coinNum + entity.getData().getCarr_price();
            txtAllAccount.setText("¥" + StringUtil.formatDecimalOne(oldAccount));
            editWatch = false;
            editCoin.setText("");
        }
    }


    //去选择门店
    private void toSelectNearStore() {
        // Forwards order_data from the original Intent and marks priced orders with drugs_type 0,
        // others with 1, for onNewIntent to branch on.
        Bundle bundle = new Bundle();
        bundle.putString("order_data", getIntent().getStringExtra("order_data"));
        bundle.putInt("drugs_type",from.equals("cart") || from.equals("product") ? 0 : 1);
        // Without saved coordinates the user picks a spot on the map first; otherwise the address
        // and coordinates go straight to the nearby-store list.
        if(entity.getData().getAddress().getLat().equals("")||entity.getData().getAddress().getLng().equals("")){
            startActivity(this, MapSelectAddressActivity.class, bundle);
        }else{
            bundle.putDouble("order_lng",Double.parseDouble(entity.getData().getAddress().getLng()));
            bundle.putDouble("order_lat",Double.parseDouble(entity.getData().getAddress().getLat()));
            bundle.putString("province",entity.getData().getAddress().getProvince());
            bundle.putString("city",entity.getData().getAddress().getCity());
            bundle.putString("area",entity.getData().getAddress().getArea());
            bundle.putString("address",entity.getData().getAddress().getAddress());
            startActivity(this, NearStoreActivity.class, bundle);
        }
    }

    private void showCoupon() {
        Bundle bundle = new Bundle();
        // The dialog gets the original JSON, not the live entity, so ticket positions it reports
        // match entity's ticket list order.
        bundle.putString("order_confirm_entity", jsonStr);//传过去是显示的，由对话框返回的数据进行相关的操作
        UserCouponDialog.show(getSupportFragmentManager(), bundle);
    }

    public void setCouponText(int pos) {
        // The old price must be read before selectCouponPos is overwritten. Example: oldAccount 90
        // with old ticket 10 and new ticket 5 gives 90 + 10 - 5 = 95.0.
        float oldCouponMoney = Float.parseFloat(entity.getData().getTickets().get(selectCouponPos).getPrice());
        selectCouponPos = pos;
        txtCoupon.setText(entity.getData().getTickets().get(pos).getName());
        // Swaps the previous ticket's price for the chosen ticket's price and clears coins silently.
        // selectCouponPos records which ticket createOrder will send.
        oldAccount = oldAccount + oldCouponMoney - Float.parseFloat(entity.getData().getTickets().get(pos).getPrice());
        txtAllAccount.setText("¥" + StringUtil.formatDecimalOne(oldAccount));
        editWatch = false;
        editCoin.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both address results carry a JSON string under the same key but of different types: a
        // newly created address or a list entry. Either is copied field by field into the entity's
        // address.
        if (REQUEST_ADD_ADDRESS == requestCode && data != null) {
            String dataStr = data.getStringExtra("user_select_address_entity");
            CreateAddressEntity createAddressEntity = new Gson().fromJson(dataStr, CreateAddressEntity.class);
            entity.getData().getAddress().setId(createAddressEntity.getData().getAddr_id());
            entity.getData().getAddress().setName(createAddressEntity.getData().getName());
            entity.getData().getAddress().setMobile(createAddressEntity.getData().getMobile());
            entity.getData().getAddress().setProvince(createAddressEntity.getData().getProvince());
            entity.getData().getAddress().setCity(createAddressEntity.getData().getCity());
            entity.getData().getAddress().setArea(createAddressEntity.getData().getArea());
            entity.getData().getAddress().setAddress(createAddressEntity.getData().getAddress());
            entity.getData().getAddress().setLng(createAddressEntity.getData().getLng());
            entity.getData().getAddress().setLat(createAddressEntity.getData().getLat());
            // refreshAddressInfo then redraws the header and resets delivery to express, so a
            // store chosen for the old address is dropped.
            refreshAddressInfo();
        }else if (REQUEST_SELECT_ADDRESS == requestCode && data != null) {
            String dataStr = data.getStringExtra("user_select_address_entity");
            AddressListEntity.DataEntity dataEntity = new Gson().fromJson(dataStr, AddressListEntity.DataEntity.class);
            entity.getData().getAddress().setId(dataEntity.getId());
            entity.getData().getAddress().setName(dataEntity.getName());
            entity.getData().getAddress().setMobile(dataEntity.getMobile());
            entity.getData().getAddress().setProvince(dataEntity.getProvince());
            entity.getData().getAddress().setCity(dataEntity.getCity());
            entity.getData().getAddress().setArea(dataEntity.getArea());
            entity.getData().getAddress().setAddress(dataEntity.getAddress());
            entity.getData().getAddress().setLng(dataEntity.getLng());
            entity.getData().getAddress().setLat(dataEntity.getLat());
            refreshAddressInfo();
        }else if (requestCode == ACTIVITY_FOR_UPLOAD_PIC&&data!=null){
            // The local file is shown at once and uploaded in the background; submission waits
            // until rxImgUrl is filled.
            String imgUrl = data.getStringExtra("photo_result");
            ImageLoaderUtil.displayImage("file://" + imgUrl, imgUploadRx);
            uploadPhotos(imgUrl);
        }
    }

    /**
     * Server result of the prescription upload; stays empty until onOneFinish runs, and
     * submitOrder refuses a request order while the upload row is visible and this is empty.
     */
    private String rxImgUrl = "";
    private void uploadPhotos(String imageUrl){
        UploadPhotoService uploadPhotoService = new UploadPhotoService(new UploadPhotoService.OnUploadListener() {
            @Override
            public void onOneFinish(int count, String result) {
               rxImgUrl = result;
            }
            @Override
            public void onAllFinish() { }
        });
        uploadPhotoService.uploadPhotos(imageUrl);
    }

    /**
     * Does nothing while the address has no receiver name. Otherwise it redraws the header, hides
     * the delivery and store rows, and resets store_type to 10 and shop_id to 0.
     */
    private void refreshAddressInfo() {
        if (entity.getData().getAddress().getName() != null) {
            relNoAddress.setVisibility(View.GONE);
            relAddress.setVisibility(View.VISIBLE);
            txtReceiver.setText("收货人:" + entity.getData().getAddress().getName());
            txtPhone.setText(entity.getData().getAddress().getMobile());
            txtAddress.setText("收货地址:" + entity.getData().getAddress().getProvince() + entity.getData().getAddress().getCity()
                    + entity.getData().getAddress().getArea() + entity.getData().getAddress().getAddress());

            relDistribution.setVisibility(View.GONE);
            relNearStore.setVisibility(View.GONE);
            // Priced orders return to express with freight restored; request orders recheck
            // whether the prescription row applies now that an address exists.
            if (from.equals("cart") || from.equals("product")) {
                txtDistribution.setText("快递公司配送");
                judgeIsZTAlterFreight();
            }else{
                if (entity.getData().getRxUpload() == 1) {
                    linUploadRx.setVisibility(View.VISIBLE);
                } else {
                    linUploadRx.setVisibility(View.GONE);
                }
            }
            store_type = 10;
            shop_id = 0;
        }
    }

    /**
     * Checks address, store and prescription before building the order client; the client is built
     * here because getSybNum and alterAddress leave novate pointing at the user base URL.
     */
    private void submitOrder() {
        if (entity.getData().getAddress().getName() == null) {
            showToast("请先添加收件人地址信息");
        } else {
            if (from.equals("rxcart") || from.equals("request")) {
                // The store check applies only while the delivery row is visible and still shows
                // the placeholder text.
                if (relDistribution.getVisibility() == View.VISIBLE && txtDistribution.getText().toString().equals("选择门店")) {
                    showToast("请选择附近门店");
                    return;
                }
                if (linUploadRx.getVisibility() == View.VISIBLE && rxImgUrl.equals("")) {
                    showToast("请上传处方清单");
                    return;
                }
            }
            novate = new Novate.Builder(this)
                    .baseUrl(HttpUrl.ORDER_URL)
                    .addCache(false)
                    .connectTimeout(10)
                    .build();

            createOrder();
        }
    }


    /**
     * Assembles the order from the current screen state: address id, products, prescription URL,
     * checked exchanges, coins, chosen ticket, trimmed remark, store_type and shop_id. It must run
     * after submitOrder builds novate.
     */
    private void createOrder() {
        CreateOrderReq req = new CreateOrderReq();
        req.setFrom(from);
        req.setAddr_id(entity.getData().getAddress().getId());
        req.setProducts(entity.getData().getProduct());
        req.setRx_img(rxImgUrl);
        req.setHuangou(getSelectedExchangesGoods());
        // Points, ticket and remark are set only when present, so empty values are left out of the
        // request entirely.
        if (!editCoin.getText().toString().equals("")) req.setPoints(editCoin.getText().toString());
        if (entity.getData().getTickets().size() != 0)
            req.setTickid(entity.getData().getTickets().get(selectCouponPos).getId());
        if (!editRemark.getText().toString().trim().equals(""))
            req.setRemark(editRemark.getText().toString().trim());
        req.setStore_type(store_type);
        req.setShop_id(shop_id);
        String data = new Gson().toJson(req);
        System.out.println("---data---="+data);
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("data", data);
        // The whole request is one JSON string under "data", added to the common request
        // parameters.
        novate.post("creatOrder", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // This local entity shadows the order entity field inside the callback; the code
                // below uses the response.
                CreateOrderEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CreateOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // State 10 is the only value that moves on; any other state shows the server
                // message.
                if (entity.getState() == 10) {
                    // editWatch is true here, so the watcher runs and resets the shown total to
                    // oldAccount.
                    editCoin.setText("");
                    if (from.equals("cart") || from.equals("product")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_num", entity.getData().getOrdnum());
                        bundle.putString("total_price", entity.getData().getTotal_price());
                        // Pickup (store_type 20) is passed on to the payment screen as 1, other
                        // delivery modes as 0.
                        bundle.putInt("mySelf_to_store",store_type ==20 ? 1:0);
                        startActivity(mContext, OrderPayActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_num", entity.getData().getOrdnum());
                        startActivity(mContext, NeedRegisterSuccessActivity.class, bundle);
                    }
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }


    @Override
    protected void onResume() {
        // The coin balance is fetched on every resume, so it refreshes after returning from any
        // opened screen.
        super.onResume();
        getSybNum();
    }

    /*
     * 获取上元币数量
     */
    private void getSybNum() {
        // Rebuilds the shared client with the user base URL, replacing any order client;
        // createOrder is safe only because submitOrder rebuilds it first.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("sybNum", parameters, new BaseSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    sybNumEntity = new Gson().fromJson(new String(responseBody.bytes()), SybNumEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 updates the label and the coin field; a zero balance disables
                // input, and errors leave the previous state unchanged.
                if (sybNumEntity.getState() == 10) {
                    txtCoin.setText("上元币(" + sybNumEntity.getData().getPoints() + ")");
                    if (sybNumEntity.getData().getPoints() > 0) {
                        editCoin.setEnabled(true);
                    } else {
                        editCoin.setEnabled(false);
                    }
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
            }
        });
    }

    /*
    * 修改地址（主要替换经纬度）
    */
    private void alterAddress(String province, String city, String area, String address, String lng, String lat) {
        // Sends the existing address id, name and mobile with the new location parts so the server
        // record gets the coordinates from the store or map picker.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", entity.getData().getAddress().getId());
        parameters.put("province", province);
        parameters.put("city", city);
        parameters.put("area", area);
        parameters.put("address", address);
        parameters.put("mobile", entity.getData().getAddress().getMobile());
        parameters.put("name", entity.getData().getAddress().getName());
        parameters.put("lng", lng);
        parameters.put("lat", lat);
        novate.post("editAddress", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The local address and header text change only after the server reports state 10,
                // so a failed save leaves the old coordinates that toSelectNearStore will reuse.
                if (commonEntity.getState() == 10) {
                    entity.getData().getAddress().setLng(lng);
                    entity.getData().getAddress().setLat(lat);
                    txtAddress.setText("收货地址:" + province + city + area + address);
                    entity.getData().getAddress().setProvince(province);
                    entity.getData().getAddress().setCity(city);
                    entity.getData().getAddress().setArea(area);
                    entity.getData().getAddress().setAddress(address);


                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Turns the coin field into a price deduction of 0.1 per coin from oldAccount, without
     * changing oldAccount.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the code itself cleared the field, this pass only re-arms the watcher and
            // leaves the total as the caller set it.
            if (editWatch) {
                if (!s.toString().equals("")) {
                    float editCoinNum = Float.parseFloat(s.toString());
                    // An entry is rejected while the balance is unknown, above the balance, or
                    // above oldAccount. Example: oldAccount 100 and balance 500: entering 50 shows
                    // ¥95.0, while entering 200 clears the field.
                    if (sybNumEntity == null || editCoinNum > sybNumEntity.getData().getPoints() || editCoinNum > oldAccount) {
                        // editWatch stays true here, so clearing the field re-enters this
                        // watcher with an empty string. That pass restores the total to
                        // oldAccount.
                        editCoin.setText("");
                        showToast("输入的上元币不合理;上元币每单最多只能使用订单总额的10%");
                        txtAllAccount.setText("¥"+StringUtil.formatDecimalOne(oldAccount));
                    } else {
                        // The deduction is applied only to the text, so oldAccount stays the base
                        // for the next keystroke.
                        float num = oldAccount - (Float.parseFloat(s.toString()) * 0.1f);
                        txtAllAccount.setText("¥"+ StringUtil.formatDecimalOne(num));
                    }
                }else{ txtAllAccount.setText("¥"+ StringUtil.formatDecimalOne(oldAccount)); }
            } else {
                editWatch = true;
            }
        }
    };

    /**
     * Sum of checked exchange prices already added to oldAccount, so operExchangesGoodsAccount can
     * add only the difference.
     */
    private float exchangesAccount = 0;

    /**
     * Sums the prices of the checked exchange items and adds to oldAccount only the change since
     * the last call. The result depends on oldAccount's value before the call. Coin input is
     * cleared silently afterwards, so any coin deduction must be entered again.
     */
    public void operExchangesGoodsAccount() {
        // Example: items at 12 and 8, with only 12 counted last time: checkedAccount 20 minus
        // exchangesAccount 12 adds 8 to oldAccount, and 20 becomes the new baseline.
        float checkedAccount = 0;
        for (int i = 0; i < entity.getData().getExchanges().size(); i++) {
            if(entity.getData().getExchanges().get(i).isCheckSelect()){
                checkedAccount += Float.valueOf(entity.getData().getExchanges().get(i).getPrice());
            }
        }
        oldAccount += checkedAccount - exchangesAccount;
        exchangesAccount = checkedAccount;
        txtAllAccount.setText("¥" + StringUtil.formatDecimalOne(oldAccount));
        editWatch = false;
        editCoin.setText("");
    }

    /**
     * Returns a new list of the checked exchange entries in list order, possibly empty;
     * createOrder sends it as the exchange items.
     */
    public List<OrderConfirmEntity.DataEntity.ExchangesEntity> getSelectedExchangesGoods(){
        List<OrderConfirmEntity.DataEntity.ExchangesEntity> resultList = new ArrayList<>();
        for (int i = 0; i < entity.getData().getExchanges().size(); i++) {
            if(entity.getData().getExchanges().get(i).isCheckSelect()){
                resultList.add(entity.getData().getExchanges().get(i));
            }
        }
        return resultList;
    }
}
