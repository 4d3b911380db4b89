/*
 * Binds one doctor item into a listview_remote_inquiry row and routes the contact button by login
 * state. setData fills the photo, name, a category-and-title line and the speciality. Its click
 * listener checks UserUtil's uid: when it is empty, it shows a toast and opens the login screen;
 * otherwise it opens RemoteInquiryActivity with the doctor's id, name and photo. initViewHolder
 * caches the views setData relies on.
 */
package com.alveren.core.ui.view.holder.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.remoteinquiry.VideoListEntity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteInquiryActivity;
import com.alveren.core.ui.adapter.home.RemoteInquiryAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.UserUtil;

/**
 * 列表项Holder
 */
public class RemoteInquiryHolder extends ViewHolder<VideoListEntity.DataEntity> {
    private RemoteInquiryAdapter myAdapter;
    private ImageView img_head;
    private TextView txt_doctor_name;
    private TextView txt_doctor_info;
    private TextView txt_doctor_speciality;
    private TextView txt_contact_doctor;

    public RemoteInquiryHolder(Context context, RemoteInquiryAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_remote_inquiry);
    }

    @Override
    protected void initViewHolder() {
        img_head = (ImageView) findViewById(R.id.img_head);
        txt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
        txt_doctor_info = (TextView) findViewById(R.id.txt_doctor_info);
        txt_doctor_speciality = (TextView) findViewById(R.id.txt_doctor_speciality);
        txt_contact_doctor = (TextView) findViewById(R.id.txt_contact_doctor);
    }

    @Override
    public void setData(int position, final VideoListEntity.DataEntity data) {
        ImageLoaderUtil.displayImage(data.getPic(), img_head, R.drawable.icon_image_default);
        txt_doctor_name.setText(data.getName());
        // Category and title share one line, separated by a single space.
        txt_doctor_info.setText(data.getCategory() + " " + data.getTitle());
        txt_doctor_speciality.setText(data.getSpeciality());
        // The listener captures this bind's data and replaces the one from the row's previous
        // item, so a reused row contacts its current doctor.
        txt_contact_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is read when the button is tapped, not when the row is bound, so logging
                // in after the list appears takes effect without rebinding; an empty uid takes the
                // not-logged-in branch.
                if (UserUtil.getUid().equals("")) {
                    MyApplication.showToast("未登录");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Intent intent = new Intent(mContext, RemoteInquiryActivity.class);
                    // The id extra is the literal "doctor" followed by manager_id, so a manager_id
                    // of 15 gives "doctor15".
                    intent.putExtra("doctor_id", "doctor" + data.getManager_id());
                    intent.putExtra("doctor_name", data.getName());
                    // The pic value passed here is the same one used for the row's head image.
                    intent.putExtra("doctor_pic", data.getPic());
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
