/*
 * List row holder for a notice: preparedHolder chooses the row layout, initViewHolder looks up the
 * date and content views once, and setData fills both from the bound item each time the row is
 * reused.
 */
package com.alveren.core.ui.view.holder.news;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.news.NoteListEntity;
import com.alveren.core.ui.adapter.news.NoteListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 公告
 */
public class NoteListHolder extends ViewHolder<NoteListEntity.DataEntity> {

    /*依赖上下文*/
    private NoteListAdapter myAdapter;

    /*实例化视图变量*/
    private TextView txtDate;
    private TextView txtContent;

    public NoteListHolder(Context context, NoteListAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_note_list);
    }

    @Override
    protected void initViewHolder() {
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtContent = (TextView) findViewById(R.id.txt_content);
    }

    @Override
    public void setData(int position, NoteListEntity.DataEntity entity) {
        // Both fields are rewritten on every bind, so a reused row never keeps text from its
        // previous item.
        txtDate.setText(entity.getDate());
        txtContent.setText(entity.getContent());
    }
}
