/*
 * Binds one text cell of the mall search grid from a plain string. A leading marker of 0-, 1- or
 * 2- is stripped before display, and any other string is shown unchanged.
 */
package com.alveren.core.ui.view.holder.mall;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.ui.adapter.mall.MallSearchGVAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MallSearchGVHolder extends ViewHolder<String> {
    private TextView        txtTitle;

    private MallSearchGVAdapter myAdapter;

    public MallSearchGVHolder(Context context, MallSearchGVAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.gridview_mall_search);
    }

    @Override
    protected void initViewHolder() {
        txtTitle = (TextView)findViewById(R.id.txt_title);
    }

    @Override
    public void setData(int position, String data) {
        // Only these three two-character prefixes are removed: "1-shoes" shows "shoes", while
        // "3-shoes" stays whole. A null string would throw here.
        if (data.startsWith("0-") || data.startsWith("1-") || data.startsWith("2-")) {
            txtTitle.setText(data.substring(2));
        } else {
            txtTitle.setText(data);
        }
    }
}
