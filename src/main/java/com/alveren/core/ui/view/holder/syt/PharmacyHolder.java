/*
 * Shows one shop entry in listview_pharmacy with its name, its address and a distance line.
 * setData turns the distance string into metre or kilometre text, or leaves the line blank when
 * the string is empty.
 */
package com.alveren.core.ui.view.holder.syt;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.syt.GetShopListEntity;
import com.alveren.core.ui.adapter.syt.PharmacyAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.StringUtil;

public class PharmacyHolder extends ViewHolder<GetShopListEntity.DataEntity> {

    private TextView txt_name;
    private TextView txt_distance;
    private TextView txt_address;
    private PharmacyAdapter myAdapter;

    public PharmacyHolder(Context context, PharmacyAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_pharmacy);
    }

    @Override
    protected void initViewHolder() {
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_distance = (TextView) findViewById(R.id.txt_distance);
        txt_address = (TextView) findViewById(R.id.txt_address);
    }

    @Override
    public void setData(int position, GetShopListEntity.DataEntity data) {
        txt_name.setText(data.getName());
        // A non-empty distance must parse as a number, otherwise parseDouble throws
        // NumberFormatException.
        if (!data.getDistance().equals("")) {
            double distance = Double.parseDouble(data.getDistance());
            // Above 1000 the value is divided by 1000 and passed to StringUtil.formatDecimalOne
            // with a kilometre suffix, e.g. "2350" gives 2.35; exactly 1000 stays in the metre
            // branch.
            if (distance > 1000) {
                txt_distance.setText("距离：" + StringUtil.formatDecimalOne((float) distance / 1000) + "公里");
            } else {
                // The int cast drops the fraction, so 999.7 shows as 999 metres.
                txt_distance.setText("距离：" + (int) distance + "米");
            }
        } else {
            txt_distance.setText("");
        }
        txt_address.setText(data.getAddress());
    }
}
