/*
 * Lists the products attached to a video detail screen in a RecyclerView, each row showing image,
 * name and "¥"-prefixed price. Tapping a row opens GoodsDetailActivity with the product id.
 * Tapping the cart icon rebuilds the product's price entries as a GoodsDetailEntity holding only
 * its package list. It sends that entity as JSON to GoodsPacSelectDialog, shown through the
 * hosting VideoDetailActivity's fragment manager. Rows read from mData, which setData swaps
 * wholesale.
 */
package com.alveren.core.ui.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.entity.video.VideoDetailEntity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.video.VideoDetailActivity;
import com.alveren.core.ui.fragment.dialog.GoodsPacSelectDialog;
import com.alveren.core.utils.ImageLoaderUtil;
import com.tamic.novate.Novate;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.VH> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty so getItemCount returns 0 until setData is called.
     */
    private List<VideoDetailEntity.DataEntity.ProductsEntity> mData;
    private Novate novate;

    public VideoDetailAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setData(List<VideoDetailEntity.DataEntity.ProductsEntity> datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false takes layout params from the RecyclerView but leaves attaching
        // the row to it.
        View view = mInflater.inflate(R.layout.recycler_video_detail, parent, false);
        VH viewHolder = new VH(view);
        // Views are looked up once per holder here so binding only sets values.
        viewHolder.img = (ImageView) view.findViewById(R.id.img);
        viewHolder.txt_name = (TextView) view.findViewById(R.id.txt_name);
        viewHolder.txt_price = (TextView) view.findViewById(R.id.txt_price);
        viewHolder.img_add_cart = (ImageView) view.findViewById(R.id.img_add_cart);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getImage(), holder.img, R.drawable.icon_round_image_default);
        holder.txt_name.setText(mData.get(position).getName());
        // A price of "39.90" displays as "¥39.90".
        holder.txt_price.setText("¥" + mData.get(position).getPrice());
        // Listeners are rebuilt on every bind and read the item at the position captured for this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id string must be numeric, since Integer.parseInt turns it into the
                // "mall_goods_id" int extra.
                bundle.putInt("mall_goods_id", Integer.parseInt(mData.get(position).getId()));
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        holder.img_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // button_type 0 travels in the same bundle as the JSON entity below.
                bundle.putInt("button_type", 0);
                // Only data.taocan is filled; every other field keeps its default.
                GoodsDetailEntity goodsDetailEntity = new GoodsDetailEntity();
                List<GoodsDetailEntity.DataEntity.TaocanEntity> taocanEntities = new ArrayList<>();
                // Each price entry becomes one package with its name, its id parsed to int, and
                // s_price as the price, beside the s_price and u_price that the dialog shows.
                for (int i = 0; i < mData.get(position).getPrices().size(); i++) {
                    GoodsDetailEntity.DataEntity.TaocanEntity taocanEntity = new GoodsDetailEntity.DataEntity.TaocanEntity();
                    taocanEntity.setName(mData.get(position).getPrices().get(i).getName());
                    taocanEntity.setId(Integer.parseInt(mData.get(position).getPrices().get(i).getId()));
                    taocanEntity.setPrice(mData.get(position).getPrices().get(i).getS_price());
                    taocanEntity.setS_price(mData.get(position).getPrices().get(i).getS_price());
                    taocanEntity.setU_price(mData.get(position).getPrices().get(i).getU_price());
                    taocanEntities.add(taocanEntity);
                }
                GoodsDetailEntity.DataEntity dataEntity = new GoodsDetailEntity.DataEntity();
                dataEntity.setTaocan(taocanEntities);
                goodsDetailEntity.setData(dataEntity);
                // The dialog gets the entity as a Gson JSON string under the key
                // "GoodsDetailEntity".
                bundle.putString("GoodsDetailEntity", new Gson().toJson(goodsDetailEntity));
                // The context must be a VideoDetailActivity; any other context fails this cast
                // with ClassCastException.
                GoodsPacSelectDialog.show(((VideoDetailActivity) mContext).getSupportFragmentManager(), bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Fields stay null after the constructor and are set in onCreateViewHolder.
     */
    public class VH extends RecyclerView.ViewHolder {
        ImageView img;

        TextView txt_name;

        TextView txt_price;

        ImageView img_add_cart;

        public VH(View itemView) {
            super(itemView);
        }
    }
}
