/*
 * Holds doctor working-sheet rows in the shared CommonAdapter, which builds rows from the
 * ViewHolder class passed in, and carries a doctor id alongside the list.
 */
package com.alveren.core.ui.adapter.doctor;

import android.content.Context;

import com.alveren.core.entity.doctors.DoctorWorkingSheetEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class AppointRegisterAdapter extends CommonAdapter<DoctorWorkingSheetEntity.DataEntity> {

    /**
     * Stays 0 until setDoctorId is called; the adapter itself never reads it.
     */
    private int doctorId = 0;

    public AppointRegisterAdapter(Context context, Class<? extends ViewHolder<DoctorWorkingSheetEntity.DataEntity>> clazz) {
        super(context, clazz);
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }
}
