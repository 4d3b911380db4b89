/*
 * Comment-list adapter that tracks a page counter alongside its data: each appended page raises it
 * and clearing resets it to 1.
 */
package com.alveren.core.ui.adapter.video;

import android.content.Context;

import com.alveren.core.entity.video.VideoDetailCommentEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class VideoDetailCommentAdapter extends CommonAdapter<VideoDetailCommentEntity.DataEntity.CommentsEntity> {
    /**
     * 页码
     */
    private int page = 1;

    public VideoDetailCommentAdapter(Context context, Class<? extends ViewHolder<VideoDetailCommentEntity.DataEntity.CommentsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    /**
     * 增加一页数据
     */
    public void addDataIncrement(List<VideoDetailCommentEntity.DataEntity.CommentsEntity> list) {
        // Counts up before handing the list to addData, whatever the list's size.
        page++;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        // Reset before the superclass clears so the counter and data restart together.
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
