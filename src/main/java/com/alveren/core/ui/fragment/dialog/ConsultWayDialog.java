/*
 * Offers three ways to consult, by voice, video or text, each shown as a tappable label. Callers
 * set one static listener per label before show. onCreateView attaches each listener once and
 * clears it, and a label without a listener just closes the dialog. The static mDialog holds the
 * latest instance so dismissDialog can close it.
 */
package com.alveren.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.utils.ScreenUtil;

public class ConsultWayDialog extends DialogFragment implements View.OnClickListener {
	private static final String NAME = "consult_way_dialog";
	/**
	 * Shared by all instances; it is updated both by show and when a view is created.
	 */
	private static ConsultWayDialog mDialog = null;

	private TextView txt_voice;
	private TextView txt_video;
	private TextView txt_txt;

	/**
	 * These listeners are static so they can be set before the dialog is created; each one is used
	 * by a single onCreateView.
	 */
	private static View.OnClickListener txtVoiceListener = null;
	private static View.OnClickListener txtVideoListener = null;
	private static View.OnClickListener txtTxtListener = null;

	public static void setTxtVoiceListener(View.OnClickListener listener) {
		txtVoiceListener = listener;
	}

	public static void setTxtVideoListener(View.OnClickListener listener) {
		txtVideoListener = listener;
	}

	public static void setTxtTxtListener(View.OnClickListener listener) {
		txtTxtListener = listener;
	}

	public static ConsultWayDialog show(FragmentManager manager) {
		// Committing pending transactions first lets findFragmentByTag see a dialog added by a
		// previous show, which is then removed so only one stays attached.
		manager.executePendingTransactions();
		ConsultWayDialog localDialog = (ConsultWayDialog) manager
				.findFragmentByTag("consult_way_dialog");
		FragmentTransaction localFragmentTransaction = null;
		if (localDialog != null)
			localFragmentTransaction = manager.beginTransaction();
		if (localFragmentTransaction != null) {
			localFragmentTransaction.remove(localDialog).commit();
		}
		mDialog = newInstance();
		mDialog.show(manager, NAME);
		mDialog.setCancelable(true);
		return mDialog;
	}

	private static ConsultWayDialog newInstance() {
		ConsultWayDialog dialog = new ConsultWayDialog();
		dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Points the static field at the instance whose view is being built, which also covers a
		// dialog recreated by the system.
		mDialog = this;
		View view = inflater.inflate(R.layout.dialogfragment_consult_way, container, false);
		txt_voice = (TextView) view.findViewById(R.id.txt_voice);
		txt_video = (TextView) view.findViewById(R.id.txt_video);
		txt_txt = (TextView) view.findViewById(R.id.txt_txt);
		if (txtVoiceListener != null) {
			// A caller listener replaces the default, so dismissing the dialog becomes its job.
			txt_voice.setOnClickListener(txtVoiceListener);
		} else {
			txt_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				} 
			});
		}
		// Reset so the next dialog does not reuse this listener unless the caller sets it again.
		txtVoiceListener = null;
		if (txtVideoListener!=null) {
			txt_video.setOnClickListener(txtVideoListener);
		} else {
			txt_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		}
		// Same one-shot reset for the video label.
		txtVideoListener = null;
		if (txtTxtListener!=null) {
			txt_txt.setOnClickListener(txtTxtListener);
		} else {
			txt_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		}
		// Same one-shot reset for the text label.
		txtTxtListener = null;

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() != null) {
			WindowManager.LayoutParams params = getDialog().getWindow()
					.getAttributes();
			// The window takes 90% of the screen width, truncated to an int; a 1080-pixel screen
			// gives 972.
			params.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
			getDialog().getWindow().setAttributes(params);
		}
	}

	public static void dismissDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_voice:
				break;
			case R.id.txt_video:
				break;
			case R.id.txt_txt:
				break;
		}
	}
}
