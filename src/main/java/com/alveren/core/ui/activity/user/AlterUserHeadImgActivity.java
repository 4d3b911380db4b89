/*
 * Lets the user pick one photo, shows it as a preview, and uploads it in the background to get a
 * remote URL, which is stored in headImgUrl. Pressing the upload button sends that URL to
 * updUserinfo with type "img". On state 10 it goes back to the "my" tab of HomeActivity. The
 * button is refused while headImgUrl is still empty, which covers both no photo picked yet and a
 * photo whose upload has not finished.
 */
package com.alveren.core.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.photo.PhotoPickActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.UploadPhotoService;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class AlterUserHeadImgActivity extends BaseActivity {
	/**
	 * Request code sent with the photo picker and matched in onActivityResult.
	 */
	public static final int ACTIVITY_FOR_UPLOAD_PIC = 10;

	private ImageView imgHead;
	/**
	 * Set only by the upload listener's onOneFinish, so it stays empty until the background upload
	 * finishes.
	 */
	private String headImgUrl = "";
	private Novate novate;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_alter_user_headimg);

	}

	@Override
	protected void initView() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		findViewById(R.id.txt_upload_pic).setOnClickListener(this);
		imgHead.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("修改头像");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_upload_pic:
			if (headImgUrl.equals("")) {
				showToast("上传的头像图片不能为空");
			} else {
				uploadPic();
			}
			break;
		case R.id.img_head:
			Intent intent = new Intent(mContext, PhotoPickActivity.class);
			// Asks the picker for at most one photo, without cropping.
			intent.putExtra("photo_crop", false);
			intent.putExtra("photo_max", 1);
			startActivityForResult(intent, ACTIVITY_FOR_UPLOAD_PIC);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 从相册页面返回
		case ACTIVITY_FOR_UPLOAD_PIC:
			// The result is used whenever data is present, whatever the resultCode is.
			if (data != null) {
				String imgUrl = data.getStringExtra("photo_result");
				ImageLoaderUtil.displayImage("file://" + imgUrl, imgHead);
				uploadPhotos(imgUrl);
			}
			break;

		default:
			break;
		}
	}

	private void uploadPhotos(String imageUrl) {
		UploadPhotoService uploadPhotoService = new UploadPhotoService(new UploadPhotoService.OnUploadListener() {

			@Override
			public void onOneFinish(int position, String imgUrl) {
				// The position is ignored, so the URL of the last upload to finish is the one
				// sent.
				headImgUrl = imgUrl;
			}

			@Override
			public void onAllFinish() {

			}
		});
		uploadPhotoService.uploadPhotos(imageUrl);
	}

	private void uploadPic() {
		// A new client is built on each press of the upload button.
		novate = new Novate.Builder(this)
				.baseUrl(HttpUrl.USER_URL).addCache(false)
				.connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(this);
		parameters.put("type", "img");
		parameters.put("input", headImgUrl);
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
							e.printStackTrace();
							return;
						}
						if (entity.getState() == 10) {
							showToast("修改头像成功");
							Intent intent = new Intent(
									AlterUserHeadImgActivity.this,
									HomeActivity.class);
							intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
							// With CLEAR_TOP, if HomeActivity is already in the task, the
							// activities above it, this one included, are finished.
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
