/*
 * Shows one question with its answer and the answering doctor's profile. If the user has already
 * rated it, it shows that rating and comment; otherwise it shows a comment entry instead. initData
 * reads the question id from the intent, requestData fetches "askDetail", and updateView fills
 * every widget from the parsed entity. Tapping the entry opens a star-rating popup whose callback
 * posts "subAskComment". On success the detail is fetched again, so the screen switches from the
 * entry to the saved comment.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.syt.AskDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.view.window.StarCommentPopupWindow;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 我的问题详情
 * 
 */
public class MyQuestionDetailActivity extends BaseActivity {

	// 用户提问日期
	private TextView txt_user_question_date;
	// 用户提问内容
	private TextView txt_user_question_content;
	// 医生回答日期
	private TextView txt_doctor_ask_date;
	// 医生回答内容
	private TextView txt_doctor_ask_conent;
	// 医生头像
	private ImageView img_doctor_head;
	// 医生姓名
	private TextView txt_doctor_name;
	// 医生关注数
	private TextView txt_doctor_follow;
	// 医生部门
	private TextView txt_doctor_category;
	// 医生职位
	private TextView txt_doctor_title;
	// 医生擅长
	private TextView txt_doctor_content;
	// 用户项目星评
	private RatingBar rating_bar;
	// 用户评语
	private TextView txt_user_comment_content;
	// 用户评语区域
	private RelativeLayout rel_user_comment;
	// 评价入口
	private RelativeLayout rel_bottom;
	// 主布局
	private RelativeLayout rel_my_question_detail;

	/**
	 * Set by each askDetail response; updateView reads only this field.
	 */
	private AskDetailEntity entity;
	private Novate novate;
	/**
	 * Shared between comment(), which creates it, and the submit callback, which dismisses and
	 * clears it after a successful post.
	 */
	private StarCommentPopupWindow popupWindow;

