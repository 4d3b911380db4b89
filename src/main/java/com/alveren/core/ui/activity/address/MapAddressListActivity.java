/*
 * Lists Baidu map points of interest passed in the intent under "poiInfos" and returns the one the
 * user taps. The chosen PoiInfo goes into the result intent under "poiInfo" with RESULT_OK, and
 * the activity closes. A null item leaves the screen open.
 */
package com.alveren.core.ui.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.address.MapAddressListAdapter;
import com.alveren.core.ui.view.holder.address.MapAddressListHolder;

/**
 * 百度地图--选择地址列表
 */

public class MapAddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvAddress;
    private MapAddressListAdapter mAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {

        setContentView(R.layout.activity_map_address_list);
    }

    @Override
    protected void initView() {

        lvAddress = (ListView) findViewById(R.id.lv_address);
    }

    @Override
    protected void initData(Bundle savedInstance) {

        initTitle("选择地址");

        mAdapter = new MapAddressListAdapter(this, MapAddressListHolder.class);
        lvAddress.setAdapter(mAdapter);

        // Expects a parcelable ArrayList of PoiInfo under "poiInfos"; the adapter shows it in the
        // order it was sent.
        mAdapter.setData(getIntent().getParcelableArrayListExtra("poiInfos"));

        lvAddress.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The cast relies on every adapter item being a PoiInfo, as supplied from the intent
        // above.
        PoiInfo poiInfo = (PoiInfo) parent.getItemAtPosition(position);

        if (poiInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("poiInfo", poiInfo);
            // The caller receives the tapped entry through onActivityResult under the key
            // "poiInfo".
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
