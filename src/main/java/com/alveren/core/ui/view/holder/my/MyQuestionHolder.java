/*
 * Binds one of the user's questions into a list row: the question with its date, any attached
 * pictures, the doctor's photo, answer, name, title, answer date and view count, and the user's
 * rating and comment if one exists. Pictures go through a ComPicAdapter that is created once per
 * holder in initViewHolder and refilled on each bind. Empty strings from the entity mean "not
 * yet". An empty answer shows the no-answer text, and an empty comment hides the comment block.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.library.bubbleview.BubbleTextView;
import com.alveren.R;
import com.alveren.core.entity.my.MyAskEntity;
import com.alveren.core.ui.adapter.mall.detail.ComPicAdapter;
import com.alveren.core.ui.adapter.my.MyQuestionAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.holder.mall.detail.ComPicHolder;
import com.alveren.core.ui.view.widget.basic.InsideGridView;
import com.alveren.core.utils.ImageLoaderUtil;

public class MyQuestionHolder extends ViewHolder<MyAskEntity.DataEntity> {

    private TextView txt_user_ask;//用户提问
    private TextView txt_user_ask_time;//提问时间
    private InsideGridView gv_picture;
    private ImageView img_doctor_head;//医生头像
    private BubbleTextView txt_doctor_answer;//医生回答
    private TextView txt_doctor_no_answer;//还没有医生回答
    private TextView txt_doctor_name;//医生名字
    private TextView txt_doctor_title;//医生等级
    private TextView txt_doctor_answer_time;//医生回答时间
    private TextView txt_doctor_answer_look;//浏览数量

    private RelativeLayout rel_user_comment;

    private RatingBar rating_bar;//评星
    private TextView txt_user_comment_content;//用户评价内容
    private TextView txt_user_comment_time;//评价时间

    private ComPicAdapter comPicAdapter;
    private MyQuestionAdapter myAdapter;

    public MyQuestionHolder(Context mContext, MyQuestionAdapter baseListAdapter) {
        super(mContext, baseListAdapter);
        this.myAdapter = baseListAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_question);
    }

    @Override
    protected void initViewHolder() {
        txt_user_ask = (TextView) findViewById(R.id.txt_user_ask);
        txt_user_ask_time = (TextView) findViewById(R.id.txt_user_ask_time);
        gv_picture = (InsideGridView) findViewById(R.id.gv_picture);
        img_doctor_head = (ImageView) findViewById(R.id.img_doctor_head);
        txt_doctor_answer = (BubbleTextView) findViewById(R.id.txt_doctor_answer);
        txt_doctor_no_answer = (TextView) findViewById(R.id.txt_doctor_no_answer);
        txt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
        txt_doctor_title = (TextView) findViewById(R.id.txt_doctor_title);
        txt_doctor_answer_time = (TextView) findViewById(R.id.txt_doctor_answer_time);
        txt_doctor_answer_look = (TextView) findViewById(R.id.txt_doctor_answer_look);

        rel_user_comment = (RelativeLayout) findViewById(R.id.rel_user_comment);

        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        txt_user_comment_content = (TextView) findViewById(R.id.txt_user_comment_content);
        txt_user_comment_time = (TextView) findViewById(R.id.txt_user_comment_time);


        // One picture adapter per holder. It lives as long as the recycled row and receives new
        // images in setData.
        comPicAdapter = new ComPicAdapter(mContext, ComPicHolder.class);
        gv_picture.setAdapter(comPicAdapter);
    }

    @Override
    public void setData(int position, MyAskEntity.DataEntity data) {
        txt_user_ask.setText(data.getQuestion());
        // Keeps only the first ten characters of the ask time. The value must be at least ten
        // characters long, or substring throws.
        txt_user_ask_time.setText("提问时间：" + data.getAsk_time().substring(0, 10));

        //用户提问图片
        if (data.getImages().size() == 0) {
            // With an empty image list, the adapter is not refilled; the grid is simply hidden.
            gv_picture.setVisibility(View.GONE);
        } else {
            gv_picture.setVisibility(View.VISIBLE);
            comPicAdapter.setData(data.getImages());
        }

        //医生头像
        ImageLoaderUtil.displayImage(data.getDrpic(), img_doctor_head, R.drawable.icon_image_default);

        //回答内容
        if (data.getAnswer().equals("")) {
            // Both branches set both views because the row is recycled. Setting only one would
            // leave the previous row's state visible.
            txt_doctor_no_answer.setVisibility(View.VISIBLE);
            txt_doctor_answer.setVisibility(View.GONE);
        } else {
            txt_doctor_no_answer.setVisibility(View.GONE);
            txt_doctor_answer.setVisibility(View.VISIBLE);
            txt_doctor_answer.setText(data.getAnswer());
        }

        txt_doctor_name.setText(data.getDrname());
        txt_doctor_title.setText(data.getTitle());
        // An empty answer time shows as blank. Otherwise the first ten characters follow the
        // label, so the same length rule as the ask time applies.
        txt_doctor_answer_time.setText(data.getAnswer_time().equals("") ? "" : "回答时间：" + data.getAnswer_time().substring(0, 10));
        // The count is concatenated as is, e.g. read_num 35 shows "35人看过".
        txt_doctor_answer_look.setText(data.getRead_num() + "人看过");


        //是否已评价
        rel_user_comment.setVisibility(data.getComment().equals("") ? View.GONE : View.VISIBLE);
        // Rating and comment text are set even while the block is hidden, so a recycled row never
        // keeps an earlier score.
        rating_bar.setRating(data.getScore());
        txt_user_comment_content.setText(data.getComment());
        // The branch depends on whether the comment is empty, not on com_time. So com_time needs
        // ten characters only when a comment exists.
        txt_user_comment_time.setText(data.getComment().equals("") ? "" : data.getCom_time().substring(0, 10));
    }
}
