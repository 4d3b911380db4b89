/*
 * Shows a countdown built from a number of seconds passed in the arguments bundle under
 * "time_leave". onCreateView splits that number into hours, minutes and seconds and starts the
 * timer view. It also makes the dialog ignore outside taps, while the back key closes the host
 * activity. show replaces any earlier instance under the same tag and attaches the bundle before
 * showing.
 */
package com.alveren.core.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alveren.R;
import com.alveren.core.ui.view.widget.custom.SnapUpCountDownTimerView;
import com.alveren.core.utils.ScreenUtil;

public class CountDownDialog extends DialogFragment {
    private static final String NAME = "count_down_dialog";
    private static CountDownDialog mDialog = null;

    private SnapUpCountDownTimerView timerView;

    public static CountDownDialog show(FragmentManager manager, Bundle bundle) {
        manager.executePendingTransactions();
        CountDownDialog localDialog = (CountDownDialog) manager
                .findFragmentByTag("count_down_dialog");
        FragmentTransaction localFragmentTransaction = null;
        if (localDialog != null)
            localFragmentTransaction = manager.beginTransaction();
        if (localFragmentTransaction != null) {
            localFragmentTransaction.remove(localDialog).commit();
        }
        mDialog = newInstance();
        // Must be set before show so getArguments is available in onCreateView; the bundle needs
        // an int "time_leave" in seconds, and a missing key reads as 0.
        mDialog.setArguments(bundle);
        mDialog.show(manager, NAME);
        return mDialog;
    }

    private static CountDownDialog newInstance() {
        CountDownDialog dialog = new CountDownDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_count_down, container, false);
        timerView = (SnapUpCountDownTimerView) view.findViewById(R.id.timer_view);
        int time_leave = getArguments().getInt("time_leave");
        // Under a minute only seconds are set, so 45 gives 0 hours, 0 minutes and 45 seconds.
        if (time_leave < 60) {// 1秒-59秒
            timerView.setTime(0, 0, time_leave);
        } else if (time_leave / 60 < 60) {
            timerView.setTime(0, time_leave / 60, time_leave % 60);
        } else {
            // For 3725 this gives 3725 / 60 / 60 = 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
            // seconds; the second % 60 leaves the seconds unchanged.
            timerView.setTime(time_leave / 60 / 60, time_leave / 60 % 60, time_leave % 60 % 60);
        }
        timerView.start();
        // Outside taps do nothing, so the only ways out are the back key below or dismissDialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back finishes the host activity rather than just closing the dialog;
                    // returning true consumes the key so the dialog does not handle it as well.
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow()
                    .getAttributes();
            // The window spans the full screen width.
            params.width = 1 * (ScreenUtil.getScreenWidth(getActivity()));
            getDialog().getWindow().setAttributes(params);
        }
    }

    public static void dismissDialog() {
        // The static field is set only by show, so this closes the dialog that show last created.
        if (mDialog != null)
            mDialog.dismiss();
    }
}
