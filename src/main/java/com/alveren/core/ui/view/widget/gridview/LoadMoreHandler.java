/*
 * Receives the container when more data should be loaded.
 */
package com.alveren.core.ui.view.widget.gridview;

public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
