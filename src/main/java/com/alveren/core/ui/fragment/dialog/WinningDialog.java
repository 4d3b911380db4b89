/*
 * Shows a prize notice with a title and an image taken from the Bundle passed to show. show
 * removes any dialog already under the same tag and displays a new one; onCreateView prefixes the
 * DIALOG_TITLE value with a fixed text and loads the DIALOG_URL image through ImageLoaderUtil. The
 * window is sized to eighty percent of the screen width in onStart.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.ScreenUtil;

public class WinningDialog extends DialogFragment {

    private static final String NAME = "winning_dialog";

    /**
     * Bundle keys callers must use for the title and the image address.
     */
    public static final String DIALOG_TITLE = "winning_dialog_title";
    public static final String DIALOG_URL = "winning_dialog_url";

    /**
     * Last instance made by show, so dismissDialog can close it from anywhere.
     */
    private static WinningDialog mDialog;
    private TextView txtTitle;
    private ImageView imgWinning;

    public static WinningDialog show(FragmentManager fm, Bundle args) {
        // Flushes queued transactions so an existing dialog can be found by tag and removed.
        fm.executePendingTransactions();

        FragmentTransaction ft = null;
        WinningDialog dialog = (WinningDialog) fm.findFragmentByTag(NAME);
        if (null != dialog) {
            ft = fm.beginTransaction();
        }
        if (null != ft) {
            ft.remove(dialog).commit();
        }

        mDialog = newInstance();
        mDialog.setArguments(args);
        mDialog.show(fm, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static WinningDialog newInstance() {
        WinningDialog f = new WinningDialog();
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_winning, container, false);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        imgWinning = (ImageView) view.findViewById(R.id.img_winning);
        Bundle bundle = getArguments();
        // The title is joined by string concatenation, so a missing DIALOG_TITLE shows the prefix
        // followed by "null".
        txtTitle.setText("恭喜您获得" + bundle.getString(DIALOG_TITLE));
        // Passes the address, the target view and a default image resource to the loader.
        ImageLoaderUtil.displayImage(bundle.getString(DIALOG_URL),imgWinning,R.drawable.icon_image_default);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != getDialog()) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Eighty percent of the screen width, truncated: 1080 px gives 864 px.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8);
            getDialog().getWindow().setAttributes(p);
        }
    }

    public static void dismissDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
}
