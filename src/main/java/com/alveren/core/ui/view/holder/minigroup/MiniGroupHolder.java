/*
 * Shows one community group-buy offer in a list row: the product image, name, required head count,
 * group price and single-buy price. setData keeps the offer id in a field because the only click
 * target is the go button, which initViewHolder wires to this holder. onClick reads that id to
 * open the group detail screen, so the id always belongs to the row last bound to this recycled
 * holder.
 */
package com.alveren.core.ui.view.holder.minigroup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.minigroup.IndexEntity;
import com.alveren.core.ui.activity.minigroup.MiniGroupDetailActivity;
import com.alveren.core.ui.adapter.minigroup.MiniGroupAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 小区拼团
 */

public class MiniGroupHolder extends ViewHolder<IndexEntity.DataEntity.GroupsEntity> implements View.OnClickListener {
    private MiniGroupAdapter myAdapter;
    /**
     * Id of the last bound offer, sent as the mini_group_id extra.
     */
    private String miniGroupId;
    private ImageView productImage;
    private TextView txtName, txtPeopleGroup, txtMiniGroupPrice, txtPrice;

    public MiniGroupHolder(Context context, MiniGroupAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_mini_group);
    }

    @Override
    protected void initViewHolder() {
        productImage = (ImageView) findViewById(R.id.product_image);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtPeopleGroup = (TextView) findViewById(R.id.txt_people_group);
        txtMiniGroupPrice = (TextView) findViewById(R.id.txt_mini_group_price);
        txtPrice = (TextView) findViewById(R.id.txt_price);

        findViewById(R.id.btn_go).setOnClickListener(this);
    }

    @Override
    public void setData(int position, IndexEntity.DataEntity.GroupsEntity data) {
        miniGroupId = data.getId();
        ImageLoaderUtil.displayImage(data.getProduct_image(), productImage, R.drawable.icon_image_default);

        txtName.setText(data.getProduct_name());
        // The buy count becomes a group-size label, e.g. 5 gives "5人团" (a five-person group).
        txtPeopleGroup.setText(data.getBuy_num() + "人团");
        txtMiniGroupPrice.setText("¥" + data.getPrice());
        // The second price is the price for buying alone, labelled 单买价.
        txtPrice.setText("单买价¥" + data.getS_price());
    }

    @Override
    public void onClick(View v) {
        // The id is checked even though the holder listens only to the go button.
        if (v.getId() == R.id.btn_go) {
            Intent intent = new Intent(mContext, MiniGroupDetailActivity.class);
            intent.putExtra("mini_group_id", miniGroupId);
            mContext.startActivity(intent);
        }
    }
}
