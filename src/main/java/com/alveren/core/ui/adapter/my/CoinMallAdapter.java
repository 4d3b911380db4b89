/*
 * Pages CoinMallEntity product entries: a counter starting at 1 goes up by one on each
 * addDataIncrement call, drops back to 1 on clearData, and can be read or overwritten by callers.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.CoinMallEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 我的-积分商城-列表
 */
public class CoinMallAdapter extends CommonAdapter<CoinMallEntity.DataEntity.ProductsEntity> {
    private int page = 1;

    public CoinMallAdapter(
            Context context, Class<? extends ViewHolder<CoinMallEntity.DataEntity.ProductsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<CoinMallEntity.DataEntity.ProductsEntity> data) {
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

    /**
     * There is no range check, so any int is stored and later appends count on from it: setPage(5)
     * followed by one addDataIncrement gives 6.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
