package com.alveren.core.ui.view.holder.doctor;

import android.content.Context;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.doctors.DoctorAnswerListEntity;
import com.alveren.core.ui.adapter.doctor.DoctorAnswerAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 *医生问答
 */
public class DoctorAnswerHolder extends ViewHolder<DoctorAnswerListEntity.DataEntity>{

    private DoctorAnswerAdapter myAdapter;
    private TextView txt_ask,txt_answer,txt_read_num,txt_date;

    public DoctorAnswerHolder(Context context, DoctorAnswerAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_doctor_answer);
    }

    @Override
    protected void initViewHolder() {
        txt_ask = (TextView) findViewById(R.id.txt_ask);
        txt_answer = (TextView) findViewById(R.id.txt_answer);
        txt_read_num = (TextView) findViewById(R.id.txt_read_num);
        txt_date = (TextView) findViewById(R.id.txt_date);
    }

    @Override
    public void setData(int position, DoctorAnswerListEntity.DataEntity data) {
        // Null question or answer text is shown as the word "null", because string concatenation
        // turns null into that text.
        txt_ask.setText("问："+data.getQuestion());
        txt_answer.setText("答："+data.getAnswer());
        txt_read_num.setText(data.getRead_num()+"次阅读");
        // Keeps the first ten characters, the date part of a value like "yyyy-MM-dd HH:mm:ss"; a
        // shorter string throws. A null ask_time clears the field, so a reused row shows no
        // previous date.
        if (data.getAsk_time()!=null){
            txt_date.setText(data.getAsk_time().substring(0,10));
        } else {
            txt_date.setText("");
        }
    }
}
