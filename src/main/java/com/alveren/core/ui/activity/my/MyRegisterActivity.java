/*
 * Shows the user's appointment registrations as a paged list with pull-to-refresh and pull-up
 * loading. Both gestures call requestData, which asks the "myGuahao" endpoint for a page of 10
 * rows. A refresh resets the adapter's page to 1 and replaces its rows, while a load-more appends
 * the next page. The page count and the empty-list text are both decided from each response.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.MyRegisterEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.my.MyRegisterAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.my.MyRegisterHolder;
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
 * 我的挂号
 * 
 */
public class MyRegisterActivity extends BaseActivity {

	// 下拉刷新控件
	private PtrFrameLayout ptrMain;

	// 自定义分页加载ListView
	private PullToLoadMoreListView plvRegister;

	// 提示文字
	private TextView txtNoRegister;

	/**
	 * Holds the last parsed response; each successful fetch overwrites it.
	 */
	private MyRegisterEntity entity;
	private Novate novate;
	private MyRegisterAdapter mAdapter;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_my_register);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvRegister = (PullToLoadMoreListView) findViewById(R.id.plv_register);
		txtNoRegister = (TextView) findViewById(R.id.txt_no_register);

		// 设置下拉刷新样式
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);

		// Load-more begins enabled; every response then sets it from the returned row count.
		plvRegister.setHasMore(true);

		// 设置下拉刷新执行方法
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});

		// 设置上拉加载更多执行方法
		plvRegister.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});

		mAdapter = new MyRegisterAdapter(this, MyRegisterHolder.class);
		plvRegister.setAdapter(mAdapter);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("我的挂号");

		// Client for the user-service base URL with logging on, cache off and a connect timeout of
		// 10; used by every request on this screen.
		novate = new Novate.Builder(this).baseUrl(HttpUrl.USER_URL).addLog(true).addCache(false).connectTimeout(10).build();

		autoRefresh();
	}
	
	  /**
	   * A 100 ms posted autoRefresh(true) loads the first page through onRefreshBegin, the same
	   * path as a manual pull.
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
		// A refresh restarts from page 1; a load-more uses the adapter's current page.
		if (isRefresh) {
			mAdapter.setPage(1);
		}

		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		parameters.put("page", mAdapter.getPage());
		parameters.put("size", 10);

		novate.get("myGuahao", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody body) {
				// The loading state ends before the body is read, so a read failure still releases
				// the header or footer.
				if (isRefresh) {
					ptrMain.refreshComplete();
				} else {
					plvRegister.loadMoreComplete();
				}

				try {
					entity = new Gson().fromJson(new String(body.bytes()), MyRegisterEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// State 10 means success; other states keep the current rows.
				if (entity.getState() == 10) {
					if (isRefresh) {
						// An empty first page hides the refresh container, which holds the list,
						// and shows the no-registration text; a non-empty page does the reverse.
						ptrMain.setVisibility(entity.getData().size() > 0 ? View.VISIBLE : View.GONE);
						txtNoRegister.setVisibility(entity.getData().size() > 0 ? View.GONE : View.VISIBLE);
						mAdapter.clearData(true);
					}

					mAdapter.addDataIncrement(entity.getData());
					// Exactly 10 rows means another page may exist; 4 rows mark the end and stop
					// load-more.
					plvRegister.setHasMore(entity.getData().size() >= 10 ? true : false);
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				// After the base subscriber's handling, the loading state this request started is
				// ended.
				super.onError(e);
				if (isRefresh) {
					ptrMain.refreshComplete();
				} else {
					plvRegister.loadMoreComplete();
				}
			}
		});
	}
}
