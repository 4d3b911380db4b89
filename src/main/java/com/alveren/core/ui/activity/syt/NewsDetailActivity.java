/*
 * Shows one news article with its comments in a paged list, plus collect, share and comment
 * actions. initData reads the article id from the intent extras, and requestData fetches the
 * detail. Only a detail reply with state 10 triggers the first comment page, and that page's
 * success inflates the header, creates commentAdapter and fills the header from detailEntity.
 * Load-more and a successful comment submission then reuse commentAdapter and the header views, so
 * they rely on that first page having arrived. Each network method builds a fresh Novate client
 * into the shared novate field before calling.
 */
package com.alveren.core.ui.activity.syt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.syt.NewsDetailCommentEntity;
import com.alveren.core.entity.syt.NewsDetailEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.adapter.syt.NewsDetailCommentAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.expand.html.URLImageParser;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.ui.view.holder.syt.NewsDetailCommentHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.ui.view.window.CommentPopupWindow;
import com.alveren.core.utils.ShareUtil;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 资讯详情
 */
public class NewsDetailActivity extends BaseActivity {
    private RelativeLayout relNewsDetail;
    private PullToLoadMoreListView lvNewsDetail;
    private RelativeLayout relBottom;
    private TextView txtComment;
    /**
     * Selected state mirrors whether the article is collected: set from collect_flg in updateView,
     * flipped by the collection calls, and read in onClick to choose add or remove.
     */
    private ImageView imgCollect; // 收藏


    private TextView txtTitle;
    private TextView txtAuthor;
    private TextView txtDate;
    private TextView txtContent;
    private TextView txtReadNum;
    private TextView txtCommentNum;
    private TextView txtUserNoComment;


    /**
     * Article id taken from the "home_news_id" extra and sent as "id" in every request here.
     */
    private String id;
    /**
     * Overwritten by each request method with a new client.
     */
    private Novate novate;
    private NewsDetailEntity detailEntity;
    /**
     * Holds only the most recently received comment page.
     */
    private NewsDetailCommentEntity commentEntity;
    /**
     * Stays null until the first comment page with state 10 reaches addHeaderView;
     * submitNewsComment checks for null before touching it.
     */
    private NewsDetailCommentAdapter commentAdapter;
    /**
     * Replaced with a new window on each comment() call; submitNewsComment dismisses whichever one
     * was created last.
     */
    private CommentPopupWindow commentPopupWindow;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    protected void initView() {
        relNewsDetail = findViewById(R.id.rel_news_detail);
        lvNewsDetail = findViewById(R.id.lv_news_detail);
        relBottom = findViewById(R.id.rel_bottom);
        txtComment = findViewById(R.id.txt_comment);
        imgCollect = findViewById(R.id.img_collect);

        findViewById(R.id.img_share).setOnClickListener(this);
        imgCollect.setOnClickListener(this);
        txtComment.setOnClickListener(this);

        // Starts as true so load-more is possible before any page size is known; each comment
        // reply then resets it.
        lvNewsDetail.setHasMore(true);
        lvNewsDetail.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the page number the adapter reports.
                requestNewsComment(true);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("资讯详情");
        // Expects extras to be present and the id stored as a String, which is how
        // NewsSearchActivity passes it.
        id = getIntent().getExtras().getString("home_news_id");

        requestData();
    }

    private void requestData() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.NEWS_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", id);

