/*
 * Shows a department's products in a RecyclerView, one row each with image, name and price, and
 * opens the goods detail screen when a row is tapped. setData replaces the backing list and
 * redraws every row. onCreateViewHolder looks up the three row views once per holder, so
 * onBindViewHolder only fills them in. The tap goes through the hosting activity's own
 * startActivity helper, so the adapter must be built with a DepartmentDetailsActivity as its
 * context.
 */
package com.alveren.core.ui.adapter.doctor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.doctors.DepartmentDetailsEntity;
import com.alveren.core.ui.activity.doctor.DepartmentDetailsActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutineDrugAdapter extends RecyclerView.Adapter<RoutineDrugAdapter.VH> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<DepartmentDetailsEntity.DataEntity.ProductsEntity> mData;

    public RoutineDrugAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        // Starts empty so getItemCount returns 0 before the first setData call.
        mData = new ArrayList<>();
    }

    /**
     * Keeps the passed list itself and refreshes all rows; the list must not be null, since
     * getItemCount calls size on it.
     */
    public void setData(List<DepartmentDetailsEntity.DataEntity.ProductsEntity> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public RoutineDrugAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recycler_routine_drug, parent, false);
        VH viewHolder = new VH(v);
        viewHolder.img_goods = (ImageView) v.findViewById(R.id.img_goods);
        viewHolder.txt_goods_name = (TextView) v.findViewById(R.id.txt_goods_name);
        viewHolder.txt_goods_price = (TextView) v.findViewById(R.id.txt_goods_price);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RoutineDrugAdapter.VH holder, final int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getImage(),holder.img_goods);
        holder.txt_goods_name.setText(mData.get(position).getName());
        holder.txt_goods_price.setText("¥"+mData.get(position).getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The product id arrives as a string and is parsed to an int for the detail
                // screen, so a non-numeric id throws NumberFormatException on tap.
                bundle.putInt("mall_goods_id", Integer.parseInt(mData.get(position).getId()));
                ((DepartmentDetailsActivity)mContext).startActivity(mContext, GoodsDetailActivity.class,bundle);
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
        ImageView img_goods;
        TextView txt_goods_name,txt_goods_price;
    }
}
