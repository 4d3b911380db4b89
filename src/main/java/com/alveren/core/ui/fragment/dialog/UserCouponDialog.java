/*
 * Lists the tickets of an order-confirmation response in a grid and reports the tapped one to the
 * hosting order screen. show replaces any dialog under the same tag and passes a Bundle holding
 * the response as JSON under "order_confirm_entity"; onCreateView parses it with Gson and hands
 * its ticket list to the adapter. A tap on a non-null item sends its grid position to
 * OrderConfirmActivity and closes the dialog.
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
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.activity.order.OrderConfirmActivity;
import com.alveren.core.ui.adapter.user.UserCouponAdapter;
import com.alveren.core.ui.view.holder.user.UserCouponHolder;
import com.alveren.core.utils.ScreenUtil;

public class UserCouponDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private static final String NAME = "user_coupon_dialog";

    /**
     * Last instance made by show, used by dismissDialog to close it without a reference.
     */
    private static UserCouponDialog mDialog;
    private GridView gvCoupon;
    private UserCouponAdapter myAdapter;
    private OrderConfirmEntity entity;

    public static UserCouponDialog show(FragmentManager fm, Bundle args) {
        // Flushes queued transactions so a dialog just committed can be found by tag and removed.
        fm.executePendingTransactions();

        FragmentTransaction ft = null;
        UserCouponDialog dialog = (UserCouponDialog) fm.findFragmentByTag(NAME);
        if (null != dialog) {
            ft = fm.beginTransaction();
        }
        if (null != ft) {
            ft.remove(dialog).commit();
        }

        mDialog = newInstance();
        // Arguments are set before show, so onCreateView can read them.
        mDialog.setArguments(args);
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static UserCouponDialog newInstance() {
        UserCouponDialog f = new UserCouponDialog();
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_user_coupon, container, false);
        gvCoupon = (GridView) view.findViewById(R.id.gv_coupon);
        gvCoupon.setOnItemClickListener(this);
        myAdapter = new UserCouponAdapter(getActivity(), UserCouponHolder.class);
        gvCoupon.setAdapter(myAdapter);
        String jsonStr = getArguments().getString("order_confirm_entity");
        // Gson returns null for a null string, so the argument must hold JSON whose data object is
        // present or the getData call fails.
        entity = new Gson().fromJson(jsonStr, OrderConfirmEntity.class);
        myAdapter.setData(entity.getData().getTickets());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != getDialog()) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Ninety percent of the screen width, truncated to int: on a 1080 px screen the window
            // is 972 px wide.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(p);
        }
    }

    public static void dismissDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderConfirmEntity.DataEntity.TicketsEntity data = (OrderConfirmEntity.DataEntity.TicketsEntity) parent.getItemAtPosition(position);
        // The host must be an OrderConfirmActivity or the cast throws; it receives the grid
        // position, not the ticket object, and a null item leaves the dialog open.
        if (null != data) {
            ((OrderConfirmActivity)getActivity()).setCouponText(position);
            dismiss();
        }
    }
}
