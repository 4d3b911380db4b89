/*
 * Shows a bottom share panel with three share buttons and a close image. Callers register a
 * listener for each button through the static setters before show. onCreateView attaches each
 * listener to its button and then clears it, so listeners last for one display. Buttons left
 * without a listener, and the close image, go to this fragment's onClick, which only dismisses.
 * onCreate and onDestroy keep the static mDialog pointing at the live instance for dismissDialog.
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

import com.alveren.R;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.ui.view.widget.basic.CusImageView;
import com.alveren.core.utils.ScreenUtil;

public class ShareBottomDialog extends DialogFragment implements View.OnClickListener {
    private static final String NAME = "share_bottom_dialog";
    private static ShareBottomDialog mDialog;

    private CusImageView shutdownImg;
    private CusButton wechatBtn;
    private CusButton wechatCircleBtn;
    private CusButton qqButton;

    /**
     * Static so callers can set them before the fragment exists; each is reset to null once bound
     * to a button.
     */
    private static View.OnClickListener wechatBtnListener;
    private static View.OnClickListener wechatCircleBtnListener;
    private static View.OnClickListener qqBtnListener;

    public static void setWechatBtnListener(View.OnClickListener wechatBtnListener) {
        ShareBottomDialog.wechatBtnListener = wechatBtnListener;
    }

    public static void setWechatCircleBtnListener(View.OnClickListener wechatCircleBtnListener) {
        ShareBottomDialog.wechatCircleBtnListener = wechatCircleBtnListener;
    }

    public static void setQQBtnListener(View.OnClickListener qqBtnListener) {
        ShareBottomDialog.qqBtnListener = qqBtnListener;
    }

    public static ShareBottomDialog show(FragmentManager fm) {
        // Flushing pending transactions first lets the tag lookup find a dialog committed just
        // before.
        fm.executePendingTransactions();
        ShareBottomDialog oldFragment = (ShareBottomDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;

        if (oldFragment != null) {
            ft = fm.beginTransaction();
        }

        if (ft != null)
            ft.remove(oldFragment).commit();


        mDialog = newInstance();
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static ShareBottomDialog newInstance() {
        ShareBottomDialog dialog = new ShareBottomDialog();
        int style = android.support.v4.app.DialogFragment.STYLE_NO_FRAME;
        dialog.setStyle(style, R.style.dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // The window is made as wide as the screen; no gravity is set here.
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so that an instance rebuilt by the system, not through show, is still
        // closed by dismissDialog.
        mDialog = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while this is still the current instance, so a newer dialog from show stays
        // reachable.
        if (mDialog == this)
            mDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialogfragment_share_bottom, viewGroup, false);
        wechatBtn = (CusButton) view.findViewById(R.id.btn_wechat);
        wechatCircleBtn = (CusButton) view.findViewById(R.id.btn_wechat_circle);
        qqButton = (CusButton) view.findViewById(R.id.btn_qq);
        shutdownImg = (CusImageView) view.findViewById(R.id.shutdown);
        shutdownImg.setOnClickListener(this);

        // A caller's listener replaces the default one, so the button then closes the dialog only
        // if that listener does so itself.
        if (wechatBtnListener != null)
            wechatBtn.setOnClickListener(wechatBtnListener);
        else
            wechatBtn.setOnClickListener(this);
        // Cleared so that the next show without setter calls falls back to the dismiss-only
        // handler.
        wechatBtnListener = null;

        if (wechatCircleBtnListener != null)
            wechatCircleBtn.setOnClickListener(wechatCircleBtnListener);
        else
            wechatCircleBtn.setOnClickListener(this);
        wechatCircleBtnListener = null;

        if (qqBtnListener != null)
            qqButton.setOnClickListener(qqBtnListener);
        else
            qqButton.setOnClickListener(this);
        qqBtnListener = null;

        return view;
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }


    @Override
    public void onClick(View view) {
        // Every id handled here just closes the dialog; no sharing happens in this class.
        switch (view.getId()) {
            case R.id.shutdown:
                dismissDialog();
                break;
            case R.id.btn_wechat:
                dismissDialog();
                break;
            case R.id.btn_wechat_circle:
                dismissDialog();
                break;
            case R.id.btn_qq:
                dismissDialog();
                break;
        }
    }
}
