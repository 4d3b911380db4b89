/*
 * Shows the selected products, one row each with a subtotal, and lets the user change their
 * quantities. Rows come from a SparseArray set through setData and are read by position with
 * valueAt. Plus and minus taps are passed, with true as the second argument, to whichever of
 * StoreShoppingActivity or StoreGoodsSearchActivity is the context. The row changes none of its
 * text on click. The stock check and the subtotal both use the count stored on each product.
 */
package com.alveren.core.ui.adapter.storeshopping;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.storeshopping.ShopGoodsListEntity;
import com.alveren.core.ui.activity.storeshopping.StoreGoodsSearchActivity;
import com.alveren.core.ui.activity.storeshopping.StoreShoppingActivity;

import java.text.NumberFormat;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {
    private NumberFormat nf;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * SparseArray keeps its keys sorted in ascending order, so row n shows the value under the nth
     * smallest key.
     */
    private SparseArray<ShopGoodsListEntity.DataEntity.ProductEntity> dataList;

    public SelectAdapter(Context context) {
        mContext = context;
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(1);
        mInflater = LayoutInflater.from(mContext);
        dataList = new SparseArray<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_storeshopping_selected_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopGoodsListEntity.DataEntity.ProductEntity item = dataList.valueAt(position);
        holder.bindData(item);
    }

    @Override
    public int getItemCount() {
        // A null array passed to setData gives zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(SparseArray<ShopGoodsListEntity.DataEntity.ProductEntity> list) {
        // Stored by reference, not copied, and every row is redrawn.
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Click handlers act on item, so bindData must have run for this holder before a tap.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvCost;
        private TextView tvMinus;
        private TextView tvAdd;
        private TextView tvCount;
        private ShopGoodsListEntity.DataEntity.ProductEntity item;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvCost = (TextView) itemView.findViewById(R.id.tvCost);
            tvCount = (TextView) itemView.findViewById(R.id.count);
            tvMinus = (TextView) itemView.findViewById(R.id.tvMinus);
            tvAdd = (TextView) itemView.findViewById(R.id.tvAdd);

            tvMinus.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvMinus: {
                    // If the context is neither activity, the tap does nothing.
                    if (mContext instanceof StoreShoppingActivity) {
                        ((StoreShoppingActivity) mContext).remove(item, true);
                    } else if (mContext instanceof StoreGoodsSearchActivity) {
                        ((StoreGoodsSearchActivity) mContext).remove(item, true);
                    }
                    break;
                }
                case R.id.tvAdd: {
                    // This check uses item.count as stored on the product, not a fresh lookup:
                    // with getNum() 5 and count 5, it shows a toast and returns without calling
                    // add.
                    if (item.count > item.getNum() - 1) {
                        MyApplication.getInstance().showToast("库存不足");
                        return;
                    }
                    if (mContext instanceof StoreShoppingActivity) {
                        ((StoreShoppingActivity) mContext).add(item, true);
                    } else if (mContext instanceof StoreGoodsSearchActivity) {
                        ((StoreGoodsSearchActivity) mContext).add(item, true);
                    }
                    break;
                }
            }
        }

        public void bindData(ShopGoodsListEntity.DataEntity.ProductEntity item) {
            this.item = item;
            if (item.getRxFlg() == 0) {
                tvName.setText(item.getName());
            } else {
                // Same styling as the search list: the 0 to 4 spans cover " RX " and leave the
                // fifth character, a space, before the name.
                SpannableStringBuilder styledText = new SpannableStringBuilder(" RX  " + item.getName());
                BackgroundColorSpan bgSpan = new BackgroundColorSpan(ContextCompat.getColor(mContext, R.color.light_blue));
                styledText.setSpan(bgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //设置指定位置文字的颜色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white));
                styledText.setSpan(colorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvName.setText(styledText);
            }
            String price = item.getPrice();
            // The subtotal is the count times the unit price: count 3 and price "2.5" give 7.5,
            // shown as currency with at most one decimal. A null price leaves the text blank, and
            // a price that is not a number makes parseFloat throw.
            tvCost.setText(price == null ? "" : nf.format(item.count * Float.parseFloat(price)));
            tvCount.setText(String.valueOf(item.count));
        }
    }
}
