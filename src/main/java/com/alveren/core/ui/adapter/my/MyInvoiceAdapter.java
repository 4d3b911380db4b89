/*
 * Holds MyInvoiceEntity entries in a CommonAdapter beside a page counter that clearData resets to
 * 1 and each addDataIncrement call advances.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.MyInvoiceEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 我的发票
 */
public class MyInvoiceAdapter extends CommonAdapter<MyInvoiceEntity.DataEntity> {
    private int page = 1;

    public MyInvoiceAdapter(Context context, Class<? extends ViewHolder<MyInvoiceEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<MyInvoiceEntity.DataEntity> data) {
        ++page;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        page = 1;
        super.clearData(isNotify);
    }

    public int getPage() {
        // The value is 1 plus the number of incremental appends since the last reset or setPage,
        // so a fresh adapter with one append returns 2.
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
