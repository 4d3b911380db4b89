/*
 * Shows a prompt with two choices, goSince and goExpress, for receiving a flash-sale item. Callers
 * set the static listeners and then call show(), which removes any dialog already under the same
 * tag and adds a new cancelable instance with no arguments. onCreateView attaches each caller
 * listener, or falls back to this fragment's onClick, which only dismisses. onDestroy clears the
 * listeners and the static instance only when the latest instance is really going away.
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

/**
 * 秒杀商品领取提示对话框
 */
public class HintSeckillReceiveDialog extends DialogFragment implements View.OnClickListener {

    private final static String NAME = "hint_seckill_receive_dialog";
    private TextView goSinceTxt, goExpressTxt;
    /**
     * Set by show() and again in onCreateView, so a recreated instance becomes the dismiss target;
     * it is reset in onDestroy.
     */
    private static HintSeckillReceiveDialog mDialog;
    private static View.OnClickListener goSinceListener;
    private static View.OnClickListener goExpressListener;

    public static void setGoSinceListener(View.OnClickListener listener) {
        goSinceListener = listener;
    }

    public static void setGoExpressListener(View.OnClickListener listener) {
        goExpressListener = listener;
    }

    public static HintSeckillReceiveDialog show(FragmentManager fm) {
        // 移除已存在的dialog，防止重叠显示
        fm.executePendingTransactions();
        // Pending transactions run first so a dialog just committed under this tag is found and
        // removed.
        HintSeckillReceiveDialog dialog = (HintSeckillReceiveDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if (dialog != null) {
            ft = fm.beginTransaction();
        }
        if (ft != null) {
            ft.remove(dialog).commit();
        }

        mDialog = newInstance();
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static HintSeckillReceiveDialog newInstance() {
        HintSeckillReceiveDialog dialog = new HintSeckillReceiveDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialog = this;
        View view = inflater.inflate(R.layout.dialogfragment_hint_seckill_receive, container, false);
        goSinceTxt = (TextView) view.findViewById(R.id.txt_go_since);
        goExpressTxt = (TextView) view.findViewById(R.id.txt_go_express);
        goSinceTxt.setOnClickListener(this);
        goExpressTxt.setOnClickListener(this);

        // A caller listener replaces the fragment's own, so onClick no longer runs for that view.
        // That listener must close the dialog itself if needed.
        if (goSinceListener != null) {
            goSinceTxt.setOnClickListener(goSinceListener);
        } else {
            goSinceTxt.setOnClickListener(this);
        }

        if (goExpressListener != null) {
            goExpressTxt.setOnClickListener(goExpressListener);
        } else {
            goExpressTxt.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared once this dialog is gone so a later showing does not inherit the listeners.
        if (mDialog == this && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            goSinceListener = null;
            goExpressListener = null;
            mDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // 90% of the screen width, truncated: a 720-pixel-wide screen gives 648.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(p);
        }
    }

    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The default handling for both choices is only to close the dialog.
        if (id == R.id.txt_go_since) {

            dismiss();
        } else if (id == R.id.txt_go_express) {

            dismiss();
        }
    }
}
