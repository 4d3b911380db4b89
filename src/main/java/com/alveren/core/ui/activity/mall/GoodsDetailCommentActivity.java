/*
 * Lists user comments for one product, 10 per page, with pull-to-refresh at the top and load-more
 * at the bottom. Both gestures call requestData, which takes the current page from the adapter. A
 * refresh resets the page to 1 and replaces the rows, while load-more appends. Each reply first
 * closes whichever spinner started it, then updates the rows and whether more pages remain. The
 * first load comes from an automatic refresh posted shortly after initData.
 */
package com.alveren.core.ui.activity.mall;

import android.os.Bundle;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.GoodsCommentEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.mall.detail.GoodsDetailCommentAdapter;
import com.alveren.core.ui.view.holder.mall.detail.GoodsDetailCommentHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class GoodsDetailCommentActivity extends BaseActivity {

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView lvComment; // 评论
    private GoodsDetailCommentAdapter commentAdapter;

    private GoodsCommentEntity entity;
    private Novate novate;

    /**
     * Product id from the intent; getInt without a default gives 0 when the key is missing.
     */
    private int pId;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_goods_detail_comment);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        lvComment = (PullToLoadMoreListView) findViewById(R.id.lv_comment);

        // The header is registered both as the pull view and as a UI handler so it can draw the
        // pull and refresh states.
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Starts true so load-more is allowed until the first reply decides it.
        lvComment.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override

            public void onRefreshBegin(PtrFrameLayout frame) {

                requestData(true);
            }
        });
        lvComment.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        commentAdapter = new GoodsDetailCommentAdapter(this,GoodsDetailCommentHolder.class);
        lvComment.setAdapter(commentAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitle("用户评论");
        pId = getIntent().getExtras().getInt("mall_goods_id");
        this.novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MALL_HOME_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        autoRefresh();
    }

    private void autoRefresh() {
        // Runs 100 ms later from the frame's message queue; autoRefresh then fires onRefreshBegin,
        // which loads page 1.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh){
            // Only the page number is reset here; old rows are cleared after a successful reply,
            // so a failed refresh leaves them on screen.
            commentAdapter.setPage(1);
        }
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("pid", pId);
        // The adapter supplies the page number, and how it advances between loads is up to the
        // adapter.
        parameters.put("page", commentAdapter.getPage());
        parameters.put("size", 10);
        this.novate.get("getProductComments", parameters, new BaseSubscriber<ResponseBody>(this) {
            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Error and success both close the same spinner that started the request, chosen
                // by isRefresh, so neither gesture stays stuck.
                if (isRefresh){
                    ptrMain.refreshComplete();
                } else {
                    lvComment.loadMoreComplete();
                }
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if (isRefresh){
                    ptrMain.refreshComplete();
                } else {
                    lvComment.loadMoreComplete();
                }
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), GoodsCommentEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    if (isRefresh){
                        commentAdapter.clearData(true);
                    }
                    commentAdapter.addDataIncrement(entity.getData());
                    // A full page of 10 means more may follow: 7 rows turn load-more off, while
                    // exactly 10 leave it on even if the next page turns out empty.
                    lvComment.setHasMore(entity.getData().size() >= 10);
                }
            }
        });
    }

}
