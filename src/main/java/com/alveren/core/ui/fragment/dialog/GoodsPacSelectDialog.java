/*
 * Bottom-anchored dialog for picking a goods package and a quantity, then either adding to cart or
 * confirming an order through the host activity. The goods data arrive as JSON in the Bundle and
 * are parsed with Gson. The package list feeds the ListView adapter, and the selected index drives
 * the price lines. The quantity lives only as text in txtNum and is parsed back on every tap.
 * show() removes any dialog under the same tag before adding a new one, and a static reference to
 * the last shown instance backs dismissDialog.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.ui.activity.video.VideoDetailActivity;
import com.alveren.core.ui.adapter.mall.GoodsDetailSelectAdapter;
import com.alveren.core.ui.view.holder.mall.GoodsDetailSelectHolder;
import com.alveren.core.utils.ScreenUtil;

/**
 * 商品详情页套餐选择对话框
 */
public class GoodsPacSelectDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final static String NAME = "goods_pac_select_dialog";

    private static GoodsPacSelectDialog mDialog;
    private ListView lv_select;
    private TextView txtNum, txt_vip_price, txt_price;
    private GoodsDetailEntity entity;
    private GoodsDetailSelectAdapter selectAdapter;
    /**
     * Index into the package list. It stays 0 until a row is tapped, so the first package's price
     * shows at first.
     */
    private int selectTaoCan = 0;
    private int buttonType = 0;//0:加入购物车  1:立即购买

    public static GoodsPacSelectDialog show(FragmentManager fm, Bundle args) {
        // 移除已存在的dialog，防止重叠显示
        fm.executePendingTransactions();
        // Pending transactions run first so a dialog just committed under this tag is found and
        // removed.
        GoodsPacSelectDialog dialog = (GoodsPacSelectDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if (dialog != null) {
            ft = fm.beginTransaction();
        }
        if (ft != null) {
            ft.remove(dialog).commit();
        }

        mDialog = newInstance();
        mDialog.setArguments(args);
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static GoodsPacSelectDialog newInstance() {
        GoodsPacSelectDialog dialog = new GoodsPacSelectDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_goods_pac_select, container, false);
        txt_price = (TextView) view.findViewById(R.id.txt_price);
        txt_vip_price = (TextView) view.findViewById(R.id.txt_vip_price);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        lv_select = (ListView) view.findViewById(R.id.lv_select);
        view.findViewById(R.id.img_pre).setOnClickListener(this);
        view.findViewById(R.id.img_next).setOnClickListener(this);

        txtNum = (TextView) view.findViewById(R.id.txt_num);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        lv_select.setOnItemClickListener(this);

        // The Bundle must hold the entity as JSON under "GoodsDetailEntity" and the mode under
        // "button_type". An absent mode reads as 0, which means add to cart.
        String jsonStr = getArguments().getString("GoodsDetailEntity");
        entity = new Gson().fromJson(jsonStr, GoodsDetailEntity.class);
        buttonType = getArguments().getInt("button_type");

        selectAdapter = new GoodsDetailSelectAdapter(getActivity(), GoodsDetailSelectHolder.class);
        lv_select.setAdapter(selectAdapter);
        // The package list must be non-empty, since index 0 is read right below.
        selectAdapter.setData(entity.getData().getTaocan());

        // Members see only the member price. Non-members with in_nanjing equal to 1 see only the
        // standard price. Other non-members see the standard price plus a member-price line, e.g.
        // s_price 99 and u_price 89 show ¥99 and a line ending ¥89.
        if(entity.getData().is_member()){
            txt_price.setText("¥"+entity.getData().getTaocan().get(selectTaoCan).getU_price());
            txt_vip_price.setVisibility(View.GONE);
        } else{
            if(entity.getData().getIn_nanjing() == 1) {
                txt_price.setText("¥" + entity.getData().getTaocan().get(selectTaoCan).getS_price());
                txt_vip_price.setVisibility(View.GONE);
            } else {
                txt_price.setText("¥" + entity.getData().getTaocan().get(selectTaoCan).getS_price());
                txt_vip_price.setVisibility(View.VISIBLE);
                txt_vip_price.setText("会员价:¥" + entity.getData().getTaocan().get(selectTaoCan).getU_price());
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
            // Full width, anchored to the bottom, with its own enter and exit animation.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation);
        }
    }

    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            // Closes this instance; the later checks do not match this id.
            dismiss();
        }

        if (id == R.id.img_pre) {
            // txtNum must hold an integer. The decrement is floored at 1: "1" becomes 0 and is
            // shown as 1, while "3" becomes 2.
            int num = Integer.parseInt(txtNum.getText().toString());
            num--;
            txtNum.setText((num <= 0 ? 1 : num) + "");
        } else if (id == R.id.img_next) {
            int num = Integer.parseInt(txtNum.getText().toString());
            num++;
            // The increment has no upper bound here.
            txtNum.setText(num + "");
        } else if (id == R.id.btn_sure) {
            // Buy-now mode casts the host to GoodsDetailActivity without a type check, so it works
            // only with that host.
            if (buttonType == 1) {
                ((GoodsDetailActivity) getActivity()).orderConfirmRequest(selectTaoCan, Integer.parseInt(txtNum.getText().toString()));
            } else {
                // Cart mode checks the host type. GoodsDetailActivity receives the package index,
                // while VideoDetailActivity receives the package's id. Any other host sends
                // nothing, but the dialog still closes.
                if(getActivity() instanceof GoodsDetailActivity) {
                    ((GoodsDetailActivity) getActivity()).addCartRequest(selectTaoCan, Integer.parseInt(txtNum.getText().toString()));
                } else if(getActivity() instanceof VideoDetailActivity) {
                    ((VideoDetailActivity) getActivity()).addCartRequest(entity.getData().getTaocan().get(selectTaoCan).getId(),Integer.parseInt(txtNum.getText().toString()));
                }
            }
            dismissDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // The tapped package is taken from the adapter, so its prices match the row shown.
        GoodsDetailEntity.DataEntity.TaocanEntity taocanEntity = (GoodsDetailEntity.DataEntity.TaocanEntity) adapterView.getItemAtPosition(pos);
        switch (adapterView.getId()) {
            case R.id.lv_select:
                selectTaoCan = pos;
                
                // Same price rules as in onCreateView, applied to the tapped package.
                if(entity.getData().is_member()){
                    txt_price.setText("¥"+taocanEntity.getU_price());
                    txt_vip_price.setVisibility(View.GONE);
                } else{
                    if(entity.getData().getIn_nanjing() == 1) {
                        txt_price.setText("¥" + taocanEntity.getS_price());
                        txt_vip_price.setVisibility(View.GONE);
                    } else {
                        txt_price.setText("¥" + taocanEntity.getS_price());
                        txt_vip_price.setVisibility(View.VISIBLE);
                        txt_vip_price.setText("会员价:¥" + taocanEntity.getU_price());
                    }
                }
                
                // The adapter is given the new position and redrawn, so the row's selected look
                // follows selectTaoCan.
                selectAdapter.setPosition(pos);
                selectAdapter.notifyDataSetChanged();
                break;
        }
    }
}
