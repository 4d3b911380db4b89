/*
 * Binds one video consultation log entry to a list row built from listview_remote_record, showing
 * the doctor name, a state label on a coloured background and the start-to-end time. The base
 * ViewHolder drives the calls: preparedHolder picks the layout, initViewHolder looks up the three
 * text views, and setData fills them for each position.
 */
package com.alveren.core.ui.view.holder.remoteinquiry;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.remoteinquiry.VideoLogEntity;
import com.alveren.core.ui.adapter.remoteinquiry.RemoteRecordAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class RemoteRecordHolder extends ViewHolder<VideoLogEntity.DataEntity> {

    private TextView txt_doctor_name;
    private TextView txt_state;
    private TextView txt_doctor_time;
    private RemoteRecordAdapter myAdapter;

    public RemoteRecordHolder(Context context, RemoteRecordAdapter adapter) {
        super(context, adapter);
        this.myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_remote_record);
    }

    @Override
    protected void initViewHolder() {
        txt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_doctor_time = (TextView) findViewById(R.id.txt_doctor_time);
    }

    @Override
    public void setData(int position, VideoLogEntity.DataEntity data) {
        txt_doctor_name.setText(data.getDoctor_name());
        // States 10, 20 and 30 each get their own fixed label and background colour; for example
        // state 20 shows its label on the color_f7841e background.
        if (data.getState() == 10){
            txt_state.setText("待支付");
            txt_state.setBackgroundColor(ContextCompat.getColor(mContext,R.color.red));
        }else if (data.getState() == 20){
            txt_state.setText("待评价");
            txt_state.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_f7841e));
        }else if (data.getState() == 30){
            txt_state.setText("已评价");
            txt_state.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_22ac38));
        }else {
            txt_state.setText("");
            txt_state.setBackgroundColor(ContextCompat.getColor(mContext,android.R.color.transparent));
        }
        // The two time strings are shown as the entity gives them, joined by " 到 ", with no
        // reformatting.
        txt_doctor_time.setText(data.getStart_time() + " 到 " + data.getEnd_time());
    }
}
