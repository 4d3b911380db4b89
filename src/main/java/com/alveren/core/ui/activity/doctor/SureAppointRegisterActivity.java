/*
 * Shows a doctor's profile together with the chosen visit slot and fee, asks for the patient's
 * name and submits a registration. When the server reports success, it opens the payment screen
 * with the new order number and total price. Date, weekday and half-day arrive as intent extras;
 * all three are shown on screen, and the date and half-day are also sent to the server unchanged.
 * The profile request and the submit request each build their own Novate client with the same base
 * URL and settings.
 */
package com.alveren.core.ui.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.DoctorDetailEntity;
import com.alveren.core.entity.order.CreateOrderEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class SureAppointRegisterActivity extends BaseActivity {
    private ImageView imgHead;
    private TextView txtName, txtFollow, txtCategory, txtTitle, txtContent;

    private TextView txtVisitTime, txtVisitCost;
    private ClearEditText editVisitPeople;

    private int doctorId = 0;
    /**
     * Filled from the extras in initData; registerDay is also sent raw as "reg_time", while its
     * label is used only for display.
     */
    private String registerDate, registerXingqi, registerDay;

    private DoctorDetailEntity doctorDetailEntity;

    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_sure_appoint_register);
    }

    @Override
    protected void initView() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtFollow = (TextView) findViewById(R.id.txt_follow);
        txtCategory = (TextView) findViewById(R.id.txt_category);
        txtTitle = (TextView) findViewById(R.id.txt_doctor_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtVisitTime = (TextView) findViewById(R.id.txt_visit_time);
        txtVisitCost = (TextView) findViewById(R.id.txt_visit_cost);
        editVisitPeople = (ClearEditText) findViewById(R.id.edit_visit_people);
        findViewById(R.id.btn_go_pay).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("预约挂号");

        // A missing "doctor_id" key yields 0, and missing string keys yield null.
        doctorId = getIntent().getExtras().getInt("doctor_id");
        registerDate = getIntent().getExtras().getString("register_date");
        registerXingqi = getIntent().getExtras().getString("register_xingqi");
        registerDay = getIntent().getExtras().getString("register_day");

        requestData();
    }

    private void requestData() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", doctorId);

        novate.get("getDoctInfo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    doctorDetailEntity = new Gson().fromJson(new String(responseBody.bytes()), DoctorDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // State 10 is the success code; any other state, or an unreadable body, leaves the
                // views unfilled.
                if (doctorDetailEntity != null && doctorDetailEntity.getState() == 10) {
                    updateDoctorInfo();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void updateDoctorInfo() {
        ImageLoaderUtil.displayImage(doctorDetailEntity.getData().getPic(), imgHead, R.drawable.icon_image_default);
        txtName.setText(doctorDetailEntity.getData().getName());
        txtCategory.setText(doctorDetailEntity.getData().getCategory());
        txtTitle.setText(doctorDetailEntity.getData().getTitle());
        txtContent.setText(doctorDetailEntity.getData().getSpeciality());
        txtFollow.setText("关注 " + doctorDetailEntity.getData().getCollect_num());
        // A registerDay of "am" selects the morning label, and any other value selects the
        // afternoon label.
        txtVisitTime.setText("就诊时间：" + registerDate + "  " + registerXingqi + "  " + (registerDay.equals("am") ? "上午" : "下午"));
        // The fee comes from the same profile response, so it stays empty until that request
        // succeeds.
        txtVisitCost.setText("    挂号费：¥" + doctorDetailEntity.getData().getReg_money());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_go_pay) {
            goRegister();
        }
    }

    private void goRegister() {
        // The name is trimmed both here and when sent, so a name of spaces alone is rejected.
        if (editVisitPeople.getText().toString().trim().equals("")) {
            showToast("就诊人姓名不能为空");
        } else {
            ToolUtils.hideSoftInput(mContext);
            subGuahao();
        }
    }

    private void subGuahao() {

        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("doctor_id", doctorId);
        parameters.put("reg_date", registerDate);
        parameters.put("reg_time", registerDay);
        parameters.put("name", editVisitPeople.getText().toString().trim());

        novate.post("subGuahao", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CreateOrderEntity orderEntity = null;
                try {
                    orderEntity = new Gson().fromJson(new String(responseBody.bytes()), CreateOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The request already reached the server, so the order may exist even though
                    // its reply could not be read; the toast sends the user to the order list, and
                    // the null check below then stops.
                    SureAppointRegisterActivity.this.showToast("读取结果失败，请在订单中查看是否已提交");
                }

                if (orderEntity == null) {
                    return;
                }
                // On success the payment screen opens with this screen left open behind it;
                // from_activity_type 1 is passed along with the order number and total.
                if (orderEntity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_activity_type", 1);
                    bundle.putString("order_num", orderEntity.getData().getOrdnum());
                    bundle.putString("total_price", orderEntity.getData().getTotal_price());
                    SureAppointRegisterActivity.this.startActivity(SureAppointRegisterActivity.this.mContext, OrderPayActivity.class, bundle);
                } else if (orderEntity.getState() == 1) {
                    SureAppointRegisterActivity.this.showToast(orderEntity.getMsg());
                    SureAppointRegisterActivity.this.startActivity(SureAppointRegisterActivity.this.mContext, LoginActivity.class);
                } else {
                    SureAppointRegisterActivity.this.showToast(orderEntity.getMsg());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
