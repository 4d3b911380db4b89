/*
 * Confirmation screen shown after a demand is submitted. initData sets fixed success texts, builds
 * a Novate client on the order base URL and fetches the order detail by the "order_num" extra. On
 * state 10, addFooterView attaches a footer with receiver, phone and address plus the list
 * adapter, and the adapter then receives the order's products. The back key, the title-bar left
 * action and the footer's "go stroll" button all lead through toHomeAction, which opens the home
 * tab and then the mall.
 */
package com.alveren.core.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.order.GetOrderDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.mall.MallActivity;
import com.alveren.core.ui.adapter.order.NeedRegisterSuccessAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.order.NeedRegisterSuccessHolder;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 提交需求成功界面
 */

public class NeedRegisterSuccessActivity extends BaseActivity {

    private InsideListView lvGoodsSuccess;
    private TextView txtSuccess, txtSuccessHint;
    /**
     * Stays null until addFooterView creates it, so setData on it may only follow that call.
     */
    private NeedRegisterSuccessAdapter mAdapter;
    private Novate novate;
    private GetOrderDetailEntity entity;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        // Reuses the payment-success layout; the texts set in initData change its wording for a
        // demand.
        setContentView(R.layout.activity_order_pay_success);
    }

    @Override
    protected void initView() {
        lvGoodsSuccess = (InsideListView) findViewById(R.id.lv_goods_success);
        txtSuccess = (TextView) findViewById(R.id.txt_success);
        txtSuccessHint = (TextView) findViewById(R.id.txt_success_hint);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("提交需求成功");
        txtSuccess.setText("需求已成功提交");
        txtSuccessHint.setText("需求已收到,工作人员会尽快与您取得联系,请保持电话畅通!");
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.ORDER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // The order number arrives as the "order_num" extra and is sent under the key "ordnum".
        parameters.put("ordnum", getIntent().getExtras().getString("order_num"));
        novate.get("getOrderDetail", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GetOrderDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 builds the footer and list; any other state leaves the list empty.
                if (entity.getState() == 10) {
                    // Must come first because it creates mAdapter, which the next line uses.
                    addFooterView();
                    mAdapter.setData(entity.getData().getProducts());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void addFooterView() {
        // Inflated with no parent, because the ListView takes ownership when it is added as a
        // footer.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listfooter_pay_success, null);
        TextView txtReceiver = (TextView) view.findViewById(R.id.txt_receiver);
        TextView txtPhone = (TextView) view.findViewById(R.id.txt_phone);
        TextView txtAddress = (TextView) view.findViewById(R.id.txt_address);
        // The click is routed to this activity's onClick, which checks for this id.
        view.findViewById(R.id.txt_go_stroll).setOnClickListener(this);
        // Added before setAdapter, which older ListView versions require; the footer is passed as
        // not selectable.
        lvGoodsSuccess.addFooterView(view, null, false);
        mAdapter = new NeedRegisterSuccessAdapter(this, NeedRegisterSuccessHolder.class);
        lvGoodsSuccess.setAdapter(mAdapter);
        txtReceiver.setText("收货人：" + entity.getData().getAddr_name());
        txtPhone.setText("电话：" + entity.getData().getMobile());
        txtAddress.setText("收货地址：" + entity.getData().getAddress());
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle its own clicks first.
        super.onClick(v);
        if (v.getId() == R.id.txt_go_stroll) {
            toHomeAction();
        }
    }

    @Override
    public void onBackPressed() {
        toHomeAction();
    }

    @Override
    protected void onLeftAction() {
        toHomeAction();
    }

    private void toHomeAction() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_HOME);
        // If HomeActivity is already in the task, CLEAR_TOP removes the activities above it, this
        // screen included, so the stack does not keep growing.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Started after HomeActivity, so MallActivity ends up on top of the home screen.
        startActivity(this, MallActivity.class);
    }
}
