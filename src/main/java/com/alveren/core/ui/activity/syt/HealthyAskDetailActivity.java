/*
 * Shows one question with its doctor's answer, fetched by the "home_ask_id" extra from the
 * "askDetail" endpoint. updateView fills the question, answer, doctor and count views, plus an
 * optional user comment with a star rating. Tapping my_useful posts "subAnswerZan" and raises the
 * shown useful-count by one on the screen. Tapping the doctor's avatar opens DoctorDetailActivity
 * once the detail has loaded.
 */
package com.alveren.core.ui.activity.syt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.library.bubbleview.BubbleTextView;
import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.syt.AskDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.doctor.DoctorDetailActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.view.widget.basic.CusTextView;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 健康问答详情
 */
public class HealthyAskDetailActivity extends BaseActivity {

    /**
     * Rebuilt in subAnswerZan, so after a like this field holds the newer client.
     */
    private Novate novate;
    /**
     * Stays null until the first response parses; the avatar click checks it so it does nothing
     * before then.
     */
    private AskDetailEntity entity;

    /**
     * The question id from the intent, sent by both the detail request and the like request.
     */
    private int id;

    private TextView txt_user_question_date;
    private TextView txt_user_question_content;
    private TextView txt_doctor_ask_date;
    private ImageView img_doctor_head;
    private BubbleTextView txt_doctor_ask_conent;
    private TextView txt_doctor_name;
    private TextView txt_doctor_title;
    private TextView txt_people_look;
    private TextView txt_people_useful;
    private CusTextView my_useful;

    private RatingBar rating_bar;
    private TextView txt_user_comment_content;
    private RelativeLayout rel_user_comment;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_healthy_ask_detail);
    }

    @Override
    protected void initView() {
        txt_user_question_date = (TextView) findViewById(R.id.txt_user_question_date);
        txt_user_question_content = (TextView) findViewById(R.id.txt_user_question_content);
        txt_doctor_ask_date = (TextView) findViewById(R.id.txt_doctor_ask_date);
        img_doctor_head = (ImageView) findViewById(R.id.img_doctor_head);
        txt_doctor_ask_conent = (BubbleTextView) findViewById(R.id.txt_doctor_ask_conent);
        txt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
        txt_doctor_title = (TextView) findViewById(R.id.txt_doctor_title);
        txt_people_look = (TextView) findViewById(R.id.txt_people_look);
        txt_people_useful = (TextView) findViewById(R.id.txt_people_useful);
        my_useful = (CusTextView) findViewById(R.id.my_useful);

        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        txt_user_comment_content = (TextView) findViewById(R.id.txt_user_comment_content);
        rel_user_comment = (RelativeLayout) findViewById(R.id.rel_user_comment);

        my_useful.setOnClickListener(this);
        img_doctor_head.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("问题详情");

        // Reads the id that the list screen puts under "home_ask_id"; Bundle.getInt gives 0 when
        // the key is absent.
        id = getIntent().getExtras().getInt("home_ask_id");

        novate = new Novate.Builder(this).
                baseUrl(HttpUrl.NEWS_URL).
                addCache(false).
                connectTimeout(10).build();
        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", id);
        novate.get("askDetail", parameters, new BaseSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), AskDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 fills the views; other states leave the layout's defaults on
                // screen.
                if (entity.getState() == 10) {
                    updateView();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
            }
        });
    }

    private void updateView() {
        txt_user_question_date.setText(entity.getData().getAsk_time());
        txt_user_question_content.setText(entity.getData().getQuestion());
        txt_doctor_ask_date.setText(entity.getData().getAnswer_time());
        ImageLoaderUtil.displayImage(entity.getData().getDrpic(), img_doctor_head, R.drawable.icon_image_default);
        txt_doctor_ask_conent.setText(entity.getData().getAnswer());
        txt_doctor_name.setText(entity.getData().getName());
        txt_doctor_title.setText(entity.getData().getTitle());
        txt_people_look.setText("有" + entity.getData().getRead_num() + "人看过");
        // The "N人觉得有用" format must stay exactly as it is, because subAnswerZan parses the number
        // back out of this text.
        txt_people_useful.setText(entity.getData().getZan_num() + "人觉得有用");

        // An empty comment hides the comment block. Otherwise the score string is parsed as an
        // integer for the stars; for example, "4" shows four stars.
        if (entity.getData().getComment().equals("")) {
            rel_user_comment.setVisibility(View.GONE);
        } else {
            rating_bar.setRating(Integer.parseInt(entity.getData().getScore()));
            txt_user_comment_content.setText(entity.getData().getComment());
            rel_user_comment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This local id is the clicked view's id, not the question id field.
        int id = v.getId();
        if (id == R.id.my_useful) {
            subAnswerZan();
        } else if (id == R.id.img_doctor_head) {
            if (entity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("doctor_id", entity.getData().getDoctor_id());
                startActivity(this, DoctorDetailActivity.class, bundle);
            }
        }
    }

    private void subAnswerZan() {
        // A fresh client is built for each like and replaces the field.
        novate = new Novate.Builder(this).
                baseUrl(HttpUrl.NEWS_URL).
                addCache(false).
                connectTimeout(10).build();

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", id);
        novate.post("subAnswerZan", parameters, new BaseSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // This local entity is a separate object from the detail field, so the loaded
                // detail stays untouched.
                CommonEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    // strip the trailing "人觉得有用" (5 chars) to get the current count
                    String s = txt_people_useful.getText().toString();
                    // For example, "12人觉得有用" gives "12", which becomes 13. The count only changes
                    // on screen and is not fetched again.
                    int integer = Integer.parseInt(s.substring(0, s.length() - 5)) + 1;
                    txt_people_useful.setText(integer + "人觉得有用");
                } else if(entity.getState() == 1){
                    showToast(entity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                }
            }


            @Override
            public void onError(com.tamic.novate.Throwable e) {
            }
        });
    }

}
