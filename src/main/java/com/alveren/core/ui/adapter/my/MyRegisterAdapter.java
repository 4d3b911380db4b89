/*
 * Pages MyRegisterEntity entries: the counter starts at 1, each addDataIncrement raises it by one
 * before appending, and clearData puts it back to 1.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.MyRegisterEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 我的注册
 */
public class MyRegisterAdapter extends CommonAdapter<MyRegisterEntity.DataEntity> {
    private int page = 1;

    public MyRegisterAdapter(Context context, Class<? extends ViewHolder<MyRegisterEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<MyRegisterEntity.DataEntity> data) {
        ++page;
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
        // The value is stored as given, including zero or a negative number, and later increments
        // build on it, so setPage(0) followed by one append gives 1.
        this.page = page;
    }
}
