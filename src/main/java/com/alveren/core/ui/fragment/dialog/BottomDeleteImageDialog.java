/*
 * Shows a full-width bottom sheet with delete and cancel actions. Delete runs a listener set
 * beforehand through the static setDeleteBtnListener, or just closes the sheet if none was set.
 * onCreateView reads the listener, so it has to be set before show. The static mDialog tracks the
 * live instance so dismissDialog can close it, for example from inside the delete listener.
 * onDestroy clears the listener only for the tracked instance and only outside a configuration
 * change, so a dialog recreated after rotation keeps it.
 */
package com.alveren.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.utils.ScreenUtil;

public class BottomDeleteImageDialog extends DialogFragment implements View.OnClickListener {

    private static BottomDeleteImageDialog mDialog;
    private static final String NAME = "bottom_delete_image_dialog";
    private TextView txtDelete;
    /**
     * The listener is static, so it survives a fragment being recreated. onDestroy is where it
     * gets cleared.
     */
    private static View.OnClickListener deleteBtnListener;

    public static void setDeleteBtnListener(View.OnClickListener deleteBtnListener) {
        BottomDeleteImageDialog.deleteBtnListener = deleteBtnListener;
    }

    public static BottomDeleteImageDialog show(FragmentManager mFragmentManager) {
        mFragmentManager.executePendingTransactions();
        BottomDeleteImageDialog dialog = (BottomDeleteImageDialog) mFragmentManager.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if (dialog != null)
            ft = mFragmentManager.beginTransaction();
        if (ft != null)
            ft.remove(dialog).commit();
        mDialog = newInstance();
        mDialog.show(mFragmentManager, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static BottomDeleteImageDialog newInstance() {
        BottomDeleteImageDialog fragment = new BottomDeleteImageDialog();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the system recreates the dialog, for example on rotation, this points mDialog at
        // the live instance instead of the one show created.
        mDialog = this;
        View mView = inflater.inflate(R.layout.dialogfragment_bottom_delete_image, container, false);
        txtDelete = (TextView) mView.findViewById(R.id.txt_delete);
        mView.findViewById(R.id.txt_cancel).setOnClickListener(this);
        if (deleteBtnListener != null)
            txtDelete.setOnClickListener(deleteBtnListener);
        else txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An older instance being destroyed after a newer show does not clear the listener the
        // newer one is using.
        if (mDialog == this && (getActivity() == null || !getActivity().isChangingConfigurations()))
            deleteBtnListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Full width, anchored to the bottom, with the dialog_animation enter and exit style.
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation);
        }

    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only cancel is handled here. Delete has its own listener, set in onCreateView.
            case R.id.txt_cancel:
                dismissDialog();
                break;
        }

    }

}
