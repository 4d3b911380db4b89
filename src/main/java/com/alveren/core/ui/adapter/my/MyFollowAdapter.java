/*
 * Pages GetFollowEntity entries with a counter that clearData resets to 1 and addDataIncrement
 * raises by one, and also carries a type string for callers to set and read.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.GetFollowEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * “我的关注”列表
 */
public class MyFollowAdapter extends CommonAdapter<GetFollowEntity.DataEntity> {
    private int page = 1;

    /**
     * Only the accessors touch this string; clearData leaves it unchanged, and it starts as null
     * until setType is called.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MyFollowAdapter(Context context, Class<? extends ViewHolder<GetFollowEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<GetFollowEntity.DataEntity> data) {
        ++page;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        page = 1;
        super.clearData(isNotify);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
