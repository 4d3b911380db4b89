/*
 * Lists home-screen special-price goods through the shared CommonAdapter, adding only the element
 * type; rows come from the holder class passed in.
 */
package com.alveren.core.ui.adapter.home;

import android.content.Context;

import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class HomeDiscountGoodsAdapter extends CommonAdapter<HomeEntity.DataEntity.TejiaEntity> {

    public HomeDiscountGoodsAdapter(Context context, Class<? extends ViewHolder<HomeEntity.DataEntity.TejiaEntity>> holderClass) {
        super(context, holderClass);
    }

}
