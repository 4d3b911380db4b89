/*
 * Shows the child categories of one mall category in a grid and opens the goods list for a tapped
 * child. initData reads the parent id from the mall_goods_id argument, builds the Novate client
 * and the adapter, then calls requestData. requestData fetches getChildFamilyList once and hands
 * the parsed list to the adapter. Tapping a cell passes that child's id to GoodsListActivity under
 * the same mall_goods_id key this screen read its own id from.
 */
package com.alveren.core.ui.fragment.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.GeneraEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.adapter.mall.GeneraChildShowAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.mall.GeneraChildShowHolder;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * @说明 商城子分类列表页面
 */

public class GeneraChildShowFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView gvChildGenera;

    private Novate novate;
    private GeneraChildShowAdapter myAdapter;
    /**
     * Parent category id sent as family_id; it stays 0 until initData reads the argument.
     */
    private int familyId = 0;
    private GeneraEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_genera_child_show);
    }

    @Override
    protected void initView() {
        gvChildGenera = (GridView) findViewById(R.id.gv_child_genera);
        gvChildGenera.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requires non-null arguments; a missing key yields getInt's default of 0, which is then
        // sent as family_id.
        familyId = getArguments().getInt("mall_goods_id");

        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.MALL_HOME_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        myAdapter = new GeneraChildShowAdapter(getActivity(), GeneraChildShowHolder.class);
        gvChildGenera.setAdapter(myAdapter);

        // Called after the adapter is attached, so the response callback always has an adapter to
        // fill.
        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("family_id", familyId);

        novate.get("getChildFamilyList", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = (new Gson()).fromJson(new String(responseBody.bytes()), GeneraEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 replaces the adapter data; other states leave the grid unchanged.
                if (entity.getState() == 10) {
                    myAdapter.setData(entity.getData());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to DataEntity, the type the adapter was filled with through setData.
        GeneraEntity.DataEntity entity = (GeneraEntity.DataEntity) parent.getItemAtPosition(position);
        // A null item opens nothing.
        if (entity != null) {
            Bundle bundle = new Bundle();
            // The child's id reuses the mall_goods_id key, so the next screen can read it the same
            // way this one reads its parent id.
            bundle.putInt("mall_goods_id", entity.getId());
            startActivity(getActivity(), GoodsListActivity.class, bundle);
        }
    }
}
