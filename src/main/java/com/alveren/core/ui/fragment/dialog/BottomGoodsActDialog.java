/*
 * Parses a goods detail with Gson from the "json_str" argument and lists its promotion entries in
 * a bottom sheet. The sheet is full width and 70% of the screen tall, and the OK button closes it.
 * show removes any dialog already shown under the same tag. The new one is kept in a static field
 * so dismissDialog can close it from elsewhere.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.mall.GoodsDetailGoodsActAdapter;
import com.alveren.core.ui.view.holder.mall.GoodsDetailGoodsActHolder;
import com.alveren.core.utils.ScreenUtil;

/**
 * 商品活动列表dialog
 */

public class BottomGoodsActDialog extends DialogFragment implements View.OnClickListener {

    private static BottomGoodsActDialog mDialog;
    private static final String NAME = "bottom_goods_act_dialog";

    private TextView txtOk;
    private ListView lvGoodsAct;
    private GoodsDetailGoodsActAdapter actAdapter;

    public static BottomGoodsActDialog show(FragmentManager mFragmentManager, Bundle bundle) {
        // Pending transactions are flushed first, so a dialog added by an earlier show is found by
        // its tag and removed before the new one is added.
        mFragmentManager.executePendingTransactions();
        BottomGoodsActDialog dialog = (BottomGoodsActDialog) mFragmentManager.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if (dialog != null)
            ft = mFragmentManager.beginTransaction();
        if (ft != null)
            ft.remove(dialog).commit();
        mDialog = newInstance();
        mDialog.show(mFragmentManager, NAME);
        // show only commits a transaction, so onCreateView runs later and still finds these
        // arguments.
        mDialog.setArguments(bundle);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static BottomGoodsActDialog newInstance() {
        BottomGoodsActDialog fragment = new BottomGoodsActDialog();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialogfragment_bottom_goods_act, container, false);
        lvGoodsAct = (ListView) mView.findViewById(R.id.lv_goods_act);
        mView.findViewById(R.id.txt_ok).setOnClickListener(this);
        actAdapter = new GoodsDetailGoodsActAdapter(getActivity(), GoodsDetailGoodsActHolder.class);
        actAdapter.setLimit(false);
        lvGoodsAct.setAdapter(actAdapter);
        String json_str = getArguments().getString("json_str");
        GoodsDetailEntity entity = new Gson().fromJson(json_str, GoodsDetailEntity.class);
        // The argument must parse to an entity with data. The promotion list it holds becomes the
        // adapter's rows.
        actAdapter.setData(entity.getData().getPromotion());
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            p.width = ScreenUtil.getScreenWidth(getActivity());
            // For example, a 1920 px tall screen gives a 1344 px sheet, with full width and bottom
            // gravity.
            p.height = (int) (ScreenUtil.getScreenHeight(getActivity()) * 0.7);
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
            case R.id.txt_ok:
                // Closes this instance directly, not the static mDialog.
                dismiss();
                break;
        }
    }
}
