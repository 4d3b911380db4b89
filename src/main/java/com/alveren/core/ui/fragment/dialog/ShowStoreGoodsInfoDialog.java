/*
 * Shows a swipeable set of goods pictures with a page indicator in a full-width dialog. show
 * passes a Bundle whose "pic_list" string list drives both the pager adapter and the indicator
 * total. onCreateView reads that list and calls setLoopViewPager, whose page listener keeps the
 * indicator in step with swipes. The static mDialog holds the newest instance for dismissDialog.
 */
package com.alveren.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alveren.R;
import com.alveren.core.ui.adapter.pager.StoreGoodsPicPagerAdapter;
import com.alveren.core.ui.view.widget.IndicatorView;
import com.alveren.core.ui.view.widget.loopviewpager.LoopViewPager;
import com.alveren.core.utils.ScreenUtil;

import java.util.ArrayList;

public class ShowStoreGoodsInfoDialog extends DialogFragment {
    private static final String NAME = "show_store_goods_info_dialog";
    private static ShowStoreGoodsInfoDialog mDialog;

    private IndicatorView indicator;
    private LoopViewPager loop_pic;

    private StoreGoodsPicPagerAdapter adapter;
    /**
     * Picture addresses from the "pic_list" argument; the list must be non-null before
     * setLoopViewPager runs.
     */
    private ArrayList<String> pics;

    public static ShowStoreGoodsInfoDialog show(FragmentManager fm, Bundle bundle) {
        fm.executePendingTransactions();
        ShowStoreGoodsInfoDialog oldFragment = (ShowStoreGoodsInfoDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;

        if (oldFragment != null) {
            ft = fm.beginTransaction();
        }

        if (ft != null)
            ft.remove(oldFragment).commit();

        mDialog = newInstance();
        // The Bundle is set before show so that onCreateView can read it.
        mDialog.setArguments(bundle);
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static ShowStoreGoodsInfoDialog newInstance() {
        ShowStoreGoodsInfoDialog dialog = new ShowStoreGoodsInfoDialog();
        int style = DialogFragment.STYLE_NO_FRAME;
        dialog.setStyle(style, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialogfragment_show_store_goodsinfo, viewGroup, false);
        loop_pic = (LoopViewPager) view.findViewById(R.id.loop_pic);
        indicator = (IndicatorView) view.findViewById(R.id.indicator);
        // show must have passed a Bundle containing "pic_list"; without it pics is null and
        // setLoopViewPager throws.
        pics = getArguments().getStringArrayList("pic_list");
        setLoopViewPager();
        return view;
    }

    private void setLoopViewPager() {
        // The indicator total comes from the same list the adapter gets, so the two agree; e.g. 4
        // pictures give a total of 4.
        indicator.updateTotal(pics.size());
        adapter = new StoreGoodsPicPagerAdapter(getActivity(), pics);
        loop_pic.setAdapter(adapter);
        loop_pic.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The selected position goes straight to the indicator, so it follows each swipe.
                indicator.setCurr(position);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Full screen width; the height stays as the window attributes already give it.
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
        }
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
