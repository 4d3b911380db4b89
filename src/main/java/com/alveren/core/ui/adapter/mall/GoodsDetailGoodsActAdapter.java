/*
 * List adapter for a goods detail's PromotionEntity entries, drawn by the supplied holder class,
 * plus a limit flag that starts true and is only stored and returned here.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class GoodsDetailGoodsActAdapter extends CommonAdapter<GoodsDetailEntity.DataEntity.PromotionEntity> {
    private boolean limit = true;

    public GoodsDetailGoodsActAdapter(Context context, Class<? extends ViewHolder<GoodsDetailEntity.DataEntity.PromotionEntity>> holderClass) {
        super(context, holderClass);
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }
}
