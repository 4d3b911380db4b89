/*
 * Keeps MyAskEntity entries in a CommonAdapter with a page counter that is reset to 1 on clear and
 * moves up by one on each incremental append.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.MyAskEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 我的提问
 */
public class MyQuestionAdapter extends CommonAdapter<MyAskEntity.DataEntity> {
    private int page = 1;

    public MyQuestionAdapter(Context context, Class<? extends ViewHolder<MyAskEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<MyAskEntity.DataEntity> data) {
        // Each call adds exactly one to the counter, whatever the batch size, so a batch of 20 and
        // a batch of 0 both move it from 1 to 2.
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
        this.page = page;
    }
}
