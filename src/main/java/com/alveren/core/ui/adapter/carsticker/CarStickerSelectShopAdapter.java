/*
 * CommonAdapter over GetShopListEntity.DataEntity; it adds nothing beyond passing the context and
 * holder class to the superclass.
 */
package com.alveren.core.ui.adapter.carsticker;

import android.content.Context;

import com.alveren.core.entity.syt.GetShopListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class CarStickerSelectShopAdapter extends CommonAdapter<GetShopListEntity.DataEntity> {
    public CarStickerSelectShopAdapter(Context context, Class<? extends ViewHolder<GetShopListEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }
}
