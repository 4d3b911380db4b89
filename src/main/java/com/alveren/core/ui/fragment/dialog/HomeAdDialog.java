/*
 * Shows a promotional image in a frameless dialog and sends a tap on it either to a product detail
 * screen or to an in-app web page. Callers use the static show with a Bundle carrying "dialog_img"
 * and "dialog_url". show swaps out any earlier instance under the same tag and keeps the newest
 * one in a static field that dismissDialog closes. onCreateView reads the arguments and loads the
 * image, onStart sizes the window, and onClick decides where the link goes.
 */
package com.alveren.core.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alveren.R;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.mall.GoodsDetailActivity;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.ScreenUtil;
import com.alveren.core.utils.ToolUtils;

public class HomeAdDialog extends DialogFragment implements View.OnClickListener {
    private static final String NAME = "home_ad_dialog";
    /**
     * Latest instance created by show, so dismissDialog can close it from code that holds no
     * reference to it.
     */
    private static HomeAdDialog mDialog;

    private ImageView imgAd;
    /**
     * Link read from the "dialog_url" argument in onCreateView; onClick needs it to choose a
     * target.
     */
    private String dialogUrl;

    public static HomeAdDialog show(FragmentManager fm, Bundle bundle) {
        // Applying pending transactions first lets the tag lookup below see a dialog that was just
        // shown or removed.
        fm.executePendingTransactions();
        HomeAdDialog oldFragment = (HomeAdDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;

        if (oldFragment != null) {
            ft = fm.beginTransaction();
        }

        // A previous dialog is removed only when one was found, so at most one fragment with this
        // tag stays attached.
        if (ft != null)
            ft.remove(oldFragment).commit();

        mDialog = newInstance();
        mDialog.setArguments(bundle);
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static HomeAdDialog newInstance() {
        HomeAdDialog dialog = new HomeAdDialog();
        int style = DialogFragment.STYLE_NO_FRAME;
        dialog.setStyle(style, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialogfragment_home_ad, viewGroup, false);
        imgAd = (ImageView) view.findViewById(R.id.img_ad);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        Bundle bundle2 = getArguments();
        // getArguments must be non-null here, so show has to receive a Bundle.
        dialogUrl = bundle2.getString("dialog_url");
        ImageLoaderUtil.displayImage(bundle2.getString("dialog_img"), imgAd, R.drawable.icon_image_default);
        imgAd.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Width is set after super.onStart because the dialog window is ready by then; e.g. a
            // 1080 px screen gives (int) 864.0 = 864 px.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8);
            getDialog().getWindow().setAttributes(p);
        }
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.img_ad:
                if (ToolUtils.isProductUrl(dialogUrl)) {
                    Bundle b = new Bundle();
                    // For product links, the text between the first and second dash, cut at the
                    // first dot, is the goods id; e.g. "item-123.html" gives "123" and id 123. A
                    // link without such a part throws here.
                    b.putInt("mall_goods_id", Integer.parseInt(dialogUrl.split("-")[1].substring(0,dialogUrl.split("-")[1].indexOf("."))));
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    // Any other link, including a null one, opens in the web activity.
                    Bundle b = new Bundle();
                    b.putString("common_web_url", dialogUrl);
                    Intent intent = new Intent(getActivity(), IMWebActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;
        }
    }

}
