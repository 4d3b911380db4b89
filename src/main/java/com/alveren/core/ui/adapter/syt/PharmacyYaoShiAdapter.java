/*
 * Types CommonAdapter to the doctors entries of a shop info response and holds no state of its
 * own, passing the context and view holder class straight through.
 */
package com.alveren.core.ui.adapter.syt;

import android.content.Context;

import com.alveren.core.entity.syt.GetShopInfoEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class PharmacyYaoShiAdapter extends CommonAdapter<GetShopInfoEntity.DataEntity.DoctorsEntity> {

    public PharmacyYaoShiAdapter(Context context, Class<? extends ViewHolder<GetShopInfoEntity.DataEntity.DoctorsEntity>> viewHolder) {
        super(context, viewHolder);
    }

}
