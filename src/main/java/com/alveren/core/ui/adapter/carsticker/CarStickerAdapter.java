/*
 * Displays CarStickerIndexEntity.DataEntity items via CommonAdapter; row layout and binding come
 * from the ViewHolder subclass handed to the constructor.
 */
package com.alveren.core.ui.adapter.carsticker;

import android.content.Context;

import com.alveren.core.entity.carsticker.CarStickerIndexEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class CarStickerAdapter extends CommonAdapter<CarStickerIndexEntity.DataEntity> {
    public CarStickerAdapter(Context context, Class<? extends ViewHolder<CarStickerIndexEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }
}
