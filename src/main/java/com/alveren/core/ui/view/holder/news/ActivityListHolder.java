/*
 * List row holder for an activity entry that shows its date, title, image and text, and opens the
 * entry's page in a web activity when the row is tapped. setData keeps the bound entity in a
 * field. The click handler is registered once in initViewHolder and reads the URL of whichever
 * item the reused row shows at click time.
 */
package com.alveren.core.ui.view.holder.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.news.ActivityListEntity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.adapter.news.ActivityListAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 活动主题
 */
public class ActivityListHolder extends ViewHolder<ActivityListEntity.DataEntity> implements View.OnClickListener {

    /*依赖上下文*/
    private ActivityListAdapter myAdapter;
    /**
     * Replaced on every bind; onClick reads it, so it has to be set before the row can be clicked.
     */
    private ActivityListEntity.DataEntity dataEntity;//选择实体数据

    /*实例化视图变量*/
    private TextView txtDate;
    private TextView txtName;
    private ImageView imgAct;
    private TextView txtContent;

    public ActivityListHolder(Context context, ActivityListAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_activity_list);
    }

    @Override
    protected void initViewHolder() {
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtName = (TextView) findViewById(R.id.txt_name);
        imgAct = (ImageView) findViewById(R.id.img_act);
        txtContent = (TextView) findViewById(R.id.txt_content);

        // The listener is attached to the row container once, not on each bind, and the target
        // item is looked up through dataEntity only when the click happens.
        findViewById(R.id.lin_act).setOnClickListener(this);
    }

    @Override
    public void setData(int position, ActivityListEntity.DataEntity entity) {
        this.dataEntity = entity;

        txtDate.setText(entity.getDate());
        txtName.setText(entity.getTitle());
        ImageLoaderUtil.displayImage(entity.getImg(), imgAct, R.drawable.icon_image_default);
        txtContent.setText(entity.getContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_act:
                Bundle bundle = new Bundle();
                // The URL is handed over under the key "common_web_url", so the receiving activity
                // has to read it by that exact name.
                bundle.putString("common_web_url", dataEntity.getUrl());
                Intent webIntent = new Intent(mContext, IMWebActivity.class);
                webIntent.putExtras(bundle);
                mContext.startActivity(webIntent);
                break;
        }
    }
}
