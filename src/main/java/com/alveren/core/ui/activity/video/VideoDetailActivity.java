/*
 * Shows one video with its product row and a paged comment list, and lets the user post comments
 * and add products to the cart. initData reads the video id from the intent, requests the detail
 * and the first comment page, and adds the list header whose player, title, product row and
 * empty-comment label those responses later fill. Each request goes through the shared novate
 * field, which the comment and cart methods rebuild before they use it. Responses are handled only
 * on state 10, except that state 1 in the cart and comment-posting paths shows the server message
 * and opens the login screen.
 */
package com.alveren.core.ui.activity.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.video.VideoDetailCommentEntity;
import com.alveren.core.entity.video.VideoDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.adapter.video.VideoDetailAdapter;
import com.alveren.core.ui.adapter.video.VideoDetailCommentAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.video.VideoDetailCommentHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.ui.view.window.CommentPopupWindow;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 文件描述：视频详情
 */
public class VideoDetailActivity extends BaseActivity {

    /**
     * Player, title, product row and empty-comment label all live in the list header, so they stay
     * null until addHeaderView runs.
     */
    private JzvdStd jzvdStd;
    private TextView txt_name;
    private RecyclerView rvRecommendGoods;
    private TextView txtUserNoComment;
    private PullToLoadMoreListView lvNewsDetail;
    private TextView txt_comment;
    private LinearLayout lin_video_detail;

