/*
 * Shows a full-width bottom dialog that collects a shipping address and submits a request to join
 * a mini group. show() replaces any dialog already added under NAME and keeps the new one in a
 * static field that dismissDialog() uses. onCreateView reads "json_str" and "mini_group_id" from
 * the arguments, parses the detail JSON and prefills the fields and the total. Tapping the area
 * opens BottomSetAddressDialog, which sends back a "province、city、area" string through
 * onActivityResult. Submitting checks the fields and posts joinMinituan. State 10 opens
 * OrderPayActivity and state 1 opens LoginActivity.
 */
package com.alveren.core.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.minigroup.MiniGroupDetailEntity;
import com.alveren.core.entity.order.CreateOrderEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.utils.StringUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class BottomMiniGroupSubmitInfoDialog extends DialogFragment implements View.OnClickListener {

    private static final String NAME = "bottom_mini_group_submit_info_dialog";
    /**
     * Target request code for the area picker. BottomSetAddressDialog reads this constant directly
     * when it calls back, so both classes share one value.
     */
    protected static final int REUEST_CODDE_SELECT_AREA = 20; //设置区域
    /**
     * The most recently shown instance. dismissDialog() acts on it, and it stays null until show()
     * runs once.
     */
    private static BottomMiniGroupSubmitInfoDialog mDialog;

    private ClearEditText editReceiver; //收件人
    private ClearEditText editPhone; //手机号
    private TextView txtArea; //所在地区
    private ClearEditText editAddress; //详细地址
    private TextView txtAccount; //金额
    private TextView txtCarrPrice; //运费
    private CusButton btnSubmitOrder; //提交订单

    /**
     * The raw detail JSON is kept so it can be passed unchanged to the area picker, which parses
     * it again for prefill.
     */
    private String json_str;
    private String miniGroupId;

    private Novate novate;
    private MiniGroupDetailEntity entity;


    public static BottomMiniGroupSubmitInfoDialog show(FragmentManager manager, Bundle bundle) {
        // Flushing pending transactions first lets findFragmentByTag see a dialog that was
        // committed just before. The old one is then removed, so the new dialog does not stack on
        // it.
        manager.executePendingTransactions();
        BottomMiniGroupSubmitInfoDialog dialog = (BottomMiniGroupSubmitInfoDialog) manager
                .findFragmentByTag(NAME);
        FragmentTransaction transaction = null;
        if (dialog != null) {
            transaction = manager.beginTransaction();
        }
        if (transaction != null) {
            transaction.remove(dialog).commit();
        }
        mDialog = newInstance();
        mDialog.show(manager, NAME);
        // show() only commits a transaction, so these arguments are in place by the time
        // onCreateView reads them.
        mDialog.setArguments(bundle);
        mDialog.setCancelable(true);

        return mDialog;
    }


    private static BottomMiniGroupSubmitInfoDialog newInstance() {
        BottomMiniGroupSubmitInfoDialog dialog = new BottomMiniGroupSubmitInfoDialog();
        // The window's size, gravity and animation are set later, in onStart.
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_bottom_minigroup_submit_info, container, false);

        editReceiver = (ClearEditText) view.findViewById(R.id.edit_receiver);
        editPhone = (ClearEditText) view.findViewById(R.id.edit_phone);
        txtArea = (TextView) view.findViewById(R.id.txt_area);
        editAddress = (ClearEditText) view.findViewById(R.id.edit_address);
        txtAccount = (TextView) view.findViewById(R.id.txt_account);
        txtCarrPrice = (TextView) view.findViewById(R.id.txt_carr_price);
        btnSubmitOrder = (CusButton) view.findViewById(R.id.btn_submit_order);

        txtArea.setOnClickListener(this);
        btnSubmitOrder.setOnClickListener(this);

        // The arguments must hold "json_str". Its address and product data drive setViewData.
        json_str = getArguments().getString("json_str");
        miniGroupId = getArguments().getString("mini_group_id");
        entity = new Gson().fromJson(json_str, MiniGroupDetailEntity.class);
        setViewData();
        return view;
    }


    private void setViewData() {
        // A null saved name means there is no stored address, so the area keeps its placeholder
        // text in grey. Otherwise every field is filled in.
        if (entity.getData().getAddress().getName() == null) {
            txtArea.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_787878));
        } else {
            editReceiver.setText(entity.getData().getAddress().getName());
            // Puts the cursor after the prefilled name instead of at its start.
            editReceiver.setSelection(entity.getData().getAddress().getName().length());
            editPhone.setText(entity.getData().getAddress().getMobile());
            // Uses the same "、" separator that joinMiniGroup splits on, so a prefilled area can be
            // submitted without reopening the picker.
            txtArea.setText(entity.getData().getAddress().getProvince() + "、" + entity.getData().getAddress().getCity() + "、" + entity.getData().getAddress().getArea());
            txtArea.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_323232));
            editAddress.setText(entity.getData().getAddress().getAddress());
        }
        //总金额
        String totalAccount = StringUtil.formatDecimalOne(Float.parseFloat(entity.getData().getProductInfo().getPrice()) + Float.parseFloat(entity.getData().getProductInfo().getCarr_price()));
        // The total is price plus carr_price, each parsed from its string as a float. For example,
        // "19.9" and "5" give 24.9, which is passed to formatDecimalOne.
        txtAccount.setText("¥" + totalAccount);
        // Shipping is shown as the raw string from the entity, not reformatted like the total.
        txtCarrPrice.setText("(含运费:¥" + entity.getData().getProductInfo().getCarr_price() + ")");
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window is widened to the screen width and anchored to the bottom. This runs in
        // onStart because the dialog window exists by then.
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow()
                    .getAttributes();
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setWindowAnimations(
                    R.style.dialog_animation);
        }
    }


    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit_order) {
            joinMiniGroup();
        } else if (id == R.id.txt_area) {
            Bundle bundle = new Bundle();
            // Passes the detail JSON so the picker can prefill the saved province, city and area
            // and their ids.
            bundle.putString("json_str", json_str);
            // The picker reports back through onActivityResult with REUEST_CODDE_SELECT_AREA.
            BottomSetAddressDialog.show(getFragmentManager(), bundle).setTargetFragment(this, REUEST_CODDE_SELECT_AREA);
        }
    }


    private void joinMiniGroup() {
        // A trimmed empty field, or an area still equal to the placeholder "所在地区", stops the
        // request with a toast.
        if(editReceiver.getText().toString().trim().equals("") || editPhone.getText().toString().trim().equals("") || txtArea.getText().toString().equals("所在地区") || editAddress.getText().toString().trim().equals("")) {
            MyApplication.getInstance().showToast("输入收件人或地址信息不能为空");
        } else {
            // A new client is built on each submit, with a 10 connect timeout and logging on.
            novate = new Novate.Builder(getActivity())
                    .baseUrl(HttpUrl.MINIGROUP_URL)
                    .addLog(true)
                    .addCache(false)
                    .connectTimeout(10)
                    .build();
            Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
            // Index 0, 1 and 2 of the "、" split hold province, city and area. Both setViewData and
            // the picker result build the text in that format.
            parameters.put("province", txtArea.getText().toString().split("、")[0]);
            parameters.put("city", txtArea.getText().toString().split("、")[1]);
            parameters.put("area", txtArea.getText().toString().split("、")[2]);
            parameters.put("address", editAddress.getText().toString());
            parameters.put("addr_name", editReceiver.getText().toString());
            parameters.put("addr_tel", editPhone.getText().toString());
            parameters.put("group_id", miniGroupId);  //拼团的团ID
            // "buylog_id" is optional in the arguments and defaults to 0.
            parameters.put("buylog_id", getArguments().getInt("buylog_id", 0));
            novate.post("joinMinituan", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
                @Override
                public void onNext(ResponseBody responseBody) {
                    CreateOrderEntity orderEntity = null;
                    try {
                        // The body is read as bytes and parsed. If reading throws, the error is
                        // printed and the method returns with no further handling.
                        orderEntity = new Gson().fromJson(new String(responseBody.bytes()), CreateOrderEntity.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // State 10 opens the payment screen with the order number and total. The 2 in
                    // from_activity_type marks the mini-group origin. State 1 shows the server
                    // message and opens login. Other states get no handling in this method.
                    if (orderEntity.getState() == 10) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from_activity_type", 2); //2表示拼团界面过去
                        bundle.putString("order_num", orderEntity.getData().getOrdnum());
                        bundle.putString("total_price", orderEntity.getData().getTotal_price());
                        Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (orderEntity.getState() == 1) {
                        MyApplication.getInstance().showToast(orderEntity.getMsg());
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                    }
                }

                @Override
                public void onError(com.tamic.novate.Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area picker's request code is handled. Its text replaces the area as-is and
        // becomes the input that joinMiniGroup splits.
        switch (requestCode) {
            case REUEST_CODDE_SELECT_AREA:
                txtArea.setText(data.getStringExtra("str_area")); //设置地区
                break;
        }
    }
}
