/*
 * List row holder for a score record: setData writes the reason and shows the score with a sign
 * and a color chosen by its sign, using the views that initViewHolder finds in the layout set by
 * preparedHolder.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.my.MySytCoinEntity;
import com.alveren.core.ui.adapter.my.MySytCoinAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MySytCoinHolder extends ViewHolder<MySytCoinEntity.DataEntity> {

    /*依赖上下文*/
    private MySytCoinAdapter myAdapter;

    /*实例化视图变量*/
    private TextView txt_reason;
    private TextView txt_score;

    public MySytCoinHolder(Context context, MySytCoinAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_syt_coin);
    }

    @Override
    protected void initViewHolder() {
        txt_reason = (TextView) findViewById(R.id.txt_reason);
        txt_score = (TextView) findViewById(R.id.txt_score);
    }

    @Override
    public void setData(int position, MySytCoinEntity.DataEntity entity) {
        txt_reason.setText(entity.getReason());
        // The score arrives as a string and is parsed only to choose the style, so a non-numeric
        // value throws NumberFormatException. Positive values get a leading plus and one color, so
        // "5" shows as "+5". Zero and negatives such as "-3" are shown as given, in the other
        // color.
        if(Integer.parseInt(entity.getScore()) > 0){
            txt_score.setText("+" + entity.getScore());
            txt_score.setTextColor(ContextCompat.getColor(mContext,R.color.color_C81624));
        }else{
            txt_score.setText(entity.getScore());
            txt_score.setTextColor(ContextCompat.getColor(mContext,R.color.color_22ac38));
        }
    }
}
