/*
 * Binds one booking record into a list row and drives the actions its state allows: cancelling or
 * paying an unpaid booking, opening a QR code for a paid one, and rating a visited one. setData
 * stores the record in dataEntity, and setItemType chooses which views are visible from its state
 * code; onClick reads the same field. Cancel and comment each post to the doctor service. On
 * success they change the adapter's list entry in place, removing it or marking it commented, and
 * then notifyDataSetChanged redraws the rows. A response with state 1 shows the server message and
 * opens the login screen.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.my.MyRegisterEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MyRegisterActivity;
import com.alveren.core.ui.activity.my.MyRegisterQrCodeActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.adapter.my.MyRegisterAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.CusImageView;
import com.alveren.core.ui.view.window.StarCommentPopupWindow;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Serves as click listener for the QR code, action and pay views, branching on view id.
 */
public class MyRegisterHolder extends ViewHolder<MyRegisterEntity.DataEntity> implements View.OnClickListener {

    private TextView txt_visit_time;
    private TextView txt_appoint_num;
    private TextView txt_appoint_doctor;
    private TextView txt_register_money;
    private TextView txt_patient;
    private TextView txt_register_time;
    private TextView txt_comment;
    private RatingBar rating_bar;
    private CusImageView img_qrcode;
    private TextView txt_state;
    private CusButton btn_action;
    private CusButton btn_go_pay;
    private RelativeLayout rel_my_register;

    private Novate novate;
    /**
     * Set in initViewHolder by casting mContext, so the holder must be created with a
     * MyRegisterActivity.
     */
    private MyRegisterActivity activity;
    /**
     * The record last bound to this row. Click handlers and requests read it, so they follow
     * whichever record the recycled holder currently shows.
     */
    private MyRegisterEntity.DataEntity dataEntity;
    /**
     * Replaced on each comment() call. The success callback dismisses whichever popup this field
     * holds when the response arrives.
     */
    private StarCommentPopupWindow popupWindow;
    private MyRegisterAdapter myAdapter;

