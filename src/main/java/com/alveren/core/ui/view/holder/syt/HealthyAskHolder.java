/*
 * Binds one health question and its answer to a row in listview_healthy_ask: the question with a
 * prefix, the read count, the date and an avatar image. The base ViewHolder calls preparedHolder,
 * then initViewHolder, then setData for each position.
 */
package com.alveren.core.ui.view.holder.syt;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.syt.GetAskListEntity;
import com.alveren.core.ui.adapter.syt.HealthyAskAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class HealthyAskHolder extends ViewHolder<GetAskListEntity.DataEntity> {

    private TextView txtQuestion;
    private TextView txtRead;
    private TextView txtDate;
    private ImageView imgHead;
    private TextView txtAnswer;

    private HealthyAskAdapter myAdapter;

    public HealthyAskHolder(Context context, HealthyAskAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_healthy_ask);
    }

    @Override
    protected void initViewHolder() {
        txtQuestion = (TextView) findViewById(R.id.txt_question);
        txtRead = (TextView) findViewById(R.id.txt_read);
        txtDate = (TextView) findViewById(R.id.txt_date);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtAnswer = (TextView) findViewById(R.id.txt_answer);
    }

    @Override
    public void setData(int position, GetAskListEntity.DataEntity data) {
        // The question gets the "问:" prefix and the read count is followed by a fixed suffix.
        txtQuestion.setText("问:" + data.getQuestion());
        txtRead.setText(data.getRead_num() + "次阅读");
        // Keeps the first ten characters of add_time, so a value shaped like YYYY-MM-DD hh:mm:ss
        // shows only YYYY-MM-DD; a string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        txtDate.setText(data.getAdd_time().substring(0,10));
        // icon_image_default is passed as the fallback image for the avatar.
        ImageLoaderUtil.displayImage(data.getPic(), imgHead, R.drawable.icon_image_default);
        txtAnswer.setText(data.getAnswer());
    }
}
