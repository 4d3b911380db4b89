/*
 * Binds one news search result to the same listview_news layout the news list uses, showing title,
 * author and add time. setData picks between the picture layout and the text-only author and date
 * pair by whether pic is the empty string, and fills both pairs so whichever is visible has
 * current text.
 */
package com.alveren.core.ui.view.holder.syt;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.syt.NewsSearchEntity;
import com.alveren.core.ui.adapter.syt.NewsSearchAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class NewsSearchHolder extends ViewHolder<NewsSearchEntity.DataEntity.NewsEntity> {
    private ImageView imgHead;
    private TextView txtTitle;
    private TextView txtAuthor;
    private TextView txtDate;
    private TextView txtNoPicAuthor;
    private TextView txtNoPicDate;

    private NewsSearchAdapter myAdapter;

    public NewsSearchHolder(Context context, NewsSearchAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_news);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtAuthor = (TextView) findViewById(R.id.txt_author);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtNoPicAuthor = (TextView) findViewById(R.id.txt_nopic_author);
        txtNoPicDate = (TextView) findViewById(R.id.txt_nopic_date);
    }

    @Override
    public void setData(int position, NewsSearchEntity.DataEntity.NewsEntity data) {
        // Empty pic: the image and the normal author and date become GONE and the no-picture pair
        // VISIBLE; any other pic gives the reverse. A null pic throws, since equals is called on
        // it.
        imgHead.setVisibility(data.getPic().equals("") ? View.GONE : View.VISIBLE);

        txtNoPicAuthor.setVisibility(data.getPic().equals("") ? View.VISIBLE : View.GONE);
        txtNoPicDate.setVisibility(data.getPic().equals("") ? View.VISIBLE : View.GONE);

        txtAuthor.setVisibility(data.getPic().equals("") ? View.GONE : View.VISIBLE);
        // The same test as the lines above written with a negation; VISIBLE only when pic is not
        // empty.
        txtDate.setVisibility(!data.getPic().equals("") ? View.VISIBLE : View.GONE);

        // The load runs in both cases, with icon_image_default as the fallback image.
        ImageLoaderUtil.displayImage(data.getPic(), imgHead, R.drawable.icon_image_default);
        txtTitle.setText(data.getTitle());
        txtAuthor.setText(data.getAuthor());
        // The date comes from add_time as given, with no formatting, in both date views.
        txtDate.setText(data.getAdd_time());

        txtNoPicAuthor.setText(data.getAuthor());
        txtNoPicDate.setText(data.getAdd_time());
    }
}