    public MyRegisterHolder(Context mContext, MyRegisterAdapter baseListAdapter) {
        super(mContext, baseListAdapter);
        this.myAdapter = baseListAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_register);
    }

    @Override
    protected void initViewHolder() {
        txt_visit_time = (TextView) findViewById(R.id.txt_visit_time);
        txt_appoint_num = (TextView) findViewById(R.id.txt_appoint_num);
        txt_appoint_doctor = (TextView) findViewById(R.id.txt_appoint_doctor);
        txt_register_money = (TextView) findViewById(R.id.txt_register_money);
        txt_patient = (TextView) findViewById(R.id.txt_patient);
        txt_register_time = (TextView) findViewById(R.id.txt_register_time);
        txt_comment = (TextView) findViewById(R.id.txt_comment);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        img_qrcode = (CusImageView) findViewById(R.id.img_qrcode);
        txt_state = (TextView) findViewById(R.id.txt_state);
        btn_action = (CusButton) findViewById(R.id.btn_action);
        btn_go_pay = (CusButton) findViewById(R.id.btn_go_pay);
        rel_my_register = (RelativeLayout) findViewById(R.id.rel_my_register);

        img_qrcode.setOnClickListener(this);
        btn_action.setOnClickListener(this);
        btn_go_pay.setOnClickListener(this);

        activity = (MyRegisterActivity) mContext;
    }

    @Override
    public void setData(int position, MyRegisterEntity.DataEntity data) {
        // Must be stored before setItemType, which reads only this field.
        dataEntity = data;
        txt_visit_time.setText("就诊时间：" + data.getReg_date() + "  " + data.getXingqi() + "  " + data.getReg_time());
        txt_appoint_num.setText("    预约号：" + data.getReg_num());
        txt_appoint_doctor.setText("预约医生：" +data.getDoctor()+"  "+ data.getTitle() );
        txt_register_money.setText("    挂号费：¥" + data.getReg_money() + "元");
        txt_patient.setText("    就诊人：" + data.getReg_user());
        txt_register_time.setText("挂号时间：" + data.getAdd_time());
        setItemType();
    }

    private void setItemType() {
        // Comment and rating start hidden on each bind, and only state 50 shows them again. This
        // keeps a recycled row from showing another booking's review.
        txt_comment.setVisibility(View.GONE);
        rating_bar.setVisibility(View.GONE);
        //10未支付 20已支付 40已就诊 50已评价
        if (dataEntity.getState().equals("10")) {
            img_qrcode.setVisibility(View.GONE);
            txt_state.setVisibility(View.GONE);
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setText("取消挂号");
            btn_go_pay.setVisibility(View.VISIBLE);
        } else if (dataEntity.getState().equals("20")) {
            img_qrcode.setVisibility(View.VISIBLE);
            txt_state.setVisibility(View.GONE);
            btn_action.setVisibility(View.GONE);
            btn_go_pay.setVisibility(View.GONE);
        } else if (dataEntity.getState().equals("40")) {
            img_qrcode.setVisibility(View.GONE);
            txt_state.setVisibility(View.VISIBLE);
            txt_state.setText("已就诊");
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setText("评价");
            btn_go_pay.setVisibility(View.GONE);
        } else if (dataEntity.getState().equals("50")) {
            img_qrcode.setVisibility(View.GONE);
            txt_state.setVisibility(View.VISIBLE);
            txt_state.setText("已评价");
            btn_action.setVisibility(View.GONE);
            btn_go_pay.setVisibility(View.GONE);
            txt_comment.setVisibility(View.VISIBLE);
            txt_comment.setText("用户评价：" + dataEntity.getComment());
            rating_bar.setVisibility(View.VISIBLE);
            // The score is stored as a string and must parse as a float, e.g. "4" gives 4.0 stars;
            // a non-numeric value throws NumberFormatException.
            rating_bar.setRating(Float.parseFloat(dataEntity.getScore()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_qrcode://二维码
                toMakeQRCode();
                break;
            // btn_action serves two states with different labels, so the click branches on the
            // same codes setItemType used. Other states do nothing.
            case R.id.btn_action:
                if (dataEntity.getState().equals("10")) {//取消挂号
                    cancelRegisterDialog();
                } else if (dataEntity.getState().equals("40")) {//评价
                    comment();
                }
                break;
            case R.id.btn_go_pay://去支付
                toPay();
                break;
        }
    }

    /**
     * 跳转去支付
     */
    private void toPay() {
        // The payment screen receives the order number, with the registration fee as the total
        // price.
        Bundle data = new Bundle();
        data.putInt("from_activity_type", 1);//1 代表来源于挂号
        data.putString("order_num", dataEntity.getOrdnum());
        data.putString("total_price", dataEntity.getReg_money());

        Intent intent = new Intent(mContext, OrderPayActivity.class);
        intent.putExtras(data);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到生成二维码界面
     */
    private void toMakeQRCode() {
        Bundle data = new Bundle();
        // The QR payload is the fixed prefix 1 and a comma, followed by the booking number, e.g.
        // reg_num "A12" gives "1,A12".
        data.putString("qrcode_content", "1," + dataEntity.getReg_num());
        Intent intent = new Intent(mContext, MyRegisterQrCodeActivity.class);
        intent.putExtras(data);
        mContext.startActivity(intent);
    }

    /**
     * 挂号评价
     */
    private void comment() {
        // A new popup is built on each tap. The listener submits only non-empty text; empty text
        // shows a toast and leaves the popup open.
        popupWindow = new StarCommentPopupWindow(mContext);
        popupWindow.setOnCommentContentListener(new StarCommentPopupWindow.OnCommentContentListener() {
            @Override
            public void onCommentContext(String comment, int score) {
                if (!TextUtils.isEmpty(comment)) {
                    subGuahaoComment(comment, score);
                } else {
                    activity.showToast("评论内容不能为空");
                }
            }
        });
        // The popup is anchored at the bottom of this row's root layout, and the soft keyboard is
        // raised for typing.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(rel_my_register, Gravity.BOTTOM, 0, 0);
            ToolUtils.showSoftInput(mContext);
        }
    }

    private void subGuahaoComment(final String comment, final int score) {
        // A client is built for each request against the doctor service base URL, with caching off
        // and a connect timeout of 10.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        // Common request parameters come first, and id, comment and score are added to them.
        final Map<String,Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("id", dataEntity.getId());
        parameters.put("comment", comment);
        parameters.put("score", score);

        // Captured now so the response updates the entry that was rated, even if the holder has
        // since been bound to another row.
        final MyRegisterEntity.DataEntity commentEntity = dataEntity;
        novate.post("commentGuahao", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ResponseBody value) {
                CommonEntity comEntity = null;
                try {
                    // The whole body is read as a string and mapped to CommonEntity. A read
                    // failure leaves comEntity null, and the response is ignored.
                    comEntity = new Gson().fromJson(new String(value.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (comEntity == null) {
                    return;
                }
                // State 10 is handled as success. The popup is closed and cleared, and the entry
                // is set to state 50 with the submitted comment and score, so the redraw shows it
                // as commented without a reload.
                if(comEntity.getState() == 10){
                    popupWindow.dismiss();
                    popupWindow.clearComment();
                    commentEntity.setState("50");
                    commentEntity.setComment(comment);
                    commentEntity.setScore(String.valueOf(score));
                    myAdapter.notifyDataSetChanged();
                    ToolUtils.hideSoftInput(mContext);
                }else if (comEntity.getState() == 1) {
                    activity.showToast(comEntity.getMsg());
                    activity.startActivity(mContext, LoginActivity.class);
                }
            }
        });
    }

    /**
     * 取消预约对话框
     */
    private void cancelRegisterDialog() {
        Bundle data = new Bundle();
        data.putString("custom_dialog_content", "是否取消该订单?");
        data.putString("custom_dialog_leftbtn", "取消");
        data.putString("custom_dialog_rightbtn", "确定");
        // The dialog text and button labels are passed by key, and the confirm listener is then
        // set through the dialog's static setter.
        CustomDialog.show(activity.getSupportFragmentManager(), data);

        // The request starts only from the right (confirm) button, which closes the dialog first.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                cancelRegister();
            }
        });
    }

    /**
     * 取消预约
     */
    private void cancelRegister() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        final Map<String,Object> parameters = CommonRequestHead.getComParameters(mContext);
        // The method parameter tells the optGuahao endpoint which operation to perform.
        parameters.put("method", "cancel");
        parameters.put("id", dataEntity.getId());

        // Captured so the response removes the entry that was cancelled, not whatever record the
        // holder shows later.
        final MyRegisterEntity.DataEntity cancelEntity = dataEntity;
        novate.post("optGuahao", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ResponseBody value) {
                CommonEntity comEntity = null;
                try {
                    comEntity = new Gson().fromJson(new String(value.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (comEntity == null) {
                    return;
                }
                if(comEntity.getState() == 10){
                    // Removes the captured entry from the adapter's own list, so the row
                    // disappears without reloading.
                    myAdapter.getData().remove(cancelEntity);
                    myAdapter.notifyDataSetChanged();
                }else if (comEntity.getState() == 1) {
                    activity.showToast(comEntity.getMsg());
                    activity.startActivity(mContext, LoginActivity.class);
                }
            }
        });
    }
}
