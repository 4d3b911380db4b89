/*
 * A screen titled for consulting doctors, whose whole content is a new AskDoctorFragment placed
 * into fragment_container.
 */
package com.alveren.core.ui.activity.doctor;

import android.os.Bundle;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.doctor.AskDoctorFragment;

public class LookDoctorActivity extends BaseActivity {

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_look_doctor);
	}

	@Override
	protected void initView() {
		initTitle("咨询医生");
	}

	@Override
	protected void initData(Bundle savedInstance) {
		replaceFragment(R.id.fragment_container, new AskDoctorFragment());
	}

}
