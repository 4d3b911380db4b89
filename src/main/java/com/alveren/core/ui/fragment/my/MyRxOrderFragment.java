/*
 * Lists the user's records from the "myRxNotes" endpoint on the user server, filtered by a state
 * value taken from the fragment arguments. Pull-to-refresh reloads page 1, and scrolling to the
 * bottom loads the adapter's next page, 10 rows at a time. initData reads the state, builds the
 * Novate client and posts an automatic refresh, and the refresh's onRefreshBegin sends the first
 * request. Tapping a row opens the detail screen with that row's id.
 */
package com.alveren.core.ui.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.MyRxNotesEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.my.MyRxOrderDetailActivity;
import com.alveren.core.ui.adapter.my.MyRxOrderAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.my.MyRxOrderHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class MyRxOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	/**
	 * This is the filter value from the "state" argument, sent with every request. The fragment's
	 * arguments must contain it.
	 */
	private int state;
 	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvRxorder;
	private TextView txtNoRxorder;

	private MyRxOrderAdapter mAdapter;

	private Novate novate;
	private MyRxNotesEntity myRxNotesEntity;
	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_my_rx_order);
	}


	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);

		plvRxorder = (PullToLoadMoreListView) findViewById(R.id.plv_rxorder);
		txtNoRxorder = (TextView) findViewById(R.id.txt_no_rxorder);
		// The fragment is its own row-click listener, and onItemClick below opens the detail.
		plvRxorder.setOnItemClickListener(this);

		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);
		plvRxorder.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		plvRxorder.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});

		mAdapter=new MyRxOrderAdapter(getActivity(), MyRxOrderHolder.class);
		plvRxorder.setAdapter(mAdapter);
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// getInt returns 0 when the key is absent, so the filter then becomes 0.
		state=getArguments().getInt("state");
		novate = new Novate.Builder(getActivity())
				.baseUrl(HttpUrl.USER_URL)
				.addLog(true)
				.addCache(false)
				.connectTimeout(10)
				.build();
		autoRefresh();
	}

	private void autoRefresh()
	{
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
			// Refresh resets paging to 1, and load-more reuses the page the adapter holds.
			mAdapter.setPage(1);
		}
		Map<String,Object> params= CommonRequestHead.getComParameters(getActivity());
		params.put("page",mAdapter.getPage());
		params.put("size",10);
		// The server's filter field is sent even when it is 0.
		params.put("state",state);

		novate.get("myRxNotes", params, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
			@Override
			public void onNext(ResponseBody responseBody) {
				// Each path finishes only the indicator it started: a refresh ends the pull header
				// and a load-more ends the list footer.
				if (isRefresh)
				{
					ptrMain.refreshComplete();
				}else
				{
					plvRxorder.loadMoreComplete();
				}
				try {
					myRxNotesEntity=new Gson().fromJson(new String(responseBody.bytes()),MyRxNotesEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// Rows are applied only for response state 10, and other states keep the list
				// unchanged.
				if (myRxNotesEntity.getState()==10)
				{
					if (isRefresh)
					{
						// If a refresh returns no rows, the list area is hidden and the empty
						// message shown. For example, size 0 makes txtNoRxorder VISIBLE.
						ptrMain.setVisibility(myRxNotesEntity.getData().size() > 0 ? View.VISIBLE : View.GONE);

						txtNoRxorder.setVisibility(myRxNotesEntity.getData().size() <= 0 ? View.VISIBLE : View.GONE );
						mAdapter.clearData(true);
					}
					mAdapter.addDataIncrement(myRxNotesEntity.getData());

					// Fewer than 10 rows marks the last page. For example, 10 rows keeps load-more
					// on and 4 turns it off.
					plvRxorder.setHasMore( myRxNotesEntity.getData().size() >= 10);
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				if (isRefresh)
				{
					ptrMain.refreshComplete();
				}else
				{
					plvRxorder.loadMoreComplete();
				}
				// Unlike onNext, this handler stops the indicator before delegating to the base
				// error handling.
				super.onError(e);
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The item at the clicked position may be null, such as a header or footer row, and a null
		// item opens nothing.
		MyRxNotesEntity.DataEntity dataEntity= (MyRxNotesEntity.DataEntity) parent.getItemAtPosition(position);
		if (dataEntity!=null)
		{
			Bundle bundle=new Bundle();
			// Only the row's id is passed, so the detail screen needs that id to load the record.
			bundle.putInt("id",dataEntity.getId());
			startActivity(getActivity(), MyRxOrderDetailActivity.class,bundle);
		}
	}
}
