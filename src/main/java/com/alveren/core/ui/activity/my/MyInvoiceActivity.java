/*
 * Shows the user's electronic invoices as a paged list with pull-to-refresh and pull-up loading.
 * Both gestures call requestData, which asks the "invoice" endpoint for one page of 10. On success
 * a refresh replaces the adapter's rows and a load-more appends to them. The adapter keeps the
 * page number, so a refresh must reset it to 1 before the parameters are built.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.MyInvoiceEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.my.MyInvoiceAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.my.MyInvoiceHolder;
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
 * 我的电子发票
 * 
 */
public class MyInvoiceActivity extends BaseActivity {

	// 下拉刷新控件
	private PtrFrameLayout ptrMain;

	// 自定义分页加载ListView
	private PullToLoadMoreListView plvInvoice;

	// 提示文字
	private TextView txtNoInvoice;

	/**
	 * Holds the last parsed response; every fetched page overwrites it.
	 */
	private MyInvoiceEntity entity;
	private Novate novate;
	private MyInvoiceAdapter mAdapter;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_my_invoice);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvInvoice = (PullToLoadMoreListView) findViewById(R.id.plv_invoice);
		txtNoInvoice = (TextView) findViewById(R.id.txt_no_invoice);

		// 设置下拉刷新样式
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);

		// Load-more starts enabled; each successful response then sets it from the returned page
		// size.
		plvInvoice.setHasMore(true);

		// 设置下拉刷新执行方法
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});

		// 设置上拉加载更多执行方法
		plvInvoice.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});

		mAdapter = new MyInvoiceAdapter(mContext, MyInvoiceHolder.class);
		plvInvoice.setAdapter(mAdapter);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("我的电子发票");

		// All of this screen's requests go through this client: user-service base URL, logging on,
		// cache off, connect timeout of 10.
		novate = new Novate.Builder(mContext).baseUrl(HttpUrl.USER_URL).addLog(true).addCache(false).connectTimeout(10).build();

		autoRefresh();
	}

	  /**
	   * The delayed autoRefresh(true) starts the refresh the same way a manual pull does, so
	   * onRefreshBegin runs requestData(true) for page 1.
	   */
	  private void autoRefresh() {  
		    ptrMain.postDelayed(new Runnable() {  
		      @Override  
		      public void run() {  
		        ptrMain.autoRefresh(true);  
		      }  
		    }, 100);  
		  }
	/**
	 * 请求发票列表数据
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	private void requestData(final boolean isRefresh) {
		// Only a refresh resets paging; a load-more sends whatever page the adapter currently
		// holds.
		if (isRefresh) {
			mAdapter.setPage(1);
		}

		Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
		parameters.put("page", mAdapter.getPage());
		parameters.put("size", 10);

		novate.get("invoice", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
			@Override
			public void onNext(ResponseBody body) {
				// The header or footer is released before parsing, so a body that fails to read
				// still ends the loading state.
				if (isRefresh) {
					ptrMain.refreshComplete();
				} else {
					plvInvoice.loadMoreComplete();
				}

				try {
					entity = new Gson().fromJson(new String(body.bytes()), MyInvoiceEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// State 10 is treated as success; any other state leaves the list as it was.
				if (entity.getState() == 10) {
					if (isRefresh) {
						// Only a refresh decides the empty view: a first page of 0 items hides the
						// refresh container, which holds the list, and shows the no-invoice text.
						ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);
						txtNoInvoice.setVisibility(entity.getData().size() > 0 ? View.GONE : View.VISIBLE);
						mAdapter.clearData(true);
					}

					mAdapter.addDataIncrement(entity.getData());
					// A full page keeps load-more on: 10 rows keep it on, 7 rows turn it off. With
					// exactly 10 invoices in all, one more request returns 0 rows and then turns
					// it off.
					plvInvoice.setHasMore(entity.getData().size() >= 10 ? true : false);
				}
			}

			// After the base subscriber's own handling, a failure ends whichever loading state
			// this request started.
			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
				if (isRefresh) {
					ptrMain.refreshComplete();
				} else {
					plvInvoice.loadMoreComplete();
				}
				
			}
		});
	}
}
