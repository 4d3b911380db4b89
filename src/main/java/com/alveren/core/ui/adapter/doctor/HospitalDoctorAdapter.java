/*
 * Shows the same doctor entries as AskDoctorAdapter through CommonAdapter but without a page
 * counter, so adding and clearing rows go only through the base class.
 */
package com.alveren.core.ui.adapter.doctor;

import android.content.Context;

import com.alveren.core.entity.doctors.AskDoctorsEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class HospitalDoctorAdapter extends CommonAdapter<AskDoctorsEntity.DataEntity.DoctorsEntity> {
    public HospitalDoctorAdapter(Context context,
                                 Class<? extends ViewHolder<AskDoctorsEntity.DataEntity.DoctorsEntity>> clazz) {
        super(context, clazz);
    }
}
