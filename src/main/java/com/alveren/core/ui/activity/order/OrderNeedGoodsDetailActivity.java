/*
 * Lists the goods a shop lacks for an order and shows the shop's name, address and phone in a list
 * footer. initData sets the title, builds the footer and adapter, and only then POSTs the
 * "order_data" string and the "shop_id" to shopGoodsInfo. On state 10 the adapter receives the
 * goods and setData fills the footer. The footer's store link opens PharmacyDetailActivity with
 * the same shop id, and tapping the phone number dials it.
 */
package com.alveren.core.ui.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.order.ShopGoodsInfoEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;
import com.alveren.core.ui.adapter.order.OrderNeedGoodsAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.order.OrderNeedGoodsHolder;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 订单缺货详情界面
 */

public class OrderNeedGoodsDetailActivity extends BaseActivity {

    private ListView lvGoods;
    private TextView txtStoreName, txtStoreAddress, txtStorePhone;
    private OrderNeedGoodsAdapter mAdapter;
    private Novate novate;
    /**
     * Stays null until a response parses, which is why onNext and the phone click check it before
     * use.
     */
    private ShopGoodsInfoEntity entity = null;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_order_need_goods_detail);
    }

    @Override
    protected void initView() {
        lvGoods = (ListView) findViewById(R.id.lv_goods);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("订单缺货明细");
        // The footer views and mAdapter must exist before the request, because onNext writes into
        // both.
        addFooterView();
        shopGoodsInfo();
    }

    private void addFooterView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listfooter_order_need_goods_detail, null);
        txtStoreName = (TextView) view.findViewById(R.id.txt_store_name);
        txtStoreAddress = (TextView) view.findViewById(R.id.txt_store_address);
        txtStorePhone = (TextView) view.findViewById(R.id.txt_store_phone);
        view.findViewById(R.id.txt_go_store).setOnClickListener(this);
        txtStorePhone.setOnClickListener(this);
        // Added before setAdapter, which older ListView versions require; the footer is not
        // selectable.
        lvGoods.addFooterView(view, null, false);
        mAdapter = new OrderNeedGoodsAdapter(mContext, OrderNeedGoodsHolder.class);
        lvGoods.setAdapter(mAdapter);
    }

    private void shopGoodsInfo() {
        // A new client on the shop base URL, with caching off, is built on each call.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("data", getIntent().getStringExtra("order_data"));
        // When the intent has no "shop_id", 0 is sent.
        parameters.put("shop_id", getIntent().getIntExtra("shop_id", 0));
        novate.post("shopGoodsInfo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), ShopGoodsInfoEntity.class);
                } catch (IOException e) {
                    // There is no return here: a failed read keeps the earlier entity, null on the
                    // first call, and the check below then skips the update.
                    e.printStackTrace();
                }
                if (entity != null && entity.getState() == 10) {
                    mAdapter.setData(entity.getData().getGoods());
                    // Runs only after the state check, since it reads the shop from the same
                    // response.
                    setData();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void setData() {
        txtStoreName.setText(entity.getData().getShop().getName());
        // Address and phone get label prefixes, while the name is shown as is.
        txtStoreAddress.setText("地址：" + entity.getData().getShop().getAddress());
        txtStorePhone.setText("电话：" + entity.getData().getShop().getTel());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_go_store:
                Bundle bundle = new Bundle();
                // The id comes from the intent, not from the response, so this link works even
                // before the data arrives.
                bundle.putInt("pharmacy_id", getIntent().getIntExtra("shop_id", 0));
                startActivity(this, PharmacyDetailActivity.class, bundle);
                break;
            case R.id.txt_store_phone:
                // the shop data arrives with the request; before that there is no number to call
                if (entity != null && entity.getData() != null && entity.getData().getShop() != null) {
                    // Dials the number from the shop data, not the text shown, which carries the
                    // label prefix.
                    ToolUtils.toPhone(mContext, entity.getData().getShop().getTel());
                }
                break;
        }
    }
}
