/*
 * Row holder for nearby stores. setData shows the store name, a stock label whose text and
 * background depend on the quehuo flag, the distance in metres or kilometres, and the address.
 */
package com.alveren.core.ui.view.holder.address;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.address.NearShopsEntity;
import com.alveren.core.ui.adapter.address.NearStoreAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.StringUtil;

/**
 * 用于显示附近门店
 */
public class NearStoreHolder extends ViewHolder<NearShopsEntity.DataEntity> {

    /**
     * These stay without initializers because initViewHolder fills them during the base
     * constructor, before any initializer here would run.
     */
    private TextView txtName;
    private TextView txtState;
    private TextView txtDistance;
    private TextView txtDetail;
    private NearStoreAdapter myAdapter;

    public NearStoreHolder(Context context, NearStoreAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_near_store);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
        txtState = (TextView) findViewById(R.id.txt_state);
        txtDistance = (TextView) findViewById(R.id.txt_distance);
        txtDetail = (TextView) findViewById(R.id.txt_detail);
    }

    @Override
    public void setData(int position, NearShopsEntity.DataEntity entity) {
        txtName.setText(entity.getName());

        // Only a quehuo value of exactly 0 gets the first label with color_32b16c. Any other
        // value, including a negative one, gets the second label with color_C81624.
        if (entity.getQuehuo() == 0) {
            txtState.setText("有货");
            txtState.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_32b16c));
        } else {
            txtState.setText("缺货");
            txtState.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_C81624));
        }

        // Distance is handled as metres. Above 1000 it is divided by 1000 and passed to
        // StringUtil.formatDecimalOne, so 2350 becomes 2.35 before formatting. A value of exactly
        // 1000 or less stays in metres.
        double distance = entity.getDistance();
        if (distance > 1000) {
            txtDistance.setText("距离：" + StringUtil.formatDecimalOne((float) distance / 1000) + "公里");
        } else {
            // The int cast truncates rather than rounds, so 999.9 shows as 999 and 1000 shows as
            // 1000.
            txtDistance.setText("距离：" + (int) distance + "米");
        }

        txtDetail.setText(entity.getAddress());
    }

}