    private VideoDetailCommentAdapter commentAdapter;
    private Novate novate;
    /**
     * Holds the last parsed detail response; its data fills the header only when its state is 10.
     */
    private VideoDetailEntity entity;
    /**
     * Holds the most recently parsed comment page, replaced on every comment response.
     */
    private VideoDetailCommentEntity commentEntity;
    /**
     * Read from the intent extra "video_id" and sent as "id" in the detail, comment list and
     * comment post requests.
     */
    private String video_id;
    /**
     * Kept so that a successful post can dismiss and empty the popup the user typed into.
     */
    private CommentPopupWindow commentPopupWindow;
    private VideoDetailAdapter videoDetailAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_video_detail);
    }

    @Override
    protected void initView() {
        lin_video_detail = findViewById(R.id.lin_video_detail);
        lvNewsDetail = findViewById(R.id.lv_news_detail);
        txt_comment = findViewById(R.id.txt_comment);

        // Routes taps on the comment bar to onClick below, where they open the input popup.
        txt_comment.setOnClickListener(this);

        commentAdapter = new VideoDetailCommentAdapter(VideoDetailActivity.this, VideoDetailCommentHolder.class);
        lvNewsDetail.setAdapter(commentAdapter);
        // Scrolling to the end asks for the next page; the page number then comes from the comment
        // adapter.
        lvNewsDetail.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestVideoComment(true);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("视频详情");
        video_id = getIntent().getStringExtra("video_id");
        //novate初始化
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.NEWS_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // The header views are assigned after these calls are made, so the response handlers rely
        // on addHeaderView having run by the time they touch the player, title or label.
        requestVideoDetail();
        requestVideoComment(false);
        addHeaderView();
    }

    private void addHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.listheader_video_detail,null);
        jzvdStd = view.findViewById(R.id.videoplayer);
        txt_name = view.findViewById(R.id.txt_name);
        rvRecommendGoods = view.findViewById(R.id.rv_recommend_goods);
        txtUserNoComment = view.findViewById(R.id.txt_user_no_comment);

        // Passing false makes the header non-selectable; it scrolls with the comments as the first
        // row of the list.
        lvNewsDetail.addHeaderView(view,null,false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Products are laid out in one horizontal row inside the header.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecommendGoods.setLayoutManager(linearLayoutManager);
        videoDetailAdapter = new VideoDetailAdapter(this);
        rvRecommendGoods.setAdapter(videoDetailAdapter);
    }

    /**
     * 视频详情 请求
     */
    private void requestVideoDetail() {
        Map<String, Object> requestHead = CommonRequestHead.getComParameters(this);
        requestHead.put("id", video_id);
        // The novate used here is the one initData has just built against the news base URL.
        novate.get("video_detail", requestHead, new BaseLoadSubscriber<ResponseBody>(VideoDetailActivity.this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // A read failure is printed and the response dropped, leaving the header
                    // empty.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), VideoDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Any state other than 10 leaves player, title and products untouched.
                if (entity.getState() == 10) {
                    jzvdStd.setUp(entity.getData().getVideo().getResource_path()
                            , ""
                            , JzvdStd.SCREEN_NORMAL);
                    //封面
                    ImageLoaderUtil.displayImage(entity.getData().getVideo().getCover_img()
                            , jzvdStd.thumbImageView);
                    // FIT_XY stretches the cover to the thumbnail bounds, ignoring its aspect
                    // ratio.
                    jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    //是否横斜屏， 0代表横屏，1代表竖屏
                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    // These Jzvd settings are static fields, so they apply to every player in the
                    // process, not only this one.
                    Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);

                    txt_name.setText(entity.getData().getVideo().getTitle());
                    videoDetailAdapter.setData(entity.getData().getProducts());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 把商品添加到购物车
     *
     * @param price_id 对应价格id
     * @param num      对应价格个数
     */
    public void addCartRequest(int price_id, int num) {
        // Replaces the shared novate with one aimed at the shopping cart base URL; the comment
        // methods rebuild theirs before use, so they are not sent there.
        novate = new Novate.Builder(VideoDetailActivity.this)
                .baseUrl(HttpUrl.SHOPPING_CART_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> requestHead = CommonRequestHead.getComParameters(VideoDetailActivity.this);
        // The server receives the common parameters plus method "normal", the price id and the
        // quantity.
        requestHead.put("method", "normal");
        requestHead.put("price_id", price_id);
        requestHead.put("num", num);
        novate.post("addToCart", requestHead, new BaseSubscriber<ResponseBody>(VideoDetailActivity.this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    showToast("成功加入购物车");
                } else if (entity.getState() == 1) {
                    showToast(entity.getMsg());
                    // State 1 sends the user to the login screen after showing the server message.
                    startActivity(mContext, LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Other clicks are left to the base class; only the comment bar is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_comment:
                comment();
                break;
        }
    }

    /**
     * 弹出评论输入框
     */
    private void comment() {
        // A new popup is built on each tap and stored in the field so submitVideoComment can close
        // it later.
        commentPopupWindow = new CommentPopupWindow(mContext);
        commentPopupWindow.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
            @Override
            public void onCommentContext(String commentContext) {
                // Empty text only shows a toast and keeps the popup open for another try.
                if (TextUtils.isEmpty(commentContext)) {
                    showToast("评论内容不能为空");
                } else {
                    submitVideoComment(commentContext);
                }
            }
        });

        if (!commentPopupWindow.isShowing()) {
            commentPopupWindow.showAtLocation(lin_video_detail, Gravity.BOTTOM, 0, 0);
            // The keyboard is raised together with the popup so the user can type at once.
            ToolUtils.showSoftInput(mContext);
        }
    }

    /**
     * 提交视频评论
     *
     * @param commentContext 评论内容
     */
    private void submitVideoComment(String commentContext) {
        //novate初始化
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.NEWS_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> requestHead = CommonRequestHead.getComParameters(this);
        requestHead.put("id", video_id);
        // The comment text is posted as "contents" along with the video id.
        requestHead.put("contents", commentContext);

        novate.post("video_make_comment", requestHead, new BaseSubscriber<ResponseBody>(VideoDetailActivity.this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (commonEntity.getState() == 10) {
                    // On success the popup is closed, its text cleared and the keyboard hidden
                    // before the list reloads.
                    commentPopupWindow.dismiss();
                    commentPopupWindow.clearComment();
                    ToolUtils.hideSoftInput(mContext);

                    // The list is emptied first and then refilled through the load-more path, so
                    // the new comment appears together with the rest.
                    commentAdapter.clearData(true);
                    requestVideoComment(true);
                } else if (commonEntity.getState() == 1) {
                    showToast(commonEntity.getMsg());
                    startActivity(mContext, LoginActivity.class);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {

            }
        });
    }

    /**
     * 视频评论
     */
    private void requestVideoComment(final boolean isLoadMore) {
        //novate初始化
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.NEWS_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> requestHead = CommonRequestHead.getComParameters(this);
        requestHead.put("id", video_id);
        // A first load always asks for page 1; load-more asks the adapter which page comes next.
        requestHead.put("page", isLoadMore ? commentAdapter.getPage() : 1);
        // The 10 per page here is the same threshold used below to decide whether more pages
        // exist.
        requestHead.put("perpage", 10);

        novate.get("video_comments", requestHead, new BaseSubscriber<ResponseBody>(VideoDetailActivity.this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // Stopping the load-more indicator before parsing means it stops even when the
                // body cannot be read.
                lvNewsDetail.loadMoreComplete();
                try {
                    commentEntity = new Gson().fromJson(new String(responseBody.bytes()), VideoDetailCommentEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (commentEntity.getState() == 10) {
                    // The "no comments" label shows only when this response and the list are both empty.
                    txtUserNoComment.setVisibility(commentEntity.getData().getComments().size() == 0 && commentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);

                    // The label visibility above is computed before this append, so getCount still
                    // reflects the list without this page.
                    commentAdapter.addDataIncrement(commentEntity.getData().getComments());
                    // A full page means more may follow: 10 comments returned keeps load-more on,
                    // while 7 turns it off.
                    lvNewsDetail.setHasMore(commentEntity.getData().getComments().size() >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // A failed request also ends the loading state so the list can try again.
                lvNewsDetail.loadMoreComplete();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // When the player takes the back press itself, such as leaving fullscreen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases every player, so playback does not continue in the
        // background.
        Jzvd.releaseAllVideos();
    }
}
