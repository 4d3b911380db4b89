/*
 * Declares a list container with load-more paging. It takes a footer view, a UI handler, a load
 * handler and a scroll listener. It is told the outcome of each load through loadMoreFinish or
 * loadMoreError.
 */
package com.alveren.core.ui.view.widget.gridview;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {

    void setLoadMoreView(View loadMoreView);

    void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);

    void setLoadMoreHandler(LoadMoreHandler loadMoreHandler);

    void setAutoLoadMore(boolean autoLoadMore);

    void setOnScrollListener(AbsListView.OnScrollListener customOnScrollListener);

    void setShowLoadingForFirstPage(boolean showLoading);

    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
