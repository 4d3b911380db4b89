/*
 * Lists remote consultation videos in a pull-to-refresh list with load-more paging. Both gestures
 * call requestData, which posts the adapter's current page and a size of 10 to the video service.
 * A refresh first resets the page to 1 and, on success, clears the old rows before adding the new
 * ones. The first load comes from an automatic refresh shortly after data setup, and a header
 * button opens the consultation record screen.
 */
package com.alveren.core.ui.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.remoteinquiry.VideoListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.remoteinquiry.RemoteRecordActivity;
import com.alveren.core.ui.adapter.home.RemoteInquiryAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.home.RemoteInquiryHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.ui.view.widget.basic.CusTextView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class RemoteInquiryFragment extends BaseFragment {

    private CusTextView txt_right;
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvRemote;
    private RemoteInquiryAdapter mAdapter;
    private TextView txt_no_data;
    private Novate novate;
    /**
     * Last parsed response, replaced by each page that is received.
     */
    private VideoListEntity videoListEntity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_remote_inquiry);
    }

    @Override
    protected void initView() {
        txt_right = (CusTextView) findViewById(R.id.txt_right);
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvRemote = (PullToLoadMoreListView) findViewById(R.id.plv_remote);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_right.setOnClickListener(this);

        PtrClassicDefaultHeader ptrClassicDefaultHeader = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(ptrClassicDefaultHeader);
        ptrMain.addPtrUIHandler(ptrClassicDefaultHeader);
        // Load-more is on from the start. Each successful response then sets it from the size of
        // the page received.
        plvRemote.setHasMore(true);
        // A pull calls requestData(true) and reaching the end of the list calls
        // requestData(false). autoRefresh also goes through this handler.
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvRemote.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        mAdapter = new RemoteInquiryAdapter(getActivity(), RemoteInquiryHolder.class);
        plvRemote.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitle(false, "远程问诊");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("远程记录");
        autoRefresh();
    }

    private void autoRefresh() {
        // Posting with a 100 ms delay runs the refresh after this setup pass rather than inside
        // it. autoRefresh(true) then fires onRefreshBegin, which starts the first request.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        // A fresh client is built for every request, with caching off.
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.VIDEO_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        // Only a refresh rewinds the adapter to page 1. A load-more sends whatever page the
        // adapter holds at that moment.
        if (isRefresh) {
            mAdapter.setPage(1);
        }
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("page", mAdapter.getPage());
        // The page size of 10 is the same figure the hasMore test below compares against.
        parameters.put("size", 10);
        novate.post("videoList", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody body) {
                // The pull or load-more indicator is stopped before parsing, so it ends even when
                // the body can't be read or the state isn't 10.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvRemote.loadMoreComplete();
                }
                try {
                    videoListEntity = new Gson().fromJson(new String(body.bytes()), VideoListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (videoListEntity.getState() == 10) {
                    if (isRefresh) {
                        // Old rows are cleared only on a refresh and only after a successful
                        // response has arrived, so a failed refresh keeps the previous list.
                        mAdapter.clearData(true);
                    }
                    mAdapter.addDataIncrement(videoListEntity.getData());
                    int dataSize = videoListEntity.getData().size();
                    // A full page means more may remain. For example, 10 items keeps load-more on
                    // and 7 turns it off.
                    plvRemote.setHasMore(dataSize >= 10);
                    // The list and the empty-state text swap visibility by the adapter's total
                    // count, not by the size of this page.
                    plvRemote.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    txt_no_data.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // On failure only the indicator is stopped, so the rows, page and load-more flag
                // stay as they were.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvRemote.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.txt_right) {
            startActivity(getActivity(), RemoteRecordActivity.class);
        }
    }
}
