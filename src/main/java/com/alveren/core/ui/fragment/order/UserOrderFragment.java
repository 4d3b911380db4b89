/*
 * Shows the user's orders from the "getOrderList" endpoint on the order server, optionally
 * filtered by an order state passed in the arguments. Pull-to-refresh reloads page 1 and load-more
 * fetches the adapter's current page, 10 per request. initData sets the filter and the client,
 * then autoRefresh posts a refresh whose onRefreshBegin issues the request. A tapped row is
 * serialized to JSON and passed to the order detail screen, started for a result with request code
 * 10.
 */
package com.alveren.core.ui.fragment.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.order.UserOrderDetailActivity;
import com.alveren.core.ui.adapter.order.OrderListAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.BaseFragment;
import com.alveren.core.ui.view.holder.order.OrderListHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class UserOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	/**
	 * The default "0" applies until initData replaces it with the "user_order_state" argument. An
	 * empty string means no filter.
	 */
	private String state="0";

	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvOrder;
	private TextView txtNoOrder;

	private OrderListAdapter mAdapter;

	private Novate novate;
	private OrderListEntity entity;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_user_order);
	}

	@Override
	protected void initView() {

		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvOrder = (PullToLoadMoreListView) findViewById(R.id.plv_order);
		txtNoOrder = (TextView) findViewById(R.id.txt_no_order);


		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);
		// Load-more is on before any data arrives, and each response then resets it.
		plvOrder.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});

		plvOrder.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});

		plvOrder.setOnItemClickListener(this);

		mAdapter=new OrderListAdapter(getActivity(), OrderListHolder.class);
		plvOrder.setAdapter(mAdapter);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		state=getArguments().getString("user_order_state");
		novate = new Novate.Builder(getActivity())
				.baseUrl(HttpUrl.ORDER_URL)
				.addLog(true)
				.addCache(false)
				.connectTimeout(10)
				.build();
		autoRefresh();
	}

	/**
	 * Public, so code outside the fragment can trigger the same delayed pull-to-refresh reload.
	 */
	public void  autoRefresh()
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
			mAdapter.setPage(1);
		}
		Map<String,Object> params= CommonRequestHead.getComParameters(getActivity());
		params.put("page",mAdapter.getPage());
		params.put("size",10);
		// An empty state omits the filter entirely, and "0" or any other value is sent as "state".
		if(!state.equals(""))
			params.put("state",state);


		novate.get("getOrderList", params, new BaseLoadSubscriber<ResponseBody>(getActivity()) {
			@Override
			public void onNext(ResponseBody responseBody) {
				// The matching indicator is stopped first, so it ends even if reading the body
				// fails.
				if (isRefresh)
				{
					ptrMain.refreshComplete();
				}else
				{
					plvOrder.loadMoreComplete();
				}
				try {
					entity=new Gson().fromJson(new String(responseBody.bytes()),OrderListEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// Only state 10 is treated as success, and any other state leaves the list
				// untouched.
				if (entity.getState()==10)
				{
					if (isRefresh)
					{
						// An empty refresh result swaps the list for the no-order text. For
						// example, 0 rows hides ptrMain and shows txtNoOrder.
						ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);

						txtNoOrder.setVisibility(entity.getData().size() <= 0 ? View.VISIBLE : View.GONE );
						// Old rows are cleared only on refresh, and load-more appends to them.
						mAdapter.clearData(true);
					}
					mAdapter.addDataIncrement(entity.getData());
					// A page shorter than the request size of 10 ends load-more. For example, 3
					// rows sets hasMore to false.
					plvOrder.setHasMore( entity.getData().size() >= 10);
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				if (isRefresh)
				{
					ptrMain.refreshComplete();
				}else
				{
					plvOrder.loadMoreComplete();
				}
				super.onError(e);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		OrderListEntity.DataEntity data= (OrderListEntity.DataEntity) parent.getItemAtPosition(position);
		if(data!=null){
			Bundle bundle = new Bundle();
			// The whole row is passed as a JSON string under "order_detail" rather than as an id,
			// so the detail screen receives the row's fields from this list.
			bundle.putString("order_detail",new Gson().toJson(data));
			// Request code 10 identifies this launch when the detail screen returns a result.
			startActivityForResult(getActivity(), UserOrderDetailActivity.class,10,bundle);
		}
	}
}
