/*
 * Binds a list of famous-doctor entries to a RecyclerView, one row per entry showing the picture
 * loaded by URL and the doctor's name. setData swaps the whole list and redraws every row. The
 * list starts empty, and a null list shows no rows.
 */
package com.alveren.core.ui.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of famous doctors on the home screen: photo over name.
 */
public class HomeFamousDocAdapter extends RecyclerView.Adapter<HomeFamousDocAdapter.VH> {

    private LayoutInflater mInflater;
    /**
     * Holds the list passed to setData as that same reference, so it may be null, which
     * getItemCount treats as zero rows.
     */
    private List<HomeEntity.DataEntity.FamousDocEntity> mData;

    public HomeFamousDocAdapter(Context c) {
        mInflater = LayoutInflater.from(c);
        mData = new ArrayList<>();
    }

    public void setData(List<HomeEntity.DataEntity.FamousDocEntity> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public HomeFamousDocAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recycler_home_famous_doc, parent, false);
        VH viewHolder = new VH(v);
        // The holder's child views are looked up once here, so binding a recycled row needs no
        // further findViewById.
        viewHolder.img = (ImageView) v.findViewById(R.id.img);
        viewHolder.txt = (TextView) v.findViewById(R.id.txt);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeFamousDocAdapter.VH holder, int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getPic(), holder.img, R.drawable.icon_head_default);
        holder.txt.setText(mData.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Guards against the null list that setData may have stored.
        return mData == null ? 0 : mData.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        public VH(View v) {
            super(v);
        }

        ImageView img;
        TextView txt;
    }
}
