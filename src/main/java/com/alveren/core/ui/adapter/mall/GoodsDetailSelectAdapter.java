/*
 * List adapter for the TaocanEntity choices of a goods detail, drawn by the given holder class,
 * that also remembers an int position starting at 0.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class GoodsDetailSelectAdapter extends CommonAdapter<GoodsDetailEntity.DataEntity.TaocanEntity> {
    /**
     * Only stored here; setPosition does not refresh the list, so callers must trigger a redraw
     * themselves.
     */
    private int position = 0;

    public GoodsDetailSelectAdapter(Context context, Class<? extends ViewHolder<GoodsDetailEntity.DataEntity.TaocanEntity>> holderClass) {
        super(context, holderClass);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
