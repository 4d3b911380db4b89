/*
 * Shows coin mall products in a paged grid with pull-to-refresh and load-more paging. Both
 * gestures call requestData, which posts to "index" with the page taken from the adapter and a
 * page size of 10. A refresh first resets the page to 1 and clears the old items, but only after a
 * successful reply. A grid header shows the user's points and links to the points detail screen
 * and a prize web page. Returning from the prize page triggers a new refresh. A reply with a state
 * other than 10 sends the user to login. The last parsed reply is kept in entity, and the header's
 * detail link reads it.
 */
package com.alveren.core.ui.activity.coinmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.my.CoinMallEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.my.MySytCoinActivity;
import com.alveren.core.ui.adapter.my.CoinMallAdapter;
import com.alveren.core.ui.view.holder.my.CoinMallGVHolder;
import com.alveren.core.ui.view.widget.gridview.GridViewWithHeaderAndFooter;
import com.alveren.core.ui.view.widget.gridview.LoadMoreContainer;
import com.alveren.core.ui.view.widget.gridview.LoadMoreGridViewContainer;
import com.alveren.core.ui.view.widget.gridview.LoadMoreHandler;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 上元币商城
 */
public class SytCoinMallActivity extends BaseActivity
{
	/**
	 * Pull-to-refresh frame; its refresh callback starts requestData(true).
	 */
	private PtrFrameLayout gvPtrMain;
	private LoadMoreGridViewContainer loadMoreContainer;
	private GridViewWithHeaderAndFooter gvGoods;
	private CoinMallAdapter adapter;
	private Novate novate;

	/**
	 * Last successful or failed reply; read later by the points detail click, so it stays null
	 * until the first response arrives.
	 */
	private CoinMallEntity entity;
	/**
	 * Created in addHeaderView, which initData calls before any request can return.
	 */
	private TextView txtCoin;

	@Override
	protected void onActivityCreate(Bundle savedInstance)
	{
		setContentView(R.layout.activity_sytcoin_mall);
	}

	@Override
	protected void initView()
	{
		gvPtrMain = (PtrFrameLayout) findViewById(R.id.gv_ptr_main);
		loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.grid_view_container);
		gvGoods = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_goods);

		final PtrClassicDefaultHeader gvHeader = new PtrClassicDefaultHeader(
				SytCoinMallActivity.this);
		gvPtrMain.setHeaderView(gvHeader);
		gvPtrMain.addPtrUIHandler(gvHeader);

		gvPtrMain.setPtrHandler(new PtrDefaultHandler()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				requestData(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header)
			{
				// Pull-down is allowed only when the grid itself is scrolled to the top, not the
				// frame's own content view.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						gvGoods, header);
			}
		});

		loadMoreContainer.setAutoLoadMore(true);
		loadMoreContainer.useDefaultFooter();
		// Sets the footer to its initial state, with no empty result and more data expected. The
		// error paths return it to this same state.
		loadMoreContainer.loadMoreFinish(false, true);
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler()
		{
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer)
			{
				requestData(false);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstance)
	{
		initTitle("上元币(积分)商城");
		addHeaderView();
		autoRefresh();

		adapter = new CoinMallAdapter(mContext, CoinMallGVHolder.class);
		gvGoods.setAdapter(adapter);
	}

	private void autoRefresh()
	{
		gvPtrMain.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				gvPtrMain.autoRefresh(true);
			}
		}, 100);
	}

	private void requestData(final boolean isRefresh)
	{
		// A new client is built on every request, both refresh and load-more.
		novate = new Novate.Builder(SytCoinMallActivity.this)
				.baseUrl(HttpUrl.POINT_URL).addLog(true).addCache(false)
				.connectTimeout(10).build();

		if (isRefresh)
		{
			adapter.setPage(1);
		}
		Map<String, Object> parameters = CommonRequestHead
				.getComParameters(SytCoinMallActivity.this);
		// The page number comes from the adapter; a refresh forces it to 1 first, while load-more
		// uses whatever page the adapter currently holds.
		parameters.put("page", adapter.getPage());
		parameters.put("size", 10);

		novate.post("index", parameters,
				new BaseSubscriber<ResponseBody>(SytCoinMallActivity.this)
				{
					@Override
					public void onError(com.tamic.novate.Throwable e)
					{
						if (isRefresh)
						{
							// The refresh spinner is stopped only for refresh requests; load-more
							// requests only reset the footer.
							gvPtrMain.refreshComplete();
						}
						loadMoreContainer.loadMoreFinish(false, true);
					}

					@Override
					public void onNext(ResponseBody responseBody)
					{
						if (isRefresh)
						{
							// The spinner is stopped before parsing, so it also stops when parsing
							// or the state check fails.
							gvPtrMain.refreshComplete();
						}

						try
						{
							entity = new Gson().fromJson(
									new String(responseBody.bytes()),
									CoinMallEntity.class);
						} catch (IOException e)
						{
							e.printStackTrace();
							loadMoreContainer.loadMoreFinish(false, true);
							return;
						}

						if (entity.getState() == 10)
						{
							if (isRefresh)
							{
								// Old items are cleared only after a successful refresh reply, so
								// a failed refresh keeps the previous list on screen.
								adapter.clearData(true);
							}

							adapter.addDataIncrement(entity.getData()
									.getProducts());
							int size = entity.getData().getProducts().size();
							// The first flag is true only when the page is empty, and the second
							// only when a full page of 10 arrived. For example, 7 products gives
							// (false, false), so no further page is requested, while 10 products
							// gives (false, true).
							loadMoreContainer.loadMoreFinish(size > 0 ? false
									: true, size >= 10 ? true : false);

							txtCoin.setText(entity.getData().getPoints());
						} else
						{
							// Any non-10 state shows the server message, closes the mall and opens
							// the login screen.
							showToast(entity.getMsg());
							finish();
							startActivity(mContext, LoginActivity.class);
						}
					}
				});
	}

	private void addHeaderView()
	{
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listheader_syt_coin_mall, null);

		txtCoin = (TextView) view.findViewById(R.id.txt_coin);
		view.findViewById(R.id.txt_coin_detail).setOnClickListener(this);
		view.findViewById(R.id.txt_coin_prize).setOnClickListener(this);

		gvGoods.addHeaderView(view, null, false);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.txt_coin_detail: // 上元币明细
				// Points are only available after a reply has filled entity; before that, tapping
				// does nothing.
				if (entity != null && entity.getData() != null)
				{
					Bundle bundle = new Bundle();
					bundle.putString("my_syt_coin", entity.getData().getPoints());
					startActivity(mContext, MySytCoinActivity.class, bundle);
				}

				break;
			case R.id.txt_coin_prize: // 实物奖品

				Bundle bundle = new Bundle();
				bundle.putString("common_web_url", HttpUrl.getCoinPrizeUrl());
				// Request code 10 ties this launch to the refresh in onActivityResult.
				startActivityForResult(this, IMWebActivity.class, 10, bundle);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The refresh runs for any result code, so the points and products are reloaded after
		// leaving the prize page even without an explicit result.
		if (requestCode == 10)
		{
			autoRefresh();
		}
	}
}
