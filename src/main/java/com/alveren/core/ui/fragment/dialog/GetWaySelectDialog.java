/*
 * Shows a choice of pickup method as two tappable rows, plus a line of free-shipping condition
 * text taken from the Bundle. Callers set the static row listeners and then call show(), which
 * removes any dialog already under the same tag before adding a new one. setData builds the texts
 * and attaches the listeners, falling back to dismissal when none is set. A static reference to
 * the latest instance backs dismissDialog, and onDestroy clears the listeners only for that
 * instance.
 */
package com.alveren.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.utils.ScreenUtil;

/**
 * 提货方式选择对话框
 */
public class GetWaySelectDialog extends DialogFragment {

    private final static String NAME = "get_way_select_dialog";

    /**
     * Latest instance, reassigned in onCreateView so a recreated instance is the one dismissDialog
     * closes.
     */
    private static GetWaySelectDialog mDialog;
    private TextView txt_freeCarrCond;
    private TextView txt_way_ziti, txt_way_songhuo;
    private LinearLayout zitiLin, songhuoLin;
    /**
     * Kept across views until onDestroy clears them, so after a configuration change they are
     * attached again to the rebuilt rows.
     */
    private static View.OnClickListener zitiListener;
    private static View.OnClickListener songhuoListener;

    public static void setZitiListener(View.OnClickListener listener) {
        zitiListener = listener;
    }

    public static void setSonghuoListener(View.OnClickListener listener) {
        songhuoListener = listener;
    }

    public static GetWaySelectDialog show(FragmentManager fm, Bundle args) {
        // 移除已存在的dialog，防止重叠显示
        fm.executePendingTransactions();
        // Pending transactions run first so a dialog that was just committed is visible to
        // findFragmentByTag and gets removed.
        GetWaySelectDialog dialog = (GetWaySelectDialog) fm.findFragmentByTag(NAME);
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

    private static GetWaySelectDialog newInstance() {
        GetWaySelectDialog dialog = new GetWaySelectDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialog = this;
        View view = inflater.inflate(R.layout.dialogfragment_get_way_select, container, false);
        txt_way_ziti = (TextView) view.findViewById(R.id.txt_way_ziti);
        txt_way_songhuo = (TextView) view.findViewById(R.id.txt_way_songhuo);
        zitiLin = (LinearLayout) view.findViewById(R.id.lin_ziti);
        songhuoLin = (LinearLayout) view.findViewById(R.id.lin_songhuo);
        txt_freeCarrCond = (TextView) view.findViewById(R.id.txt_freeCarrCond);
        setData();
        return view;
    }

    private void setData(){
        Bundle bundle = getArguments();
        // The Bundle must carry a "freeCarrCond" string, which is placed inside fixed text. A
        // missing key puts the text "null" in its place, because string concatenation renders null
        // that way.
        txt_freeCarrCond.setText("满"+bundle.getString("freeCarrCond")+"包邮");

        SpannableStringBuilder builder_ziti = new SpannableStringBuilder(getResources().getString(R.string.store_ziti));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_323232));
        // Colors the first four characters of the resource string. The string must be at least
        // four characters long, since setSpan throws when the end index passes the text length.
        builder_ziti.setSpan(colorSpan,0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_way_ziti.setText(builder_ziti);

        SpannableStringBuilder builder_songhuo = new SpannableStringBuilder(getResources().getString(R.string.store_songhuo));
        ForegroundColorSpan colorSpan_songhuo = new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.color_323232));
        builder_songhuo.setSpan(colorSpan_songhuo,0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_way_songhuo.setText(builder_songhuo);

        // Without a caller listener, a row tap just dismisses. Listeners are cleared when the dialog
        // is finally destroyed so the next showing does not inherit them.
        if (zitiListener != null) {
            zitiLin.setOnClickListener(zitiListener);
        } else {
            zitiLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        if (songhuoListener != null) {
            songhuoLin.setOnClickListener(songhuoListener);
        } else {
            songhuoLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance mDialog still points to clears the listeners. An older instance
        // destroyed after show() replaced it must not wipe the new ones, and a rotation keeps them
        // for the recreated view.
        if (mDialog == this && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            zitiListener = null;
            songhuoListener = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Full screen width.
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
        }
    }

    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
