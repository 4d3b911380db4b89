/*
 * Lists home-screen new products through the shared CommonAdapter, adding only the element type;
 * rows come from the holder class passed in.
 */
package com.alveren.core.ui.adapter.home;

import android.content.Context;

import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class HomeNewGoodsAdapter extends CommonAdapter<HomeEntity.DataEntity.NewproductsEntity> {

    public HomeNewGoodsAdapter(Context context, Class<? extends ViewHolder<HomeEntity.DataEntity.NewproductsEntity>> holderClass) {
        super(context, holderClass);
    }

}
