/*
 * Shows one open captain-led group the user can join: the captain's name, the location, how many
 * more people are needed and when it ends. The holder only displays text and sets no click
 * handling.
 */
package com.alveren.core.ui.view.holder.minigroup;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.minigroup.MiniGroupDetailEntity;
import com.alveren.core.ui.adapter.minigroup.MiniGroupJoinAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 可参加的小团列表
 */

public class MiniGroupJoinHolder extends ViewHolder<MiniGroupDetailEntity.DataEntity.CaptainsEntity> {
    private MiniGroupJoinAdapter myAdapter;
    private TextView txt_name, txt_location, txt_need_people, txt_end_time;

    public MiniGroupJoinHolder(Context context, MiniGroupJoinAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_mini_group_join);
    }

    @Override
    protected void initViewHolder() {
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_location = (TextView) findViewById(R.id.txt_location);
        txt_need_people = (TextView) findViewById(R.id.txt_need_people);
        txt_end_time = (TextView) findViewById(R.id.txt_end_time);
    }

    @Override
    public void setData(int position, MiniGroupDetailEntity.DataEntity.CaptainsEntity data) {
        txt_name.setText(data.getCaptain_name());
        txt_location.setText(data.getCaptain_location());
        // The number is the remaining head count, e.g. 2 gives "还差2人即可成团" (two more people needed
        // to form the group).
        txt_need_people.setText("还差" + data.getNum() + "人即可成团");
        // The end time is shown as returned, with "结束" (ends) appended and no formatting.
        txt_end_time.setText(data.getEnd_time() + "结束");
    }
}
