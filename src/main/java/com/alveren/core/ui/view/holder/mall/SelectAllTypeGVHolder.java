/*
 * Binds one child type cell in the type selection grid, showing only the child's name.
 * SelectAllTypeHolder builds its inner grid adapter with this holder, and that outer holder reads
 * the child's id and handles the taps, so this cell only displays text and keeps no other state.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.mall.SelectAllTypeEntity;
import com.alveren.core.ui.adapter.mall.SelectAllTypeGVAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class SelectAllTypeGVHolder extends ViewHolder<SelectAllTypeEntity.DataEntity.ChildrenEntity> {
    private TextView                txtTitle;
    
    private SelectAllTypeGVAdapter    myAdapter;

    public SelectAllTypeGVHolder(Context context, SelectAllTypeGVAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.gridview_select_all_type);
    }

    @Override
    protected void initViewHolder() {
        txtTitle = (TextView)findViewById(R.id.txt_title);
    }

    @Override
    public void setData(int position, SelectAllTypeEntity.DataEntity.ChildrenEntity data) {
        txtTitle.setText(data.getName());
    }
}
