/*
 * Keeps a page counter beside the list adapter for video log records. The counter starts at 1,
 * rises by one on each incremental load and returns to 1 when the data is cleared, so callers can
 * work out which page to request next.
 */
package com.alveren.core.ui.adapter.remoteinquiry;

import android.content.Context;

import com.alveren.core.entity.remoteinquiry.VideoLogEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class RemoteRecordAdapter extends CommonAdapter<VideoLogEntity.DataEntity> {

    private int page = 1;   //当前数据页数

    public RemoteRecordAdapter(Context context, Class<? extends ViewHolder<VideoLogEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<VideoLogEntity.DataEntity> data) {
        page++;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        // The counter is reset before delegating, so a reload after clearing starts again from
        // page 1.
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
