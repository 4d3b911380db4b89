/*
 * Lists the store's goods families in a RecyclerView, one name-and-count row each. Each bound row
 * asks the activity how many picked goods belong to its family, and highlights itself when its id
 * equals selectTypeId. A tap stores the new id, redraws every row so the old highlight clears,
 * then tells the activity which family was chosen.
 */
package com.alveren.core.ui.adapter.storeshopping;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.storeshopping.ShopFamilyEntity;
import com.alveren.core.ui.activity.storeshopping.StoreShoppingActivity;

import java.util.List;

/**
 * Family list on the left of the store screen. Each row shows how many goods of that family are in
 * the cart; the row of selectTypeId is highlighted, and a tap loads that family.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {
    /**
     * Public so the activity can set the highlighted family; a change shows only when the rows are
     * bound again.
     */
    public int selectTypeId;
    private StoreShoppingActivity mActivity;
    private LayoutInflater mInflater;
    private List<ShopFamilyEntity.DataEntity.FamilyEntity> dataList;

    public TypeAdapter(StoreShoppingActivity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public void setData(List<ShopFamilyEntity.DataEntity.FamilyEntity> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_storeshopping_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvCount;
        /**
         * Kept from the last bind so that onClick knows which family this recycled row now shows.
         */
        private ShopFamilyEntity.DataEntity.FamilyEntity item;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            itemView.setOnClickListener(this);
        }

        void bindData(ShopFamilyEntity.DataEntity.FamilyEntity item) {
            this.item = item;
            tvName.setText(item.getName());
            int count = mActivity.getSelectedGroupCountByTypeId(item.getId());
            tvCount.setText(String.valueOf(count));
            // A count of 0 hides the badge; a count of 3 shows it with the text 3.
            tvCount.setVisibility(count < 1 ? View.GONE : View.VISIBLE);
            itemView.setBackgroundResource(item.getId() == selectTypeId ? R.color.white : R.color.trans);
        }

        @Override
        public void onClick(View v) {
            selectTypeId = item.getId();
            // Redrawing all rows, rather than only this one, is what removes the white background
            // from the previously selected row.
            notifyDataSetChanged();
            mActivity.onTypeClicked(item.getId());
        }
    }
}
