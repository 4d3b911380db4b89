/*
 * Shows one doctor's profile: the doctor_id extra is used to fetch the doctor's record, which
 * fills the header views, decides which action buttons appear and builds two tabs. The parsed
 * record is kept in doctorDetailEntity and read again by click handling and by the pager adapter,
 * so tab setup happens only after a fetch that returns state 10. Clicks open appointment,
 * question, hospital or remote-inquiry screens, or send requests for online consulting and for
 * following or unfollowing. Each of those requests first rebuilds the shared novate client with
 * the base URL it needs.
 */
package com.alveren.core.ui.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.doctors.ContactDoctEntity;
import com.alveren.core.entity.doctors.DoctorDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteInquiryActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.fragment.doctor.DoctorAnswerFragment;
import com.alveren.core.ui.fragment.doctor.DoctorIntroFragment;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.CusTextView;
import com.alveren.core.ui.view.widget.custom.PagerSlidingTabStrip;
import com.alveren.core.utils.ImageLoaderUtil;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class DoctorDetailActivity extends BaseActivity {

	private ImageView imgHead;
	private TextView txtName;
	private CusButton btnFollow;
	private TextView txtCategory;
	private TextView txtTitle;
	private TextView txtContent;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private Novate novate;
	/**
	 * Stays 0 until initData reads the extra; Bundle.getInt also returns 0 when the key is absent.
	 */
	private int doctorId = 0;
	/**
	 * Null until the first response is parsed; the hospital-address click checks for null before
	 * reading it.
	 */
	private DoctorDetailEntity doctorDetailEntity;
	/**
	 * Created once by MyPagerAdapter and kept here, so later getItem calls for the same position
	 * return the same instance.
	 */
	private DoctorAnswerFragment answerFragment;
	private DoctorIntroFragment introFragment;
	private CusTextView txt_remote_inquiry;// 远程问诊按钮
	private CusTextView txt_appoint_register;// 预约挂号按钮
	private CusTextView txt_online_consult;// 在线咨询按钮
	private CusTextView txt_my_quiz;// 我要提问按钮
	private TextView txt_hospital_addr;// 医院地址
	private TextView txt_question_num;
	private TextView txt_ask_num;
	private TextView txt_good_comment_num;// 好评数

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_doctor_detail);
	}

	@Override
	protected void initView() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtName = (TextView) findViewById(R.id.txt_name);
		btnFollow = (CusButton) findViewById(R.id.btn_follow);
		txtCategory = (TextView) findViewById(R.id.txt_category);
		txtTitle = (TextView) findViewById(R.id.txt_doctor_title);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txt_question_num = (TextView) findViewById(R.id.txt_question_num);
		txt_ask_num = (TextView) findViewById(R.id.txt_ask_num);
		txt_good_comment_num = (TextView) findViewById(R.id.txt_good_comment_num);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		txt_remote_inquiry = (CusTextView) findViewById(R.id.txt_remote_inquiry);
		txt_remote_inquiry.setOnClickListener(this);

		txt_appoint_register = (CusTextView) findViewById(R.id.txt_appoint_register);
		txt_appoint_register.setOnClickListener(this);

		txt_online_consult = (CusTextView) findViewById(R.id.txt_online_consult);
		txt_online_consult.setOnClickListener(this);

		txt_my_quiz = (CusTextView) findViewById(R.id.txt_my_quiz);
		txt_my_quiz.setOnClickListener(this);

		txt_hospital_addr = (TextView) findViewById(R.id.txt_hospital_addr);

		// The activity itself is the listener for all these views; onClick tells them apart by
		// view id.
		btnFollow.setOnClickListener(this);
		txt_hospital_addr.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("医生主页");
		Bundle bundle = getIntent().getExtras();
		// doctorId is set before requestData, so the profile fetch and every later request carry
		// it.
		doctorId = bundle.getInt("doctor_id");
		// Client on DOCTOR_URL with no cache and a connect timeout of 10; later actions replace
		// this field with clients of their own.
		novate = new Novate.Builder(this).baseUrl(HttpUrl.DOCTOR_URL).addCache(false).connectTimeout(10).build();
		requestData();
	}

	private void requestData() {
		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		parameters.put("id", doctorId);
		novate.get("getDoctInfo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody responseBody) {
				try {
					// The whole body is read into a String and parsed by Gson; an IOException
					// while reading returns early and leaves the screen unfilled.
					doctorDetailEntity = new Gson().fromJson(new String(responseBody.bytes()), DoctorDetailEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// Only state 10 fills the views and builds the tabs; any other state leaves the
				// screen as inflated.
				if (doctorDetailEntity.getState() == 10) {
					updateDoctorInfo();
					setTabs();
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}

	/**
	 * 设置tabs
	 */
	private void setTabs() {
		// The adapter's intro page reads doctorDetailEntity, so this must run only after a
		// successful fetch.
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setIndicatorHeight(4);
		tabs.setDividerColorResource(R.color.trans);
		tabs.setShouldExpand(true);
		tabs.setIndicatorColorResource(R.color.trans);
		// This later call decides the indicator colour, replacing the transparent one set just
		// before.
		tabs.setIndicatorColorResource(R.color.color_CA1524);
		// Binding the strip to the pager after the adapter is set lets it take the adapter's two
		// page titles.
		tabs.setViewPager(viewPager);
	}

	private void updateDoctorInfo() {
		ImageLoaderUtil.displayImage(doctorDetailEntity.getData().getPic(), imgHead, R.drawable.icon_image_default);
		txtName.setText(doctorDetailEntity.getData().getName());
		txtCategory.setText(doctorDetailEntity.getData().getCategory());
		txtTitle.setText(doctorDetailEntity.getData().getTitle());
		txtContent.setText(doctorDetailEntity.getData().getSpeciality());
		int isFollow = doctorDetailEntity.getData().getCollect_flg();
		// collect_flg 0 gives the label "关注" and any other value "已关注"; onClick reads this label
		// to choose follow or unfollow, so the text also serves as the follow state.
		btnFollow.setText(isFollow == 0 ? "关注" : "已关注");
		// A hospital "A" with address "B" is shown as "A：B".
		txt_hospital_addr.setText(doctorDetailEntity.getData().getHospital() + "：" + doctorDetailEntity.getData().getHospital_addr());
		// Concatenating with "" turns the int into a String; passing the int on its own would call
		// setText(int), which treats it as a string resource id.
		txt_question_num.setText("" + doctorDetailEntity.getData().getAsk_num());
		txt_ask_num.setText("" + doctorDetailEntity.getData().getAnswer_num());
		txt_good_comment_num.setText("" + doctorDetailEntity.getData().getHaoping_num());

		// privilege 按位组合：1 提问，2 在线咨询，4 预约挂号
		if (doctorDetailEntity.getData().getPrivilege() == 0) {
			txt_appoint_register.setVisibility(View.GONE);
			txt_online_consult.setVisibility(View.GONE);
			txt_my_quiz.setVisibility(View.GONE);
		} else if (doctorDetailEntity.getData().getPrivilege() == 1) {
			txt_appoint_register.setVisibility(View.GONE);
			txt_online_consult.setVisibility(View.GONE);
			txt_my_quiz.setVisibility(View.VISIBLE);
		} else if (doctorDetailEntity.getData().getPrivilege() == 2) {
			txt_appoint_register.setVisibility(View.GONE);
			txt_online_consult.setVisibility(View.VISIBLE);
			txt_my_quiz.setVisibility(View.GONE);
		} else if (doctorDetailEntity.getData().getPrivilege() == 3) {
			txt_appoint_register.setVisibility(View.GONE);
			txt_online_consult.setVisibility(View.VISIBLE);
			txt_my_quiz.setVisibility(View.VISIBLE);
		} else if (doctorDetailEntity.getData().getPrivilege() == 4) {
			txt_appoint_register.setVisibility(View.VISIBLE);
			txt_online_consult.setVisibility(View.GONE);
			txt_my_quiz.setVisibility(View.GONE);
		} else if (doctorDetailEntity.getData().getPrivilege() == 5) {
			txt_appoint_register.setVisibility(View.VISIBLE);
			txt_online_consult.setVisibility(View.GONE);
			txt_my_quiz.setVisibility(View.VISIBLE);
		} else if (doctorDetailEntity.getData().getPrivilege() == 6) {
			txt_appoint_register.setVisibility(View.VISIBLE);
			txt_online_consult.setVisibility(View.VISIBLE);
			txt_my_quiz.setVisibility(View.GONE);
		} else if (doctorDetailEntity.getData().getPrivilege() == 7) {
			txt_appoint_register.setVisibility(View.VISIBLE);
			txt_online_consult.setVisibility(View.VISIBLE);
			txt_my_quiz.setVisibility(View.VISIBLE);
		}

		// Remote inquiry depends only on the video field, not on privilege.
		txt_remote_inquiry.setVisibility(doctorDetailEntity.getData().getVideo() == 1 ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.txt_appoint_register) {
			Bundle bundle = new Bundle();
			bundle.putInt("doctor_id", doctorId);
			// The appointment and quiz screens receive only doctor_id, so they can open before the
			// profile has loaded.
			startActivity(mContext, AppointRegisterActivity.class, bundle);
		} else if (id == R.id.txt_online_consult) {
			onlineConsultAction();
		} else if (id == R.id.txt_my_quiz) {
			Bundle b = new Bundle();
			b.putInt("doctor_id", doctorId);
			startActivity(mContext, QuizToDoctorActivity.class, b);
		} else if (id == R.id.btn_follow) {
			// The label "关注" means not yet followed, so addCollection is sent; any other label
			// sends removeCollection. Before the profile loads, the label is whatever the layout
			// set.
			if (btnFollow.getText().toString().equals("关注")) {
				addCollection();
			} else {
				removeCollection();
			}
		} else if (id == R.id.txt_hospital_addr) {
			if (doctorDetailEntity != null) {
				Bundle bb = new Bundle();
				// HospitalDetailActivity reads the hospital id under the key "pharmacy_id" and
				// shows the address passed here instead of fetching one.
				bb.putInt("pharmacy_id", doctorDetailEntity.getData().getHospital_id());
				bb.putString("hospital_addr", doctorDetailEntity.getData().getHospital_addr());
				startActivity(mContext, HospitalDetailActivity.class, bb);
			}
		} else if (id == R.id.txt_remote_inquiry) {
			// Button visibility comes from video, but this check uses video_switch, so a visible
			// button only shows a toast when video_switch is not 1.
			if (doctorDetailEntity.getData().getVideo_switch() == 1) {
				Intent intent = new Intent(mContext, RemoteInquiryActivity.class);
				// The manager id is prefixed with "doctor", e.g. manager id 42 is sent as
				// "doctor42".
				intent.putExtra("doctor_id", "doctor" + doctorDetailEntity.getData().getManager_id());
				intent.putExtra("doctor_name", doctorDetailEntity.getData().getName());
				intent.putExtra("doctor_pic", doctorDetailEntity.getData().getPic());
				startActivity(intent);

			} else {
				showToast("医生暂时关闭远程");
			}
		}
	}

	/**
	 * Two fixed pages, answers then introduction; getCount follows the length of the titles array.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private String[] titles = { "医生回答", "医生简介" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment;
			switch (position) {
			case 0:
				// The answers fragment is built on first request with the doctor id as its
				// argument.
				if (answerFragment == null) {
					Bundle bundle = new Bundle();
					bundle.putInt("doctor_id", doctorId);
					answerFragment = new DoctorAnswerFragment();
					answerFragment.setArguments(bundle);
				}
				fragment = answerFragment;
				break;
			case 1:
				if (introFragment == null) {
					Bundle bundle = new Bundle();
					// The intro text comes from the loaded profile, which is why the adapter is
					// only attached after a successful fetch.
					bundle.putString("doctor_desc", doctorDetailEntity.getData().getDesc());
					introFragment = new DoctorIntroFragment();
					introFragment.setArguments(bundle);
				}
				fragment = introFragment;
				break;
			default:
				// While getCount returns 2, the pager only asks for positions 0 and 1, so this
				// branch does not run.
				fragment = null;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public String getPageTitle(int position) {
			return titles[position];
		}

	}

	// 在线咨询
	private void onlineConsultAction() {
		// Rebuilt on DOCTOR_URL because a follow action may have left novate pointing at USER_URL.
		novate = new Novate.Builder(this).baseUrl(HttpUrl.DOCTOR_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		parameters.put("id", doctorId);
		novate.get("contactDoct", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody responseBody) {
				ContactDoctEntity entity = null;
				try {
					entity = new Gson().fromJson(new String(responseBody.bytes()), ContactDoctEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// State 10 opens the IM web page for this doctor; state 1 shows the server message
				// and opens login; other states do nothing.
				if (entity.getState() == 10) {
					Bundle bundle = new Bundle();
					String yishiUrl = HttpUrl.getIMService(mContext, "yishi", doctorId, "");
					bundle.putString("common_web_url", yishiUrl);
					startActivity(mContext, IMWebActivity.class, bundle);
				} else if (entity.getState() == 1) {
					showToast(entity.getMsg());
					startActivity(mContext, LoginActivity.class);
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}

	/**
	 * 添加关注
	 */
	private void addCollection() {
		// Collection endpoints live under USER_URL; the type "yishi" and the doctor id name what
		// is followed.
		novate = new Novate.Builder(this).baseUrl(HttpUrl.USER_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		parameters.put("type", "yishi");
		parameters.put("id", doctorId);
		novate.post("addCollection", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity entity = null;
				try {
					entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// On success only the label changes, and the next follow click reads that label;
				// state 1 also opens login, and other states only show the message.
				if (entity.getState() == 10) {
					btnFollow.setText("已关注");
				} else if (entity.getState() == 1) {
					showToast(entity.getMsg());
					startActivity(mContext, LoginActivity.class);
				} else {
					showToast(entity.getMsg());
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void removeCollection() {
		novate = new Novate.Builder(this).baseUrl(HttpUrl.USER_URL).addCache(false).connectTimeout(10).build();
		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		parameters.put("type", "yishi");
		parameters.put("id", doctorId);
		novate.post("removeCollection", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody responseBody) {
				CommonEntity entity = null;
				try {
					entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// Only state 10 restores the label "关注"; any other state leaves "已关注" with no
				// message.
				if (entity.getState() == 10) {
					btnFollow.setText("关注");
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
			}
		});
	}
}
