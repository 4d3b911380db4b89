/*
 * Shows a list of strings in a RecyclerView, one recycler_act_tag row per entry with the string in
 * its txt view. The list is held by reference and replaced wholesale through setData, which
 * redraws every row.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveren.R;

import java.util.List;

public class ActTagAdapter extends RecyclerView.Adapter<ActTagAdapter.VH> {
    public class VH extends RecyclerView.ViewHolder {
        TextView txt;

        public VH(View itemView) {
            super(itemView);
        }
    }

    private LayoutInflater mInflater;
    private List<String> mData;

    public ActTagAdapter(Context context, List<String> datas) {
        mInflater = LayoutInflater.from(context);
        mData = datas;
    }

    public void setData(List<String> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_act_tag, parent, false);
        VH viewHolder = new VH(view);
        // The TextView is looked up once per created holder, so binding only has to set the text.
        viewHolder.txt = (TextView) view.findViewById(R.id.txt);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.txt.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null before the view asks for a count, since its size is read
        // without a check.
        return mData.size();
    }
}
