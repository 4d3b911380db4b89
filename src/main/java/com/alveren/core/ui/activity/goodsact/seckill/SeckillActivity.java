/*
 * Runs a single flash-sale ("seckill") item screen. On start it fetches the item with id 0 from
 * the "seckillInfo" endpoint, fills the views and starts a countdown from the remaining seconds;
 * when the countdown calls timeStop, the buy button is enabled. Tapping the button opens a dialog
 * with two paths. One path places a "secOrder" request with store_type 20 after a random delay,
 * then opens SeckillPayActivity with the order number and total price. The other path opens
 * SeckillUserAddressActivity and passes the item id so the order is placed there with an address.
 * The entity field is filled by requestData and read by updateView, secOrder and the dialog
 * listeners, so those need a successful load first.
 */
package com.alveren.core.ui.activity.goodsact.seckill;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.goodsact.SeckillInfoEntity;
import com.alveren.core.entity.order.CreateOrderEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.pay.seckill.SeckillPayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.HintSeckillReceiveDialog;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.custom.SnapUpCountDownTimerView;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

/**
 * 秒杀
 */

public class SeckillActivity extends BaseActivity implements SnapUpCountDownTimerView.ObserverTime {

    private SnapUpCountDownTimerView timerView;
    private CusButton btnSeckill;

    private ImageView imgSeckill;
    private TextView txtSeckillName;
    private TextView txtSeckillPriceName;
    private TextView txtMarketPrice;
    private TextView txtPrice;
    private TextView txtSeckillNum;

    /**
     * One client is built in initData and shared by requestData and secOrder, so it must exist
     * before either runs.
     */
    private Novate novate;

    private SeckillInfoEntity entity;

    /**
     * Holds the delayed order runnable posted by goSeckill. onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_seckill);
    }

    @Override
    protected void initView() {
        timerView = (SnapUpCountDownTimerView) findViewById(R.id.timer_view);
        btnSeckill = (CusButton) findViewById(R.id.btn_seckill);
        timerView.setObserverTime(this);

        imgSeckill = (ImageView) findViewById(R.id.img_seckill);
        txtSeckillName = (TextView) findViewById(R.id.txt_seckill_name);
        txtSeckillPriceName = (TextView) findViewById(R.id.txt_seckill_price_name);
        txtMarketPrice = (TextView) findViewById(R.id.txt_market_price);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtSeckillNum = (TextView) findViewById(R.id.txt_seckill_num);

        btnSeckill.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        novate = new Novate.Builder(mContext).baseUrl(HttpUrl.PROMOTION_URL).addLog(true).addCache(false).connectTimeout(10).build();
        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        // Asks for item id 0. The id used for ordering comes from the response, not from this
        // value.
        parameters.put("id", 0);
        novate.get("seckillInfo", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // If reading the body throws, entity keeps its earlier value, which is null on
                    // the first load, so the view is not updated.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), SeckillInfoEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A state of 10 is treated as success; any other state leaves the screen unfilled
                // and the timer unstarted.
                if (entity != null && entity.getState() == 10) {
                    updateView();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void updateView() {
        ImageLoaderUtil.displayImage(entity.getData().getPic(), imgSeckill);
        txtSeckillName.setText(entity.getData().getName());
        txtSeckillPriceName.setText(entity.getData().getPrice_name());
        txtMarketPrice.setText("原价" + entity.getData().getS_price());
        txtPrice.setText(entity.getData().getSec_price());
        txtSeckillNum.setText("共" + entity.getData().getLimit_num() + "份");
        // remain_sec arrives as a string of whole seconds. A non-numeric value makes parseInt
        // throw NumberFormatException.
        int time = Integer.parseInt(entity.getData().getRemain_sec());
        if (time < 60) {
            timerView.setTime(0, 0, time);
        } else if (time / 60 < 60) {
            timerView.setTime(0, time / 60, time % 60);
        } else {
            timerView.setTime(time / 60 / 60, time / 60 % 60, time % 60 % 60);
        }
        // When the countdown reaches zero, the timer view calls timeStop through the observer
        // registered in initView.
        timerView.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_seckill:
                showDialog();
                break;
        }
    }

    /**
     * The order request is delayed by a random 0–4999 ms. The Handler posts to the thread that
     * created the activity, which is the click thread.
     */
    private void goSeckill() {
        Random random = new Random();
        int r = random.nextInt(5000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secOrder();
            }
        }, r);
    }

    private void secOrder() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        // Needs entity to have loaded successfully, because the item id comes from its data.
        // store_type 20 marks this path, while the address path sends 10.
        parameters.put("id", entity.getData().getId());
        parameters.put("store_type", 20);
        novate.get("secOrder", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // This local variable shadows the entity field, so the loaded item stays intact
                // for later clicks.
                CreateOrderEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CreateOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (entity != null && entity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_num", entity.getData().getOrdnum());
                    bundle.putString("total_price", entity.getData().getTotal_price());
                    // Passes the order number and total price under the keys "order_num" and
                    // "total_price".
                    startActivity(mContext, SeckillPayActivity.class, bundle);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void showDialog() {
        // The dialog is driven through static methods. Both listeners are attached right after
        // show, and each listener closes the dialog once its action has started.
        HintSeckillReceiveDialog.show(getSupportFragmentManager());
        HintSeckillReceiveDialog.setGoSinceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSeckill();
                // Dismissing does not cancel the order. The delayed runnable posted by goSeckill
                // still runs unless onDestroy clears the handler.
                HintSeckillReceiveDialog.dismissDialog();
            }
        });
        HintSeckillReceiveDialog.setGoExpressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The "seckill_id" key is what SeckillUserAddressActivity reads when placing the
                // order.
                bundle.putInt("seckill_id", entity.getData().getId());
                startActivity(mContext, SeckillUserAddressActivity.class, bundle);
                HintSeckillReceiveDialog.dismissDialog();
            }
        });
    }

    @Override
    public void timeStop() {
        // This is the only place in this class that enables the buy button, so buying becomes
        // possible only once the countdown ends.
        btnSeckill.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed secOrder, so an order scheduled within the last five seconds
        // is not sent after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
