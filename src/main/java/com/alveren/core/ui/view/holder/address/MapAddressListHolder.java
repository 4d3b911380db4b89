/*
 * Row holder for a list of map search results of type PoiInfo. It inflates
 * listview_map_address_list, caches the name and detail text views, and setData shows each
 * result's name and address fields.
 */
package com.alveren.core.ui.view.holder.address;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.alveren.R;
import com.alveren.core.ui.adapter.address.MapAddressListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 地图地址信息列表项
 */
public class MapAddressListHolder extends ViewHolder<PoiInfo> {

    /**
     * Fields set in initViewHolder must have no initializers, because the base constructor runs
     * that hook before this class's field initializers would run and overwrite the values.
     */
    private TextView txtName;
    private TextView txtDetail;
    private MapAddressListAdapter myAdapter;

    public MapAddressListHolder(Context context, MapAddressListAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_map_address_list);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDetail = (TextView) findViewById(R.id.txt_detail);
    }

    @Override
    public void setData(int position, PoiInfo entity) {
        txtName.setText(entity.name);
        txtDetail.setText(entity.address);
    }

}
