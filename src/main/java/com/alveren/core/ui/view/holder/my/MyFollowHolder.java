/*
 * Binds one followed person to a list row and wires its online-service button to an in-app chat
 * page. The adapter's type picks the path. For "yishi" the holder first calls contactDoct on the
 * doctor server and opens chat only on a state 10 reply. For "yaoshi" it opens chat at once. Both
 * paths give IMWebActivity a URL from HttpUrl.getIMService under common_web_url and launch it
 * through MyFollowActivity, so the holder's context must be that activity or the cast throws.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.doctors.ContactDoctEntity;
import com.alveren.core.entity.my.GetFollowEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MyFollowActivity;
import com.alveren.core.ui.adapter.my.MyFollowAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ImageLoaderUtil;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class MyFollowHolder extends ViewHolder<GetFollowEntity.DataEntity> {

	private ImageView imgGoods;
	private TextView txtName;
	private TextView txtContent;
	private TextView txtTitle;
	private CusButton btnOnlineService;
	private MyFollowAdapter myAdapter;
	private Novate novate;

	public MyFollowHolder(Context context, MyFollowAdapter myAdapter) {
		super(context, myAdapter);
		this.myAdapter = myAdapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.listview_my_follow);
	}

	@Override
	protected void initViewHolder() {
		imgGoods = (ImageView) findViewById(R.id.img_goods);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		btnOnlineService = (CusButton) findViewById(R.id.btn_online_service);
	}

	@Override
	public void setData(int position, final GetFollowEntity.DataEntity data) {
		ImageLoaderUtil.displayImage(data.getPic(), imgGoods, R.drawable.icon_image_default);
		txtName.setText(data.getName());
		txtContent.setText(data.getSpeciality());
		// Only a null title hides the view; an empty string keeps it visible.
		txtTitle.setVisibility(data.getTitle() == null ? View.GONE : View.VISIBLE);
		txtTitle.setText(data.getTitle());
		btnOnlineService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id string goes through parseInt, so it must be a decimal integer; types
				// other than "yishi" and "yaoshi" make the button do nothing.
				if (myAdapter.getType().equals("yishi")) {
					onlineConsultAction(Integer.parseInt(data.getId()), data.getName());
				} else if (myAdapter.getType().equals("yaoshi")) {
					Bundle bundle = new Bundle();
					// The "yaoshi" path skips any server check and opens chat with the row's id
					// and an empty last argument.
					bundle.putString("common_web_url", HttpUrl.getIMService(mContext, "yaoshi", Integer.parseInt(data.getId()), ""));
					((MyFollowActivity) mContext).startActivity(mContext, IMWebActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * id is final because the subscriber below reuses it to build the chat URL after the reply
	 * arrives.
	 */
	private void onlineConsultAction(final int id, String name) {
		// A new client is built per tap against DOCTOR_URL with caching off and a connect timeout
		// of 10; this request is a GET.
		novate = new Novate.Builder(mContext)
				.baseUrl(HttpUrl.DOCTOR_URL)
				.addCache(false)
				.connectTimeout(10)
				.build();
		Map<String, Object> params = CommonRequestHead.getComParameters(mContext);
		params.put("id", id);
		novate.get("contactDoct", params, new BaseLoadSubscriber<ResponseBody>(mContext) {
			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				ContactDoctEntity contactDoctEntity = null;
				try {
					// The body is decoded with the platform default charset; if reading fails the
					// trace is printed and nothing opens.
					contactDoctEntity = new Gson().fromJson(new String(responseBody.bytes()), ContactDoctEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// State 10 opens the "yishi" chat for the same id, state 1 shows the message and
				// then opens LoginActivity, and any other state is ignored.
				if (contactDoctEntity.getState() == 10) {
					Bundle bundle = new Bundle();
					String url = HttpUrl.getIMService(mContext, "yishi", id, "");
					bundle.putString("common_web_url", url);
					((MyFollowActivity) mContext).startActivity(mContext, IMWebActivity.class, bundle);
				} else if (contactDoctEntity.getState() == 1) {
					((MyFollowActivity) mContext).showToast(contactDoctEntity.getMsg());
					((MyFollowActivity) mContext).startActivity(mContext, LoginActivity.class);
				}
			}
		});
	}
}
