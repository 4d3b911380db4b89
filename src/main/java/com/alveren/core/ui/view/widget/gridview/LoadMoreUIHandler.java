/*
 * Callbacks that update the load-more view through the loading, waiting, finished and error
 * states, each given the container.
 */
package com.alveren.core.ui.view.widget.gridview;

public interface LoadMoreUIHandler {

    void onLoadFinish(LoadMoreContainer loadMoreContainer, boolean empty, boolean hasMore);

    void onLoadError(LoadMoreContainer loadMoreContainer, int errorCode, String errorMessage);

    void onLoading(LoadMoreContainer loadMoreContainer);

    void onWaitToLoadMore(LoadMoreContainer loadMoreContainer);
}
