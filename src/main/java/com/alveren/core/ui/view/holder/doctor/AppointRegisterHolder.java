/*
 * Shows one day of a doctor's schedule, with morning and afternoon buttons enabled by the day's
 * slot flags. A click on either button opens SureAppointRegisterActivity with the doctor id taken
 * from the adapter, plus the bound day's date, weekday and "am" or "pm". setData keeps the row's
 * entry in dataEntity so the click handler reads the day currently shown, even after the row is
 * reused.
 */
package com.alveren.core.ui.view.holder.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.doctors.DoctorWorkingSheetEntity;
import com.alveren.core.ui.activity.doctor.SureAppointRegisterActivity;
import com.alveren.core.ui.adapter.doctor.AppointRegisterAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;

/**
 * 预约挂号
 */

public class AppointRegisterHolder extends ViewHolder<DoctorWorkingSheetEntity.DataEntity> implements View.OnClickListener {

    private AppointRegisterAdapter myAdapter;
    private TextView txtDate, txtWeek;
    private CusButton btnAm, btnPm;
    /**
     * Entry from the latest setData call; onClick reads it, so a button clicked before any bind
     * would find it null.
     */
    private DoctorWorkingSheetEntity.DataEntity dataEntity;

    public AppointRegisterHolder(Context context, AppointRegisterAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_appoint_register);
    }

    @Override
    protected void initViewHolder() {
        txtDate = (TextView) findViewById(R.id.txt_date);//日期
        txtWeek = (TextView) findViewById(R.id.txt_week);//星期
        btnAm = (CusButton) findViewById(R.id.btn_am);//上午
        btnPm = (CusButton) findViewById(R.id.btn_pm);//下午
        btnAm.setOnClickListener(this);
        btnPm.setOnClickListener(this);
    }

    @Override
    public void setData(int position, DoctorWorkingSheetEntity.DataEntity data) {
        dataEntity = data;
        // Drops the first five characters, so a "yyyy-MM-dd" date shows as "MM-dd"; a date shorter
        // than five characters throws.
        txtDate.setText(data.getDate().substring(5));
        txtWeek.setText(data.getXingqi());
        // A button is enabled only for the flag value 1, while its label reads 无 only for 0.
        btnAm.setEnabled(data.getAm() == 1);
        btnAm.setText("上午(" + (data.getAm() == 0 ? "无" : "有") + "号)");
        btnPm.setEnabled(data.getPm() == 1);
        btnPm.setText("下午(" + (data.getPm() == 0 ? "无" : "有") + "号)");
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.btn_am:
                toSureRegister("am");
                break;
            case R.id.btn_pm:
                toSureRegister("pm");
                break;
        }
    }

    /**
     * The extras keys are what the target activity reads; register_day is "am" or "pm" depending
     * on the button.
     */
    private void toSureRegister(String am_pm) {
        Intent intent = new Intent(mContext, SureAppointRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("doctor_id", myAdapter.getDoctorId());
        bundle.putString("register_date", dataEntity.getDate());
        bundle.putString("register_xingqi", dataEntity.getXingqi());
        bundle.putString("register_day", am_pm);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
