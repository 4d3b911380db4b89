/*
 * Shows stores near the chosen order location and routes the order onward. It posts the order data
 * and coordinates from its intent to getNearShops. Once the reply arrives, it builds the list
 * header, footer and adapter and fills the adapter. Tapping a store goes to order confirmation, or
 * to OrderNeedGoodsDetailActivity when getQuehuo is nonzero. The express footer, added only when
 * drugsType is 0, confirms with no store.
 */
package com.alveren.core.ui.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.address.NearShopsEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;
import com.alveren.core.ui.activity.order.OrderNeedGoodsDetailActivity;
import com.alveren.core.ui.adapter.address.NearStoreAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.address.NearStoreHolder;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class NearStoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvNearStore;
    private NearStoreAdapter myAdapter;
    private Novate novate;
    /**
     * The last parsed reply; addFooterView reads its data to decide whether the empty-list header
     * is added.
     */
    private NearShopsEntity entity = null;

    /**
     * Copied from the intent, defaulting to 0. It decides whether the express footer is shown and
     * is forwarded to order confirmation.
     */
    private int drugsType = 0;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_near_store);
    }

    @Override
    protected void initView() {
        lvNearStore = (ListView) findViewById(R.id.lv_near_store);
        lvNearStore.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("选择附近的门店");
        drugsType = getIntent().getIntExtra("drugs_type", 0);
        getNearShops();
    }

    /**
     * 获取附近门店
     */
    private void getNearShops() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.SHOP_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> paramMap = CommonRequestHead.getComParameters(this);
        paramMap.put("data", getIntent().getStringExtra("order_data"));
        // Coordinates default to 0 when the extras are missing.
        paramMap.put("lng", getIntent().getDoubleExtra("order_lng", 0));
        paramMap.put("lat", getIntent().getDoubleExtra("order_lat", 0));
        novate.post("getNearShops", paramMap, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), NearShopsEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Everything below runs only for state 10. myAdapter stays null until
                // addFooterView creates it, so that call must come before setData.
                if (entity != null && entity.getState() == 10) {
                    addFooterView();
                    myAdapter.setData(entity.getData());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });

    }

    private void addFooterView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listfooter_near_store, null);
        // The listener is attached even when the footer is not added, in which case the express
        // option is simply never shown.
        view.findViewById(R.id.rl_express).setOnClickListener(this);
        if (drugsType == 0) {
            lvNearStore.addFooterView(view, null, false);
        }
        // An empty store list also gets the header layout above it.
        if (entity.getData().size() == 0) {
            addHeaderView();
        }
        // The header and footer are attached before setAdapter. initData requests only once, so
        // this runs at most once.
        myAdapter = new NearStoreAdapter(this, NearStoreHolder.class);
        lvNearStore.setAdapter(myAdapter);
    }

    private void addHeaderView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.listheader_near_store, null);
        lvNearStore.addHeaderView(headView, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header and footer were added with null data, so tapping them yields null and is
        // ignored here. The footer's own click listener handles express.
        NearShopsEntity.DataEntity dataEntity = (NearShopsEntity.DataEntity) parent.getItemAtPosition(position);
        if (dataEntity != null) {
            if (dataEntity.getQuehuo() == 0) {
                toOrderConfirm(dataEntity.getName(), dataEntity.getId());//0不缺货
            } else {
                // A nonzero getQuehuo leads to the goods-detail screen with the order data and
                // shop id.
                Bundle bundle = new Bundle();
                bundle.putString("order_data", getIntent().getStringExtra("order_data"));
                bundle.putInt("shop_id", dataEntity.getId());
                startActivity(mContext, OrderNeedGoodsDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_express:
                // Express uses the name 快递 and shop id 0.
                toOrderConfirm("快递", 0);
                break;
        }
    }

    private void toOrderConfirm(String nearStore, int shop_id) {
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing OrderConfirmActivity in the task and
        // removes the screens above it, instead of stacking a new copy. An existing instance
        // receives these extras through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("drugs_type", drugsType);
        bundle.putString("near_store", nearStore);
        // Region, address and coordinates are relayed unchanged from the intent this activity
        // received.
        bundle.putString("province", getIntent().getStringExtra("province"));
        bundle.putString("city", getIntent().getStringExtra("city"));
        bundle.putString("area", getIntent().getStringExtra("area"));
        bundle.putString("address", getIntent().getStringExtra("address"));
        bundle.putInt("shop_id", shop_id);
        bundle.putDouble("order_lng", getIntent().getDoubleExtra("order_lng", 0));
        bundle.putDouble("order_lat", getIntent().getDoubleExtra("order_lat", 0));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
