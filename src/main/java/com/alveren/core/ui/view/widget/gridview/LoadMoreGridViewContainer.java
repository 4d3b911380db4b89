/*
 * Turns the scrolling of a header-and-footer grid into page requests. Once inflated, the container
 * takes its first child as the grid and installs its own scroll listener. That listener forwards
 * every event to any listener set through setOnScrollListener and, when scrolling stops with the
 * last position visible, calls tryLoadMore. A load marks the container busy and calls
 * LoadMoreHandler.onLoadMore. The caller must then answer with loadMoreFinish or loadMoreError,
 * which clear the busy flag and pass the outcome to the LoadMoreUIHandler. Since mHasMore starts
 * false, scrolling requests nothing until a loadMoreFinish call reports hasMore true.
 */
package com.alveren.core.ui.view.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveren.R;

/**
 * Holds a GridViewWithHeaderAndFooter as its first child and asks the LoadMoreHandler for the next
 * page when the grid comes to rest at its end, while a previous page reported more.
 */
public class LoadMoreGridViewContainer extends LinearLayout implements LoadMoreContainer {
    private GridViewWithHeaderAndFooter mGridView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * When false, reaching the end while scrolling never calls tryLoadMore.
     */
    private boolean mAutoLoadMore = true;
    private boolean mShowLoadingForFirstPage;
    /**
     * True from tryLoadMore until loadMoreFinish or loadMoreError, so only one page request is
     * outstanding at a time.
     */
    private boolean mLoading;
    private boolean mHasMore;
    /**
     * Starts true, so before any page has arrived the loading state is shown only when
     * mShowLoadingForFirstPage is set.
     */
    private boolean mEmptyResult = true;

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a GridViewWithHeaderAndFooter or this cast throws.
        // setLoadMoreView and useDefaultFooter use mGridView, so they only work after this has
        // run.
        mGridView = (GridViewWithHeaderAndFooter) getChildAt(0);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Loads only once the grid is idle, so a fling loads at most once, when it stops.
                // Example: with 20 positions, count minus one is 19, so a last visible position of
                // 19 calls tryLoadMore.
                if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    tryLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void tryLoadMore() {
        if (mLoading || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        mLoading = true;
        // The footer switches to loading only after a non-empty page, or for the first page when
        // that is enabled.
        if (mLoadMoreUIHandler != null && (mShowLoadingForFirstPage || !mEmptyResult)) {
            mLoadMoreUIHandler.onLoading(this);
        }
        mLoadMoreHandler.onLoadMore(this);
    }

    /**
     * Adds the shared load-more footer to the grid and shows each state in it.
     */
    public void useDefaultFooter() {
        // Inflated without attaching to the container; setLoadMoreView adds it to the grid as a
        // footer.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_list_load_more_foot, this, false);
        final TextView txtTitle = (TextView) footer.findViewById(R.id.tv_foot_title);
        final ProgressBar pbRefreshing = (ProgressBar) footer.findViewById(R.id.pb_foot_refreshing);
        setLoadMoreView(footer);
        setLoadMoreUIHandler(new LoadMoreUIHandler() {
            @Override
            public void onLoadFinish(LoadMoreContainer loadMoreContainer, boolean empty, boolean hasMore) {
                pbRefreshing.setVisibility(View.GONE);
                txtTitle.setText(hasMore ? "" : "已加载全部");
            }

            @Override
            public void onLoadError(LoadMoreContainer loadMoreContainer, int errorCode, String errorMessage) {
                pbRefreshing.setVisibility(View.GONE);
                txtTitle.setText(errorMessage);
            }

            @Override
            public void onLoading(LoadMoreContainer loadMoreContainer) {
                pbRefreshing.setVisibility(View.VISIBLE);
                txtTitle.setText("正在加载...");
            }

            @Override
            public void onWaitToLoadMore(LoadMoreContainer loadMoreContainer) {
                pbRefreshing.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setLoadMoreView(View loadMoreView) {
        // Added with no data object and as not selectable, so taps on the footer are not item
        // clicks.
        mGridView.addFooterView(loadMoreView, null, false);
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler) {
        mLoadMoreUIHandler = loadMoreUIHandler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        mLoadMoreHandler = loadMoreHandler;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener customOnScrollListener) {
        mOnScrollListener = customOnScrollListener;
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoading = false;
        mEmptyResult = emptyResult;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        // mHasMore and mEmptyResult keep their old values, so after a failure the next scroll to
        // the end tries again when more was reported.
        mLoading = false;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }
}
