/*
 * Fills one doctor row in a hospital's doctor list with the photo, name, category and title, drawn
 * from the same doctor entity that AskDoctorHolder binds.
 */
package com.alveren.core.ui.view.holder.doctor;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.doctors.AskDoctorsEntity;
import com.alveren.core.ui.adapter.doctor.HospitalDoctorAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class HospitalDoctorHolder extends ViewHolder<AskDoctorsEntity.DataEntity.DoctorsEntity>{
	
	private HospitalDoctorAdapter myAdapter;
	private TextView txt_name,txt_sex,txt_desc;
	private ImageView imgHead;

	public HospitalDoctorHolder(Context context, HospitalDoctorAdapter adapter) {
		super(context, adapter);
		myAdapter = adapter;
	}
	
	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.listview_hospital_doctor);
	}
	
	@Override
	protected void initViewHolder() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_sex = (TextView) findViewById(R.id.txt_sex);
		txt_desc = (TextView) findViewById(R.id.txt_desc);
	}
	
	@Override
	public void setData(int position, AskDoctorsEntity.DataEntity.DoctorsEntity data) {
		// The default icon acts as the placeholder while the photo URL loads.
		ImageLoaderUtil.displayImage(data.getPic(),imgHead,R.drawable.icon_image_default);
		txt_name.setText(data.getName());
		// The view looked up as txt_sex receives the category, and txt_desc receives the title.
		txt_sex.setText(data.getCategory());
		txt_desc.setText(data.getTitle());
	}
}
