/*
 * Lets the user rate and comment on a finished remote consultation. The session is passed in as
 * JSON in the "json_videolog" extra and shown as doctor name and time range. On submit, a
 * non-empty comment is posted together with the star rating and the order number. A success state
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.alveren.core.ui.activity.remoteinquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.remoteinquiry.VideoLogEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class RemoteCommentActivity extends BaseActivity {
    private Novate novate;
    private TextView txt_doctor_name;
    private TextView txt_doctor_time;
    private RatingBar rating_bar;
    private EditText edit_comment;
    private TextView txt_sumbit;
    private VideoLogEntity.DataEntity dataEntity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_remote_comment);
    }

    @Override
    protected void initView() {
        txt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
        txt_doctor_time = (TextView) findViewById(R.id.txt_doctor_time);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        txt_sumbit = (TextView) findViewById(R.id.txt_sumbit);
        txt_sumbit.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("远程评价");
        String json_videolog = getIntent().getStringExtra("json_videolog");
        // The extra must hold valid JSON for DataEntity, because a missing extra yields null and
        // the getters below then throw.
        dataEntity = new Gson().fromJson(json_videolog, VideoLogEntity.DataEntity.class);
        txt_doctor_name.setText(dataEntity.getDoctor_name());
        // The time line joins start and end with " 到 " between them.
        txt_doctor_time.setText(dataEntity.getStart_time() + " 到 " + dataEntity.getEnd_time());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.txt_sumbit) {
            // Only an exactly empty comment is rejected; a comment of only spaces is still sent.
            if (edit_comment.getText().toString().equals("")) {
                showToast("评价内容不能为空");
            } else {
                evaVideo();
            }
        }

    }

    private void evaVideo() {
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.VIDEO_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("ordnum", dataEntity.getOrdnum());
        // The score is the RatingBar's float value, so half steps such as 3.5 are sent as they are
        // if the bar allows them.
        parameters.put("score", rating_bar.getRating());
        parameters.put("comment", edit_comment.getText().toString());
        novate.post("evaVideo", parameters, new BaseSubscriber<ResponseBody>(mContext) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only state 10 counts as success. Other states and a failed read leave the screen
                // open with no message.
                if (commonEntity != null && commonEntity.getState() == 10) {
                    RemoteCommentActivity.this.showToast("评价成功");
                    // RESULT_OK tells the caller the comment was saved, so it can refresh its
                    // list.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            // Network errors are ignored, and the screen stays open for another attempt.
            @Override
            public void onError(com.tamic.novate.Throwable e) {

            }
        });
    }
}