        novate.get("newsDetail", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // If the body cannot be read, the method returns and no comment request
                    // follows.
                    detailEntity = new Gson().fromJson(new String(responseBody.bytes()), NewsDetailEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // State 10 is the success code throughout this class; other states leave the
                // screen without header or comments.
                if (detailEntity.getState() == 10) {
                    // false marks the first page, which builds the header.
                    requestNewsComment(false);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void requestNewsComment(final boolean isLoadMore) {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.NEWS_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", id);
        // The first load always asks for page 1; later loads use the adapter's page counter.
        parameters.put("page", isLoadMore ? commentAdapter.getPage() : 1);
        // Page size 10 pairs with the ">= 10" test that decides whether more pages may exist.
        parameters.put("size", 10);

        novate.get("getNewsComments", parameters, new BaseSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // Called before parsing, so the loading footer resets even when the body cannot be
                // read.
                lvNewsDetail.loadMoreComplete();

                try {
                    commentEntity = new Gson().fromJson(new String(responseBody.bytes()), NewsDetailCommentEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (commentEntity.getState() == 10) {
                    if (!isLoadMore) {
                        // The load-more path skips this step, including the reload after a new
                        // comment, so the header is inflated only once.
                        addHeaderView();
                    }
                    // This label sits inside the header. Its visibility follows whether any
                    // comment is listed.
                    txtUserNoComment.setVisibility(commentAdapter.getCount() + commentEntity.getData().size() == 0 ? View.VISIBLE : View.GONE);
                    // Added only after the visibility test above, which therefore sums the old
                    // count and the new page: 0 listed plus 0 received shows the label, and 0 plus
                    // 3 hides it.
                    commentAdapter.addDataIncrement(commentEntity.getData());
                    // A full page of 10 keeps load-more on, and 7 turns it off. If exactly 10
                    // remain, one more request returns an empty page.
                    lvNewsDetail.setHasMore(commentEntity.getData().size() >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Only resets the footer; no other handling happens here.
                lvNewsDetail.loadMoreComplete();
            }
        });
    }

    private void addHeaderView() {
        // Inflated with no parent, so the ListView becomes its parent when it is added as a
        // header.
        View view = LayoutInflater.from(this).inflate(R.layout.listheader_news_detail, null);
        txtTitle = view.findViewById(R.id.txt_news_title);
        txtAuthor = view.findViewById(R.id.txt_author);
        txtDate = view.findViewById(R.id.txt_date);
        txtContent = view.findViewById(R.id.txt_content);
        txtReadNum = view.findViewById(R.id.txt_read_num);
        txtCommentNum = view.findViewById(R.id.txt_comment_num);
        txtUserNoComment = view.findViewById(R.id.txt_user_no_comment);

        // Passing false makes the header unselectable. Adding it before setAdapter follows
        // ListView's ordering rule on older Android versions.
        lvNewsDetail.addHeaderView(view, null, false);
        commentAdapter = new NewsDetailCommentAdapter(this, NewsDetailCommentHolder.class);
        lvNewsDetail.setAdapter(commentAdapter);

        // Fills the header from detailEntity, which requestData set before this path could run.
        updateView();
    }

    private void submitNewsComment(String content) {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.NEWS_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("id", id);
        parameters.put("content", content);

        novate.post("commentNews", parameters, new BaseSubscriber<ResponseBody>(this) {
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
                    // On success the popup closes, its text is cleared and the keyboard is hidden
                    // before the list is reloaded.
                    commentPopupWindow.dismiss();
                    commentPopupWindow.clearComment();
                    ToolUtils.hideSoftInput(mContext);

                    if (commentAdapter != null) {
                        // Clears the listed comments, then reloads through the load-more path so
                        // the existing header is kept rather than inflated again.
                        commentAdapter.clearData(true);
                        requestNewsComment(true);
                        // Text has the form "评论：N"; skip the three-character label
                        int num = Integer.parseInt(txtCommentNum.getText().toString().substring(3));
                        // For example, "评论：5" parses to 5 and is shown as "评论：6". Only the local
                        // label changes; the detail is not fetched again.
                        txtCommentNum.setText("评论：" + (num + 1));
                    }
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

    private void updateView() {
        // Fills every header field from detailEntity; txtTitle and the other views exist only
        // after addHeaderView.
        txtTitle.setText(detailEntity.getData().getTitle());
        txtAuthor.setText(detailEntity.getData().getAuthor());
        txtDate.setText(detailEntity.getData().getCtime());
        txtReadNum.setText("阅读：" + detailEntity.getData().getV_num());
        txtCommentNum.setText("评论：" + detailEntity.getData().getC_num());
        // A collect_flg of 1 marks the article as already collected.
        imgCollect.setSelected(detailEntity.getData().getCollect_flg() == 1);

        // Parses twice: the inner fromHtml turns the content into text, and that text is parsed
        // again as HTML. So markup that arrives escaped as entities still renders, and
        // URLImageParser fetches images into txtContent.
        txtContent.setText(Html.fromHtml(Html.fromHtml(detailEntity.getData().getContent()).toString(), new URLImageParser(txtContent), null));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_collect:
                // Whether the icon is selected decides whether this tap removes or adds the
                // collection.
                if (imgCollect.isSelected()) {
                    removeCollection();
                } else {
                    addCollection();
                }
                break;
            case R.id.img_share:
                shareDialog();
                break;
            case R.id.txt_comment:
                comment();
                break;
        }
    }

    private void comment() {
        // A new popup is built on each tap, so the isShowing check below runs against this fresh
        // window.
        commentPopupWindow = new CommentPopupWindow(mContext);
        commentPopupWindow.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
            @Override
            public void onCommentContext(String content) {
                // Empty text is rejected locally and never sent.
                if (TextUtils.isEmpty(content)) {
                    showToast("评论内容不能为空");
                } else {
                    submitNewsComment(content);
                }
            }
        });

        if (!commentPopupWindow.isShowing()) {
            // Anchored to the bottom of the root layout, with the keyboard opened for typing.
            commentPopupWindow.showAtLocation(relNewsDetail, Gravity.BOTTOM, 0, 0);
            ToolUtils.showSoftInput(mContext);
        }
    }

    private void shareDialog() {
        // Listeners are attached through static methods after the dialog is shown.
        ShareBottomDialog.show(getSupportFragmentManager());
        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 comes from the WeChat button and 1 from the circle button; both are
                // passed unchanged to ShareUtil.shareWebToWX.
                shareWebToWeChat(0);
                ShareBottomDialog.dismissDialog();
            }
        });

        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWebToWeChat(1);
                ShareBottomDialog.dismissDialog();
            }
        });

        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ share dismisses the dialog in every callback and also right after the
                // share starts, at the end of this listener.
                ShareUtil.shareWebToQQ(NewsDetailActivity.this,
                        detailEntity.getData().getShare_url(),
                        detailEntity.getData().getTitle(),
                        detailEntity.getData().getSubdesc(),
                        detailEntity.getData().getPic(), new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                ShareBottomDialog.dismissDialog();
                            }

