/*
 * Binds one video detail comment to a list row and reuses the news detail comment layout.
 * preparedHolder sets that layout, and initViewHolder looks up the avatar, name, content and date
 * views. setData then writes the three text fields from the comment.
 */
package com.alveren.core.ui.view.holder.video;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.video.VideoDetailCommentEntity;
import com.alveren.core.ui.adapter.video.VideoDetailCommentAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 功能：影视详情评论
 */

public class VideoDetailCommentHolder extends ViewHolder<VideoDetailCommentEntity.DataEntity.CommentsEntity> {

    private VideoDetailCommentAdapter myAdapter;

    private ImageView imgHead;
    private TextView txtName, txtContent, txtDate;

    public VideoDetailCommentHolder(Context context, VideoDetailCommentAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_news_detail_comment);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtDate = (TextView) findViewById(R.id.txt_date);
    }

    @Override
    public void setData(int position, VideoDetailCommentEntity.DataEntity.CommentsEntity data) {
        // The name view shows the comment's mobile value, and the date is the raw add_time string
        // with no formatting.
        txtName.setText(data.getMobile());
        txtDate.setText(data.getAdd_time());
        txtContent.setText(data.getContents());
    }
}
