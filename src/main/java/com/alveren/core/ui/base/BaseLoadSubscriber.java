/*
 * Subscriber base that shows a ProgressDialog when a request starts and dismisses it when the
 * request completes or errors. Subclasses supply onNext.
 */
package com.alveren.core.ui.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.tamic.novate.BaseSubscriber;

public abstract class BaseLoadSubscriber<T> extends BaseSubscriber<T> {
    private Context mContext;
    /**
     * Created lazily and set back to null on dismiss, so each start builds a fresh dialog.
     */
    private ProgressDialog pDialog;

    public BaseLoadSubscriber(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        showLoadingDialog();
    }

    @Override
    public void onCompleted() {
        dismissLoadingDialog();
    }

    @Override
    public void onError(com.tamic.novate.Throwable e) {
        dismissLoadingDialog();
    }

    /**
     * 展示等待框
     */
    public void showLoadingDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);
        }
        // Any exception from showing is printed and swallowed, so the request goes ahead without a
        // dialog.
        try {
            pDialog.setMessage("正在加载数据...");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去掉等待框
     */
    public void dismissLoadingDialog() {
        // Null check makes repeated dismiss calls harmless.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
