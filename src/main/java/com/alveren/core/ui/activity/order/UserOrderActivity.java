/*
 * Hosts the user's orders as five tabs driven by a RadioGroup, each tab a UserOrderFragment placed
 * in one container. Checking a radio button maps its id to a tab index and calls tabSelection,
 * which hides every fragment created so far and then either adds a new fragment for that index,
 * with its order-state filter string as argument, or shows the existing one. Fragments are tagged
 * order_tab_ plus the index so that, after recreation, initData can recover them from the
 * FragmentManager rather than add duplicates. currentItem records the visible tab so
 * onActivityResult can refresh it.
 */
package com.alveren.core.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.order.UserOrderFragment;

public class UserOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * These tab indices are matched in tabSelection, and onActivityResult compares currentItem
     * against them.
     */
    public static final int ORDER_ALL = 0;
    public static final int ORDER_WAIT_PAY = 1;
    public static final int ORDER_WAIT_SEND = 2;
    public static final int ORDER_WAIT_GET = 3;
    public static final int ORDER_WAIT_COMMENT = 4;

    private RadioGroup radioGroup;
    /**
     * Each stays null until its tab is first chosen or it is found by tag on recreation;
     * hideFragments and onActivityResult read them.
     */
    private UserOrderFragment allFg;
    private UserOrderFragment waitPayFg;
    private UserOrderFragment waitSendFg;
    private UserOrderFragment waitGetFg;
    private UserOrderFragment waitCommentFg;

    /**
     * Index of the visible tab, one of the ORDER_ constants; set at the start of every
     * tabSelection call.
     */
    private int currentItem = 0;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_user_order);
    }

    @Override
    protected void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("我的订单");

        // On recreation the FragmentManager has already restored the fragments, so they are looked
        // up by the tag used when they were added; a tab never opened before stays null.
        if (savedInstance != null) {
            allFg = (UserOrderFragment) getSupportFragmentManager().findFragmentByTag("order_tab_" + ORDER_ALL);
            waitPayFg = (UserOrderFragment) getSupportFragmentManager().findFragmentByTag("order_tab_" + ORDER_WAIT_PAY);
            waitSendFg = (UserOrderFragment) getSupportFragmentManager().findFragmentByTag("order_tab_" + ORDER_WAIT_SEND);
            waitGetFg = (UserOrderFragment) getSupportFragmentManager().findFragmentByTag("order_tab_" + ORDER_WAIT_GET);
            waitCommentFg = (UserOrderFragment) getSupportFragmentManager().findFragmentByTag("order_tab_" + ORDER_WAIT_COMMENT);
        }

        // Every start, including a recreation, lands on the all-orders tab.
        tabSelection(ORDER_ALL);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // A checked id not listed here leaves the current tab unchanged.
        switch (checkedId) {
            case R.id.rb_all:
                tabSelection(ORDER_ALL);
                break;
            case R.id.rb_wait_pay:
                tabSelection(ORDER_WAIT_PAY);
                break;
            case R.id.rb_wait_send:
                tabSelection(ORDER_WAIT_SEND);
                break;
            case R.id.rb_wait_get:
                tabSelection(ORDER_WAIT_GET);
                break;
            case R.id.rb_wait_comment:
                tabSelection(ORDER_WAIT_COMMENT);
                break;
        }
    }

    public void tabSelection(int currentItem) {
        this.currentItem = currentItem;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        // The bundle is attached only when a fragment is new; an existing fragment keeps the
        // arguments it was created with.
        Bundle bundle = new Bundle();
        switch (currentItem) {
            case ORDER_ALL:
                if (allFg == null) {
                    allFg = new UserOrderFragment();
                    // The filter string differs per tab: empty for all, then 10, 20, 30 and 40 for
                    // the next four tabs, passed under user_order_state.
                    bundle.putString("user_order_state", "");
                    allFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, allFg, "order_tab_" + ORDER_ALL);
                } else {
                    transaction.show(allFg);
                }
                break;
            case ORDER_WAIT_PAY:
                if (waitPayFg == null) {
                    waitPayFg = new UserOrderFragment();
                    bundle.putString("user_order_state", "10");
                    waitPayFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, waitPayFg, "order_tab_" + ORDER_WAIT_PAY);
                } else {
                    transaction.show(waitPayFg);
                }
                break;
            case ORDER_WAIT_SEND:
                if (waitSendFg == null) {
                    waitSendFg = new UserOrderFragment();
                    bundle.putString("user_order_state", "20");
                    waitSendFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, waitSendFg, "order_tab_" + ORDER_WAIT_SEND);
                } else {
                    transaction.show(waitSendFg);
                }
                break;
            case ORDER_WAIT_GET:
                if (waitGetFg == null) {
                    waitGetFg = new UserOrderFragment();
                    bundle.putString("user_order_state", "30");
                    waitGetFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, waitGetFg, "order_tab_" + ORDER_WAIT_GET);
                } else {
                    transaction.show(waitGetFg);
                }
                break;
            case ORDER_WAIT_COMMENT:
                if (waitCommentFg == null) {
                    waitCommentFg = new UserOrderFragment();
                    bundle.putString("user_order_state", "40");
                    waitCommentFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, waitCommentFg, "order_tab_" + ORDER_WAIT_COMMENT);
                } else {
                    transaction.show(waitCommentFg);
                }
                break;
        }
        // The hides and the add or show go out in one commit, so the chosen fragment ends up as
        // the only visible one.
        transaction.commit();
    }

    /**
     * Hides every fragment created so far; nulls are skipped because tabs are created only when
     * first chosen.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (allFg != null) {
            transaction.hide(allFg);
        }

        if (waitPayFg != null) {
            transaction.hide(waitPayFg);
        }

        if (waitSendFg != null) {
            transaction.hide(waitSendFg);
        }

        if (waitGetFg != null) {
            transaction.hide(waitGetFg);
        }

        if (waitCommentFg != null) {
            transaction.hide(waitCommentFg);
        }
    }

    /**
     * Returns the index last passed to tabSelection.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK triggers a refresh, and only of the tab showing now;
        // that fragment exists because tabSelection created or restored it.
        if(requestCode == 10 && resultCode == RESULT_OK) {
            if(currentItem == ORDER_ALL) {
                allFg.autoRefresh();
            } else if(currentItem == ORDER_WAIT_PAY) {
                waitPayFg.autoRefresh();
            } else if(currentItem == ORDER_WAIT_SEND) {
                waitSendFg.autoRefresh();
            } else if(currentItem == ORDER_WAIT_GET) {
                waitGetFg.autoRefresh();
            } else if(currentItem == ORDER_WAIT_COMMENT) {
                waitCommentFg.autoRefresh();
            }
        }
    }
}
