/*
 * Binds one news item to listview_news, a layout with two author and date pairs: one beside the
 * picture and one for items without a picture. setData switches between them on whether pic is the
 * empty string and fills both pairs, so whichever pair is visible has current text.
 */
package com.alveren.core.ui.view.holder.syt;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.syt.NewsIndexEntity;
import com.alveren.core.ui.adapter.syt.NewsAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class NewsHolder extends ViewHolder<NewsIndexEntity.DataEntity> {

    private ImageView imgHead;
    private TextView txtTitle;
    private TextView txtAuthor;
    private TextView txtDate;
    private TextView txtNoPicAuthor;
    private TextView txtNoPicDate;

    private NewsAdapter myAdapter;

    public NewsHolder(Context context, NewsAdapter adapter) {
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
    public void setData(int position, NewsIndexEntity.DataEntity data) {
        // An empty pic hides the image and the normal author and date and shows the no-picture
        // pair; any other value does the reverse. getPic must not be null, since equals is called
        // on it.
        imgHead.setVisibility(data.getPic().equals("") ? View.GONE : View.VISIBLE);

        txtNoPicAuthor.setVisibility(data.getPic().equals("") ? View.VISIBLE : View.GONE);
        txtNoPicDate.setVisibility(data.getPic().equals("") ? View.VISIBLE : View.GONE);

        txtAuthor.setVisibility(data.getPic().equals("") ? View.GONE : View.VISIBLE);
        // The same test as the lines above written with a negation; it also gives VISIBLE only
        // when pic is not empty.
        txtDate.setVisibility(!data.getPic().equals("") ? View.VISIBLE : View.GONE);
        // The load runs even when pic is empty, with icon_image_default as fallback, although the
        // image view is then gone.
        ImageLoaderUtil.displayImage(data.getPic(), imgHead, R.drawable.icon_image_default);
        txtTitle.setText(data.getTitle());
        txtAuthor.setText(data.getAuthor());
        // The date comes from ctime as given, with no formatting.
        txtDate.setText(data.getCtime());

        txtNoPicAuthor.setText(data.getAuthor());
        txtNoPicDate.setText(data.getCtime());
    }
}
