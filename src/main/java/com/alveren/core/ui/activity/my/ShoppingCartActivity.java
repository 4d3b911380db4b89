/*
 * Hosts a single ShoppingCartFragment whose arguments are this activity's intent extras, so the
 * caller's "shopping_cart_method" value reaches the fragment unchanged.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.home.ShoppingCartFragment;

/**
 * 包名    com.alveren.core.ui.activity.my
 * 功能    shopping_cart
 */

public class ShoppingCartActivity extends BaseActivity {

    private ShoppingCartFragment fragment;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstance) {
        fragment = new ShoppingCartFragment();
        fragment.setArguments(getIntent().getExtras());
        replaceFragment(R.id.fragment_container, fragment);
    }

    // 刷新购物车
    public void notifyShoppingCart(boolean isBottomCheck){
        // Needs initData to have created the fragment first; the select-all state is refreshed
        // only when isBottomCheck is true.
        fragment.totalAccount();
        if (isBottomCheck)
            fragment.notifyCheckAllSelect();
    }
}
