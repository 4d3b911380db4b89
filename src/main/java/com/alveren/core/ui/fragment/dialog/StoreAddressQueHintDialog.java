/*
 * Shows a full-screen-width hint dialog whose text, buttons and click actions depend on an int
 * "dialog_style" argument. Callers may first register click handlers through the static setters
 * and then call show, which drops any dialog already under the same tag and shows a fresh one.
 * When the view is built, setData reads the style, fills the text, binds the handlers (or a
 * default that dismisses) and then clears the static handlers. The static mDialog lets
 * dismissDialog close the current instance without a reference to it.
 */
package com.alveren.core.ui.fragment.dialog;

import android.os.Bundle;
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

public class StoreAddressQueHintDialog extends DialogFragment {

    private static final String NAME = "store_address_que_hint_dialog";

    /**
     * Set both in show and in onCreateView, so after the framework recreates the fragment this
     * still points at the instance whose view is on screen.
     */
    private static StoreAddressQueHintDialog mDialog;
    /**
     * Shared by every instance and read only in setData, so they must be set before show for the
     * dialog's view to pick them up.
     */
    private static View.OnClickListener leftListener, rightListener;
    private TextView txtContent, txtLeft, txtRight;
    private int dialogStyle = 0;

    public static void setLeftListener(View.OnClickListener l) {
        leftListener = l;
    }

    public static void setRightListener(View.OnClickListener l) {
        rightListener = l;
    }

    public static StoreAddressQueHintDialog show(FragmentManager fm, Bundle args) {
        // Runs any queued transactions first so that a dialog committed just before is visible to
        // findFragmentByTag below.
        fm.executePendingTransactions();

        FragmentTransaction ft = null;
        StoreAddressQueHintDialog dialog = (StoreAddressQueHintDialog) fm.findFragmentByTag(NAME);
        // A transaction is opened only when an old dialog exists; removing it keeps at most one
        // copy under NAME.
        if (null != dialog) {
            ft = fm.beginTransaction();
        }
        if (null != ft) {
            ft.remove(dialog).commit();
        }

        mDialog = newInstance();
        mDialog.show(fm, NAME);
        // The arguments are read later in onCreateView, so they must be non-null by the time the
        // view is built.
        mDialog.setArguments(args);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static StoreAddressQueHintDialog newInstance() {
        StoreAddressQueHintDialog f = new StoreAddressQueHintDialog();
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialog = this;
        View view = inflater.inflate(R.layout.dialogfragment_store_address_que_hint, container, false);
        txtContent = (TextView) view.findViewById(R.id.txt_content);
        txtLeft = (TextView) view.findViewById(R.id.txt_left);
        txtRight = (TextView) view.findViewById(R.id.txt_right);
        setData();
        return view;
    }

    private void setData() {
        // getInt returns 0 when the key is absent, so the location question is the default; values
        // other than 0 and 1 leave contentStr empty.
        dialogStyle = getArguments().getInt("dialog_style");
        String contentStr = "";
        if (dialogStyle == 0) {
            contentStr = getResources().getString(R.string.store_question_location);
        } else if (dialogStyle == 1) {
            // Style 1 becomes a one-button notice: the left button is hidden and the right one
            // relabelled and greyed.
            contentStr = getResources().getString(R.string.store_question_outofbounds);
            txtLeft.setVisibility(View.GONE);
            txtRight.setText("确认");
            txtRight.setBackgroundResource(R.color.color_dcdcdc);
        }
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(contentStr);
        // Colours the first two characters, so the chosen text must be at least two characters
        // long or setSpan throws an index error.
        contentBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_ff3300)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.setText(contentBuilder);
        // With no registered handler, a button just dismisses the dialog.
        if (leftListener != null) {
            txtLeft.setOnClickListener(leftListener);
        } else {
            txtLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        // Clearing after binding makes each handler one-shot: the next dialog falls back to
        // dismissing unless new handlers are set.
        leftListener = null;
        if (rightListener != null) {
            txtRight.setOnClickListener(rightListener);
        } else {
            txtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        rightListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != getDialog()) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Stretches the window to the full screen width reported by ScreenUtil.
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
        }
    }

    /**
     * Does nothing if no dialog has been created yet.
     */
    public static void dismissDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
}
