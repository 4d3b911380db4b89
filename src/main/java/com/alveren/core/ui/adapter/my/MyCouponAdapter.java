/*
 * Holds MyCouponEntity entries in a CommonAdapter and pairs them with a page counter that is reset
 * by clearing and advanced by incremental appends.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.MyCouponEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * "我的优惠券"
 */
public class MyCouponAdapter extends CommonAdapter<MyCouponEntity.DataEntity> {
    private int page = 1;

    public MyCouponAdapter(Context context, Class<? extends ViewHolder<MyCouponEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<MyCouponEntity.DataEntity> data) {
        // The increment does not depend on the incoming list, so a null or empty batch still
        // advances the counter by one.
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
