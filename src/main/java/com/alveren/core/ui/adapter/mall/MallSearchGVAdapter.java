/*
 * Grid adapter for plain keyword strings, used by MallSearchAdapter to fill each search section's
 * grid through the holder class it is given.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MallSearchGVAdapter extends CommonAdapter<String> {
    public MallSearchGVAdapter(Context context, Class<? extends com.alveren.core.ui.view.holder.ViewHolder<String>> holderClass) {
        super(context, holderClass);
    }
}
