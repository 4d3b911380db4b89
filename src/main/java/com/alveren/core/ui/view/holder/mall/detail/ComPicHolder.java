/*
 * Binds one image URL string into a grid cell of review pictures and, on tap, opens the album
 * viewer for the whole picture list. The holder keeps its adapter so that the click handler can
 * pass the adapter's full data list, not just this cell's URL, together with the tapped position.
 */
package com.alveren.core.ui.view.holder.mall.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alveren.R;
import com.alveren.core.ui.activity.common.photo.AlbumDetailActivity;
import com.alveren.core.ui.adapter.mall.detail.ComPicAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

import java.io.Serializable;

/**
 * 图片显示
 */

public class ComPicHolder extends ViewHolder<String> {
    private ComPicAdapter myAdapter;
    private ImageView imgPic;

    public ComPicHolder(Context context, ComPicAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.gridview_com_pic);
    }

    @Override
    protected void initViewHolder() {
        imgPic = (ImageView) findViewById(R.id.img_pic);
    }

    @Override
    public void setData(final int position, String data) {
        ImageLoaderUtil.displayImage(data, imgPic);
        // A new listener is set on each bind, so the captured position always matches the row this
        // reused view currently shows.
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                intent.putExtra("key_currposition", position);
                // The cast to Serializable throws ClassCastException at runtime if the adapter's
                // list type does not implement it; sending the full list lets the viewer open at
                // position and page through every picture.
                intent.putExtra("key_data", (Serializable) myAdapter.getData());
                intent.putExtra("key_editable", false);
                mContext.startActivity(intent);
            }
        });
    }
}
