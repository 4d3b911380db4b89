/*
 * Shows hot departments as text labels whose rounded background cycles through seven colours by
 * row position, and opens the department details screen for the tapped entry. setData swaps in the
 * whole list and redraws it. Each holder keeps the single label it looked up at creation.
 */
package com.alveren.core.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.ui.activity.doctor.DepartmentDetailsActivity;
import com.tamic.novate.Novate;

import java.util.ArrayList;
import java.util.List;

public class HomeHotDepartAdapter extends RecyclerView.Adapter<HomeHotDepartAdapter.VH> {

    private Context mContext;
    private Novate novate;
    private LayoutInflater mInflater;
    private List<HomeEntity.DataEntity.DepartmentEntity> mData;

    public HomeHotDepartAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        // Starts empty so nothing shows until setData is called.
        mData = new ArrayList<>();
    }

    /**
     * Keeps the passed list itself and redraws all rows; a null list would fail in getItemCount.
     */
    public void setData(List<HomeEntity.DataEntity.DepartmentEntity> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public HomeHotDepartAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recycler_home_hot_depart, parent, false);
        VH viewHolder = new VH(v);
        viewHolder.txt = (TextView) v.findViewById(R.id.txt);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeHotDepartAdapter.VH holder, final int position) {
        // The remainder picks one of seven backgrounds in turn, so positions 0 and 7 share the
        // first and position 9 (9 % 7 = 2) gets the third. Positions are never negative, so one
        // branch always matches and a recycled label never keeps its old background.
        if (position % 7 == 0) {
            holder.txt.setBackgroundResource(R.drawable.round_1c91d4_c);
        } else if (position % 7 == 1) {
            holder.txt.setBackgroundResource(R.drawable.round_fc7b2c_c);
        } else if (position % 7 == 2) {
            holder.txt.setBackgroundResource(R.drawable.round_32a3ae_c);
        } else if (position % 7 == 3) {
            holder.txt.setBackgroundResource(R.drawable.round_e71b19_c);
        } else if (position % 7 == 4) {
            holder.txt.setBackgroundResource(R.drawable.round_f633af_c);
        } else if (position % 7 == 5) {
            holder.txt.setBackgroundResource(R.drawable.round_009748_c);
        } else if (position % 7 == 6) {
            holder.txt.setBackgroundResource(R.drawable.round_ffa10d_c);
        }
        holder.txt.setText(mData.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DepartmentDetailsActivity.class);
                // Passes the tapped department's id under the extra key "id".
                intent.putExtra("id",mData.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        public VH(View v) {
            super(v);
        }

        TextView txt;
    }
}
