package com.alveren.core.ui.adapter.pager;

import android.content.Context;

import java.util.List;

/**
 * Picture pager of one store goods in its info dialog: the goods detail picture pager.
 */
public class StoreGoodsPicPagerAdapter extends GoodsDetailAdPagerAdapter {

    public StoreGoodsPicPagerAdapter(Context context, List<String> data) {
        super(context, data);
    }
}
