/*
 * Shows a full-width confirmation dialog with a colour-highlighted message and cancel and confirm
 * buttons. Callers set the static listeners before show(). setData attaches them to the buttons
 * and then clears them, so each showing needs fresh set calls. A button with no listener set just
 * dismisses the dialog.
 */
package com.alveren.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.utils.ScreenUtil;

public class BuyRxDialog extends DialogFragment {

    private static final String NAME = "buy_rx_dialog";
    private static BuyRxDialog mDialog;

    private TextView txtInfo;  //信息
    private TextView cancelTxt; //取消
    private TextView confirmTxt; //确定

    /**
     * Static and shared by all instances. The next setData uses them once, then sets them back to
     * null.
     */
    private static View.OnClickListener cancelListener;
    private static View.OnClickListener confirmListener;

    public static void setCancelListener(View.OnClickListener cancelListener) {
        BuyRxDialog.cancelListener = cancelListener;
    }

    public static void setConfirmListener(View.OnClickListener confirmListener) {
        BuyRxDialog.confirmListener = confirmListener;
    }


    /**
     * Takes no arguments. The message comes from a string resource.
     */
    public static BuyRxDialog show(FragmentManager manager) {
        manager.executePendingTransactions();
        BuyRxDialog dialog = (BuyRxDialog) manager.findFragmentByTag(NAME);
        FragmentTransaction transaction = null;
        if (dialog != null) {
            transaction = manager.beginTransaction();
        }
        if (transaction != null) {
            transaction.remove(dialog).commit();
        }
        mDialog = newInstance();
        mDialog.show(manager, NAME);
        mDialog.setCancelable(true);

        return mDialog;
    }

    private static BuyRxDialog newInstance() {
        BuyRxDialog dialog = new BuyRxDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_buy_rx, container, false);

        txtInfo = (TextView) view.findViewById(R.id.txt_info);
        cancelTxt = (TextView) view.findViewById(R.id.txt_cancel);
        confirmTxt = (TextView) view.findViewById(R.id.txt_confirm);

        setData();

        return view;
    }


    private void setData() {

        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.store_buy_has_rx));

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_ff3300));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_ff3300));
        // The spans use fixed character offsets into store_buy_has_rx, end-exclusive, so 8 to 11
        // colours characters 8, 9 and 10. Changing that string's wording moves or breaks the
        // highlighting.
        builder.setSpan(foregroundColorSpan, 8, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan1, 28, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtInfo.setText(builder);

        if(cancelListener != null) {
            cancelTxt.setOnClickListener(cancelListener);
        } else {
            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Clearing here stops a listener from one showing reaching the next. If the view is
        // created again, both buttons fall back to plain dismiss.
        cancelListener = null;

        if(confirmListener != null) {
            confirmTxt.setOnClickListener(confirmListener);
        } else {
            confirmTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        confirmListener = null;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the width is set here. Unlike the bottom dialogs, gravity and animation are left to
        // the style.
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow()
                    .getAttributes();
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
        }
    }


    /**
     * Dismisses the most recently shown instance, if show() has run.
     */
    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
