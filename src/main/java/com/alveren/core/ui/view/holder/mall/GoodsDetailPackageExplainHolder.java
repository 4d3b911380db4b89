/*
 * Binds one package entry on the goods detail screen: a title over a nested list of the package's
 * items. initViewHolder creates the nested list's adapter once per holder, and each setData only
 * replaces that adapter's data. When the row is recycled, the same inner list and adapter are
 * reused for the new package.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.mall.GoodsDetailPackageExplainAdapter;
import com.alveren.core.ui.adapter.mall.GoodsDetailPackageExplainItemAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.InsideListView;

public class GoodsDetailPackageExplainHolder extends ViewHolder<GoodsDetailEntity.DataEntity.TaocanInfoEntity> {
    private TextView                            txtTitle;
    private InsideListView                      lvContent;
    
    private GoodsDetailPackageExplainAdapter    myAdapter;
    /**
     * Each row owns its own inner adapter, whose rows are built by
     * GoodsDetailPackageExplainItemHolder.
     */
    private GoodsDetailPackageExplainItemAdapter    itemAdapter;

    public GoodsDetailPackageExplainHolder(Context context, GoodsDetailPackageExplainAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_goods_detail_package_explain);
    }

    @Override
    protected void initViewHolder() {
        txtTitle = (TextView)findViewById(R.id.txt_title);
        lvContent = (InsideListView)findViewById(R.id.lv_content);
        
        itemAdapter = new GoodsDetailPackageExplainItemAdapter(mContext, GoodsDetailPackageExplainItemHolder.class);
        lvContent.setAdapter(itemAdapter);
    }

    @Override
    public void setData(int position, final GoodsDetailEntity.DataEntity.TaocanInfoEntity data) {
        txtTitle.setText(data.getName());
        // The title comes from the package entry itself, and the inner rows come from its item
        // list.
        itemAdapter.setData(data.getItem());
    }

}
