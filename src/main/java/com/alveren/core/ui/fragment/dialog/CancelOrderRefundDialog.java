/*
 * Shows a refund form for cancelling an order, where the user picks one of two payment choices and
 * enters an account, a real name and a reason. Callers register listeners through the static
 * setters before calling show. onCreateView attaches the cancel and confirm listeners once and
 * then clears them, so each registration applies to a single dialog. Without a confirm listener,
 * the default confirm button checks the three fields and passes them, with the chosen payment key,
 * to the static GetDataListener before dismissing. The static mDialog tracks the latest instance
 * so dismissDialog can close it from anywhere.
 */
package com.alveren.core.ui.fragment.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.utils.ScreenUtil;

public class CancelOrderRefundDialog extends DialogFragment {
	private static final String NAME = "cancel_order_refund_dialog";
	/**
	 * Static reference to the most recently shown or created dialog; it is shared by all instances
	 * and used by dismissDialog.
	 */
	private static CancelOrderRefundDialog mDialog = null;

	private TextView cancelTxt;
	private TextView confirmTxt;
	private TextView txt_alipay;
	private TextView txt_wechat;
	private EditText edit_account;
	private EditText edit_name;
	private EditText edit_cancel_reason;

	/**
	 * These listeners are static so they can be set before the fragment exists, and they outlive
	 * any single dialog.
	 */
	private static View.OnClickListener cancelListener = null;
	private static View.OnClickListener confirmListener;
	private static GetDataListener getDataListener;
	/**
	 * Payment key, either "alipay" or "weixin"; it starts as "alipay" and changes only through the
	 * two click handlers below.
	 */
	private String pay_type = "alipay";

	public static void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}

	public static void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public static void setGetDataListener(GetDataListener listener) {
		getDataListener = listener;
	}

	public static CancelOrderRefundDialog show(FragmentManager manager) {
		// Flushes pending transactions so a dialog added by an earlier show call is visible to
		// findFragmentByTag and is removed instead of stacking a second one.
		manager.executePendingTransactions();
		CancelOrderRefundDialog localDialog = (CancelOrderRefundDialog) manager
				.findFragmentByTag("cancel_order_refund_dialog");
		FragmentTransaction localFragmentTransaction = null;
		if (localDialog != null)
			localFragmentTransaction = manager.beginTransaction();
		if (localFragmentTransaction != null) {
			// Removes the old dialog under the same tag, so at most one instance stays attached
			// per fragment manager.
			localFragmentTransaction.remove(localDialog).commit();
		}
		mDialog = newInstance();
		mDialog.show(manager, NAME);
		mDialog.setCancelable(true);
		return mDialog;
	}

	private static CancelOrderRefundDialog newInstance() {
		CancelOrderRefundDialog dialog = new CancelOrderRefundDialog();
		dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialogfragment_cancel_order_refund, container, false);
		cancelTxt = (TextView) view.findViewById(R.id.txt_cancel);
		confirmTxt = (TextView) view.findViewById(R.id.txt_confirm);
		txt_alipay = (TextView) view.findViewById(R.id.txt_alipay);
		txt_wechat = (TextView) view.findViewById(R.id.txt_wechat);
		edit_account = (EditText) view.findViewById(R.id.edit_account);
		edit_name = (EditText) view.findViewById(R.id.edit_name);
		edit_cancel_reason = (EditText) view.findViewById(R.id.edit_cancel_reason);
		// Repoints the static reference at this instance, so dismissDialog reaches a dialog the
		// system recreated, not just the one show built.
		mDialog = this;
		setData();
		return view;
	}

	private void setData() {
		txt_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the other option is selected, so repeated taps on the current
				// choice leave the icons and pay_type unchanged.
				if (pay_type.equals("weixin")) {
					Drawable drawable = getResources().getDrawable(R.drawable.check_selected);
					// setCompoundDrawables draws nothing without bounds, so each icon is sized to
					// its intrinsic minimum before it is attached.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txt_alipay.setCompoundDrawables(drawable, null, null, null);
					Drawable wechat_drawable = getResources().getDrawable(R.drawable.check_unselected);
					wechat_drawable.setBounds(0, 0, wechat_drawable.getMinimumWidth(), wechat_drawable.getMinimumHeight());
					txt_wechat.setCompoundDrawables(wechat_drawable, null, null, null);
					pay_type = "alipay";
				}
			}
		});
		txt_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pay_type.equals("alipay")) {
					Drawable drawable = getResources().getDrawable(R.drawable.check_unselected);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txt_alipay.setCompoundDrawables(drawable, null, null, null);
					Drawable drawable2 = getResources().getDrawable(R.drawable.check_selected);
					drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
					txt_wechat.setCompoundDrawables(drawable2, null, null, null);
					pay_type = "weixin";
				}
			}
		});

		// 取消按钮事件
		if (cancelListener != null) {
			// A caller-supplied listener replaces the default, so it also takes over the job of
			// dismissing the dialog.
			cancelTxt.setOnClickListener(cancelListener);
		} else {
			cancelTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		}
		// Clearing the static listener makes the next dialog fall back to the default handler
		// unless the caller sets one again.
		cancelListener = null;
		// 确定按钮事件
		if (confirmListener != null) {
			confirmTxt.setOnClickListener(confirmListener);
		} else {
			confirmTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 验证&获取数据
					if (edit_account.getText().toString().trim().equals("") || edit_name.getText().toString().trim().equals("") || edit_cancel_reason.getText().toString().trim().equals("")) {
						MyApplication.showToast("帐号或真实姓名或取消理由不能为空");
					} else {
						// Passes trimmed values, so "  abc " arrives as "abc"; getDataListener
						// must have been set before this tap.
						getDataListener.setData(pay_type, edit_account.getText().toString().trim(), edit_name.getText().toString().trim(), edit_cancel_reason.getText().toString().trim());
						dismissDialog();
					}
				}
			});
		}
		// Same one-shot reset as for the cancel listener.
		confirmListener = null;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() != null) {
			WindowManager.LayoutParams params = getDialog().getWindow()
					.getAttributes();
			// The window takes 90% of the screen width, truncated to an int; a 1080-pixel screen
			// gives 972. It is set in onStart, after the dialog's window has been created.
			params.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
			getDialog().getWindow().setAttributes(params);
		}
	}

	/**
	 * Dismisses the instance whose view was most recently created, through the static field.
	 */
	public static void dismissDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public interface GetDataListener {
		public void setData(String pay_type, String account, String name, String cancel_reason);
	}

}
