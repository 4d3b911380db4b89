/*
 * Lists doctor entries through CommonAdapter and keeps a page counter for incremental loading:
 * each appended batch advances it and clearing the list resets it.
 */
package com.alveren.core.ui.adapter.doctor;

import android.content.Context;

import com.alveren.core.entity.doctors.AskDoctorsEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class AskDoctorAdapter extends CommonAdapter<AskDoctorsEntity.DataEntity.DoctorsEntity> {

    /**
     * Starts at 1; after two addDataIncrement calls it reads 3, and clearData sets it back to 1.
     */
    private int page = 1;

    public AskDoctorAdapter(Context context, Class<? extends ViewHolder<AskDoctorsEntity.DataEntity.DoctorsEntity>> clazz) {
        super(context, clazz);
    }

    public void addDataIncrement(List<AskDoctorsEntity.DataEntity.DoctorsEntity> data) {
        // Advances before appending, so an empty batch still moves the page on.
        page ++;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        page = 1;
        super.clearData(isNotify);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }


}
