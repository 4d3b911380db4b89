/*
 * Feeds NearShopsEntity.DataEntity entries into CommonAdapter; the holder class given to the
 * constructor decides how each row is drawn.
 */
package com.alveren.core.ui.adapter.address;

import android.content.Context;

import com.alveren.core.entity.address.NearShopsEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class NearStoreAdapter extends CommonAdapter<NearShopsEntity.DataEntity> {

    public NearStoreAdapter(Context context, Class<? extends ViewHolder<NearShopsEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }
}
