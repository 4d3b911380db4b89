/*
 * Binds one line inside a package's item list on the goods detail screen, showing an item's name
 * next to its quantity. It is the row holder that the package explain holder passes to its inner
 * adapter, and it keeps no state beyond its two text views.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.mall.GoodsDetailPackageExplainItemAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class GoodsDetailPackageExplainItemHolder extends ViewHolder<GoodsDetailEntity.DataEntity.TaocanInfoEntity.ItemEntity> {
    private TextView                                                txtName;
    private TextView                                                txtNum;
    
    private GoodsDetailPackageExplainItemAdapter    myAdapter;

    public GoodsDetailPackageExplainItemHolder(Context context, GoodsDetailPackageExplainItemAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_goods_detail_package_explain_item);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView)findViewById(R.id.txt_name);
        txtNum = (TextView)findViewById(R.id.txt_num);
    }

    @Override
    public void setData(int position, final GoodsDetailEntity.DataEntity.TaocanInfoEntity.ItemEntity data) {
        txtName.setText(data.getName());
        // The name and quantity are shown as given, with no unit or formatting added.
        txtNum.setText(data.getNum());
    }

}
