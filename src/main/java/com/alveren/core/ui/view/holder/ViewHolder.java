/*
 * Base class for list-row holders that build their own row view. The constructor calls
 * preparedHolder and then initViewHolder, so a subclass inflates its layout with setHolderView in
 * the first hook and looks up child views with findViewById in the second. setData then fills the
 * row for each position.
 */
package com.alveren.core.ui.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alveren.core.ui.adapter.CommonAdapter;

/**
 * 
 * @类名称:ViewHolder.java
 * @类描述:视图的基本类
 */

public abstract class ViewHolder<T> {

	protected View mConverView;

	protected CommonAdapter mAdapter;

	protected Context mContext;

	public ViewHolder(Context context) {
		this.mContext = context;
		preparedHolder();
		initViewHolder();
	}

	public ViewHolder(Context context, CommonAdapter adapter) {
		this(context);
		// The adapter is stored only after both hooks have run, so neither hook can use mAdapter.
		this.mAdapter = adapter;
	}

	public void setHolderAdapter(CommonAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	protected abstract void initViewHolder();

	protected abstract void preparedHolder();

	public abstract void setData(int position, T data);

	protected View findViewById(int resourceId) {
		// mConverView is only set by setHolderView, so calling this before that throws a
		// NullPointerException.
		return mConverView.findViewById(resourceId);
	}

	public void setHolderView(int viewId) {
		// The layout is inflated with no parent, so the layout_ attributes on its root are not
		// applied at inflate time.
		this.mConverView = LayoutInflater.from(mContext).inflate(viewId, null);
	}

	public View getConverView() {
		return mConverView;
	}

}
