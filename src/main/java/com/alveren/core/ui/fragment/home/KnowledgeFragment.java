/*
 * Shows the paged 涨知识 article list from the specialList endpoint on the news server and opens
 * whichever article is tapped. initView connects pull-to-refresh and load-more to requestData.
 * initData sets the title, builds the Novate client and starts an automatic refresh, which calls
 * requestData(true). requestData sends the page and size, stops the matching indicator and parses
 * the body with Gson into the entity field. It then either replaces or appends the adapter's rows.
 * A tap goes to the native news screen, using an id cut from the item's URL, or to a generic web
 * page.
 */
package com.alveren.core.ui.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.home.SpecialListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.common.WebActivity;
import com.alveren.core.ui.activity.syt.NewsDetailActivity;
import com.alveren.core.ui.adapter.home.KnowledgeAdapter;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.home.KnowledgeHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.utils.RegularUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class KnowledgeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvKnow;
    private KnowledgeAdapter mAdapter;

    private Novate novate;
    /**
     * Holds the most recently parsed response. Each successful parse overwrites it, and it is read
     * only inside the callback that set it.
     */
    private SpecialListEntity entity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_knowledge);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvKnow = (PullToLoadMoreListView) findViewById(R.id.plv_know);
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        plvKnow.setHasMore(true);// 默认开启加载更多功能
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvKnow.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        mAdapter = new KnowledgeAdapter(getActivity(), KnowledgeHolder.class);
        plvKnow.setAdapter(mAdapter);
        plvKnow.setOnItemClickListener(this);//加载adpter之后再设置点击事件
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitle(false, "涨知识");
        novate = new Novate.Builder(getActivity())
                .baseUrl(HttpUrl.NEWS_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // Runs after 100 ms and triggers onRefreshBegin through the header, so the first page
        // loads without a user gesture.
        autoRefresh();
    }

    private void autoRefresh() {
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * A refresh resets the adapter to page 1. A load-more sends the adapter's current page
     * unchanged, so the adapter keeps the page counter.
     */
    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            mAdapter.setPage(1);
        }
        Map<String, Object> parameters = CommonRequestHead.getComParameters(getActivity());
        parameters.put("page", mAdapter.getPage());
        parameters.put("size", 10);
        // Unlike the discount list, this request is sent with POST, carrying the common parameters
        // plus page and size.
        novate.post("specialList", parameters, new BaseSubscriber<ResponseBody>(getActivity()) {

            @Override
            public void onNext(ResponseBody responseBody) {
                // The indicator is closed before parsing, so it still stops when reading the body
                // throws and the method returns early.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvKnow.loadMoreComplete();
                }
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), SpecialListEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Rows are applied only when the response state equals 10; any other state leaves
                // the list untouched.
                if (entity.getState() == 10) {
                    // A refresh drops the old rows before adding page 1. There is no empty-state
                    // view here, so an empty first page leaves the list blank.
                    if (isRefresh) {
                        mAdapter.clearData(true);
                    }
                    mAdapter.addDataIncrement(entity.getData());
                    int size = entity.getData().size();
                    // A full page of 10 keeps load-more enabled. A short page, for example 4
                    // items, turns it off until the next refresh sets the page back to 1.
                    plvKnow.setHasMore(size >= 10);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // This handler does not call the base subscriber's onError; it only closes
                // whichever indicator this request opened.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvKnow.loadMoreComplete();
                }
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item at the tapped position makes the tap do nothing.
        SpecialListEntity.DataEntity data = (SpecialListEntity.DataEntity) parent.getItemAtPosition(position);
        if(data!=null){
            String wapUrl = data.getUrl();
            // URLs matched by RegularUtil.isNewsUrl open the native detail screen; every other URL
            // opens in WebActivity with the item name as its title.
            if (RegularUtil.isNewsUrl(wapUrl)) {
                Bundle bundle = new Bundle();
                // The id is the text after the first '-' up to the first '.' in that segment. For
                // example, "news-4521.html" gives "4521".
                bundle.putString("home_news_id", wapUrl.split("-")[1].substring(0, wapUrl.split("-")[1].indexOf(".")));
                startActivity(getActivity(), NewsDetailActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("common_web_title", data.getName());
                bundle.putString("common_web_url", wapUrl);
                startActivity(getActivity(), WebActivity.class, bundle);
            }
        }

    }
}
