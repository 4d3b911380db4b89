/*
 * Shows a confirm-style dialog with an optional title, a message and two buttons, set up from a
 * Bundle whose keys are the DIALOG_* constants. Callers set the static button listeners first and
 * then call show(), which removes any dialog already under the same tag and adds a new instance.
 * onCreateView reads the Bundle and attaches the listeners, then clears them so they apply to one
 * showing only. A static reference to the latest instance lets static code dismiss it, or start a
 * storage-permission request whose success starts a download with a stored URL and version.
 */
package com.alveren.core.ui.fragment.dialog;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.service.DownloadService;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.ScreenUtil;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 自定义对话框
 */
public class CustomDialog extends DialogFragment {
    /**
     * Bundle keys read by initData. An empty or missing value keeps that view's layout text,
     * except the title, which is hidden instead.
     */
    public final static String DIALOG_TITLE = "custom_dialog_title";
    public final static String DIALOG_CONTENT = "custom_dialog_content";
    public final static String DIALOG_LEFTBTN = "custom_dialog_leftbtn";
    public final static String DIALOG_RIGHTBTN = "custom_dialog_rightbtn";
    private final static String NAME = "custom_dialog";

    private TextView title, content;
    private View lineTitle;
    private CusButton leftBtn, rightBtn;
    /**
     * Latest instance, set both by show() and by onCreateView, so an instance the framework
     * recreates also becomes the target of the static dismiss and permission calls.
     */
    private static CustomDialog mDialog;
    /**
     * Held statically until the next onCreateView attaches and clears them. Set them before
     * calling show(), because a listener set after the view is built is never attached.
     */
    private static View.OnClickListener leftBtnListener;
    private static View.OnClickListener rightBtnListener;

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    public static CustomDialog show(FragmentManager fm, Bundle args, boolean cancelable) {
        // 移除已存在的dialog，防止重叠显示
        fm.executePendingTransactions();
        // Pending transactions run first so a dialog whose show() commit has not executed yet is
        // found by its tag and removed, rather than two dialogs stacking.
        CustomDialog dialog = (CustomDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if (dialog != null) {
            ft = fm.beginTransaction();
        }
        // A transaction is begun only when a dialog was found; otherwise nothing is removed.
        if (ft != null) {
            ft.remove(dialog).commit();
        }

        mDialog = newInstance();
        mDialog.setArguments(args);
        mDialog.show(fm, NAME);
        mDialog.setCancelable(cancelable);
        return mDialog;
    }

    public static CustomDialog show(FragmentManager fm, Bundle args) {
        // Cancelable variant, so back press or a touch outside closes the dialog.
        return show(fm, args, true);
    }

    private static CustomDialog newInstance() {
        CustomDialog dialog = new CustomDialog();
        // Frameless style with the app's dialog theme; the window width is set later in onStart.
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialog = this;
        View view = inflater.inflate(R.layout.dialogfragment_custom, container, false);
        title = (TextView) view.findViewById(R.id.dialog_title);
        lineTitle = view.findViewById(R.id.line_title);
        content = (TextView) view.findViewById(R.id.dialog_content);
        leftBtn = (CusButton) view.findViewById(R.id.dialog_leftbtn);
        rightBtn = (CusButton) view.findViewById(R.id.dialog_rightbtn);
        initData();
        return view;
    }

    private void initData() {
        // Arguments must be non-null, so show() needs a real Bundle; a null one fails here at the
        // first getString.
        Bundle bundle = getArguments();
        String tl = bundle.getString(DIALOG_TITLE);
        String ct = bundle.getString(DIALOG_CONTENT);
        String lb = bundle.getString(DIALOG_LEFTBTN);
        String rb = bundle.getString(DIALOG_RIGHTBTN);

        if (!TextUtils.isEmpty(tl)) {
            title.setText(tl);
        } else {
            // With no title, the divider under it is hidden too, so the content starts at the top.
            title.setVisibility(View.GONE);
            lineTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(ct)) {
            content.setText(ct);
        }

        if (!TextUtils.isEmpty(lb)) {
            leftBtn.setText(lb);
        }

        if (!TextUtils.isEmpty(rb)) {
            rightBtn.setText(rb);
        }

        if (leftBtnListener != null) {
            leftBtn.setOnClickListener(leftBtnListener);
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        // Cleared after use, so a later show() without a new listener, or a recreated instance,
        // falls back to dismissing.
        leftBtnListener = null;

        if (rightBtnListener != null) {
            rightBtn.setOnClickListener(rightBtnListener);
        } else {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        rightBtnListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // 90% of the screen width, truncated by the cast: a 1080-pixel-wide screen gives 972.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(p);
        }
    }

    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The URL and version are stored even when no dialog exists, but the READ_EXTERNAL_STORAGE
     * request with code 100 is made only against a live instance, because its result is delivered
     * to that fragment.
     */
    public static void needStoragePermission(String url, String version) {
        mUrl = url;
        mVersion = version;
        if (mDialog != null)
            PermissionGen.needPermission(mDialog, 100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }


    private static String mUrl;
    private static String mVersion;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // code: startDownload on grant, onStoragePermissionDenied on refusal.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void startDownload() {
        // 开始下载
        DownloadService.startDownload(getActivity(), mUrl, mVersion);
        // Uses the values stored by needStoragePermission, then closes the dialog.
        dismissDialog();
    }

    @PermissionFail(requestCode = 100)
    public void onStoragePermissionDenied() {
        // Shown on refusal; the dialog stays open.
        MyApplication.showToast("获取不到存储权限,请尝试在手机应用权限管理中打开权限,否则不能下载最新App");
    }

}
