/*
 * Feeds an AdapterView with goods families, inflating one icon-and-name cell per family and
 * reusing recycled cells through a holder kept in the view's tag. The constructor keeps the given
 * list as it is, so the adapter shows whatever that list holds when the view next asks for counts
 * and cells.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.MallHomeEntity;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.List;

/**
 * One page of goods families on the mall screen, each an icon over its name.
 */
public class MallTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<MallHomeEntity.DataEntity.FamiliesEntity> mData;

    public MallTypeAdapter(Context context, List<MallHomeEntity.DataEntity.FamiliesEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MallHomeEntity.DataEntity.FamiliesEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a family's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh cell needs inflating and child lookups; storing the holder as the tag lets
        // a recycled cell get its children back without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_type, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.txt = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both children are set on every call, because a recycled cell still shows the icon and
        // name of the family it held before.
        ImageLoaderUtil.displayImage(mData.get(position).getPic(), viewHolder.img, R.drawable.icon_round_image_default);
        viewHolder.txt.setText(mData.get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView txt;
    }
}
