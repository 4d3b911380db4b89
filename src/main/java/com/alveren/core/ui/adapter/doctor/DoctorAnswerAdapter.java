/*
 * Lists doctor answer entries through CommonAdapter with a page counter that each appended batch
 * advances and clearing resets.
 */
package com.alveren.core.ui.adapter.doctor;

import android.content.Context;

import com.alveren.core.entity.doctors.DoctorAnswerListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class DoctorAnswerAdapter extends CommonAdapter<DoctorAnswerListEntity.DataEntity> {

    /**
     * Starts at 1; two addDataIncrement calls bring it to 3, even if a batch is empty, and
     * clearData returns it to 1.
     */
    private int page = 1;

    public DoctorAnswerAdapter(Context context, Class<? extends ViewHolder<DoctorAnswerListEntity.DataEntity>> clazz) {
        super(context, clazz);
    }

    public void addDataIncrement(List<DoctorAnswerListEntity.DataEntity> data) {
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
