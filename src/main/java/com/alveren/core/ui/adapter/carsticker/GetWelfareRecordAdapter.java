/*
 * Lists the nested HistoryEntity records of CarStickerIndexEntity.DataEntity through
 * CommonAdapter, with each row built by the ViewHolder class supplied to the constructor.
 */
package com.alveren.core.ui.adapter.carsticker;

import android.content.Context;

import com.alveren.core.entity.carsticker.CarStickerIndexEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class GetWelfareRecordAdapter extends CommonAdapter<CarStickerIndexEntity.DataEntity.HistoryEntity> {
    public GetWelfareRecordAdapter(Context context, Class<? extends ViewHolder<CarStickerIndexEntity.DataEntity.HistoryEntity>> holderClass) {
        super(context, holderClass);
    }
}
