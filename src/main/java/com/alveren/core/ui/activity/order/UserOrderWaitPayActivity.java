package com.alveren.core.ui.activity.order;

import android.os.Bundle;

import com.alveren.R;

public class UserOrderWaitPayActivity extends UserOrderActivity {
	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("我的订单");
		// Starts the inherited order list on the wait-pay tab.
		findViewById(R.id.rb_wait_pay).performClick();
		tabSelection(ORDER_WAIT_PAY);
	}
}