	// 问题id
	private int id;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_my_question_detail);
	}

	@Override
	protected void initView() {
		txt_user_question_date = (TextView) findViewById(R.id.txt_user_question_date);
		txt_user_question_content = (TextView) findViewById(R.id.txt_user_question_content);

		txt_doctor_ask_date = (TextView) findViewById(R.id.txt_doctor_ask_date);
		txt_doctor_ask_conent = (TextView) findViewById(R.id.txt_doctor_ask_conent);
		img_doctor_head = (ImageView) findViewById(R.id.img_doctor_head);
		txt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
		txt_doctor_follow = (TextView) findViewById(R.id.txt_doctor_follow);
		txt_doctor_category = (TextView) findViewById(R.id.txt_doctor_category);
		txt_doctor_title = (TextView) findViewById(R.id.txt_doctor_title);
		txt_doctor_content = (TextView) findViewById(R.id.txt_doctor_content);
		rating_bar = (RatingBar) findViewById(R.id.rating_bar);
		txt_user_comment_content = (TextView) findViewById(R.id.txt_user_comment_content);
		rel_user_comment = (RelativeLayout) findViewById(R.id.rel_user_comment);
		
		// The click goes to this activity's onClick below, which opens the comment popup.
		findViewById(R.id.txt_comment).setOnClickListener(this);
		
		// This root layout is the anchor the popup is shown against at the bottom.
		rel_my_question_detail=(RelativeLayout) findViewById(R.id.rel_my_question_detail);
		rel_bottom=(RelativeLayout) findViewById(R.id.rel_bottom);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("我的问题详情");

		// The activity needs a home_ask_id extra: with no extras at all getExtras() returns null
		// and this line throws, and a missing key yields id 0.
		id = getIntent().getExtras().getInt("home_ask_id");

		// Client for the news base URL with cache off; requestData uses it, and subAskComment
		// replaces it.
		novate = new Novate.Builder(this).baseUrl(HttpUrl.NEWS_URL).addCache(false).connectTimeout(10).build();

		requestData();
	}

	/**
	 * 网络请求，获取详情
	 */
	private void requestData() {
		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		// The question id is the only parameter added to the common ones.
		parameters.put("id", id);

		novate.get("askDetail", parameters, new BaseSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody body) {
				try {
					entity = new Gson().fromJson(new String(body.bytes()), AskDetailEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// Only state 10 redraws the screen; other states leave the layout's default
				// contents.
				if (entity.getState() == 10) {
					updateView();
				}
			}

			// Failures are ignored, so the screen stays as it was with no message.
			@Override
			public void onError(com.tamic.novate.Throwable e) {
				
			}
		});
	}

	/**
	 * 更新界面
	 */
	private void updateView() {
		// Called only after a state-10 response, so entity and getData() are expected to be
		// filled.
		txt_user_question_date.setText(entity.getData().getAsk_time());
		txt_user_question_content.setText(entity.getData().getQuestion());
		txt_doctor_ask_date.setText(entity.getData().getAnswer_time());
		txt_doctor_ask_conent.setText(entity.getData().getAnswer());
		
		ImageLoaderUtil.displayImage(entity.getData().getDrpic(), img_doctor_head, R.drawable.icon_image_default);
		txt_doctor_name.setText(entity.getData().getName());
		txt_doctor_category.setText(entity.getData().getCategory());
		txt_doctor_title.setText(entity.getData().getTitle());
		// The collect count follows a fixed label; a count of 12 shows as 关注 12.
		txt_doctor_follow.setText("关注 " + entity.getData().getCollect_num());
		txt_doctor_content.setText(entity.getData().getSpeciality());

		// 判断用户是否评论
		if (entity.getData().getComment().equals("")) {
			rel_user_comment.setVisibility(View.GONE);
			rel_bottom.setVisibility(View.VISIBLE);
		} else {
			// The score comes as a string and must be a whole number: "4" gives four stars, while
			// anything non-numeric throws.
			rating_bar.setRating(Integer.parseInt(entity.getData().getScore()));
			txt_user_comment_content.setText(entity.getData().getComment());
			rel_user_comment.setVisibility(View.VISIBLE);
			rel_bottom.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.txt_comment) {
			comment();
		} 
	}
	
	/**
	 * 发表评论
	 */
	private void comment() {
		// A new popup and listener are built on every tap; the callback receives the typed text
		// and the chosen star score.
		popupWindow = new StarCommentPopupWindow(mContext);
		popupWindow.setOnCommentContentListener(new StarCommentPopupWindow.OnCommentContentListener() {
			@Override
			public void onCommentContext(String content, int score) {
				// Empty or null text only shows a toast, and nothing is sent.
				if (TextUtils.isEmpty(content)) {
					showToast("评论内容不能为空");
				} else {
					subAskComment(content, score);
				}
			}
		});
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(rel_my_question_detail, Gravity.BOTTOM, 0, 0);
			// The soft keyboard is opened together with the popup so the user can type right away.
			ToolUtils.showSoftInput(mContext);
		}
	}
	
	/**
	 * 我的问题评价
	 * 
	 * @param content
	 *            评论内容
	 * @param score
	 *            评分
	 */
	private void subAskComment(String content, int score) {
		// Rebuilds the client with the same settings as initData and replaces the field that
		// requestData later uses.
		novate = new Novate.Builder(this).baseUrl(HttpUrl.NEWS_URL).addCache(false).connectTimeout(10).build();

		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		parameters.put("id", id);
		parameters.put("comment", content);
		parameters.put("score", score);

		novate.post("subAskComment", parameters, new BaseSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody body) {
				CommonEntity entity = null;
				try {
					entity = new Gson().fromJson(new String(body.bytes()), CommonEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// Success closes and empties the popup and hides the keyboard, then refetches the
				// detail, which now carries the comment and hides the entry.
				if (entity.getState() == 10) {
					popupWindow.dismiss();
					popupWindow.clearComment();
					ToolUtils.hideSoftInput(mContext);
					requestData();
				} else if (entity.getState() == 1) {
					showToast(entity.getMsg());
					startActivity(mContext, LoginActivity.class);
				}
			}

			// Submission failures are ignored, and the popup stays as it was.
			@Override
			public void onError(com.tamic.novate.Throwable e) {
				
			}
		});
	}
}
