/*
 * Shows a paged list of videos in a pull-to-refresh frame with a load-more list. initView wires
 * the refresh header to requestData(true) and the load-more listener to requestData(false).
 * initData builds the Novate client and then triggers autoRefresh, so the first page arrives
 * through the refresh path. requestData resets the adapter page on refresh and fetches video_list;
 * its callback closes whichever indicator started the request, then replaces or appends the
 * adapter data. Pausing the fragment releases every Jzvd player.
 */
package com.alveren.core.ui.fragment.home;

import android.os.Bundle;

import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.video.VideoListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.adapter.home.HomeVideoAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.home.HomeVideoHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * @说明 视频List界面
 */

public class VideoFragment extends BaseFragment {

    private PullToLoadMoreListView plvVideo;
    private PtrFrameLayout ptrMain;

    private Novate novate;
    private HomeVideoAdapter homeVideoAdapter;
    /**
     * Last parsed response, overwritten by each successful read in requestData.
     */
    private VideoListEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_video);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvVideo = (PullToLoadMoreListView) findViewById(R.id.plv_video);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Starts true so a scroll to the bottom can ask for a page before any response has set it
        // from the page size.
        plvVideo.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull rewinds to page 1, and on success it clears the list before adding.
                requestData(true);
            }
        });
        plvVideo.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the adapter's current page number and appends the results.
                requestData(false);
            }
        });

        homeVideoAdapter = new HomeVideoAdapter(getActivity(), HomeVideoHolder.class);
        plvVideo.setAdapter(homeVideoAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitle(false, "视频");
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.NEWS_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // Runs last because the refresh callback uses novate, which is only assigned just above.
        autoRefresh();
    }

    // 延迟100毫秒后自动刷新
    public void autoRefresh() {
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh rewinds paging; load-more sends whatever page the adapter already
            // holds.
            homeVideoAdapter.setPage(1);
        }
        // The page number is added on top of the common parameters.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("page", homeVideoAdapter.getPage());

        novate.get("video_list", parameters, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // Each request closes only the indicator its own path opened: the refresh header
                // for a refresh, or the list footer for a load-more.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvVideo.loadMoreComplete();
                }
                try {
                    // The whole body is read into a String with the platform default charset and
                    // mapped onto VideoListEntity.
                    entity = (new Gson()).fromJson(new String(responseBody.bytes()), VideoListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 changes the list; any other state leaves the data as it was, with
                // the indicator already closed.
                if (entity.getState() == 10) {
                    if (isRefresh) {
                        homeVideoAdapter.clearData(true);
                    }
                    homeVideoAdapter.addDataIncrement(entity.getData());
                    // A full page of 10 or more items keeps hasMore on; for example, 7 items sets
                    // it to false until a later response turns it back on.
                    plvVideo.setHasMore(entity.getData().size() >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // The error path also closes the matching indicator, so a failed request is not
                // left showing progress.
                super.onError(e);
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvVideo.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // 释放所有视频，音频、视频将停止播放
        Jzvd.releaseAllVideos();
    }
}
