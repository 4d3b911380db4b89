/*
 * Builds the order confirmation screen for a shop purchase and submits it as a new order. initData
 * decodes the confirmation JSON from the launching intent into orderConfirmEntity. It adds a
 * header (delivery address) and a footer (remark, coupon, coins, freight, discounts) to the goods
 * list, then fills them in setData. Later address changes, coupon picks and coin input all update
 * that same entity or the shared oldAccount total. createStoreOrder then posts the request and, on
 * success, opens the payment screen.
 */
package com.alveren.core.ui.activity.storeshopping;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.entity.order.CreateOrderEntity;
import com.alveren.core.entity.request.CreateStoreOrderReq;
import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.address.store.CreateStoreAddressActivity;
import com.alveren.core.ui.activity.address.store.StoreAddressListActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.adapter.storeshopping.order.StoreOrderConfirmAdapter;
import com.alveren.core.ui.adapter.storeshopping.order.StoreOrderDiscountInfoAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.UserStoreCouponDialog;
import com.alveren.core.ui.view.holder.storeshopping.StoreOrderConfirmHolder;
import com.alveren.core.ui.view.holder.storeshopping.StoreOrderDiscountInfoHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.utils.StringUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The coupon index, the coin amount and the picked address all feed createStoreOrder, so each must
 * be set before the submit button is pressed.
 */
public class StoreCreateOrderActivity extends BaseActivity {

