/*
 * A menu screen whose two entries open the activities that edit the user's head image and the
 * user's name.
 */
package com.alveren.core.ui.activity.user;

import android.os.Bundle;
import android.view.View;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;

public class AlterUserInfoActivity extends BaseActivity {

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_alter_user_info);
	}

	@Override
	protected void initView() {
		findViewById(R.id.txt_alter_headImg).setOnClickListener(this);
		findViewById(R.id.txt_alter_name).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("修改个人信息");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each entry starts its editing screen through the base class helper, and this screen
		// stays on the back stack.
		switch (v.getId()) {
		case R.id.txt_alter_headImg:
			startActivity(mContext, AlterUserHeadImgActivity.class);
			break;
		case R.id.txt_alter_name:
			startActivity(mContext, AlterUserNameActivity.class);
			break;

		default:
			break;
		}
	}
}
