/*
 * Binds a list of product entries to RecyclerView rows, each showing an image, a name, a
 * struck-through s_price and an xr_price, both prefixed with a yuan sign. setData swaps in a whole
 * new list and refreshes every row. onCreateViewHolder looks up the four views once per row, and
 * onBindViewHolder fills them by position. Tapping a row opens GoodsDetailActivity through the
 * hosting NewUserActActivity, passing the product id.
 */
package com.alveren.core.ui.adapter.act;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.act.NewUserEntity;
import com.alveren.core.ui.activity.act.NewUserActActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class NewUserGoodsAdapter extends RecyclerView.Adapter<NewUserGoodsAdapter.NewUserGoodsHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setData is called; setData replaces this
     * reference with the caller's list, so a null list would make getItemCount throw.
     */
    private List<NewUserEntity.DataEntity.ProductsEntity> mData;
    private Context mContext;

    public NewUserGoodsAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
    }

    public void setData(List<NewUserEntity.DataEntity.ProductsEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public NewUserGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.listview_new_user_goods, parent, false);
        NewUserGoodsHolder holder = new NewUserGoodsHolder(root);

        // Views are found once per created row and kept in the holder, so rebinding a recycled row
        // needs no further lookups.
        holder.img_goods = (ImageView) root.findViewById(R.id.img_goods);
        holder.txt_goods_name = (TextView) root.findViewById(R.id.txt_goods_name);
        holder.txt_goods_price = (TextView) root.findViewById(R.id.txt_goods_price);
        holder.txt_buynum = (TextView) root.findViewById(R.id.txt_buynum);

        return holder;
    }

    @Override
    public void onBindViewHolder(NewUserGoodsHolder holder, final int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getImage(), holder.img_goods);
        holder.txt_goods_name.setText(mData.get(position).getName());
        holder.txt_goods_price.setText("¥" + mData.get(position).getS_price());
        // OR-ing the flag in keeps the paint's other flags set.
        holder.txt_goods_price.setPaintFlags(holder.txt_goods_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间带有一条线
        holder.txt_buynum.setText("¥" + mData.get(position).getXr_price());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The entity holds the id as a string, so it is parsed here; a value that is not a
                // whole number makes parseInt throw NumberFormatException. The cast on the next
                // line requires the adapter's context to be a NewUserActActivity, otherwise a
                // ClassCastException is thrown on tap.
                bundle.putInt("mall_goods_id", Integer.parseInt(mData.get(position).getProduct_id()));
                ((NewUserActActivity)mContext).startActivity(mContext, GoodsDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class NewUserGoodsHolder extends RecyclerView.ViewHolder {
        ImageView img_goods;
        TextView txt_goods_name;
        TextView txt_goods_price;
        TextView txt_buynum;

        public NewUserGoodsHolder(View v) {
            super(v);
        }
    }
}
