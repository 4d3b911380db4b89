/*
 * Fills one comment row of listview_news_detail_comment with the comment's mobile field as the
 * name line, its time and its text. The base ViewHolder chooses the layout through preparedHolder,
 * looks up the views in initViewHolder and then calls setData for each comment in the list.
 */
package com.alveren.core.ui.view.holder.syt;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.syt.NewsDetailCommentEntity;
import com.alveren.core.ui.adapter.syt.NewsDetailCommentAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class NewsDetailCommentHolder extends ViewHolder<NewsDetailCommentEntity.DataEntity> {

    private ImageView imgHead;
    private TextView txtName;
    private TextView txtContent;
    private TextView txtDate;

    private NewsDetailCommentAdapter myAdapter;

    public NewsDetailCommentHolder(Context context, NewsDetailCommentAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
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
    public void setData(int position, NewsDetailCommentEntity.DataEntity data) {
        // The name line is filled from getMobile, while the time and contents below are shown as
        // the entity gives them, with no formatting.
        txtName.setText(data.getMobile());
        txtDate.setText(data.getAdd_time());
        txtContent.setText(data.getContents());
    }
}
