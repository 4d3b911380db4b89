/*
 * Lists mini-group deals page by page under a header showing a top image and a swipeable pager of
 * category grids, four categories per page. A pull-down or autoRefresh, which posts a triggered
 * pull, calls requestData(true) and restarts from page 1, while reaching the list end calls
 * requestData(false). Every successful response rebuilds the category pager from scratch and
 * appends its groups. Tapping a category stores its id in category_id, which later requests send
 * as a filter, and starts a new refresh.
 */
package com.alveren.core.ui.activity.minigroup;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.minigroup.IndexEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.adapter.minigroup.MiniGroupAdapter;
import com.alveren.core.ui.adapter.minigroup.MiniGroupTypeAdapter;
import com.alveren.core.ui.adapter.pager.MallTypePagerAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.view.holder.minigroup.MiniGroupHolder;
import com.alveren.core.ui.view.widget.PullToLoadMoreListView;
import com.alveren.core.ui.view.widget.basic.InsideGridView;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class MiniGroupActivity extends BaseActivity {
	private PullToLoadMoreListView plvMiniGroup;
	private PtrFrameLayout ptrMain;
	private MiniGroupAdapter mAdapter;
	private Novate novate;
	private ImageView imgTop;
	private ViewPager vpType;
	private IndexEntity indexEntity;
	private MallTypePagerAdapter mallTypePagerAdapter;
	private int next = 0;
	private List<View> gridViewlist = new ArrayList<>();
	/**
	 * Empty means no category filter; a non-empty id is sent with every request until another
	 * category is chosen.
	 */
	private String category_id="";

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_mini_group);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvMiniGroup = (PullToLoadMoreListView) findViewById(R.id.plv_minigroup);
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
		// Keeps horizontal drags, such as swiping the category pager, from starting a
		// pull-to-refresh.
		ptrMain.disableWhenHorizontalMove(true);
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);
		plvMiniGroup.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		plvMiniGroup.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});
		mAdapter = new MiniGroupAdapter(this, MiniGroupHolder.class);
	}


	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("示例药房迷你团");
		novate = new Novate.Builder(this).baseUrl(HttpUrl.MINIGROUP_URL).addLog(true).addCache(false).connectTimeout(10).build();
		addHeaderView();
		autoRefresh();
	}

	private void addHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.listheader_mini_group, null);
		imgTop = (ImageView) view.findViewById(R.id.img_top);
		vpType = (ViewPager) view.findViewById(R.id.vp_type);
		imgTop.setOnClickListener(this);
		// The header is added before setAdapter below, since older ListView versions reject
		// headers added after an adapter is set; it carries no data and cannot be selected.
		plvMiniGroup.addHeaderView(view, null, false);
		plvMiniGroup.setAdapter(mAdapter);
	}

	private void headTypeClick() {
		// The grids are rebuilt on every response, so listeners are attached again each time
		// setTypeGridView runs.
		for (int i = 0; i < gridViewlist.size(); i++) {
			InsideGridView view = (InsideGridView) gridViewlist.get(i);
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					IndexEntity.DataEntity.CategorysEntity  data= (IndexEntity.DataEntity.CategorysEntity) parent.getItemAtPosition(position);
					category_id = data.getCategory_id();
					// Reloads from page 1 with the new filter through a triggered refresh.
					autoRefresh();
				}
			});
		}
	}

	private void setTypeGridView() {
		ImageLoaderUtil.displayImage(indexEntity.getData().getTop().getPic(), imgTop, R.drawable.icon_image_default);
		List<IndexEntity.DataEntity.CategorysEntity> categorys = indexEntity.getData().getCategorys();
		// 每次加载都重新分页，避免重复添加分类页
		next = 0;
		gridViewlist.clear();
		boolean hasMore = true;
		// With 10 categories, the else branch fills pages with items 0–3 and 4–7; then num is 12,
		// which is at least 10, so items 8–9 form the last page, giving 3 pages. With exactly 8,
		// the second pass has num 8 and the remainder branch takes 4–7. With no categories, one
		// empty grid page is still added.
		while (hasMore) {
			int num = next + 4;
			if (categorys.size() == 0 || num >= categorys.size()) {
				if (num - categorys.size() > 4) {
					hasMore = false;
					continue;
				}
				//剩余的分类
				List<IndexEntity.DataEntity.CategorysEntity> gridlist = new ArrayList<>();
				for (int i = next; i < categorys.size(); i++) {
					gridlist.add(categorys.get(i));
				}
				InsideGridView gridView = new InsideGridView(mContext);
				gridView.setSelector(R.color.trans);
				gridView.setCacheColorHint(ContextCompat.getColor(mContext, R.color.trans));
				gridView.setVerticalSpacing(8);
				// Four columns match the four categories given to each full page.
				gridView.setNumColumns(4);
				MiniGroupTypeAdapter myAdapter = new MiniGroupTypeAdapter(mContext, gridlist);
				gridView.setAdapter(myAdapter);
				hasMore = false;
				next = indexEntity.getData().getCategorys().size() - 1;
				gridViewlist.add(gridView);
			} else {
				List<IndexEntity.DataEntity.CategorysEntity> gridlist = new ArrayList<>();
				for (int i = next; i < num; i++) {
					gridlist.add(categorys.get(i));
				}
				InsideGridView gridView = new InsideGridView(mContext);
				gridView.setSelector(R.color.trans);
				gridView.setCacheColorHint(ContextCompat.getColor(mContext, R.color.trans));
				gridView.setVerticalSpacing(8);
				gridView.setNumColumns(4);
				MiniGroupTypeAdapter myAdapter = new MiniGroupTypeAdapter(mContext, gridlist);
				gridView.setAdapter(myAdapter);
				next = num;
				gridViewlist.add(gridView);
			}
		}
		mallTypePagerAdapter = new MallTypePagerAdapter(gridViewlist);
		vpType.setAdapter(mallTypePagerAdapter);
		headTypeClick();
	}

	private void autoRefresh() {
		// Defers the triggered refresh by 100 ms onto the view's message queue; the refresh
		// handler then calls requestData(true).
		ptrMain.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrMain.autoRefresh(true);
			}
		}, 100);
	}

	private void requestData(final boolean isRefresh) {
		if (isRefresh) {
			// A refresh always restarts at page 1; load-more sends whatever page the adapter
			// reports.
			mAdapter.setPage(1);
		}
		Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
		parameters.put("page", mAdapter.getPage());
		if(!category_id.equals("")){
			parameters.put("category_id", category_id);
		}
		parameters.put("size", 10);
		novate.get("index", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
			@Override
			public void onNext(ResponseBody responseBody) {
				// The matching indicator is stopped before parsing, so it ends even when reading
				// the body fails and the method returns early.
				if (isRefresh) {
					ptrMain.refreshComplete();
				} else {
					plvMiniGroup.loadMoreComplete();
				}
				try {
					indexEntity = new Gson().fromJson(new String(responseBody.bytes()), IndexEntity.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// Any state other than 10 leaves the list and pager untouched.
				if (indexEntity.getState() == 10) {
					if (isRefresh) {
						mAdapter.clearData(true);
					}

					// This also runs on load-more responses, so the category pager is rebuilt from
					// each page's categories.
					setTypeGridView();
					mAdapter.addDataIncrement(indexEntity.getData().getGroups());
					// Fewer than 10 groups, the requested size, marks the last page and turns
					// load-more off.
					plvMiniGroup.setHasMore(indexEntity.getData().getGroups().size() >= 10);
				}
			}

			@Override
			public void onError(com.tamic.novate.Throwable e) {
				super.onError(e);
				// Errors also stop the matching indicator, so another pull or load-more can start.
				if (isRefresh) {
					ptrMain.refreshComplete();
				} else {
					plvMiniGroup.loadMoreComplete();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.img_top) {

		}
	}


}
