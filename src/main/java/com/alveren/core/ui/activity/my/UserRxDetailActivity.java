/*
 * Shows one prescription order, read from the JSON string in the "rx_detail" extra, and lets the
 * user act on it. initData parses that JSON with Gson into entity. setData then fills the text
 * views and goods list, setExpressInfo picks the delivery lines by express_type, and getStateHint
 * shows the action buttons for the current status. Clicks open payment, delivery detail, the IM
 * web page or product screens, or send requests to the order service. Each request builds a Novate
 * client on HttpUrl.ORDER_URL and sends the order number with the common parameters. When the
 * reply's state is 10, most requests store a new status in state and rerun getStateHint.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.my.GetRequestListEntity;
import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.activity.order.UserOrderCommentActivity;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;
import com.alveren.core.ui.adapter.my.MyHistoryRxGoodsListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CancelOrderRefundDialog;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.ui.view.holder.my.MyHistoryRxGoodsListHolder;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 包名    com.alveren.core.ui.activity.my
 * 功能    UserRxDetail
 */

public class UserRxDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, CancelOrderRefundDialog.GetDataListener {

    /**
     * Every request method rebuilds this client, so it only holds the client of the latest call.
     */
    private Novate novate;
    private TextView txtOrderNum, txtOrderCtime, txtExpressType, txtExpressInfo, txtReceiver, txtPhone, txtAddress;
    private TextView txt_goods_money, txt_discount, txt_freight, txtAllAccount, txt_left, txt_pay, txt_service;
    private LinearLayout linExpress;

    private InsideListView lvGoods;
    /**
     * Only read after parsing in initData, so entity.getState() keeps the opening status while the
     * field state moves on.
     */
    private GetRequestListEntity.DataEntity entity;
    private MyHistoryRxGoodsListAdapter goodsAdapter;

