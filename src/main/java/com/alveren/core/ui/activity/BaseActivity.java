/*
 * Subclasses must set their layout in onActivityCreate, because initView runs right after and
 * looks up views in it, and initTitle expects the title bar ids in that same layout. The
 * startActivity and startActivityForResult helpers are overloads that take an explicit context or
 * activity; they do not override the framework methods.
 */
package com.alveren.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.R;

/**
 * Base of the app's screens. onCreate calls onActivityCreate (sets the layout), then initView and
 * initData. The title bar's back button calls onLeftAction and its right text onRightAction.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before the hooks run so subclasses can use it inside initView and
        // initData.
        mContext = this;
        ActivityManager.getActivityManager().pushActivity(this);
        onActivityCreate(savedInstanceState);
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removal uses Activity's identity equality, so an activity already cleared by
        // popAllActivity or popAllActivityExcept is simply not found here.
        ActivityManager.getActivityManager().popActivity(this);
        super.onDestroy();
    }

    protected abstract void onActivityCreate(Bundle savedInstance);

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstance);

    protected void initTitle(String title) {
        initTitle(title, null);
    }

    /**
     * The layout must contain txt_title and img_back, plus txt_right when right is non-null; with
     * right null the right text keeps whatever visibility the layout gives it and gets no
     * listener.
     */
    protected void initTitle(String title, String right) {
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        findViewById(R.id.img_back).setOnClickListener(this);
        if (right != null) {
            TextView txtRight = (TextView) findViewById(R.id.txt_right);
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText(right);
            txtRight.setOnClickListener(this);
        }
    }

    protected void onLeftAction() {
        finish();
    }

    protected void onRightAction() {
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so a subclass that overrides onClick must call super.onClick to
        // keep these actions, as VideoChatActivity does.
        if (v.getId() == R.id.img_back) {
            onLeftAction();
        } else if (v.getId() == R.id.txt_right) {
            onRightAction();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void clearAllActivity() {
        ActivityManager.getActivityManager().popAllActivity();
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    /**
     * The intent is started from the given context rather than from this activity; a null bundle
     * sends no extras.
     */
    public void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResult(activity, cls, requestCode, null);
    }

    public void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
