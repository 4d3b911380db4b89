/*
 * Offers three delivery choices in a full-width sheet at the bottom of the screen. Callers
 * register click listeners through the static setters and then call show. onCreateView attaches
 * each registered listener to its row and then clears it, so a listener serves one display only
 * and must be set again before the next show. Rows with no listener just close the dialog. The
 * static mDialog points at the live instance so dismissDialog can close it, and onDestroy clears
 * it.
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

public class SelectDistributionDialog extends DialogFragment implements View.OnClickListener {
    private static final String NAME = "select_distribution_dialog";
    private static SelectDistributionDialog mDialog;

    /**
     * Pending listeners, static so they can be set before the fragment exists; each is null again
     * once a view has been built.
     */
    private static View.OnClickListener txtExpressListener;
    private static View.OnClickListener txtStoreDeliveryListener;
    private static View.OnClickListener txtStoreSinceListener;

    private TextView txtExpress;
    private TextView txtStoreDelivery;
    private TextView txtStoreSince;

    public static void setTxtExpressListener(View.OnClickListener txtExpressListener) {
        SelectDistributionDialog.txtExpressListener = txtExpressListener;
    }

    public static void setTxtStoreDeliveryListener(View.OnClickListener txtStoreDeliveryListener) {
        SelectDistributionDialog.txtStoreDeliveryListener = txtStoreDeliveryListener;
    }

    public static void setTxtStoreSinceListener(View.OnClickListener txtStoreSinceListener) {
        SelectDistributionDialog.txtStoreSinceListener = txtStoreSinceListener;
    }

    public static SelectDistributionDialog show(FragmentManager fm) {
        fm.executePendingTransactions();
        SelectDistributionDialog oldFragment = (SelectDistributionDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;

        if (oldFragment != null) {
            ft = fm.beginTransaction();
        }

        if (ft != null)
            ft.remove(oldFragment).commit();

        // newInstance sets no arguments, so this dialog needs no Bundle.
        mDialog = newInstance();
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static SelectDistributionDialog newInstance() {
        SelectDistributionDialog dialog = new SelectDistributionDialog();
        int style = DialogFragment.STYLE_NO_FRAME;
        dialog.setStyle(style, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Reassigned here so that an instance rebuilt by the system, which show never created, is
        // still the one dismissDialog closes.
        mDialog = this;
        View view = inflater.inflate(R.layout.dialogfragment_select_distribution, viewGroup, false);
        txtExpress = (TextView) view.findViewById(R.id.txt_express);
        txtStoreDelivery = (TextView) view.findViewById(R.id.txt_store_delivery);
        txtStoreSince = (TextView) view.findViewById(R.id.txt_store_since);

        // Without a listener from the caller, a tap only closes the dialog.
        if (txtExpressListener != null)
            txtExpress.setOnClickListener(txtExpressListener);
        else
            txtExpress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        // Cleared after use so that a later show without a setter call does not reuse this
        // listener.
        txtExpressListener = null;

        if (txtStoreDeliveryListener != null)
            txtStoreDelivery.setOnClickListener(txtStoreDeliveryListener);
        else
            txtStoreDelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        txtStoreDeliveryListener = null;

        if (txtStoreSinceListener != null)
            txtStoreSince.setOnClickListener(txtStoreSinceListener);
        else
            txtStoreSince.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        txtStoreSinceListener = null;

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Full screen width; the gravity below places the sheet at the bottom, and the style
            // sets its enter and exit animation.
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
    public void onDestroy() {
        // The reference is cleared only while it still points to this instance, so destroying an
        // old dialog after show has made a new one keeps the new one reachable.
        if (mDialog == this)
            mDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_express:
            case R.id.txt_store_delivery:
            case R.id.txt_store_since:
                dismissDialog();
                break;
        }
    }

}
