/*
 * Parses an address list with Gson from the JSON in the "address_entity" argument and shows it in
 * a dialog 80% of the screen wide. The tapped entry's name and numeric id go back to the caller.
 * show replaces any dialog already shown under the same tag and keeps the new one in a static
 * field, so dismissDialog can close it. The pick goes straight to ManageAddressActivity when that
 * is the host. Otherwise it goes to the target fragment's onActivityResult with
 * BottomSetAddressDialog's request code.
 */
package com.alveren.core.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.address.AddressEntity;
import com.alveren.core.ui.activity.address.ManageAddressActivity;
import com.alveren.core.ui.adapter.address.AddressSelectAdapter;
import com.alveren.core.ui.view.holder.address.AddressSelectHolder;
import com.alveren.core.utils.ScreenUtil;

/**
 * 地址选择dialog
 */

public class AddressSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * The latest instance created by show. dismissDialog acts on this one.
     */
    private static AddressSelectDialog mDialog;
    private static final String NAME = "address_select_dialog";

    private ListView lvAddress;
    private AddressSelectAdapter mAdapter;

    public static AddressSelectDialog show(FragmentManager mFragmentManager, Bundle bundle) {
        // Pending transactions are flushed first, so a dialog added by an earlier show is found by
        // its tag and removed before the new one is added.
        mFragmentManager.executePendingTransactions();
        AddressSelectDialog dialog = (AddressSelectDialog) mFragmentManager.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if (dialog != null)
            ft = mFragmentManager.beginTransaction();
        if (ft != null)
            ft.remove(dialog).commit();
        mDialog = newInstance();
        // Arguments are attached before show, so onCreateView can read "address_entity".
        mDialog.setArguments(bundle);
        mDialog.show(mFragmentManager, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static AddressSelectDialog newInstance() {
        AddressSelectDialog fragment = new AddressSelectDialog();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialogfragment_address_select, container, false);
        lvAddress = (ListView) mView.findViewById(R.id.lv_address);
        mAdapter = new AddressSelectAdapter(getActivity(), AddressSelectHolder.class);
        lvAddress.setAdapter(mAdapter);
        String jsonStr = getArguments().getString("address_entity");
        // The argument must hold valid address JSON. Gson returns null for a null string, and
        // getData would then fail.
        AddressEntity entity = new Gson().fromJson(jsonStr, AddressEntity.class);
        mAdapter.setData(entity.getData());
        lvAddress.setOnItemClickListener(this);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Width is 80% of the screen. For example, 1080 px gives 864 px. Height keeps the
            // window's default.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8);
            getDialog().getWindow().setAttributes(p);
        }

    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressEntity.DataEntity entity = (AddressEntity.DataEntity) parent.getItemAtPosition(position);
        if (entity != null) {
            if (getActivity() instanceof ManageAddressActivity) {
                // 通过地址界面获取
                ((ManageAddressActivity) getActivity()).setShowAddress(entity.getName(), Integer.parseInt(entity.getId()));
            } else {
                Intent intent = new Intent();
                intent.putExtra("name", entity.getName());
                intent.putExtra("id", Integer.parseInt(entity.getId()));
                // Outside ManageAddressActivity the caller must have set a target fragment. The
                // result is handed to it directly with RESULT_OK, rather than routed through the
                // activity.
                getTargetFragment().onActivityResult(BottomSetAddressDialog.REUEST_CODDE, Activity.RESULT_OK, intent);
            }
        }
        // The dialog closes after every tap, including one whose row has no entry.
        dismiss();
    }
}
