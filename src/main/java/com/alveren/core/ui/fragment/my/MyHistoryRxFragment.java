/*
 * Shows a paged list loaded from the "getRequestList" endpoint on the order server, with
 * pull-to-refresh at the top and load-more at the bottom. initView wires both gestures to
 * requestData, and initData builds the Novate client and schedules the first refresh through
 * autoRefresh. requestData uses novate, built in initData, and mAdapter, built in initView. On
 * refresh it resets the adapter to page 1 and sends a page size of 10. A response whose state is
 * 10 replaces the rows on refresh or appends them on load-more.
 */
package com.alveren.core.ui.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.GetRequestListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.adapter.my.MyHistoryRxAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.my.MyHistoryRxHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class MyHistoryRxFragment extends BaseFragment{

	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvRx;

	private TextView txtNoRx;

	private MyHistoryRxAdapter mAdapter;

	private Novate novate;
	private GetRequestListEntity entity;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_my_history_rx);
	}

	@Override
	protected void initView() {

		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvRx = (PullToLoadMoreListView) findViewById(R.id.plv_rx);

		txtNoRx = (TextView) findViewById(R.id.txt_no_rx);




		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);
		// Load-more starts enabled, and each successful response then resets it from how many rows
		// came back.
		plvRx.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});

		plvRx.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});


		mAdapter=new MyHistoryRxAdapter(getActivity(), MyHistoryRxHolder.class);
        plvRx.setAdapter(mAdapter);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		novate = new Novate.Builder(getActivity())
				.baseUrl(HttpUrl.ORDER_URL)
				.addLog(true)
				.addCache(false)
				.connectTimeout(10)
				.build();
		autoRefresh();
	}

	private void autoRefresh()
	{
		// The refresh is posted with a 100 ms delay rather than run at once. Calling
		// autoRefresh(true) plays the header animation and calls onRefreshBegin, which sends the
		// first request.
		ptrMain.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrMain.autoRefresh(true);
			}
		}, 100);
	}
	private void requestData(final boolean isRefresh)
	{
		if (isRefresh)
		{
			// A refresh starts over at page 1, while load-more sends whatever page the adapter
			// currently holds.
			mAdapter.setPage(1);
		}
		Map<String,Object> params= CommonRequestHead.getComParameters(getActivity());
		params.put("page",mAdapter.getPage());
		params.put("size",10);
		novate.get("getRequestList", params, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
			@Override
			public void onNext(ResponseBody responseBody) {
				// The indicator is stopped before parsing, so it ends even when the body can't be
				// read and the method returns early.
				if (isRefresh)
				{
					ptrMain.refreshComplete();
				}else
				{
					plvRx.loadMoreComplete();
				}
				try {
					entity=new Gson().fromJson(new String(responseBody.bytes()),GetRequestListEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// Only state 10 changes the list, and any other state leaves the current rows as
				// they are.
				if (entity.getState()==10)
				{
					if (isRefresh)
					{
						// An empty first page hides the whole refresh layout and shows the
						// empty-list text. For example, 0 rows makes ptrMain GONE and txtNoRx
						// VISIBLE.
						ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);

						txtNoRx.setVisibility(entity.getData().size() <= 0 ? View.VISIBLE : View.GONE );
						mAdapter.clearData(true);
					}
					mAdapter.addDataIncrement(entity.getData());
					// A full page of 10 rows may mean more exist. For example, 7 rows sets hasMore
					// to false and stops further load-more calls.
					plvRx.setHasMore( entity.getData().size() >= 10);
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {

				// The base subscriber handles the error first, and then the indicator for this
				// request type is stopped.
				super.onError(e);
				if (isRefresh)
				{
					ptrMain.refreshComplete();
				}else
				{
					plvRx.loadMoreComplete();
				}
			}
		});
	}
}
