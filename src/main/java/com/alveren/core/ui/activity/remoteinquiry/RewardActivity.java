/*
 * Lets the user pick a tip amount for an order from a three-column grid of preset amounts, whose
 * last cell is for another amount, then opens the payment screen. The adapter tracks the chosen
 * position and the typed text. The confirm button turns these into a price string and passes it,
 * with the incoming order_num, to RemoteInquiryPayActivity; the other button just closes the
 * screen.
 */
package com.alveren.core.ui.activity.remoteinquiry;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.pay.remoteinquiry.RemoteInquiryPayActivity;
import com.alveren.core.ui.adapter.remoteinquiry.RewardAdapter;
import com.alveren.core.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：打赏页面
 */

public class RewardActivity extends BaseActivity {

    private RecyclerView recycler;
    private TextView txt_no_reward;
    private TextView txt_reward;
    /**
     * Cell labels in display order. The last entry must stay the custom-amount option, because
     * onClick treats the final position as free input.
     */
    private List<String> list;
    private RewardAdapter rewardAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {

        setContentView(R.layout.activity_reward);
    }

    @Override
    protected void initView() {

        recycler = (RecyclerView) findViewById(R.id.recycler);
        txt_no_reward = (TextView) findViewById(R.id.txt_no_reward);
        txt_reward = (TextView) findViewById(R.id.txt_reward);

        txt_no_reward.setOnClickListener(this);
        txt_reward.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {

        initTitle("医生在线视频");

        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.addItemDecoration(new SpaceItemDecoration(20));

        list = new ArrayList<>();
        list.add("0.1元");
        list.add("0.2元");
        list.add("0.5元");
        list.add("1元");
        list.add("2元");
        list.add("其他金额");

        rewardAdapter = new RewardAdapter(mContext, list);

        recycler.setAdapter(rewardAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.txt_no_reward) {

            finish();
        } else if (id == R.id.txt_reward) {

            String total_price;
            // Any position before the last is a preset; for example, "0.5元" with "元" removed gives
            // "0.5".
            if(rewardAdapter.getPos()<list.size()-1){

                total_price = list.get(rewardAdapter.getPos()).replace("元","");
            }else{

                // The last position uses the typed text, and an empty entry stops here with a
                // toast.
                if(rewardAdapter.getEditStr().equals("")){
                    showToast("请输入打赏金额");
                    return;
                }
                total_price = rewardAdapter.getEditStr();
            }

            Bundle bundle = new Bundle();
            bundle.putString("order_num", getIntent().getStringExtra("order_num"));
            bundle.putString("total_price", total_price);
            startActivity(mContext, RemoteInquiryPayActivity.class, bundle);
        }
    }


    /**
     * Adds spacing between grid cells, converted from dp to pixels once in the constructor.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration{

        int mSpace;
        public SpaceItemDecoration(int space){

            this.mSpace = ScreenUtil.dp2px(RewardActivity.this, space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int totalCount = rewardAdapter.getItemCount();
            int childPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            // Every cell except the last gets right and bottom spacing; with six items, position 5
            // gets a right spacing of 0.
            if(childPosition!=totalCount-1){

                outRect.right = mSpace;
                outRect.bottom = mSpace;
            }else{

                outRect.right = 0; //最后一项右边间距为0
            }
        }
    }
}
