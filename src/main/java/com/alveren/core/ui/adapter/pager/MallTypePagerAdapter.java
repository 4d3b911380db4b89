package com.alveren.core.ui.adapter.pager;

import android.view.View;

import java.util.List;

/**
 * Category pager: one page per prepared grid of category icons, as the home icon pager.
 */
public class MallTypePagerAdapter extends BusinessAdapter {

    public MallTypePagerAdapter(List<View> views) {
        super(views);
    }
}
