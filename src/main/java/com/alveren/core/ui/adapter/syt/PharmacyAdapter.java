/*
 * Lists shop entries from GetShopListEntity through CommonAdapter, with a page counter that goes
 * up by one per incremental append and back to 1 on clearing.
 */
package com.alveren.core.ui.adapter.syt;

import android.content.Context;

import com.alveren.core.entity.syt.GetShopListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class PharmacyAdapter extends CommonAdapter<GetShopListEntity.DataEntity> {

    /**
     * Starts at 1; after one addDataIncrement, getPage returns 2.
     */
    private int page = 1;

    public PharmacyAdapter(Context context, Class<? extends ViewHolder<GetShopListEntity.DataEntity>> viewHolder) {
        super(context, viewHolder);
    }

    /**
     * Increments before appending, so the count grows even when the list handed in is empty.
     */
    public void addDataIncrement(List<GetShopListEntity.DataEntity> datas) {
        this.page++;
        super.addData(datas);
    }

    /**
     * Resets the page to 1 and then clears through the base class.
     */
    @Override
    public void clearData(boolean isNotify) {
        this.page = 1;
        super.clearData(isNotify);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
