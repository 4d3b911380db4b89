/*
 * Fills a home-page doctor Q&A row from listview_home_ask with one ask item. initViewHolder caches
 * the eight child views. setData writes the question, read and like counts, date, doctor photo,
 * name, job line and answer into them, so it needs initViewHolder to have run first.
 */
package com.alveren.core.ui.view.holder.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.home.HomeEntity;
import com.alveren.core.ui.adapter.home.HomeAskAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

/**
 * 首页快速问医生Holder
 */
public class HomeAskHolder extends ViewHolder<HomeEntity.DataEntity.AskEntity> {
    private HomeAskAdapter myAdapter;
    private TextView txtQuestion;
    private TextView txtRead;
    private TextView txtPraise;
    private TextView txtDate;
    private ImageView imgHead;
    private TextView txtName;
    private TextView txtJob;
    private TextView txtAnswer;

    public HomeAskHolder(Context context, HomeAskAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_home_ask);
    }

    @Override
    protected void initViewHolder() {
        txtQuestion = (TextView) findViewById(R.id.txt_question);
        txtRead = (TextView) findViewById(R.id.txt_read);
        txtPraise = (TextView) findViewById(R.id.txt_praise);
        txtDate = (TextView) findViewById(R.id.txt_date);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtJob = (TextView) findViewById(R.id.txt_job);
        txtAnswer = (TextView) findViewById(R.id.txt_answer);
    }

    @Override
    public void setData(int position, HomeEntity.DataEntity.AskEntity data) {
        txtQuestion.setText(data.getQuestion());
        // Each count is joined to a suffix, so a read_num of 12 shows "12次阅读" and a zan_num of 3
        // shows "3个赞".
        txtRead.setText(data.getRead_num() + "次阅读");
        txtPraise.setText(data.getZan_num() + "个赞");
        // Keeps only the first ten characters of add_time; a string shorter than ten characters
        // makes substring throw StringIndexOutOfBoundsException.
        txtDate.setText(data.getAdd_time().substring(0, 10));
        ImageLoaderUtil.displayImage(data.getPic(), imgHead, R.drawable.icon_image_default);
        txtName.setText(data.getDoctor());
        // Category and title share one line, separated by two spaces.
        txtJob.setText(data.getCategory() + "  " + data.getTitle());
        txtAnswer.setText(data.getAnswer());
    }
}
