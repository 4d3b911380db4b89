/*
 * Shows seckill entries in a RecyclerView: each row gets an image, a name, the labelled original
 * s_price struck through, and the labelled sec_price. setData replaces the backing list and
 * redraws all rows. Tapping a row builds an Intent for SeckillActUserAddressActivity from the
 * stored context and passes the entry's id under the key seckill_id.
 */
package com.alveren.core.ui.adapter.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.act.MiaoshaEntity;
import com.alveren.core.ui.activity.act.SeckillActUserAddressActivity;
import com.alveren.core.utils.ImageLoaderUtil;
import com.tamic.novate.Novate;

import java.util.ArrayList;
import java.util.List;

public class SeckillActAdapter extends RecyclerView.Adapter<SeckillActAdapter.VH> {
    /**
     * Empty until setData runs; setData stores the given list reference itself, so later edits to
     * that list appear only after another notifyDataSetChanged.
     */
    private List<MiaoshaEntity.DataEntity.SeckillsEntity> mData;
    private Context mContext;
    /**
     * Built once from the constructor's context and reused for every row that is created.
     */
    private LayoutInflater mInflater;
    private Novate novate;
    public SeckillActAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }
    public void setData(List<MiaoshaEntity.DataEntity.SeckillsEntity> datas){
        mData = datas;
        notifyDataSetChanged();
    }
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.recycler_seckill_act, parent, false);
        VH vh = new VH(root);

        // Each view is looked up once when the row is created, then reused on every rebind of that
        // holder.
        vh.img = (ImageView)root.findViewById(R.id.img);
        vh.txt_name = (TextView)root.findViewById(R.id.txt_name);
        vh.txt_market_price = (TextView)root.findViewById(R.id.txt_market_price);
        vh.txt_price = (TextView)root.findViewById(R.id.txt_price);
        vh.img_seckill = (ImageView)root.findViewById(R.id.img_seckill);

        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getImage(), holder.img, R.drawable.icon_image_default);
        holder.txt_name.setText(mData.get(position).getName());
        holder.txt_market_price.setText("原价:¥" + mData.get(position).getS_price());
        // Strike-through is added to the paint's existing flags, so the other flags on this
        // paint are kept.
        holder.txt_market_price.getPaint().setFlags(holder.txt_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_price.setText("秒杀价:¥" + mData.get(position).getSec_price());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The entity keeps the id as a string; parseInt converts it and throws
                // NumberFormatException if it is not a whole number. The bundle's entries are
                // copied into the Intent extras, so the started activity reads the id under
                // seckill_id.
                bundle.putInt("seckill_id", Integer.parseInt(mData.get(position).getId()));

                Intent intent = new Intent(mContext, SeckillActUserAddressActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_name;
        TextView txt_market_price;
        TextView txt_price;
        ImageView img_seckill;

        public VH(View itemView) {
            super(itemView);
        }
    }
}
