/*
 * Shows a RecyclerView of recommended goods. Each row gets the product image, the name, the price
 * prefixed with ¥ and a buyer count. Tapping a row opens the goods detail screen with that
 * product's id under mall_goods_id. The data starts as an empty list, so the count is zero before
 * setData is called. setData then swaps the whole list and refreshes every row.
 */
package com.alveren.core.ui.adapter.syt;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.syt.IncenseEntity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.syt.IncenseActivity;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class IncenseYouLikeAdapter extends RecyclerView.Adapter<IncenseYouLikeAdapter.IncenseYoulikeHolder> {

    private Context mContext;
    /**
     * Empty until setData is called, so getItemCount returns 0 instead of touching a missing list.
     */
    private List<IncenseEntity.DataEntity.FavorProsEntity> mData = new ArrayList<>();

    public IncenseYouLikeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference, and the full notifyDataSetChanged redraws all rows.
     */
    public void setData(List<IncenseEntity.DataEntity.FavorProsEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public IncenseYoulikeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once here and cached in the holder, so binding does no
        // lookups.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_incense_youlike, parent, false);
        IncenseYoulikeHolder viewHolder = new IncenseYoulikeHolder(view);
        viewHolder.img_goods = (ImageView) view.findViewById(R.id.img_goods);
        viewHolder.txt_goods_name = (TextView) view.findViewById(R.id.txt_goods_name);
        viewHolder.txt_goods_price = (TextView) view.findViewById(R.id.txt_goods_price);
        viewHolder.txt_buynum = (TextView) view.findViewById(R.id.txt_buynum);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IncenseYoulikeHolder holder, final int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getProduct_image(), holder.img_goods);
        holder.txt_goods_name.setText(mData.get(position).getName());
        holder.txt_goods_price.setText("¥" + mData.get(position).getPrice());
        // The buyer count is followed by the paid-buyers label, so 12 becomes 12人付款.
        holder.txt_buynum.setText(mData.get(position).getBuynum() + "人付款");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("mall_goods_id", mData.get(position).getId());
                ((IncenseActivity) mContext).startActivity(mContext, GoodsDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    /**
     * A plain view cache whose fields are filled in by onCreateViewHolder, not by the constructor.
     */
    public class IncenseYoulikeHolder extends RecyclerView.ViewHolder {


        ImageView img_goods;
        TextView txt_goods_name;
        TextView txt_goods_price;
        TextView txt_buynum;

        public IncenseYoulikeHolder(View itemView) {
            super(itemView);
        }
    }
}
