/*
 * Binds a video item into a listview_home_video row that holds an embedded JzvdStd player. setData
 * gives the player the item's resource path and loads the cover into the player's thumbnail. It
 * also sets player-wide orientation and scaling, and writes the title and play count into text
 * views. Tapping the detail area opens VideoDetailActivity for the item's id. initViewHolder must
 * run before setData, which uses the cached views.
 */
package com.alveren.core.ui.view.holder.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alveren.R;
import com.alveren.core.entity.video.VideoListEntity;
import com.alveren.core.ui.activity.video.VideoDetailActivity;
import com.alveren.core.ui.adapter.home.HomeVideoAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 名医讲堂列表项Holder
 */
public class HomeVideoHolder extends ViewHolder<VideoListEntity.DataEntity> {
    private HomeVideoAdapter myAdapter;
    private JzvdStd player;
    private TextView txt_name;
    private TextView txt_play_num;
    private RelativeLayout rel_detail;

    public HomeVideoHolder(Context context, HomeVideoAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_home_video);
    }

    @Override
    protected void initViewHolder() {
        player = (JzvdStd) findViewById(R.id.videoplayer);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_play_num = (TextView) findViewById(R.id.txt_play_num);
        rel_detail = (RelativeLayout) findViewById(R.id.rel_detail);
    }

    @Override
    public void setData(int position, final VideoListEntity.DataEntity data) {
        // Sets up the player with the resource path, an empty title string and the normal,
        // non-fullscreen screen mode; the visible title goes to txt_name below.
        player.setUp(data.getResource_path(), "", JzvdStd.SCREEN_NORMAL);
        // The cover loads straight into the player's own thumbnail view, with no default drawable
        // given.
        ImageLoaderUtil.displayImage(data.getCover_img(), player.thumbImageView);
        // These are static fields on Jzvd, so assigning them here affects every player in the
        // process, and they are assigned again on each bind.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//强制为横屏
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//强制为竖屏
        // This is also a static setting, so the fill-and-crop display type applies to all Jzvd
        // players, not just this row.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
        // Stretches the cover to fill the thumbnail's bounds, ignoring its aspect ratio.
        player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 标题
        txt_name.setText(data.getTitle());
        // The play count is joined to a suffix, so a play_num of 120 shows "120播放".
        txt_play_num.setText(data.getPlay_num() + "播放");
        // The listener captures this bind's data and replaces the previous one, so a reused row
        // opens its current video.
        rel_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("video_id", data.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
