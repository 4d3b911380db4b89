/*
 * Lists the tickets of a store order-confirmation response in a grid and reports the tapped one to
 * the store order screen. show removes any dialog already under the same tag and passes a Bundle
 * holding the response as JSON under "order_confirm_entity"; onCreateView parses it into
 * StoreOrderConfirmEntity and hands its ticket list to the adapter. A tap on a non-null item sends
 * its position to StoreCreateOrderActivity and closes the dialog.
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
import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.ui.activity.storeshopping.StoreCreateOrderActivity;
import com.alveren.core.ui.adapter.user.UserStoreCouponAdapter;
import com.alveren.core.ui.view.holder.user.UserStoreCouponHolder;
import com.alveren.core.utils.ScreenUtil;

public class UserStoreCouponDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private static final String NAME = "user_store_coupon_dialog";

    /**
     * Last instance made by show, so dismissDialog can close it from anywhere.
     */
    private static UserStoreCouponDialog mDialog;
    private GridView gvCoupon;
    private UserStoreCouponAdapter myAdapter;
    private StoreOrderConfirmEntity entity;

    public static UserStoreCouponDialog show(FragmentManager fm, Bundle args) {
        // Executes queued transactions first, otherwise a dialog committed moments ago would not
        // be found by tag.
        fm.executePendingTransactions();

        FragmentTransaction ft = null;
        UserStoreCouponDialog dialog = (UserStoreCouponDialog) fm.findFragmentByTag(NAME);
        if (null != dialog) {
            ft = fm.beginTransaction();
        }
        if (null != ft) {
            ft.remove(dialog).commit();
        }

        mDialog = newInstance();
        // Set before show, since onCreateView reads these arguments when the view is built.
        mDialog.setArguments(args);
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static UserStoreCouponDialog newInstance() {
        UserStoreCouponDialog f = new UserStoreCouponDialog();
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout and grid id as the order coupon dialog, with a store-specific
        // adapter and holder.
        View view = inflater.inflate(R.layout.dialogfragment_user_coupon, container, false);
        gvCoupon = (GridView) view.findViewById(R.id.gv_coupon);
        gvCoupon.setOnItemClickListener(this);
        myAdapter = new UserStoreCouponAdapter(getActivity(), UserStoreCouponHolder.class);
        gvCoupon.setAdapter(myAdapter);
        String jsonStr = getArguments().getString("order_confirm_entity");
        // Parsed with the store entity type; a missing argument gives a null entity and getData
        // then fails.
        entity = new Gson().fromJson(jsonStr, StoreOrderConfirmEntity.class);
        myAdapter.setData(entity.getData().getTickets());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != getDialog()) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Ninety percent of the screen width, truncated: a 1080 px screen gives 972 px.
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
        StoreOrderConfirmEntity.DataEntity.TicketsEntity data = (StoreOrderConfirmEntity.DataEntity.TicketsEntity) parent.getItemAtPosition(position);
        // The host must be a StoreCreateOrderActivity or the cast throws; a null item skips both
        // the callback and the dismiss.
        if (null != data) {
            ((StoreCreateOrderActivity)getActivity()).setCouponText(position);
            dismiss();
        }
    }
}
