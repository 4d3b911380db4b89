/*
 * Shows a past remote consultation in read-only form. It reads the same "json_videolog" JSON extra
 * as the comment screen and fills the doctor name, time range, star score and comment text, with
 * no network access.
 */
package com.alveren.core.ui.activity.remoteinquiry;

import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.remoteinquiry.VideoLogEntity;
import com.alveren.core.ui.activity.BaseActivity;

public class RemoteDetailActivity extends BaseActivity {
    private TextView txt_doctor_name;
    private TextView txt_doctor_time;
    private RatingBar rating_bar;
    private TextView txt_comment;
    private VideoLogEntity.DataEntity dataEntity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_remote_detail);
    }

    @Override
    protected void initView() {
        txt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
        txt_doctor_time = (TextView) findViewById(R.id.txt_doctor_time);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        txt_comment = (TextView) findViewById(R.id.txt_comment);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("远程详情");
        String json_videolog = getIntent().getStringExtra("json_videolog");
        dataEntity = new Gson().fromJson(json_videolog, VideoLogEntity.DataEntity.class);
        txt_doctor_name.setText(dataEntity.getDoctor_name());
        txt_doctor_time.setText(dataEntity.getStart_time() + " 到 " + dataEntity.getEnd_time());
        // The score arrives as a string and is parsed to a float, so "4.5" shows four and a half
        // stars. A null or non-numeric score throws.
        rating_bar.setRating(Float.parseFloat(dataEntity.getScore()));
        txt_comment.setText(dataEntity.getComment());
    }
}
