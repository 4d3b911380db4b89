/*
 * Lists Baidu map PoiInfo results through CommonAdapter, with rows drawn by whichever ViewHolder
 * subclass the caller supplies.
 */
package com.alveren.core.ui.adapter.address;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MapAddressListAdapter extends CommonAdapter<PoiInfo>{

    public MapAddressListAdapter(Context context, Class<? extends ViewHolder<PoiInfo>> holderClass) {
        super(context, holderClass);
    }

}