    /**
     * store_type is compared as the strings "20" and "30" and only parsed to an int when the
     * request is built.
     */
    private String store_type, json_orderConfirm, shop_name;
    private int shop_id;
    private ListView lvBuyGoods;
    private StoreOrderConfirmAdapter orderAdapter;
    /**
     * The one model for the screen; refreshAddressInfo changes its address id and name in place,
     * and createStoreOrder reads products, tickets and the address from it.
     */
    private StoreOrderConfirmEntity orderConfirmEntity;
    private TextView txtAllAccount;
    private CusButton btnGoSubmit;
    private LinearLayout linSonghuo;
    private RelativeLayout relNoAddress, relAddress;
    private TextView txtReceiver, txtPhone, txtAddress, txtShopName;
    private EditText editRemark;
    private TextView txtCoupon, txtCoin, txtFreight;
    private EditText editCoin;
    private RelativeLayout relFreight, relDiscount;
    private TextView txtDiscountHint, txtDiscountMoney;
    private InsideListView lvDiscountInfo;
    private StoreOrderDiscountInfoAdapter storeOrderDiscountInfoAdapter;
    /**
     * Replaced with a newly built client on every submit in createStoreOrder.
     */
    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_store_order_create);
    }

    @Override
    protected void initView() {
        lvBuyGoods = (ListView) findViewById(R.id.lv_buy_goods);
        txtAllAccount = (TextView) findViewById(R.id.txt_all_account);
        btnGoSubmit = (CusButton) findViewById(R.id.btn_go_submit);
        btnGoSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("门店订单");
        // shop_id falls back to 0 when the extra is absent, and that 0 is then sent in the request
        // and passed to the address screens.
        store_type = getIntent().getStringExtra("store_type");
        shop_id = getIntent().getIntExtra("shop_id", 0);
        shop_name = getIntent().getStringExtra("shop_name");
        json_orderConfirm = getIntent().getStringExtra("json_orderConfirm");
        // The original JSON is kept in json_orderConfirm so showCoupon can hand the unmodified
        // confirmation data to the coupon dialog.
        orderConfirmEntity = new Gson().fromJson(json_orderConfirm, StoreOrderConfirmEntity.class);
        // Header and footer go on before setData calls setAdapter, because on older Android
        // releases ListView refuses headers added after an adapter is set.
        addHeaderView();
        addFooterView();
        setData();
    }

    /**
     * Receives an already-running instance's new intent carrying the chosen address as JSON under
     * json_address.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String json_address = intent.getStringExtra("json_address");
        refreshAddressInfo(json_address);
    }

    /**
     * Deserializes the address, switches between the empty-address and filled-address rows, and
     * copies id and name back into orderConfirmEntity. Only id and name are copied, and only those
     * two fields are read later by submitOrder and createStoreOrder.
     */
    private void refreshAddressInfo(String address) {
        AddressListEntity.DataEntity dataEntity = new Gson().fromJson(address, AddressListEntity.DataEntity.class);
        // A null name is what marks "no address", the same test setData and submitOrder use.
        if (dataEntity.getName() == null) {
            relNoAddress.setVisibility(View.VISIBLE);
            relAddress.setVisibility(View.GONE);
        } else {
            relNoAddress.setVisibility(View.GONE);
            relAddress.setVisibility(View.VISIBLE);
            txtReceiver.setText("收货人:" + dataEntity.getName());
            txtPhone.setText(dataEntity.getMobile());
            txtAddress.setText("收货地址:" + dataEntity.getProvince() + dataEntity.getCity() + dataEntity.getArea() + dataEntity.getAddress());
        }
        orderConfirmEntity.getData().getAddress().setId(dataEntity.getId());
        orderConfirmEntity.getData().getAddress().setName(dataEntity.getName());
    }

    /**
     * The views inflated here are stored in fields, so setData and refreshAddressInfo must run
     * after this.
     */
    private void addHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listheader_store_create_order, null);
        linSonghuo = (LinearLayout) view.findViewById(R.id.lin_songhuo);
        relNoAddress = (RelativeLayout) view.findViewById(R.id.rel_no_address);
        relAddress = (RelativeLayout) view.findViewById(R.id.rel_address);
        txtReceiver = (TextView) view.findViewById(R.id.txt_receiver);
        txtPhone = (TextView) view.findViewById(R.id.txt_phone);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        relNoAddress.setOnClickListener(this);
        relAddress.setOnClickListener(this);
        txtShopName = (TextView) view.findViewById(R.id.txt_shop_name);
        // Passing false as isSelectable keeps the header from responding to list item clicks; only
        // its address rows handle taps.
        lvBuyGoods.addHeaderView(view, null, false);
    }

    /**
     * Wires the coupon row to onClick and the coin field to textWatcher, so later text changes
     * recompute the total.
     */
    private void addFooterView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listfooter_store_create_order, null);
        editRemark = (EditText) view.findViewById(R.id.edit_remark);
        txtCoupon = (TextView) view.findViewById(R.id.txt_coupon);
        txtCoin = (TextView) view.findViewById(R.id.txt_coin);
        editCoin = (EditText) view.findViewById(R.id.edit_coin);
        txtFreight = (TextView) view.findViewById(R.id.txt_freight);
        relFreight = (RelativeLayout) view.findViewById(R.id.rel_freight);
        relDiscount = (RelativeLayout) view.findViewById(R.id.rel_discount);
        txtDiscountHint = (TextView) view.findViewById(R.id.txt_discount_hint);
        txtDiscountMoney = (TextView) view.findViewById(R.id.txt_discount_money);
        lvDiscountInfo = (InsideListView) view.findViewById(R.id.lv_discount_info);
        txtCoupon.setOnClickListener(this);
        editCoin.addTextChangedListener(textWatcher);
        // Added non-selectable for the same reason as the header.
        lvBuyGoods.addFooterView(view, null, false);
    }

    /**
     * Fills every header and footer view from orderConfirmEntity and sets oldAccount, the total
     * that the coin watcher and setCouponText work from.
     */
    private void setData() {
        // Type "20" hides both the delivery address block and the freight row; any other type
        // shows them.
        linSonghuo.setVisibility(store_type.equals("20") ? View.GONE : View.VISIBLE);
        relFreight.setVisibility(store_type.equals("20") ? View.GONE : View.VISIBLE);
        txtShopName.setText(shop_name);
        orderAdapter = new StoreOrderConfirmAdapter(mContext, StoreOrderConfirmHolder.class);
        lvBuyGoods.setAdapter(orderAdapter);
        orderAdapter.setData(orderConfirmEntity.getData().getProduct());
        if (orderConfirmEntity.getData().getAddress().getName() == null) {
            relNoAddress.setVisibility(View.VISIBLE);
            relAddress.setVisibility(View.GONE);
        } else {
            relNoAddress.setVisibility(View.GONE);
            relAddress.setVisibility(View.VISIBLE);
            txtReceiver.setText("收货人:" + orderConfirmEntity.getData().getAddress().getName());
            txtPhone.setText(orderConfirmEntity.getData().getAddress().getMobile());
            txtAddress.setText("收货地址:" + orderConfirmEntity.getData().getAddress().getProvince() + orderConfirmEntity.getData().getAddress().getCity()
                    + orderConfirmEntity.getData().getAddress().getArea() + orderConfirmEntity.getData().getAddress().getAddress());
        }
        // Stays 0 when there are no tickets, so the total is then the plain total_price.
        float discount = 0;
        if (orderConfirmEntity.getData().getTickets().size() == 0) {
            txtCoupon.setText("暂无优惠券");
            txtCoupon.setCompoundDrawables(null, null, null, null);
        } else {
            // The first ticket is applied by default, which matches selectCouponPos starting at 0.
            discount = Float.parseFloat(orderConfirmEntity.getData().getTickets().get(0).getPrice());
            txtCoupon.setText(orderConfirmEntity.getData().getTickets().get(0).getName());
            Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.round_arrow_right);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            txtCoupon.setCompoundDrawablePadding(4);
            txtCoupon.setCompoundDrawables(null, null, rightDrawable, null);
        }
        txtCoin.setText("上元币(" + orderConfirmEntity.getData().getPoints() + ")");
        // The coin field is only editable when the user holds at least one point.
        if (orderConfirmEntity.getData().getPoints() > 0) {
            editCoin.setEnabled(true);
        } else {
            editCoin.setEnabled(false);
        }
        txtFreight.setText("¥" + orderConfirmEntity.getData().getCarr_price());
        // Example: total_price 100 and a first ticket priced 5 give oldAccount 95, shown as ¥ plus
        // the one-decimal formatting of 95.
        oldAccount = orderConfirmEntity.getData().getTotal_price() - discount;
        txtAllAccount.setText("¥" + StringUtil.formatDecimalOne(oldAccount));
        txtDiscountMoney.setText("-¥" + orderConfirmEntity.getData().getProm_price());
        storeOrderDiscountInfoAdapter = new StoreOrderDiscountInfoAdapter(this, StoreOrderDiscountInfoHolder.class);
        lvDiscountInfo.setAdapter(storeOrderDiscountInfoAdapter);
        storeOrderDiscountInfoAdapter.setData(orderConfirmEntity.getData().getUsed_promotions());
        // With no promotion amount ("0") and no used promotions, the whole discount row and list
        // are hidden.
        if (orderConfirmEntity.getData().getProm_price().equals("0") && orderConfirmEntity.getData().getUsed_promotions().size() == 0) {
            relDiscount.setVisibility(View.GONE);
            lvDiscountInfo.setVisibility(View.GONE);
        } else if (orderConfirmEntity.getData().getProm_price().equals("0")) {
            txtDiscountHint.setVisibility(View.GONE);
            txtDiscountMoney.setVisibility(View.GONE);
        } else if (orderConfirmEntity.getData().getUsed_promotions().size() == 0) {
            lvDiscountInfo.setVisibility(View.GONE);
        }
    }

    /**
     * super.onClick runs first, so the base class handles its own clicks before the cases here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_go_submit:
                submitOrder();
                break;
            case R.id.txt_coupon:
                showCoupon();
                break;
            // Both address rows pass shop_id on to the address screens; the result comes back
            // through onNewIntent.
            case R.id.rel_no_address: {
                Bundle bundle = new Bundle();
                bundle.putInt("shop_id", shop_id);
                startActivity(mContext, CreateStoreAddressActivity.class, bundle);
                break;
            }
            case R.id.rel_address: {
                Bundle bundle = new Bundle();
                bundle.putInt("shop_id", shop_id);
                startActivity(mContext, StoreAddressListActivity.class, bundle);
                break;
            }
        }
    }

    private void submitOrder() {
        // Only type "30" needs an address, checked by a non-null name; every other type submits at
        // once.
        if (store_type.equals("30")) {
            if (orderConfirmEntity.getData().getAddress().getName() == null) {
                showToast("请先新增收货地址");
            } else {
                createStoreOrder();
            }
        } else {
            createStoreOrder();
        }
    }

    private void createStoreOrder() {
        // The client uses HttpUrl.SHOP_URL, logging on, caching off and a 10 second connect
        // timeout.
        novate = new Novate.Builder(this).baseUrl(HttpUrl.SHOP_URL).addLog(true).addCache(false).connectTimeout(10).build();
        CreateStoreOrderReq req = new CreateStoreOrderReq();
        // The address id is only sent for type "30", matching the check in submitOrder.
        if (store_type.equals("30"))
            req.setAddr_id(orderConfirmEntity.getData().getAddress().getId());
        req.setProducts(orderConfirmEntity.getData().getProduct());
        // Points are sent as the raw typed string and left unset when the field is empty.
        if (!editCoin.getText().toString().equals("")) {
            req.setPoints(editCoin.getText().toString());
        }
        // The ticket id comes from selectCouponPos, which is 0 unless setCouponText changed it.
        if (orderConfirmEntity.getData().getTickets().size() != 0) {
            req.setTickid(orderConfirmEntity.getData().getTickets().get(selectCouponPos).getId());
        }
        if (!editRemark.getText().toString().trim().equals("")) {
            req.setRemark(editRemark.getText().toString().trim());
        }
        // Parsed from the same string compared against "20" and "30" elsewhere.
        req.setStore_type(Integer.parseInt(store_type));
        req.setShop_id(shop_id);
        String data = new Gson().toJson(req);
        System.out.println("---data---=" + data);
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The serialized request goes under the single key data, on top of the common parameters
        // from CommonRequestHead.
        parameters.put("data", data);
        novate.post("shopOrderCreat", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CreateOrderEntity entity = null;
                try {
                    // A read failure leaves entity null after the toast, and the null check below
                    // then stops processing.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CreateOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("订单创建失败，请重试");
                }
                if (entity == null) {
                    return;
                }
                // State 10 counts as success and leads to payment; state 1 shows the server
                // message and opens the login screen; any other state only shows the message.
                if (entity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_num", entity.getData().getOrdnum());
                    bundle.putString("total_price", entity.getData().getTotal_price());
                    // mySelf_to_store is 1 for type "20" and 0 otherwise.
                    bundle.putInt("mySelf_to_store", store_type.equals("20") ? 1 : 0);
                    startActivity(mContext, OrderPayActivity.class, bundle);
                } else if (entity.getState() == 1) {
                    showToast(entity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                } else
                    showToast(entity.getMsg());
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Opens the coupon dialog with the confirmation JSON as it was first received.
     */
    private void showCoupon() {
        Bundle bundle = new Bundle();
        bundle.putString("order_confirm_entity", json_orderConfirm);
        UserStoreCouponDialog.show(getSupportFragmentManager(), bundle);
    }

    /**
     * Total after the chosen coupon but before coins, recomputed in setData and setCouponText.
     */
    private float oldAccount;
    /**
     * Index into the ticket list, used both for the shown name and for the ticket id sent on
     * submit.
     */
    private int selectCouponPos = 0;
    /**
     * When false, the next afterTextChanged call skips its check and only sets the flag back to
     * true.
     */
    private boolean editWatch = true;

    /**
     * Records the picked coupon, clears the coin field and recomputes oldAccount from that
     * ticket's price. Example: total 100 with a ticket priced 10 gives oldAccount 90.
     */
    public void setCouponText(int pos) {
        selectCouponPos = pos;
        editWatch = false;//优惠券改变，保证上元币输入后优惠券选择不改变EDITTEXT变动
        editCoin.setText("");
        txtCoupon.setText(orderConfirmEntity.getData().getTickets().get(pos).getName());
        // Computed from total_price each time, so switching coupons never stacks discounts.
        oldAccount = orderConfirmEntity.getData().getTotal_price() - Float.parseFloat(orderConfirmEntity.getData().getTickets().get(pos).getPrice());
        txtAllAccount.setText("¥" + StringUtil.formatDecimalOne(oldAccount));
    }

    /**
     * Recomputes the displayed total as the coin amount changes, using oldAccount as the base.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field in setCouponText fires this once with editWatch false, so that
            // call is skipped and the flag reset.
            if (editWatch) {
                if (!s.toString().equals("")) {
                    float editPoint = Float.parseFloat(s.toString());
                    // Input is rejected when it exceeds the user's points or oldAccount; clearing
                    // the field calls this watcher again with empty text, and that call shows
                    // oldAccount.
                    if (editPoint > orderConfirmEntity.getData().getPoints() || (editPoint > oldAccount)) {
                        editCoin.setText("");
                        showToast("输入的上元币不合理;上元币每单最多只能使用订单总额的10%");
                        txtAllAccount.setText("¥" +StringUtil.formatDecimalOne(oldAccount));
                    } else {
                        // Each coin takes 0.1 off the total: with oldAccount 95 and 30 coins
                        // entered, the total shown is 95 - 3 = 92.
                        txtAllAccount.setText("¥" +StringUtil.formatDecimalOne(oldAccount - Float.parseFloat(s.toString()) * 0.1f));
                    }
                } else {
                    txtAllAccount.setText("¥" +StringUtil.formatDecimalOne(oldAccount));
                }
            } else {
                // Restores normal checking for the next edit after the skipped call.
                editWatch = true;
            }
        }
    };
}
