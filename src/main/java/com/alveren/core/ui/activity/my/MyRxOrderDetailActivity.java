/*
 * Loads one prescription by the "id" intent extra, shows its title, drugs and photos, and lets the
 * user buy the listed drugs. initData builds a Novate client on USER_URL and calls requestData.
 * Its response fills rxDetailEntity and the two list adapters and decides whether the buy button
 * is enabled. A click on that button runs orderConfirm, which replaces novate with a client on
 * ORDER_URL, posts the drug list and, on success, opens OrderConfirmActivity with the returned
 * confirmation. Both responses count as successful only when the parsed state is 10.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.RxDetailEntity;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;
import com.alveren.core.ui.adapter.my.MyRxDrugsAdapter;
import com.alveren.core.ui.adapter.my.MyRxPicAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.my.MyRxDrugsHolder;
import com.alveren.core.ui.view.holder.my.MyRxPicHolder;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

//处方详情
public class MyRxOrderDetailActivity extends BaseActivity {
    private TextView txtTitle;//标题
    private InsideListView lvDrugs;//药品列表
    private InsideListView lvPicture;//照片列表
    private TextView txt_buy_drugs;//购买处方按钮

    //数据请求
    private Novate novate;
    /**
     * Holds the last parsed detail response; orderConfirm reads its drug list, so requestData must
     * have filled it before the buy button is used.
     */
    private RxDetailEntity rxDetailEntity;
    private MyRxDrugsAdapter myRxDrugsAdapter;//药品
    private MyRxPicAdapter myRxPicAdapter;//图片

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_rx_order_detail);
    }

    @Override
    protected void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        lvDrugs = (InsideListView) findViewById(R.id.lvDrugs);
        lvPicture = (InsideListView) findViewById(R.id.lvPicture);
        txt_buy_drugs = (TextView) findViewById(R.id.txt_buy_drugs);
        txt_buy_drugs.setOnClickListener(this);
        myRxDrugsAdapter = new MyRxDrugsAdapter(mContext, MyRxDrugsHolder.class);
        lvDrugs.setAdapter(myRxDrugsAdapter);

        myRxPicAdapter = new MyRxPicAdapter(mContext, MyRxPicHolder.class);
        lvPicture.setAdapter(myRxPicAdapter);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.USER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        initTitle("处方详情");

        requestData();
    }

    //获取处方详情
    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        // The id passed in by the caller is sent as is; 0 is sent when the extra is missing.
        parameters.put("id", getIntent().getIntExtra("id", 0));
        novate.get("rxDetail", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

            @Override
            public void onNext(ResponseBody responseBody) {
                // If the body cannot be read, the callback returns early and leaves the screen and
                // any earlier rxDetailEntity as they were.
                try {
                    rxDetailEntity = new Gson().fromJson(new String(responseBody.bytes()), RxDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (rxDetailEntity.getState() == 10) {// 正确
                    txtTitle.setText(rxDetailEntity.getData().getTitle());
                    myRxDrugsAdapter.setData(rxDetailEntity.getData().getPros());
                    myRxPicAdapter.setData(rxDetailEntity.getData().getImages());
                    // An empty drug list marks a prescription still waiting for back-office
                    // review, so the button is disabled and shows that text. One or more drugs
                    // make it an enabled buy button.
                    if (rxDetailEntity.getData().getPros().size() == 0) {//后台审核
                        txt_buy_drugs.setText("待后台审核");
                        txt_buy_drugs.setEnabled(false);
                    } else {
                        txt_buy_drugs.setText("按方买药");
                        txt_buy_drugs.setEnabled(true);
                    }
                }
            }

            // Only the base subscriber's error handling runs, and the screen keeps whatever it
            // showed before.
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_buy_drugs:// 按方买药
                orderConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * 生成订单前的确认
     */
    private void orderConfirm() {
        // Replaces the USER_URL client held in novate with one on ORDER_URL, so every later call
        // through this field goes to ORDER_URL.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.ORDER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        List<String> prosStr = new ArrayList<>();
        // The drug list is serialized once and kept final, so the success callback can pass the
        // same JSON on as order_data.
        final String data = new Gson().toJson(rxDetailEntity.getData().getPros());
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("data", data);

        novate.post("orderConfirm", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {

            @Override
            public void onNext(ResponseBody responseBody) {
                OrderConfirmEntity orderConfirmEntity = null;
                try {
                    orderConfirmEntity = new Gson().fromJson(new String(responseBody.bytes()),
                            OrderConfirmEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // OrderConfirmActivity receives three strings: the source tag rxcart, the whole
                // confirmation re-serialized with Gson, and the drug JSON that was posted.
                if (orderConfirmEntity.getState() == 10) {// 正确,跳转到订单确认页面
                    Bundle b = new Bundle();
                    b.putString("confirm_order_form", "rxcart");
                    b.putString("order_confirm_entity", new Gson().toJson(orderConfirmEntity));
                    b.putString("order_data", data);
                    startActivity(mContext,
                            OrderConfirmActivity.class, b);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
