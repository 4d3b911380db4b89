/*
 * Binds one parent type section of the goods list screen's type picker: a title over a grid of its
 * child types. initViewHolder creates the grid adapter and click listener once, and setData swaps
 * in the parent's children. A tap on a child passes its id to the hosting activity's selectType.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.SelectAllTypeEntity;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.adapter.mall.SelectAllTypeAdapter;
import com.alveren.core.ui.adapter.mall.SelectAllTypeGVAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.InsideGridView;

public class SelectAllTypeHolder extends ViewHolder<SelectAllTypeEntity.DataEntity> implements AdapterView.OnItemClickListener {
    private TextView                                    txtTitle;
    private InsideGridView                              gvSelect;

    private SelectAllTypeAdapter                        myAdapter;
    private SelectAllTypeGVAdapter                      gvAdapter;
    
    public SelectAllTypeHolder(Context context, SelectAllTypeAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_select_all_type);
    }

    @Override
    protected void initViewHolder() {
        txtTitle = (TextView)findViewById(R.id.txt_title);
        gvSelect = (InsideGridView)findViewById(R.id.gv_select);

        gvAdapter = new SelectAllTypeGVAdapter(mContext, SelectAllTypeGVHolder.class);
        gvSelect.setAdapter(gvAdapter);
        gvSelect.setOnItemClickListener(this);
    }

    @Override
    public void setData(int position, SelectAllTypeEntity.DataEntity data) {
        txtTitle.setText(data.getName());
        gvAdapter.setData(data.getChildren());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectAllTypeEntity.DataEntity.ChildrenEntity data =
            (SelectAllTypeEntity.DataEntity.ChildrenEntity)parent.getItemAtPosition(position);
        // The holder's context must be a GoodsListActivity, or the cast throws ClassCastException.
        // The child id is a string that must parse as a decimal integer: "12" becomes 12, while a
        // non-numeric id throws NumberFormatException. A null item from the grid selects nothing.
        if (data != null) {
            ((GoodsListActivity)mContext).selectType(Integer.parseInt(data.getId()));
        }
    }
}
