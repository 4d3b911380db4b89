/*
 * CommonAdapter over AllProductsEntity.DataEntity; the caller's ViewHolder class supplies every
 * row's views and binding.
 */
package com.alveren.core.ui.adapter.carsticker;

import android.content.Context;

import com.alveren.core.entity.carsticker.AllProductsEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class WelfareGoodsSelectAdapter extends CommonAdapter<AllProductsEntity.DataEntity> {
    public WelfareGoodsSelectAdapter(Context context, Class<? extends ViewHolder<AllProductsEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }
}