    /**
     * Working status code as a string. It starts as entity.getState() and is overwritten after
     * successful requests; for example, "10" becomes "20" after confirmCOD. getStateHint and the
     * left and right dispatch methods compare against it.
     */
    private String state;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_user_rx_detail);
    }

    @Override
    protected void initView() {

        txtOrderNum = (TextView) findViewById(R.id.txt_order_num);
        txtOrderCtime = (TextView) findViewById(R.id.txt_order_ctime);
        txtExpressType = (TextView) findViewById(R.id.txt_express_type);
        txtExpressInfo = (TextView) findViewById(R.id.txt_express_info);
        linExpress = (LinearLayout) findViewById(R.id.lin_express);

        txtReceiver = (TextView) findViewById(R.id.txt_receiver);
        txtPhone = (TextView) findViewById(R.id.txt_phone);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        lvGoods = (InsideListView) findViewById(R.id.lv_goods);
        txt_goods_money = (TextView) findViewById(R.id.txt_goods_money);
        txt_discount = (TextView) findViewById(R.id.txt_discount);
        txt_freight = (TextView) findViewById(R.id.txt_freight);
        txtAllAccount = (TextView) findViewById(R.id.txt_all_account);
        txt_left = (TextView) findViewById(R.id.txt_left);
        txt_pay = (TextView) findViewById(R.id.txt_pay);
        txt_service = (TextView) findViewById(R.id.txt_service);
        // The activity itself is passed as the click listener, and onClick below dispatches by
        // view id.
        txt_left.setOnClickListener(this);
        txt_pay.setOnClickListener(this);
        txt_service.setOnClickListener(this);
        linExpress.setOnClickListener(this);

        goodsAdapter = new MyHistoryRxGoodsListAdapter(mContext, MyHistoryRxGoodsListHolder.class);
        lvGoods.setAdapter(goodsAdapter);
        lvGoods.setFocusable(false);
        lvGoods.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("清单明细");

        // The caller must supply "rx_detail" as JSON matching GetRequestListEntity.DataEntity. If
        // the value is missing, entity stays null, and setData dereferences it on its first line.
        String jsonStr = getIntent().getExtras().getString("rx_detail");
        entity = new Gson().fromJson(jsonStr, GetRequestListEntity.DataEntity.class);
        setData();
    }

    private void setData() {
        txtOrderNum.setText("订单号：" + entity.getOrdnum());
        txtOrderCtime.setText("创建时间：" + entity.getCtime());
        txtReceiver.setText("收货人：" + entity.getAddr_name());
        txtPhone.setText("电话：" + entity.getMobile());
        txtAddress.setText("收货地址：" + entity.getAddress());

        goodsAdapter.setData(entity.getProducts());

        // Amounts are shown exactly as received, prefixed with the yuan sign, with no formatting
        // or arithmetic; a total_price of "12.50" displays as ¥12.50.
        txt_goods_money.setText("¥" + entity.getPro_price());
        txt_discount.setText("¥" + entity.getPromotion_price());
        txt_freight.setText("¥" + entity.getCarr_price());
        txtAllAccount.setText("¥" + entity.getTotal_price());

        // state must be copied before the two calls below, because getStateHint reads this field
        // rather than entity.
        state = entity.getState();
        setExpressInfo();
        getStateHint();
    }

    private void setExpressInfo() {
        // The row is made visible first so that noExpressInfo can then hide it for courier orders
        // in status "0" or "10".
        linExpress.setVisibility(View.VISIBLE);
        // express_type is dereferenced directly, so the JSON must carry it. Values other than kd,
        // zt and dp leave both text views as the layout set them, while the row stays visible.
        if (entity.getExpress_type().equals("kd")) {
            noExpressInfo();
            txtExpressType.setText("配送方式：快递配送");
            // An empty express_name shows the stocking text 备货中. Otherwise the name and number are
            // combined; for example, name "X" and number "123" give "X(123)".
            String expressInfo = entity.getExpress_name().equals("") ? "备货中" : entity.getExpress_name() + "(" + entity.getExpress_num() + ")";
            txtExpressInfo.setText("配送信息：" + expressInfo);
        } else if (entity.getExpress_type().equals("zt")) {
            txtExpressType.setText("配送方式：到店自提");
            txtExpressInfo.setText("配送信息：" + entity.getExpress_name());
        } else if (entity.getExpress_type().equals("dp")) {
            txtExpressType.setText("配送方式：门店送货上门");
            txtExpressInfo.setText("配送信息：" + entity.getExpress_name());
        }
    }

    private void noExpressInfo() {
        // Reads entity.getState(), the status from the opening JSON, not the field state, so later
        // local changes do not affect it.
        if (entity.getState().equals("0") || entity.getState().equals("10")) {
            linExpress.setVisibility(View.GONE);
        }
    }

    private void getStateHint() {
        // Status "10" shows txt_left, plus txt_pay unless is_new_user is 1; any other status shows
        // only txt_service. For example, after confirmCOD succeeds, state becomes "20" and only
        // the service button remains.
        if (state.equals("10")) {
            if (entity.getIs_new_user() == 1) {
                txt_left.setVisibility(View.VISIBLE);
                txt_pay.setVisibility(View.GONE);
                txt_service.setVisibility(View.GONE);
            } else {
                txt_left.setVisibility(View.VISIBLE);
                txt_pay.setVisibility(View.VISIBLE);
                txt_service.setVisibility(View.GONE);
            }
        } else {
            txt_left.setVisibility(View.GONE);
            txt_pay.setVisibility(View.GONE);
            txt_service.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees the click first; the switch then handles the four ids registered in
        // initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_left:
                confirmCOD();
                break;

            case R.id.txt_pay:
                Bundle bundle = new Bundle();
                // OrderPayActivity receives the order number and total price under the same keys
                // that leftAction uses for status "10".
                bundle.putString("order_num", entity.getOrdnum());
                bundle.putString("total_price", entity.getTotal_price());
                startActivity(mContext, OrderPayActivity.class, bundle);
                break;

            case R.id.lin_express:
                expressDetail();
                break;

            case R.id.txt_service:
                Bundle bundle1 = new Bundle();
                bundle1.putString("common_web_url", HttpUrl.getIMService(mContext,"yaoshi",0,""));
                startActivity(mContext, IMWebActivity.class,bundle1);

                break;
        }
    }
    // 确认货到付款，成功后状态置为20
    private void confirmCOD() {
        // A fresh client without cache is built for each call. This request is a GET to
        // order_hdfk, while the other order actions below use POST.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // The common request parameters come from CommonRequestHead, and ordnum is added to that
        // same map.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", entity.getOrdnum());
        novate.get("order_hdfk", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    // The body is read fully into a String and parsed as CommonEntity. A read
                    // failure is logged and returns without touching the screen. A reply state
                    // other than 10 gives no feedback here, and network errors go to
                    // BaseLoadSubscriber.onError.
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (commonEntity.getState() == 10) {
                    showToast(commonEntity.getMsg());
                    // Only the field state changes and only the buttons are refreshed; the
                    // delivery row and entity keep their opening values.
                    state = "20";
                    getStateHint();

                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    // 物流详情
    private void expressDetail() {
        // Courier orders open the tracking page from entity.getUrl() in WebActivity. Otherwise
        // express_num must hold a numeric pharmacy id, since Integer.parseInt throws
        // NumberFormatException for anything else.
        if (entity.getExpress_type().equals("kd")) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("common_web_title", "物流信息查询");
            bundle1.putString("common_web_url", entity.getUrl());
            startActivity(this, WebActivity.class, bundle1);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("pharmacy_id", Integer.parseInt(entity.getExpress_num()));
            startActivity(this, PharmacyDetailActivity.class, bundle);
        }
    }

    private void rightAction() {
        // Maps each status to a confirmation step: 10 cancel, 20 refund-cancel dialog, 30 confirm
        // receipt, 40 or 50 after-sales. Any other status does nothing.
        if (state.equals("10")) {
            cancelOrderDialog();
        } else if (state.equals("20")) {
            cancelOrderRefundDialog();
        } else if (state.equals("30")) {
            sureShDialog();
        } else if (state.equals("40") || state.equals("50")) {
            applyServiceDialog();
        }
    }

    private void cancelOrderRefundDialog() {
        // The dialog is shown first and this activity is then registered as its data listener; the
        // refund details entered there come back through setData below.
        CancelOrderRefundDialog.show(getSupportFragmentManager());
        CancelOrderRefundDialog.setGetDataListener(this);
    }

    private void leftAction() {
        // Status 10 opens payment, 20 sends a reminder, and 40 opens the comment screen with the
        // whole entity turned back into JSON; any other status does nothing.
        if (state.equals("10")) {
            Bundle bundle = new Bundle();
            bundle.putString("order_num", entity.getOrdnum());
            bundle.putString("total_price", entity.getTotal_price());
            startActivity(mContext, OrderPayActivity.class, bundle);
        } else if (state.equals("20")) {
            remindOrder();
        } else if (state.equals("40")) {
            Bundle bundle = new Bundle();
            bundle.putString("user_order_entity", new Gson().toJson(entity));
            startActivity(mContext, UserOrderCommentActivity.class, bundle);
        }
        // 50情况 暂时不处理
    }

    private void cancelOrderDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_content", "是否取消该订单?");
        bundle.putString("custom_dialog_leftbtn", "取消");
        bundle.putString("custom_dialog_rightbtn", "确定");
        CustomDialog.show(getSupportFragmentManager(), bundle);
        // The right button dismisses the dialog and only then starts cancelOrder; the left button
        // gets no listener here.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialog.dismissDialog();
                cancelOrder();
            }
        });
    }

    private void cancelOrder() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", entity.getOrdnum());
        // Sends only ordnum and the common parameters. On reply state 10 the status becomes "0",
        // so getStateHint takes its else branch and shows only the service button.
        novate.post("cancelOrder", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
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
                    showToast("取消订单成功");
                    state = "0";
                    getStateHint();
                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void sureShDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_content", "是否确认收货?");
        bundle.putString("custom_dialog_leftbtn", "取消");
        bundle.putString("custom_dialog_rightbtn", "确定");
        CustomDialog.show(getSupportFragmentManager(), bundle);
        // Same dialog pattern as cancelOrderDialog, with shConfirm as the confirmed action.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialog.dismissDialog();
                shConfirm();
            }
        });
    }

    private void shConfirm() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", entity.getOrdnum());
        novate.post("shConfirm", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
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
                    showToast("确认收货成功");
                    // Status "40" is treated by getStateHint like any status other than "10".
                    state = "40";
                    getStateHint();

                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void applyServiceDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_content", "是否申请售后?");
        bundle.putString("custom_dialog_leftbtn", "取消");
        bundle.putString("custom_dialog_rightbtn", "确定");
        CustomDialog.show(getSupportFragmentManager(), bundle);
        // Same dialog pattern again, with applyBack as the confirmed action.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialog.dismissDialog();
                applyBack();
            }
        });
    }

    private void applyBack() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", entity.getOrdnum());
        novate.post("applyBack", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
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
                    showToast("成功申请售后");
                    // Success sets status "60", which leaves only the service button visible.
                    state = "60";
                    getStateHint();
                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void remindOrder() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", entity.getOrdnum());
        // Reminder only: success shows a toast and leaves state and the buttons unchanged.
        novate.post("remindOrder", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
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
                    showToast("提醒成功");
                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This local entity hides the field of the same name. Items come from entity.getProducts()
        // through the adapter and are cast to OrderListEntity's product type, so the adapter's
        // data must be of that type. The id string must parse as an int for GoodsDetailActivity.
        OrderListEntity.DataEntity.ProductsEntity entity = (OrderListEntity.DataEntity.ProductsEntity) parent.getItemAtPosition(position);
        if (entity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("mall_goods_id", Integer.parseInt(entity.getId()));
            startActivity(mContext, GoodsDetailActivity.class, bundle);
        }
    }


    @Override
    public void setData(String pay_type, String account, String truename, String reason) {
        // Callback from CancelOrderRefundDialog.GetDataListener; the four values entered in the
        // dialog go straight to the refund request.
        cancelOrderRefund(pay_type, account, truename, reason);
    }

    private void cancelOrderRefund(String pay_type, String account, String truename, String reason) {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", entity.getOrdnum());
        parameters.put("pay_type", pay_type);
        parameters.put("account", account);
        parameters.put("truename", truename);
        parameters.put("reason", reason);
        // Posts to the same cancelOrder endpoint as cancelOrder, adding pay_type, account,
        // truename and reason. Success sets status "21".
        novate.post("cancelOrder", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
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
                    showToast("取消订单成功");
                    state = "21";
                    getStateHint();

                } else {
                    // Unlike the other requests, a reply state other than 10 shows the server's
                    // message through MyApplication.
                    MyApplication.getInstance().showToast(commonEntity.getMsg());
                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
