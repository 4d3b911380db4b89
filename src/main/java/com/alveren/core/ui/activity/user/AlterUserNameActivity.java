/*
 * Reads the name typed by the user and sends it to updUserinfo with type "name". If the name is
 * empty after trimming, it shows a toast and sends nothing. On state 10 it shows a success toast
 * and goes back to the "my" tab of HomeActivity.
 */
package com.alveren.core.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class AlterUserNameActivity extends BaseActivity {

	private ClearEditText editName;
	private Novate novate;
	private String nameStr;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_alter_user_name);
	}

	@Override
	protected void initView() {
		editName = (ClearEditText) findViewById(R.id.edit_name);
		findViewById(R.id.txt_alter_name).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("修改姓名");
		// The client is built once here and reused for every name update.
		novate = new Novate.Builder(this)
				.baseUrl(HttpUrl.USER_URL).addCache(false)
				.connectTimeout(10).build();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_alter_name:
			// Trimming makes a name of only spaces count as empty.
			nameStr = editName.getText().toString().trim();
			if (nameStr.equals(""))
				showToast("姓名不能为空");
			else
				alterName();
			break;

		default:
			break;
		}
	}

	private void alterName() {
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(this);
		parameters.put("type", "name");
		parameters.put("input", nameStr);
		novate.get("updUserinfo", parameters,
				new BaseLoadSubscriber<ResponseBody>(this) {
					@Override
					public void onNext(ResponseBody responseBody) {

						CommonEntity entity = null;
						try {
							String str = new String(responseBody.bytes());
							Gson gson = new Gson();
							entity = gson.fromJson(str, CommonEntity.class);
						} catch (IOException e) {
							// There is no return here, so entity stays null and the null check
							// below skips the success path.
							e.printStackTrace();
						}
						if (entity != null && entity.getState() == 10) {
							showToast("修改姓名成功");
							Intent intent = new Intent(
									AlterUserNameActivity.this,
									HomeActivity.class);
							intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
							// CLEAR_TOP finishes this screen and the others above an existing
							// HomeActivity, so pressing back does not reopen the edit screens.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}

					@Override
					public void onError(com.tamic.novate.Throwable e) {
						super.onError(e);
					}
				});
	}
}
