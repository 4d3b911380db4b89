/*
 * Shows the first page of comments for one product inside the goods detail pager, with a hint line
 * that either opens the full comment screen or says there are none. initData takes the product id
 * from the arguments, registers this fragment's root view with GoodsDetailActivity's pager at
 * position 1, and requests up to 10 comments. The response sets both the list contents and whether
 * the hint can be tapped. onClick forwards the same product id to GoodsDetailCommentActivity.
 */
package com.alveren.core.ui.fragment.mall;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.GoodsCommentEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailCommentActivity;
import com.alveren.core.ui.adapter.mall.detail.GoodsDetailCommentAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.mall.detail.GoodsDetailCommentHolder;
import com.alveren.core.ui.view.widget.basic.CusTextView;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * @说明 商城商品详情:评论 界面
 */

public class GoodsDetailCommentFragment extends BaseFragment {

    private CusTextView txtHint;
    private InsideListView lvComment;

    /**
     * Product id from mall_goods_id; it is sent as pid in the request and forwarded on click.
     */
    private int pId;
    private Novate novate;
    private GoodsCommentEntity entity;
    private GoodsDetailCommentAdapter commentAdapter;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_goods_detail_comment);
    }

    @Override
    protected void initView() {
        txtHint = (CusTextView) findViewById(R.id.txt_hint);
        lvComment = (InsideListView) findViewById(R.id.lv_comment);

        // The fragment itself is the listener, and its onClick override handles the hint.
        txtHint.setOnClickListener(this);
        commentAdapter = new GoodsDetailCommentAdapter(getActivity(), GoodsDetailCommentHolder.class);
        lvComment.setAdapter(commentAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cast requires the host to be GoodsDetailActivity; this view takes pager position 1,
        // while the picture-and-text page takes 0.
        pId = getArguments().getInt("mall_goods_id");
        ((GoodsDetailActivity) getActivity()).getViewPager().setObjectForPosition(mView, 1);

        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.MALL_HOME_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("pid", pId);
        // Always asks for page 1 with a size of 10; this fragment never requests further pages.
        parameters.put("page", 1);
        parameters.put("size", 10);

        novate.get("getProductComments", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = (new Gson()).fromJson(new String(responseBody.bytes()), GoodsCommentEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // State 10 fills the list and enables the hint; any other state hides the list and
                // disables the hint, so after a response the hint opens the comment screen only
                // when comments loaded.
                if (entity.getState() == 10) {
                    commentAdapter.setData(entity.getData());
                    txtHint.setEnabled(true);
                    txtHint.setText("查看全部评论");
                } else {
                    lvComment.setVisibility(View.GONE);
                    txtHint.setEnabled(false);
                    txtHint.setText("暂无评论");

                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the hint's id is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_hint:
                Bundle bundle = new Bundle();
                bundle.putInt("mall_goods_id", pId);
                startActivity(getActivity(), GoodsDetailCommentActivity.class, bundle);
                break;
        }
    }
}
