/*
 * Shows department entries in a RecyclerView, each row with an icon loaded by ImageLoaderUtil over
 * a default placeholder and the department name. Tapping a row opens DepartmentDetailsActivity
 * with that entry's id under the "id" extra. setData swaps in a new list and redraws every row.
 */
package com.alveren.core.ui.adapter.doctor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.doctors.DepartmentEntity;
import com.alveren.core.ui.activity.doctor.DepartmentDetailsActivity;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.VH> {


    private Context mContext;
    private LayoutInflater mInflater;
    private List<DepartmentEntity.DataEntity> mData;

    public DepartmentAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as is and expects it non-null, since getItemCount calls
     * size on it.
     */
    public void setData(List<DepartmentEntity.DataEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false lets the layout params apply while
        // RecyclerView does the attaching.
        View v = mInflater.inflate(R.layout.recycler_department, viewGroup, false);
        VH viewHolder = new VH(v);
        viewHolder.txt_depart = (TextView) v.findViewById(R.id.txt_depart);
        viewHolder.img_depart = (ImageView) v.findViewById(R.id.img_depart);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VH vh, final int i) {
        ImageLoaderUtil.displayImage(mData.get(i).getIcon(), vh.img_depart, R.drawable.icon_image_default);
        vh.txt_depart.setText(mData.get(i).getName());
        // The listener reads mData at the position captured when this row was bound, so a tap
        // opens the entry shown at bind time.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DepartmentDetailsActivity.class);
                intent.putExtra("id", mData.get(i).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the two views found once in onCreateViewHolder so each bind skips findViewById.
     */
    public class VH extends RecyclerView.ViewHolder {
        TextView txt_depart;
        ImageView img_depart;

        public VH(View itemView) {
            super(itemView);
        }
    }

}
