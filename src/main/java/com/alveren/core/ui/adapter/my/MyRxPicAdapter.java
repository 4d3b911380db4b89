/*
 * Lists String items through CommonAdapter, with rows built by the supplied ViewHolder class and
 * no extra state.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MyRxPicAdapter extends CommonAdapter<String> {

    public MyRxPicAdapter(Context context, Class<? extends ViewHolder<String>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
