/*
 * Fills a topic row from listview_knowledge with one SpecialListEntity item. initViewHolder caches
 * the image and title views, and setData fills them. The image is loaded with icon_image_default
 * as its fallback, and the item's name is shown as the title.
 */
package com.alveren.core.ui.view.holder.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.home.SpecialListEntity;
import com.alveren.core.ui.adapter.home.KnowledgeAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 专题知识列表项Holder
 */
public class KnowledgeHolder extends ViewHolder<SpecialListEntity.DataEntity> {
    private KnowledgeAdapter myAdapter;
    private ImageView imgHead;
    private TextView txtTitle;

    public KnowledgeHolder(Context context, KnowledgeAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_knowledge);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtTitle = (TextView) findViewById(R.id.txt_title);
    }

    @Override
    public void setData(int position, SpecialListEntity.DataEntity data) {
        ImageLoaderUtil.displayImage(data.getImage(), imgHead, R.drawable.icon_image_default);
        // The title text comes from the item's name field, not a title field.
        txtTitle.setText(data.getName());
    }
}
