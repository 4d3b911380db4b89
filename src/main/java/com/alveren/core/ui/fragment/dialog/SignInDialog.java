/*
 * Shows a titled sign-in dialog that can carry a tappable image linking to a web page. show passes
 * a Bundle with "dialog_title", "dialog_img", "dialog_url" and the int "dialog_flg". onCreateView
 * fills the title, shows the image only when the flag is 1, and stores the link for onClick.
 * onStart narrows the window to 80% of the screen width, and dismissDialog closes the newest
 * instance kept by show.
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
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.ScreenUtil;

public class SignInDialog extends DialogFragment implements View.OnClickListener {
    private static final String NAME = "sign_in_dialog";
    private static SignInDialog mDialog;

    private TextView txtTitle;
    private ImageView imgAd;
    /**
     * Link from "dialog_url", opened when the image is tapped.
     */
    private String dialogUrl;

    public static SignInDialog show(FragmentManager fm, Bundle bundle) {
        fm.executePendingTransactions();
        SignInDialog oldFragment = (SignInDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;

        if (oldFragment != null) {
            ft = fm.beginTransaction();
        }

        if (ft != null)
            ft.remove(oldFragment).commit();

        mDialog = newInstance();
        mDialog.setArguments(bundle);
        mDialog.show(fm, NAME);
        // Cancelable is set after show, so a back press closes the dialog.
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static SignInDialog newInstance() {
        SignInDialog dialog = new SignInDialog();
        int style = DialogFragment.STYLE_NO_FRAME;
        dialog.setStyle(style, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialogfragment_signin, viewGroup, false);
        imgAd = (ImageView) view.findViewById(R.id.img_ad);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        Bundle bundle2 = getArguments();
        dialogUrl = bundle2.getString("dialog_url");
        txtTitle.setText(bundle2.getString("dialog_title"));
        // A missing flag reads as 0 and hides the image; only a flag of 1 shows it.
        imgAd.setVisibility((bundle2.getInt("dialog_flg") == 1) ? View.VISIBLE : View.GONE);
        ImageLoaderUtil.displayImage(bundle2.getString("dialog_img"), imgAd, R.drawable.icon_image_default);
        imgAd.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // E.g. a 720 px screen gives a 576 px wide dialog.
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
            case R.id.img_ad:
                // The link goes to the web activity as "common_web_url" without any check, and
                // this dialog is not dismissed.
                Bundle b = new Bundle();
                b.putString("common_web_url", dialogUrl);
                Intent intent = new Intent(getActivity(), IMWebActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
        }
    }
}
