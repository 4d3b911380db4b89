/*
 * Binds one sub-category cell in a grid: preparedHolder chooses the layout, initViewHolder looks
 * up its image and text views, and setData fills them for each position. Whether the icon appears
 * depends on a flag read from the owning adapter on every bind, not on the item itself.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.GeneraEntity;
import com.alveren.core.ui.adapter.mall.GeneraChildShowAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 复用布局(子分类展示)
 */
public class GeneraChildShowHolder extends ViewHolder<GeneraEntity.DataEntity> {
    private ImageView   img;
    private TextView    txt;

    private GeneraChildShowAdapter myAdapter;

    public GeneraChildShowHolder(Context context, GeneraChildShowAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.gridview_genera_child_show);
    }

    @Override
    protected void initViewHolder() {
        img = (ImageView)findViewById(R.id.img);
        txt = (TextView)findViewById(R.id.txt);
    }

    @Override
    public void setData(int position, final GeneraEntity.DataEntity data) {
        // Both branches set visibility, so a recycled cell whose image was hidden on an earlier
        // bind is shown again once the flag is off; the default drawable is handed to the loader
        // along with the picture address.
        if (myAdapter.isFatherGenera()) {
            img.setVisibility(View.GONE);
        }
        else {
            img.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(data.getPic(), img, R.drawable.icon_image_default);
        }
        txt.setText(data.getName());
    }
}
