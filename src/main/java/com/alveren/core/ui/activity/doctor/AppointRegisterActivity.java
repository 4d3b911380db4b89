/*
 * Shows one doctor's profile and bookable working schedule. It reads the doctor id from the
 * launching intent and sends two independent GET requests through one shared client, both carrying
 * that id. Each response body is parsed with Gson, and the views change only when the parsed state
 * equals 10. initData calls methods on the adapter built in initView, so initView has to run
 * first.
 */
package com.alveren.core.ui.activity.doctor;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.DoctorDetailEntity;
import com.alveren.core.entity.doctors.DoctorWorkingSheetEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.doctor.AppointRegisterAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.doctor.AppointRegisterHolder;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 预约挂号
 */
public class AppointRegisterActivity extends BaseActivity {

    /**
     * Built in initData and shared by both requests, so both go to the same doctor base URL with
     * caching off.
     */
    private Novate novate;
    /**
     * Holds 0 until initData reads the intent extra; both requests and the adapter use this value.
     */
    private int doctorId = 0;
    private ImageView imgHead;
    private TextView txtName;
    private TextView txtFollow;
    private TextView txtCategory;
    private TextView txtTitle;
    private TextView txtContent;
    private ListView lvDoctorsSheet;
    private DoctorDetailEntity doctorDetailEntity;
    private DoctorWorkingSheetEntity sheetEntity;
    private AppointRegisterAdapter mAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_appoint_register);
    }

    @Override
    protected void initView() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtFollow = (TextView) findViewById(R.id.txt_follow);
        txtCategory = (TextView) findViewById(R.id.txt_category);
        txtTitle = (TextView) findViewById(R.id.txt_doctor_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        lvDoctorsSheet = (ListView) findViewById(R.id.lv_doctors_sheet);
        // The adapter is created here, before initData runs, because initData hands it the doctor
        // id and later fills it with schedule rows.
        mAdapter  = new AppointRegisterAdapter(this, AppointRegisterHolder.class);
        lvDoctorsSheet.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("预约挂号");
        // The launching intent must carry an extras bundle; Bundle.getInt returns 0 if "doctor_id"
        // is missing, and that 0 is then sent as the request id.
        doctorId = getIntent().getExtras().getInt("doctor_id");
        novate = new Novate.Builder(this).baseUrl(HttpUrl.DOCTOR_URL).addCache(false).connectTimeout(10).build();
        // The adapter gets the id before any schedule data arrives, so rows rendered later can use
        // it.
        mAdapter.setDoctorId(doctorId);
        // Both requests start back to back and can finish in either order; each updates different
        // views, so neither waits for the other.
        requestData();
        requestDoctorWorkingSheet();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", doctorId);
        novate.get("getDoctInfo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody response) {
                try {
                    // The whole body is read into memory and decoded with the platform default
                    // charset; if reading fails, the handler returns and leaves the views
                    // unchanged.
                    doctorDetailEntity = new Gson().fromJson(new String(response.bytes()),DoctorDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Any state other than 10 is dropped silently, leaving the header views in their
                // layout defaults.
                if (doctorDetailEntity.getState() == 10){
                    updateDoctorInfo();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Only delegates to the base subscriber's error handling and adds nothing of its
                // own.
                super.onError(e);
            }
        });
    }

    /**
     * Reads every field from getData() and is called only after a state-10 response.
     */
    private void updateDoctorInfo() {
        ImageLoaderUtil.displayImage(doctorDetailEntity.getData().getPic(),imgHead, R.drawable.icon_image_default);
        txtName.setText(doctorDetailEntity.getData().getName());
        txtCategory.setText(doctorDetailEntity.getData().getCategory());
        txtTitle.setText(doctorDetailEntity.getData().getTitle());
        txtContent.setText(doctorDetailEntity.getData().getSpeciality());
        // Adds the collect count after the label, so a count of 12 shows as "关注 12".
        txtFollow.setText("关注 " + doctorDetailEntity.getData().getCollect_num());
    }

    private void requestDoctorWorkingSheet() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", doctorId);
        novate.get("doctorWorkingSheet", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody response) {
                try {
                    // Uses the same read-and-parse steps as the profile request, and stops early
                    // on an IOException.
                    sheetEntity = new Gson().fromJson(new String(response.bytes()),DoctorWorkingSheetEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (sheetEntity.getState() == 10){
                    // The schedule rows reach the list only on state 10; otherwise the list stays
                    // empty.
                    mAdapter.setData(sheetEntity.getData());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