                            @Override
                            public void onError(UiError uiError) {
                                ShareBottomDialog.dismissDialog();
                            }

                            @Override
                            public void onCancel() {
                                ShareBottomDialog.dismissDialog();
                            }
                        });
                ShareBottomDialog.dismissDialog();
            }
        });
    }

    /**
     * With a non-empty picture URL, a 64x64 image is loaded first and shared as a thumbnail. A
     * load failure or an empty URL shares without a thumbnail.
     */
    private void shareWebToWeChat(final int shareFlag) {
        if (!detailEntity.getData().getPic().equals("")) {
            ImageLoader.getInstance().loadImage(detailEntity.getData().getPic(),
                    new ImageSize(64, 64),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            // The loaded bitmap is converted to bytes before the share is sent.
                            shareWebToWeChat(shareFlag, ShareUtil.bmpToByteArray(loadedImage, true));
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            shareWebToWeChat(shareFlag, null);
                        }
                    });
        } else {
            shareWebToWeChat(shareFlag, null);
        }
    }

    /**
     * Sends the article's share URL, title and summary, with thumb allowed to be null.
     */
    private void shareWebToWeChat(final int shareFlag, byte[] thumb) {
        ShareUtil.shareWebToWX(mContext,
                detailEntity.getData().getShare_url(),
                shareFlag,
                detailEntity.getData().getTitle(),
                detailEntity.getData().getSubdesc(), thumb);
    }

    private void addCollection() {
        // Collection calls use USER_URL rather than NEWS_URL and send type "news" together with
        // the article id.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("type", "news");
        parameters.put("id", id);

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
                // State 10 marks the icon as selected. State 1 shows the message and opens login,
                // and any other state only shows the message.
                if (entity.getState() == 10) {
                    imgCollect.setSelected(true);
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

    private void removeCollection() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("type", "news");
        parameters.put("id", id);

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
                // Only success is handled: the icon is deselected, and other states leave it
                // unchanged.
                if (entity.getState() == 10) {
                    imgCollect.setSelected(false);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
