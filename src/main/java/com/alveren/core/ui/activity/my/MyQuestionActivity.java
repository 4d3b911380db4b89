/*
 * Lists the user's own questions as a paged list with pull-to-refresh and pull-up loading, and
 * opens a question's detail screen when its row is tapped. Both gestures call requestData, which
 * asks the "myAsk" endpoint for a page of 10 and replaces the rows (refresh) or appends to them
 * (load more). The adapter keeps the page number, so a refresh resets it to 1 first. onItemClick
 * hands the tapped question's id to MyQuestionDetailActivity.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.MyAskEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.my.MyQuestionAdapter;
import com.alveren.core.ui.view.holder.my.MyQuestionHolder;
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

/**
 * 我的问题
 * 
 */
public class MyQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	// 下拉刷新控件
	private PtrFrameLayout ptrMain;

	// 自定义分页加载ListView
	private PullToLoadMoreListView plvAsk;

	// 提示文字
	private TextView txtNoAsk;

	/**
	 * Holds the last parsed response; every fetched page overwrites it.
	 */
	private MyAskEntity entity;
	private Novate novate;
	private MyQuestionAdapter mAdapter;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_my_question);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvAsk = (PullToLoadMoreListView) findViewById(R.id.plv_ask);
		txtNoAsk = (TextView) findViewById(R.id.txt_no_ask);

		// 设置下拉刷新样式
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);

		// Load-more starts enabled; each response then sets it from how many rows came back.
		plvAsk.setHasMore(true);

		// 设置下拉刷新执行方法
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});

		// 设置上拉加载更多执行方法
		plvAsk.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});

		// Row taps go to onItemClick in this activity.
		plvAsk.setOnItemClickListener(this);
		mAdapter = new MyQuestionAdapter(this, MyQuestionHolder.class);
		plvAsk.setAdapter(mAdapter);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("我的问题");

		// Client for the user-service base URL, logging on, cache off, connect timeout of 10; both
		// loading paths use it.
		novate = new Novate.Builder(this).baseUrl(HttpUrl.USER_URL).addLog(true).addCache(false).connectTimeout(10).build();

		autoRefresh();
	}

	  /**
	   * Triggers the refresh after a 100 ms post, so the first page loads through onRefreshBegin
	   * like a manual pull.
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
	 * 请求数据
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	private void requestData(final boolean isRefresh) {
		// Page 1 for a refresh; a load-more uses the page the adapter currently holds.
		if (isRefresh) {
			mAdapter.setPage(1);
		}

		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		parameters.put("page", mAdapter.getPage());
		parameters.put("size", 10);

		// This callback extends the plain BaseSubscriber, and its onError does only the
		// loading-state cleanup.
		novate.get("myAsk", parameters, new BaseSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody body) {
				// The loading indicator ends before parsing, so a failed body read does not leave
				// it spinning.
				if (isRefresh) {
					ptrMain.refreshComplete();
				} else {
					plvAsk.loadMoreComplete();
				}

				try {
					entity = new Gson().fromJson(new String(body.bytes()), MyAskEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// Only state 10 changes the list.
				if (entity.getState() == 10) {
					if (isRefresh) {
						// On a refresh with 0 rows, the refresh container is hidden and the
						// no-question text is shown in its place.
						ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);
						txtNoAsk.setVisibility(entity.getData().size() > 0 ? View.GONE : View.VISIBLE);
						mAdapter.clearData(true);
					}

					mAdapter.addDataIncrement(entity.getData());
					// Fewer than 10 rows marks the last page: 10 keeps load-more on, 3 turns it
					// off.
					plvAsk.setHasMore(entity.getData().size() >= 10 ? true : false);
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				if (isRefresh) {
					ptrMain.refreshComplete();
				} else {
					plvAsk.loadMoreComplete();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition reads the row from the adapter; the cast requires the adapter to hold
		// MyAskEntity.DataEntity items.
		MyAskEntity.DataEntity entity = (MyAskEntity.DataEntity) parent.getItemAtPosition(position);

		if (entity != null) {
			Bundle bundle = new Bundle();
			// The id arrives as a string, and a non-numeric id throws NumberFormatException. The
			// home_ask_id key is the one MyQuestionDetailActivity reads in initData.
			bundle.putInt("home_ask_id", Integer.parseInt(entity.getId()));
			startActivity(this, MyQuestionDetailActivity.class, bundle);
		}
	}
}
