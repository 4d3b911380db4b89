/*
 * Shows a list of welfare goods parsed from JSON and passes the chosen item's name and sku to
 * whichever of two car sticker screens hosts it. show removes any dialog under the same tag, then
 * shows a new one with a Bundle carrying the goods under "allProductsStr". onCreateView parses
 * that with Gson and gives the whole data list to the adapter; a tap looks up the item, calls the
 * host if it is one of the two known types, and always closes the dialog.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.carsticker.AllProductsEntity;
import com.alveren.core.ui.activity.carsticker.CarStickerGetWelfareActivity;
import com.alveren.core.ui.activity.carsticker.CarStickerSinceGetWelfareActivity;
import com.alveren.core.ui.adapter.carsticker.WelfareGoodsSelectAdapter;
import com.alveren.core.ui.view.holder.carsticker.WelfareGoodsSelectHolder;
import com.alveren.core.utils.ScreenUtil;

public class WelfareGoodsSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String NAME = "welfare_goods_select_dialog";

    /**
     * Last instance made by show, used by dismissDialog.
     */
    private static WelfareGoodsSelectDialog mDialog;
    /**
     * Holds the goods despite its name, because the layout reused here names the list lv_address.
     */
    private ListView lvAddress;
    private WelfareGoodsSelectAdapter mAdapter;

    public static WelfareGoodsSelectDialog show(FragmentManager fm, Bundle args) {
        // Flushes queued transactions so a just-committed dialog is found and removed below.
        fm.executePendingTransactions();

        FragmentTransaction ft = null;
        WelfareGoodsSelectDialog dialog = (WelfareGoodsSelectDialog) fm.findFragmentByTag(NAME);
        if (null != dialog) {
            ft = fm.beginTransaction();
        }
        if (null != ft) {
            ft.remove(dialog).commit();
        }

        mDialog = newInstance();
        // Arguments go in before show because onCreateView reads them.
        mDialog.setArguments(args);
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static WelfareGoodsSelectDialog newInstance() {
        WelfareGoodsSelectDialog f = new WelfareGoodsSelectDialog();
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_address_select, container, false);
        lvAddress = (ListView) view.findViewById(R.id.lv_address);
        mAdapter = new WelfareGoodsSelectAdapter(getActivity(), WelfareGoodsSelectHolder.class);
        lvAddress.setAdapter(mAdapter);
        String jsonStr = getArguments().getString("allProductsStr");
        // A missing argument makes Gson return null, so getData would fail; the parsed data list
        // is passed to the adapter as is.
        AllProductsEntity entity = new Gson().fromJson(jsonStr, AllProductsEntity.class);
        mAdapter.setData(entity.getData());
        lvAddress.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != getDialog()) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Eighty percent of the screen width, truncated: a 1080 px screen gives 864 px.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8);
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
        AllProductsEntity.DataEntity data = (AllProductsEntity.DataEntity) parent.getItemAtPosition(position);
        if (null != data) {
            // Host type is checked with instanceof, so any other host simply receives nothing;
            // both screens get the same name and getSyt_sku values.
            if(getActivity() instanceof CarStickerGetWelfareActivity) {
                ((CarStickerGetWelfareActivity) getActivity()).setWelfareGoods(data.getName(), data.getSyt_sku());
            }else if(getActivity() instanceof CarStickerSinceGetWelfareActivity){
                ((CarStickerSinceGetWelfareActivity) getActivity()).setWelfareGoods(data.getName(), data.getSyt_sku());
            }
        }
        // Runs on every tap, so the dialog closes even when the item is null or the host is
        // neither screen.
        dismiss();
    }
}
