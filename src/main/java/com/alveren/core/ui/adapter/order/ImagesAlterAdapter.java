/*
 * Shows picked pictures held as strings in the inherited list, then one extra add tile while fewer
 * than five are held. getCount, getItem and getView all split positions the same way: indexes
 * below the list size are pictures, and the one index equal to the size is the add tile.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alveren.R;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Grid of picked pictures (local paths), up to five, followed by an add tile while fewer than five
 * are picked.
 */
public class ImagesAlterAdapter extends CommonAdapter<String> {
    private static final int MAX_IMAGES = 5;

    public ImagesAlterAdapter(Context context) {
        super(context);
    }

    public boolean isShowAdd() {
        // With 4 pictures this is true and getCount gives 5; with 5 pictures it is false and
        // getCount also gives 5, with no tile.
        return mData.size() < MAX_IMAGES;
    }

    public void addImages(List<String> images) {
        addData(images);
    }

    public void setImages(List<String> images) {
        setData(images);
    }

    @Override
    public int getCount() {
        return isShowAdd() ? mData.size() + 1 : mData.size();
    }

    @Override
    public String getItem(int position) {
        // The add tile has no item behind it, so callers get null for that position.
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_images_alter, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        if (position < mData.size()) {
            ImageLoaderUtil.displayImage(ImageLoaderUtil.spellUrlFromString(mData.get(position)), img, R.drawable.icon_image_default);
        } else {
            img.setImageResource(R.drawable.store_shopping_btn_add);
        }
        return convertView;
    }
}
