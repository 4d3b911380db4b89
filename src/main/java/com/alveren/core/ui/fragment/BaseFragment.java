/*
 * Gives subclasses a fixed creation order: onCreateView stores the inflater and container, calls
 * onFragemntCreate, then initView, then initData, and returns mView. It also supplies a shared
 * title bar with back and right actions, a toast helper, and activity launchers that attach an
 * optional bundle.
 */
package com.alveren.core.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.R;

/**
 * Base of the app's fragments. onCreateView calls onFragemntCreate (sets the layout through
 * setFragmentContentView), then initView and initData.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    /**
     * Stays null unless onFragemntCreate calls setFragmentContentView; onCreateView returns it as
     * the fragment's view.
     */
    protected View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        // This call must run setFragmentContentView, since initView and findViewById rely on
        // mView.
        onFragemntCreate(savedInstanceState);
        initView();
        initData(savedInstanceState);
        return mView;
    }

    protected abstract void onFragemntCreate(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected void setFragmentContentView(int layoutId) {
        // Usable only from within onCreateView, as mInflater and mContainer are set there; passing
        // false leaves attaching the view to the fragment manager.
        mView = mInflater.inflate(layoutId, mContainer, false);
    }

    protected <T extends View> T findViewById(int id) {
        return mView.findViewById(id);
    }

    protected void initTitle(boolean showBack, String title) {
        initTitle(showBack, title, null);
    }

    /**
     * Expects the layout to hold txt_title and img_back, plus txt_right when right is non-null.
     * Taps on both buttons are handled by this fragment's onClick.
     */
    protected void initTitle(boolean showBack, String title, String right) {
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        View imgBack = findViewById(R.id.img_back);
        imgBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        imgBack.setOnClickListener(this);
        if (right != null) {
            TextView txtRight = (TextView) findViewById(R.id.txt_right);
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText(right);
            txtRight.setOnClickListener(this);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to a tap on the right title text.
     */
    protected void onRightAction() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            // Back closes the whole host activity, not just this fragment.
            getActivity().finish();
        } else if (v.getId() == R.id.txt_right) {
            onRightAction();
        }
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // Extras are added only for a non-null bundle, and the context argument is used only to
        // build the intent.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Context context, Class<?> cls, int requestCode) {
        startActivityForResult(context, cls, requestCode, null);
    }

    public void startActivityForResult(Context context, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
