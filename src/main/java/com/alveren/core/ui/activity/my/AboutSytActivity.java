/*
 * Shows a static about page: the layout is inflated on creation, no views are wired, and data
 * setup only sets the title text.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;

public class AboutSytActivity extends BaseActivity {

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_about_syt);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("关于我们");
    }
}
